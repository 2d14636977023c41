package game.action;

import engine.event.Listener;
import engine.ui.ButtonGroup;
import engine.ui.Fonts;
import game.org.GameSettings;

/**
 * Coin Value choice: the chosen item's text is the coin value
 */
public final class BonusHandler implements Listener {

    private ButtonGroup menu;
    private Fonts counter;

    public BonusHandler(ButtonGroup menu, Fonts counter) {
        this.menu = menu;
        this.counter = counter;
    }

    public void execute() {
        counter.text = ((Fonts) menu.items[menu.selected]).text;
        menu.showSelection(menu.selected);
        GameSettings.settingsChanged = true;
        ButtonGroup.secondaryButton.listener.execute();//back to Options
    }
}
