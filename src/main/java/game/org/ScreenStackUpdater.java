/*
 * Goes back one screen: pops the previous ButtonGroup from history, or uses the main screen when
 * history is empty. Popping the splash also switches the host to the slot screen. onShow runs only
 * while the host runs unpaused.
 */
package game.org;

import engine.event.Listener;
import engine.ui.ButtonGroup;
import engine.ui.GameHost;
import game.loading.Screens;

final class ScreenStackUpdater implements Listener {

    public final void execute() {
        if (ButtonGroup.history.size() == 0) {
            Screens.current = Screens.mainScreen;
        } else {
            ButtonGroup screen = (ButtonGroup) ButtonGroup.history.pop();
            if (screen == Screens.splash) {
                GameHost.setScreen(GameSettings.slotScreen);
                Screens.current = Screens.mainScreen;
            } else {
                Screens.current = screen;
            }
        }

        if (GameHost.running && !GameHost.paused) {
            Screens.current.onShow();
        }
    }
}
