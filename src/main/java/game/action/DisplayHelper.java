package game.action;

import engine.event.Listener;
import engine.ui.ButtonGroup;
import engine.ui.GameHost;
import game.loading.Screens;

/**
 * Opens a menu page on top of the current one (Back returns through ButtonGroup.history)
 */
public final class DisplayHelper implements Listener {

    private ButtonGroup target;

    public DisplayHelper(ButtonGroup target) {
        this.target = target;
    }

    public static void show(ButtonGroup g) {
        ButtonGroup.history.push(Screens.current);
        Screens.current = g;
        if (GameHost.running && !GameHost.paused) {
            g.onShow();
        }
    }

    public void execute() {
        show(target);
    }
}
