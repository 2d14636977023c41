package game.action;

import engine.event.Listener;
import engine.ui.ButtonGroup;
import engine.ui.Fonts;
import game.org.GameSettings;

/**
 * Coins Bet choice: the chosen item number is the coin count
 */
public final class BetHandler implements Listener {

    private ButtonGroup menu;
    private Fonts counter;

    public BetHandler(ButtonGroup menu, Fonts counter) {
        this.menu = menu;
        this.counter = counter;
    }

    public void execute() {
        counter.text = new StringBuffer().append("").append(menu.selected).toString();
        menu.showSelection(menu.selected);
        GameSettings.settingsChanged = true;
        ButtonGroup.secondaryButton.listener.execute();//back to Options
    }
}
