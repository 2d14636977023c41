package game.org;

import engine.event.Listener;
import game.ui.DisplayHelper;
import game.loading.Screens;

final class StartCallback implements Listener {

    public final void onAction() {
        GameScreen.updatePaylines(GameScreen.paylineMenu.count);
        GameSettings.exitRequested = true;
        DisplayHelper.show(Screens.introScreen);
    }
}
