package game.loading;

import engine.event.Listener;
import engine.ui.ButtonGroup;
import game.org.BannerOverlay;
import game.org.GameSettings;

/**
 * Bonus screen: picks an idol, or (all picked) OK goes back to the reels
 */
public final class BonusPickHandler implements Listener {

    private SlotMachine owner;

    public BonusPickHandler(SlotMachine owner) {
        this.owner = owner;
    }

    public void execute() {
        ButtonGroup group = SlotMachine.bonusButtons;
        // With picks left, OK opens an idol; with none left, it returns to the reels.
        if (SlotMachine.bonusWins - SlotMachine.bonusWinsDone > 0) {
            int i = group.selected;
            // Indexes outside the 12 idols, and disabled or already opened idols, are ignored.
            if (i < 0 || i >= 12 || !group.items[i].enabled) {
                return;
            }
            BannerOverlay idol = (BannerOverlay) group.items[i];
            if (idol.state != 0) {
                return;
            }
            idol.state = 1;//the local server pays the idols in state 1
            idol.enabled = false;
            group.mainButton.enabled = false;//"LOADING" until the reply
            owner.sendRequest(new StringBuffer().append("bonuspick~").append(i).toString());
        } else {
            SlotMachine.gameState = 0;
            // Back on the reels, the credits take the balance, and button 0 is enabled and focused
            // again.
            GameSettings.setCredits(SlotMachine.getBalance());
            SlotMachine.refreshBetButtons();
            SlotMachine.buttons.items[0].enabled = true;
            SlotMachine.buttons.select(0, true);
            SlotMachine.updateBetOptions();
            if (SlotMachine.freeSpinsLeft > 0) {
                SlotMachine.pendingSpins = 1;//go on with the free spins
            }
        }
    }
}
