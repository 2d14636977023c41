/*
 * Applies Line+ or Line- from the selected bet button, keeping the count within 1 to 15, then
 * rebuilds the line and total bet texts and has SlotMachine redraw the paylines and bet buttons.
 */
package game.loading;

import engine.event.Listener;
import engine.ui.Display;

/**
 * Line+ (button 1) and Line- (button 2)
 */
public final class LineHandler implements Listener {

    public void execute() {
        if (SlotMachine.buttons.selected == 1 && SlotMachine.lineCount < 15) {
            SlotMachine.lineCount++;
        } else if (SlotMachine.buttons.selected == 2 && SlotMachine.lineCount > 1) {
            SlotMachine.lineCount--;
        }
        SlotMachine.lineCountText = new StringBuffer().append("").append(SlotMachine.lineCount).toString();
        // The total is in cents: 15 lines × 1 coin × 5 cents = 75, shown as "0.75".
        SlotMachine.totalBetText = Display.formatAmount(
                SlotMachine.lineCount * SlotMachine.betMultiplier * SlotMachine.coinValue);
        SlotMachine.syncPaylines();
        SlotMachine.stopCoinAnimation();
        SlotMachine.refreshBetButtons();
    }
}
