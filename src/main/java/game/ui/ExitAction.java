package game.ui;

import engine.event.Listener;
import engine.ui.GameHost;
import game.org.SP_MIDlet;

/**
 * Exit: logs out and ends the MIDlet
 */
public final class ExitAction implements Listener {

    public void execute() {
        ((SP_MIDlet) GameHost.midlet).destroyApp(true);
        // The logout goes out in destroyApp, before notifyDestroyed ends the MIDlet.
        GameHost.midlet.notifyDestroyed();
    }
}
