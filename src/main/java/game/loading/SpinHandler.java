/*
 * Starts a spin when the game is idle. During free spins (bonus types 1 and 2) it sends "freespin"
 * without charging. Otherwise it first checks the balance, then takes the bet and sends a spin
 * request with the bet settings. In both cases the first three bet buttons are disabled until the
 * reply is played.
 */
package game.loading;

import engine.event.Listener;
import engine.ui.Display;
import game.org.GameSettings;

/**
 * Spin button: a paid spin, or the next free spin
 */
public final class SpinHandler implements Listener {

    private SlotMachine owner;

    public SpinHandler(SlotMachine owner) {
        this.owner = owner;
    }

    public void execute() {
        // Any state other than 0 means a spin or bonus is still running, so the press is ignored.
        if (SlotMachine.gameState != 0) {
            return;
        }
        if ((SlotMachine.bonusType == 1 || SlotMachine.bonusType == 2) && SlotMachine.freeSpinsLeft > 0) {
            SlotMachine.pendingSpins = 1;//showWinLines plays the next one
            disableButtons();
            owner.sendRequest("freespin");
            return;
        }
        if (!SlotMachine.canAffordSpin()) {
            return;
        }
        SlotMachine.pendingSpins = 1;//showWinLines enables Spin again
        // The bet is read back from its text in cents, for example "0.75" → 75.
        SlotMachine.deductBalance(Display.toNumber(SlotMachine.totalBetText));
        GameSettings.setCredits(SlotMachine.getBalance());
        SlotMachine.lastWinText = "";
        SlotMachine.stopCoinAnimation();
        disableButtons();
        // The request carries the line count minus one: 15 lines, 1 coin at 0.05 gives
        // "spin~1~5~14".
        owner.sendRequest(new StringBuffer().append("spin~").append(SlotMachine.betMultiplier).append("~")
                .append(SlotMachine.coinValue).append("~").append(SlotMachine.lineCount - 1).toString());
    }

    private static void disableButtons() {
        // Items 0 to 2 are Spin, Line+ and Line-.
        for (int i = 0; i < 3; i++) {
            SlotMachine.buttons.items[i].enabled = false;
        }
    }
}
