package game.action;

import engine.event.Listener;
import game.org.GameScreen;
import game.org.GameSettings;

/**
 * Shows one of the help pages as a text page
 */
public final class MenuCommand implements Listener {

    private int page;

    public MenuCommand(int page) {
        this.page = page;
    }

    public void execute() {
        GameSettings.showMessage(GameScreen.helpPages[page][0], GameScreen.helpPages[page][1], false);
    }
}
