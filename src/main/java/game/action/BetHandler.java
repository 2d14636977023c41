package game.action;

import engine.event.Listener;
import engine.ui.ButtonGroup;
import engine.ui.Fonts;
import game.org.GameSettings;

/**
 * Coins Bet choice: the chosen item number is the coin count
 */
public class BetHandler implements Listener {

    protected ButtonGroup menu;
    private Fonts counter;

    public BetHandler(ButtonGroup menu, Fonts counter) {
        this.menu = menu;
        this.counter = counter;
    }

    //what the counter shows for the chosen item
    protected String choice() {
        return new StringBuffer().append("").append(menu.selected).toString();
    }

    public void execute() {
        counter.text = choice();
        menu.showSelection(menu.selected);
        GameSettings.settingsChanged = true;
        ButtonGroup.secondaryButton.listener.execute();//back to Options
    }
}
