/*
 * Applies the selected payline menu entry, marks settings as changed and shows the buttons group.
 */
package game.org;

import engine.event.Listener;
import game.action.DisplayHelper;
import game.loading.Screens;

final class StartCallback implements Listener {

    public final void execute() {
        GameScreen.updatePaylines(GameScreen.paylineMenu.selected);
        GameSettings.settingsChanged = true;
        DisplayHelper.show(Screens.buttons);
    }
}
