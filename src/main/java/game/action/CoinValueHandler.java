package game.action;

import engine.ui.ButtonGroup;
import engine.ui.Fonts;

/**
 * Coin Value choice: the chosen item's text is the coin value
 */
public final class CoinValueHandler extends BetHandler {

    public CoinValueHandler(ButtonGroup menu, Fonts counter) {
        super(menu, counter);
    }

    protected String choice() {
        // The selected item must be a Fonts; any other type throws ClassCastException.
        return ((Fonts) menu.items[menu.selected]).text;
    }
}
