/*
 * Listener that rebuilds the pay tables and then shows the first menu from the root group, or else
 * the menu after the current one. On the last menu or an unlisted screen it shows nothing.
 */
package game.org;

import engine.event.Listener;

import game.loading.Screens;
import game.action.DisplayHelper;

final class NextScreenAction implements Listener {

	NextScreenAction() {
	}

	// Shows the menu that follows the current screen
	public final void execute() {
		GameScreen.buildPayTables();
		if (Screens.current == Screens.rootGroup) {
			DisplayHelper.show(GameScreen.menus[0]);
		} else {
			for (int i = 0; i < GameScreen.menus.length - 1; ++i) {
				if (Screens.current == GameScreen.menus[i]) {
					DisplayHelper.show(GameScreen.menus[i + 1]);
					return;
				}
			}
		}
	}
}
