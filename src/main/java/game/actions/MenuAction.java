package game.actions;

import engine.event.Listener;
import engine.ui.GameHost;
import game.loading.Screens;

/**
 * Menu key of the game: the main menu, with the game under it
 */
public final class MenuAction implements Listener {

    public void execute() {
        Screens.resetScreen();
        GameHost.setScreen(2);
    }
}
