package game;

import engine.ui.ButtonGroup;
import engine.ui.Display;
import engine.ui.Fonts;

/**
 * Layout constants of the menus and the balance box, set once at start-up
 */
public final class Assets {

    public static int font;//wrap width of text labels (set by GameSettings.loadResources)
    public static int[] balanceArea;//x, y, w, h of the balance ticker
    public static int balanceX;
    public static int balanceY;
    public static int displayWidth;
    public static final int[] footerColors = new int[] {
        0x453C1F, 0x000000
    };//footer colours, one per pixel row at the screen bottom

    //called by GameScreen.loadAssets before any font exists
    public static void load() {
        displayWidth = Display.width;
        ButtonGroup.panelWidth = Display.width;
        // Panel {x, y, w, h}: 22 px margins on both sides, so w is the width minus 44; the panel
        // ends at y 288.
        ButtonGroup.insets = new int[] {
            22, 75, Display.width - 44, 213
        };
        Fonts.sideMargin = 22;
        balanceArea = new int[] {
            6, 258, 136, 24
        };//left of the second info row
        // Centre of the ticker: x 6 + 68 = 74, y 258 + 12 = 270.
        balanceX = balanceArea[0] + (balanceArea[2] >> 1);
        balanceY = balanceArea[1] + (balanceArea[3] >> 1);
    }

    //called at the end of GameScreen.loadImages
    public static void loadFonts() {
        Fonts.lineHeight = Math.max(cellHeight(Fonts.itemFont), cellHeight(Fonts.selectedItemFont)) + 10;
        Fonts.rowHeight = cellHeight(11) + 2;
        Fonts.textColor = Fonts.boldFont;
        Fonts.accentColor = 0xE8C15A;
    }

    private static int cellHeight(int slot) {
        if (Display.images[slot] == null) {
            // An unloaded image slot counts as 12 px high.
            return 12;
        }
        return Display.images[slot].getHeight();
    }
}
