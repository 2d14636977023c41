/*
 * Drives the menu screen: the constructor builds the main menu, Help & Support and Options groups,
 * and `current` holds the group being shown. Each frame, paint draws the background, the current
 * group and its two soft-key buttons, and update runs that group's onShow. Key presses only mark
 * an item as active or a button as held; the action runs on release. Touch input is turned into
 * the same key codes by hit-testing the items and then the soft-key areas. resetScreen, showError
 * and the credit dialogs are static, so other screens can change what is shown.
 */
package game.loading;

import engine.event.Listener;
import engine.ui.Button;
import engine.ui.ButtonGroup;
import engine.ui.Display;
import engine.ui.Fonts;
import engine.ui.GameHost;
import engine.ui.GameObject;
import engine.ui.Label;
import engine.ui.Screen;
import game.Assets;
import game.action.DisplayHelper;
import game.actions.MenuAction;
import game.org.DividerLine;
import game.org.GameScreen;
import game.org.GameSettings;
import game.ui.ExitAction;

/**
 * The menu screen (GameHost.screens[2]): shows the menu group in current
 */
public final class Screens extends Screen {

    /**
     * The group that paint and the key handlers act on; while it is null, only the background is
     * drawn and keys are ignored.
     */
    public static ButtonGroup current;
    public static ButtonGroup mainScreen;//main menu
    public static ButtonGroup rootGroup;//Help & Support
    public static ButtonGroup buttons;//Options
    public static ButtonGroup splash;//marker in the history: the game is under the menu
    public static Listener okAction;
    public static Listener resetAction;
    public static boolean requestPending = false;
    public static boolean requestSent = false;

    public Screens() {
        // Both names refer to one shared MenuAction instance.
        okAction = resetAction = new MenuAction();
        splash = new ButtonGroup(1);

        rootGroup = new ButtonGroup(6);
        addTitle(rootGroup, GameSettings.menuLabels[14]);
        buttons = new ButtonGroup(6);
        addTitle(buttons, GameSettings.menuLabels[0]);

        mainScreen = new ButtonGroup(5);
        // The first entry runs the listener of ButtonGroup.secondaryButton rather than a listener
        // of its own.
        addEntry(mainScreen, 1, ButtonGroup.secondaryButton.listener);//Game Tour (Resume Game later): back to the game
        addEntry(mainScreen, 3, new DisplayHelper(buttons));//Options
        addEntry(mainScreen, 4, new DisplayHelper(rootGroup));//Help & Support
        // The divider goes at half the screen width on the next row, so it sits between Help &
        // Support and Exit.
        mainScreen.add(new DividerLine(), Display.width >> 1, mainScreen.count);
        mainScreen.items[mainScreen.count - 1].anchor = 17;
        addEntry(mainScreen, 6, new ExitAction());//Exit

        // SlotMachine is created here and placed in screen slot 3, before GameScreen.initMenus
        // fills the groups.
        GameHost.screens[3] = new SlotMachine();
        GameScreen.initMenus();

        //the entries initMenus added are choices
        for (int i = 1; i < rootGroup.count; i++) {
            // Index 0 holds the title added by addTitle, so only the later items are made visible.
            rootGroup.items[i].visible = true;
        }
        for (int i = 1; i < buttons.count; i++) {
            buttons.items[i].visible = true;
        }
        // Each group is arranged only after all its entries exist, so the layout covers every row.
        arrangeMenu(mainScreen);
        arrangeMenu(rootGroup);
        arrangeMenu(buttons);
        current = mainScreen;
    }

    /**
     * Appends a label-index item at the next row, makes it visible and gives it the listener that
     * runs when it is chosen.
     */
    private static void addEntry(ButtonGroup g, int label, Listener l) {
        g.add(new Fonts(label, 0, null), 0, g.count);
        g.items[g.count - 1].visible = true;
        g.items[g.count - 1].listener = l;
    }

    /**
     * The title is a Label centred at half the screen width on the next row, with anchor 3.
     */
    private static void addTitle(ButtonGroup g, String title) {
        g.add(new Label(title, Assets.font, GameScreen.fontSize), Display.width >> 1, g.count);
        g.items[g.count - 1].anchor = 3;
    }

    private static void arrangeMenu(ButtonGroup g) {
        g.layout();
        g.arrange();
        g.setPosition(22, -3);
        g.setCursor(75, 4);
        g.pack();
        g.setWrap(true);
    }

    /**
     * Leaves only the splash marker in the history, so going back from the main menu returns to
     * the game.
     */
    public static void resetScreen() {
        ButtonGroup.history.removeAllElements();
        ButtonGroup.history.push(splash);
        current = mainScreen;
    }

    public static void setBetOptionsVisible(boolean b) {
        GameScreen.setMenuVisible(b);
    }

    /**
     * After resetScreen, the support message replaces what is shown; the attach and side-button
     * calls then apply to whichever group `current` holds at that point, so the right soft key
     * runs the shared MenuAction.
     */
    public static void showError(String msg, String code) {
        resetScreen();
        GameSettings.showMessageWithSupport(GameSettings.menuLabels[13], msg, true, code);
        current.attach(null);
        current.setSideButton(new Button(0, okAction));
    }

    /**
     * Shows only the first sentence of the warning, up to and including the first '.'; with text
     * "A. B." it shows "A.", and text without a '.' gives an empty body.
     */
    public static void showLowCredit() {
        String text = GameSettings.balanceWarningText;
        GameSettings.showMessage(GameSettings.limitMessageTitle, text.substring(0, text.indexOf('.') + 1), false);
    }

    /**
     * Shows the whole warning and attaches a button whose listener calls SlotMachine.resetGame.
     */
    public static void showNoCredit() {
        GameSettings.showMessage(GameSettings.limitMessageTitle, GameSettings.balanceWarningText, false);
        current.attach(new Button(2, new Listener() {

            public void execute() {
                SlotMachine.resetGame();
            }
        }));
    }

    /**
     * translate(-tx, -ty) moves the origin back to (0,0); the same reset runs after
     * current.update, since the group's drawing may leave a translation or clip behind.
     */
    public final void paint() {
        Display.dirty = true;
        Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
        Display.graphics.setClip(0, 0, Display.width, Display.height);
        LoadingScreen.drawBackground();
        if (current == null) {
            return;
        }
        current.update();
        Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
        Display.graphics.setClip(0, 0, Display.width, Display.height);
        if (current.mainButton != null) {
            // Translating by target minus the current offset places each soft button at the
            // absolute point (buttonX[n], 304).
            Display.graphics.translate(GameSettings.buttonX[0] - Display.graphics.getTranslateX(),
                    304 - Display.graphics.getTranslateY());
            current.mainButton.paint();
        }
        if (current.sideButton != null) {
            Display.graphics.translate(GameSettings.buttonX[3] - Display.graphics.getTranslateX(),
                    304 - Display.graphics.getTranslateY());
            current.sideButton.paint();
        }
    }

    /**
     * Calls the shown group's onShow on every frame.
     */
    public final void update() {
        if (current != null) {
            current.onShow();
        }
    }

    private static boolean canFocus(GameObject o) {
        return o != null && o.visible && o.enabled;
    }

    /**
     * Returns null for an empty group, so callers must check before using the item.
     */
    private static GameObject selectedItem(ButtonGroup g) {
        if (g.count == 0) {
            return null;
        }
        return g.items[g.selected];
    }

    /**
     * The codes are FIRE 8, left soft 3 and right soft 4; pressing only sets the focused item
     * active or the button held, so that it is drawn pressed.
     */
    public final void onKeyPressed(int keyCode) {
        ButtonGroup g = current;
        if (g == null) {
            return;
        }
        if (keyCode == 8) {
            if (canFocus(selectedItem(g))) {
                g.setActive(true);
            }
        } else if (keyCode == 3) {
            if (g.mainButton != null && g.mainButton.enabled) {
                g.mainButton.held = true;
            }
        } else if (keyCode == 4) {
            if (g.sideButton != null && g.sideButton.enabled) {
                g.sideButton.held = true;
            }
        }
    }

    /**
     * Release first clears the active and held states set on press, then moves the focus or runs
     * an action.
     */
    public final void onKeyReleased(int keyCode) {
        ButtonGroup g = current;
        if (g == null) {
            return;
        }
        GameObject item = selectedItem(g);
        if (item != null) {
            g.setActive(false);
        }
        if (g.mainButton != null) {
            g.mainButton.held = false;
        }
        if (g.sideButton != null) {
            g.sideButton.held = false;
        }
        switch (keyCode) {
            case 1:
                // Each item gives its own focus step for each direction; with no item, up and left
                // step back one and down and right step forward one.
                g.move(item == null ? -1 : item.offsetUp);
                break;
            case 6:
                g.move(item == null ? 1 : item.offsetDown);
                break;
            case 2:
                g.move(item == null ? -1 : item.offsetLeft);
                break;
            case 5:
                g.move(item == null ? 1 : item.offsetRight);
                break;
            case 8:
                if (canFocus(item) && item.listener != null) {
                    item.listener.execute();
                }
                break;
            case 3:
                // The left soft key first runs the main button's own listener, then the focused
                // item's listener, and only then the listener of item 0.
                if (g.mainButton == null || !g.mainButton.enabled) {
                    break;
                }
                if (g.mainButton.listener != null) {
                    g.mainButton.listener.execute();
                } else if (canFocus(item)) {
                    if (item.listener != null) {
                        item.listener.execute();
                    }
                } else if (g.count > 0 && g.items[0].listener != null) {
                    g.items[0].listener.execute();//a page's own action (paytable: Next)
                }
                break;
            case 4:
                // The right soft key only runs the side button's listener; unlike the left key it
                // has no fallback.
                if (g.sideButton != null && g.sideButton.enabled && g.sideButton.listener != null) {
                    g.sideButton.listener.execute();
                }
                break;
            default:
                break;
        }
    }

    //which soft key (3 left, 4 right) is under the point, as SlotMachine computes it; 0 for none
    private static int softKeyAt(int x, int y) {
        // The button area is a quarter of image 6 wide and as high as that image.
        int iW = Display.images[6].getWidth() / 4;
        int iH = Display.images[6].getHeight();
        // The tested point is the point shifted by half a button; with iW 40 and iH 20, a touch at
        // (10, 300) is tested as (30, 310), which is inside rows 304 to 324.
        int mX = x + (iW >> 1);
        int mY = y + (iH >> 1);
        if (mY < 304 || mY > 304 + iH) {
            return 0;
        }
        // A disabled or missing button does not count, so a touch over it gives 0.
        if (mX >= GameSettings.buttonX[0] && mX <= GameSettings.buttonX[0] + iW
                && current.mainButton != null && current.mainButton.enabled) {
            return 3;
        }
        if (mX >= GameSettings.buttonX[3] && mX <= GameSettings.buttonX[3] + iW
                && current.sideButton != null && current.sideButton.enabled) {
            return 4;
        }
        return 0;
    }

    public final void onPress(int x, int y) {
        if (current == null) {
            return;
        }
        // Hit mode 1 is for press; a focusable item is selected and then pressed as FIRE.
        int hit = current.hitTest(x, y, 1);
        if (hit > -1) {
            if (canFocus(current.items[hit])) {
                current.select(hit, true);
                onKeyPressed(8);
            }
        } else {
            int key = softKeyAt(x, y);
            if (key != 0) {
                onKeyPressed(key);
            }
        }
    }

    public final void onRelease(int x, int y) {
        if (current == null) {
            return;
        }
        // A release over an item that cannot take focus does nothing.
        int hit = current.hitTest(x, y, 2);
        if (hit > -1) {
            if (canFocus(current.items[hit])) {
                onKeyReleased(8);
            }
        } else {
            onKeyReleased(softKeyAt(x, y));//0 only lets go of what was held
        }
    }
}
