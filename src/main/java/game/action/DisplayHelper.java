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
        int open = ButtonGroup.history.indexOf(g);
        if (open >= 0) {
            ButtonGroup.history.setSize(open);//a menu already open below: back to it
        } else {
            ButtonGroup.history.push(Screens.current);
        }
        Screens.current = g;
        if (GameHost.running && !GameHost.paused) {
            g.onShow();
        }
    }

    public void execute() {
        show(target);
    }
}
