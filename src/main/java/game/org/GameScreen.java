/*
 * Holds the static state of a slot-machine game screen and builds its menus and paytable pages
 * from it. The static initializer fills the text tables and default font ids. loadAssets must run
 * before loadImages, because it allocates the 23-slot Display image tables and font 11 that
 * loadImages writes into and shares. initMenus creates the payline, bet and coin-value groups,
 * wires their listeners and counters, and ends with updatePaylines(15). setupBetMenu and
 * buildPayTables both reuse objects that initMenus creates, so they depend on it having run first.
 */
package game.org;

import engine.core.SoundPlayer;
import engine.event.Listener;
import engine.ui.Anchor;
import engine.ui.Button;
import engine.ui.ButtonGroup;
import engine.ui.Display;
import engine.ui.Fonts;
import engine.ui.GameHost;
import engine.ui.Label;
import game.Assets;
import game.action.BetHandler;
import game.action.CoinValueHandler;
import game.action.DisplayHelper;
import game.action.MenuCommand;
import game.loading.LoadingScreen;
import game.loading.Screens;
import game.loading.SlotMachine;

import javax.microedition.lcdui.Image;

public final  class GameScreen   {
    
    public static String balanceText = "1000";
    /**
     * Starting index handed to setStart on both lineMenu and buttonMenu in initMenus.
     */
    public static int betLevel;
    /**
     * Bonus page text: index 0 is the title, 1 to 3 are symbol counts, 4 to 6 are the matching win
     * ranges and 7 is the description, as read by buildPayTables.
     */
    private static String[] payTable0;
    /**
     * Free-spins page text: index 0 is the title, 1 to 2 and 5 to 6 are count pairs, 3 to 4 and 7
     * to 8 are the wins under them, and 9 is the description.
     */
    private static String[] payTable4;
    /**
     * Same layout as payTable4 for indexes 0 to 9; 10 to 12 are the counts 5, 4 and 3, and 13 to
     * 15 are their wins, reused for several symbol blocks on page 3.
     */
    private static String[] wildPayTable;
    public static int pageIndex;
    public static Image vignetteImage;
    public static Image introImage;
    public static Image reelBackground;
    public static Image loadingDotImage;
    public static Image gameBackground;
    public static Image wildImage;
    public static SoundPlayer soundPlayer;
    public static final String[] soundNames;
    /**
     * Each entry is a {title, body} pair; the third title is read from GameSettings.menuLabels, so
     * that class is initialised along with this one.
     */
    public static String[][] helpPages;
    public static boolean useIntro;
    public static int smallBoldFont;
    public static int smallTextFont;
    public static int dimTextFont;
    /**
     * Used as a Display font slot id in loadImages, where it shares the glyph map of font 11.
     */
    public static int smallFont;
    /**
     * Passed as the third Label argument for page and menu titles, where body rows pass a colour
     * instead.
     */
    public static int fontSize;
    /**
     * Set to 4 by loadAssets.
     */
    public static int state;
    public static int sessionState;
    /**
     * The five paytable pages; it stays null until buildPayTables runs, and that null check makes
     * the build happen only once.
     */
    public static ButtonGroup[] menus;
    /**
     * A single NextScreenAction that initMenus creates; the root-menu entry and the first item of
     * every paytable page share it.
     */
    private static Listener paytableItem0Listener;
    /**
     * Title label at index 0, then payline buttons 1 to 15 at indexes 1 to 15, laid out in five
     * rows of three.
     */
    public static ButtonGroup paylineMenu;
    /**
     * Title label at index 0 plus five bet entries; every entry shares the BetHandler installed on
     * item 0.
     */
    public static ButtonGroup buttonMenu;
    /**
     * Title label at index 0; setupBetMenu appends one entry per SlotMachine bet level, each
     * sharing item 0's CoinValueHandler.
     */
    public static ButtonGroup lineMenu;
    /**
     * The three counters are added to Screens.buttons, showing the active payline count, the bet
     * and the denomination; each opens its menu through a DisplayHelper.
     */
    public static Fonts paylinesCounter;
    public static Fonts betCounter;
    public static Fonts denomCounter;
    /**
     * Five rows of wins for 5, 4 and 3 of a kind; row i supplies the symbol block numbered 5 + i
     * on paytable page 4.
     */
    private static String[][] payTable;
    
    static {
        // update prompt texts, built but never used
        final String[] updateMessages = { "A new version of the Tomb Raider is available to download. To exit and start downloading press 'OK'.\n\nYou have version ", "\nVersion ", " is available." };
        GameScreen.betLevel = 0;
        payTable0 = new String[] { "BONUS", "5", "4", "3", "60-2500", "48-2000", "36-1500", "3, 4 or 5 bonus idols on active payline trigger TOMB BONUS. Bonus wins are not multiplied by 3. Can be triggered during free spins. Bonus wins added to payline wins. Wins shown in bonus have already been multiplied by initiating line bet." };
        payTable4 = new String[] { "FREE SPINS", "5", "4", "400", "50", "3", "2", "4", "2", "Win 10 FREE SPINS with 3, 4 or 5 scatters. All wins tripled in free spins. Free spins can be retriggered. All bet and lines played are the same as the game that started the free spins." };
        wildPayTable = new String[] { "WILD", "5", "4", "7500", "2000", "3", "2", "200", "5", "Subtitutes for all symbols except scatters and bonus idol.", "5", "4", "3", "500", "100", "50" };
        GameScreen.pageIndex = 0;
        // Created at class initialisation, so it exists before any asset loading.
        GameScreen.soundPlayer = new SoundPlayer();
        soundNames = new String[] { "/r", "/s", "/w", "/b" };
        GameScreen.helpPages = new String[][]{{"ABOUT THE GAME", "Tomb Raider is a five reel, fifteen payline and up to seventy-five coin slot machine." + "\nThe objective of the game is to spin the reels so the symbols form a winning combination on the selected paylines." + "\n\nTomb Raider has a wild, multiplier symbol and the maximum payout is 7,500 coins. All wins are tripled in free spins." + "\nFor more information, see the Paytable under Help & Support." + "\n\nTomb Raider, Lara Croft, the Tomb Raider logo,  the Hitman logo, Orbis and the Orbis logo are trademarks of Orbis Media Ltd. All rights reserved."}, 
            {"PLAYING THE GAME", "Press Spin to start playing Tomb Raider. The reels start spinning." + "\n\nThe multiple paylines increase your chances of winning. Press Line+ or Line- to change your bet." + "\n\nTo change the number of Coins or the Denomination, go to Menu > Options." + "\nPress Resume Game in the Main menu to return to the game."}, 
            { GameSettings.menuLabels[25], "Lumacore Demo Mobile Casino is a mobile casino for demonstration purposes only." + "\n\nLumacore is the provider of the leading wireless casino system which powers Lumacore Demo Mobile Casino." + "\n\nLumacore has partnered with Vantaware, the leading supplier of online gaming solutions since 1994, to provide a complete mobile gaming platform, utilizing Vantaware's world-leading interactive Casino Management Systems." + "\n\nLumacore is widely regarded as the pioneer in top-quality, fully-functional mobile gaming."}, 
            {"BANKING INFO", "The BANKING section allows you to register preferred deposit methods, and deposit credits into your account. After registering, you can also deposit credits inside the game application."}};
        // With this default, loadAssets leaves vignetteImage alone unless useIntro is set to true
        // before it runs.
        useIntro = false;
        GameScreen.smallBoldFont = 5;
        GameScreen.smallTextFont = 8;
        GameScreen.dimTextFont = 9;
        GameScreen.smallFont = 10;
        GameScreen.fontSize = 17;
        GameScreen.menus = null;
        GameScreen.paytableItem0Listener = null;
        // Staged in a local and then published to the static field.
        final String[][] payTable = { {"125", "50", "10"}, {"100", "50", "5"}, {"100", "25", "5"}, {"75", "15", "2"}, {"75", "15", "2"} };
        GameScreen.payTable = payTable;
    }
    
    /**
     * Encodes the bet levels as the count followed by each value, each followed by "~". For
     * example, levels {1, 5, 10} give "3~1~5~10~", and an empty array gives "0~".
     */
    public static String buildBetLevelList() {
        String s = new StringBuffer().append("").append(SlotMachine.betLevels.length).append("~").toString();
        for (int i = 0; i < SlotMachine.betLevels.length; ++i) {
            s = new StringBuffer().append(s).append(SlotMachine.betLevels[i]).append("~").toString();
        }
        return s;
    }
    
    /**
     * Allocates the Display image, name and suffix tables at 23 slots, which loadImages then fills
     * at fixed indexes. Calling this again discards any images already stored there.
     */
    public static void loadAssets() {
        GameScreen.state = 4;
        GameScreen.reelBackground = GameHost.loadImage("/bg_r.r");
        Display.images = new Image[23];
        Display.imageNames = new String[23];
        Display.imageSuffixes = new String[23][];
        // Font slot 11 must be loaded here, because loadImages builds font smallFont on its glyph
        // map.
        Display.loadFont(11, GameHost.loadImage("/sr.r"), "/s.d");
        Fonts.highlightColor = 12941089;
        LoadingScreen.highlightColor = 7033386;
        Assets.load();
        // Falls back to the title image only when no vignette is set yet, a title image exists and
        // the intro is enabled.
        if (GameScreen.vignetteImage == null && GameSettings.titleImage != null && GameScreen.useIntro) {
            GameScreen.vignetteImage = GameSettings.titleImage;
        }
    }
    
    /**
     * Fills fonts and the fixed Display.images slots 6, 12, 14, 15 and 18 to 22, pairing slots 6,
     * 12, 14, 15, 18 and 22 with name strings; slots 19 to 21 get no names. It returns true
     * unconditionally.
     */
    public static boolean loadImages() {
        GameScreen.gameBackground = SP_MIDlet.loadImage("/g_bg.r");
        GameScreen.wildImage = SP_MIDlet.loadImage("/w.r");
        Fonts.coinImage = SP_MIDlet.loadImage("/c.r");
        Fonts.overlayImage = SP_MIDlet.loadImage("/v.r");
        // Relies on font 11 loaded by loadAssets.
        Display.loadFontSharingMap(GameScreen.smallFont, SP_MIDlet.loadImage("/ss.r"), 11);
        Display.loadFont(13, SP_MIDlet.loadImage("/bn.r"), "/bn.d");
        // Font 3 has to exist before the next line, which shares its map for font 4.
        Display.loadFont(3, SP_MIDlet.loadImage("/ne.r"), "/n.d");
        Display.loadFontSharingMap(4, SP_MIDlet.loadImage("/nd.r"), 3);
        Display.images[6] = SP_MIDlet.loadImage("/b.r");
        Display.images[12] = SP_MIDlet.loadImage("/pt.r");
        Display.images[14] = SP_MIDlet.loadImage("/cc.r");
        Display.images[15] = SP_MIDlet.loadImage("/ww.r");
        Display.images[18] = SP_MIDlet.loadImage("/rl.r");
        Display.images[19] = SP_MIDlet.loadImage("/wild.r");
        Display.images[20] = SP_MIDlet.loadImage("/wild_tr.r");
        Display.images[21] = SP_MIDlet.loadImage("/bonus.r");
        Display.images[22] = SP_MIDlet.loadImage("/abc.r");
        Display.imageNames[6] = "1234";
        Display.imageNames[12] = "123";
        Display.imageNames[14] = "123456789";
        Display.imageNames[15] = "123";
        Display.imageNames[18] = "0123456789a";
        Display.imageNames[22] = "123";
        Assets.loadFonts();
        return true;
    }
    
    /**
     * Appends the bet levels to lineMenu after the title that initMenus added. Each call appends
     * again, so a second call would list the levels twice.
     */
    public static void setupBetMenu(final boolean b) {
        GameScreen.lineMenu.setRows(1);
        // Resets the row recorded for the title item to 0 before the new entries are placed.
        GameScreen.lineMenu.positions[0][1] = 0;
        for (int i = 0; i < SlotMachine.betLevels.length; ++i) {
            // Each level becomes one formatted, visible entry at row 0, placed at the current
            // count, so the entries follow the title in bet-level order.
            GameScreen.lineMenu.add(new Fonts(-1, -1, Display.formatAmount(SlotMachine.betLevels[i]), true), 0, GameScreen.lineMenu.count);
            GameScreen.lineMenu.items[GameScreen.lineMenu.count - 1].visible = true;
            // Copies the CoinValueHandler from item 0, so a choice on any level reaches the same
            // handler and counter.
            GameScreen.lineMenu.items[GameScreen.lineMenu.count - 1].listener = GameScreen.lineMenu.items[0].listener;
        }
        GameScreen.lineMenu.layout();
        GameScreen.lineMenu.pack();
        GameScreen.lineMenu.setWrap(true);
        GameScreen.lineMenu.arrange();
        // Position and cursor match the values buttonMenu uses, so both option lists line up.
        GameScreen.lineMenu.setPosition(22, -3);
        GameScreen.lineMenu.setCursor(75, 4);
        // The denomination counter starts with the text of whichever entry the group has selected
        // after layout.
        GameScreen.denomCounter.text = ((Fonts) GameScreen.lineMenu.items[GameScreen.lineMenu.selected]).text;
    }
    
    /**
     * Builds the root entries, the three option groups and the counters. It must run before
     * setupBetMenu and buildPayTables, which read lineMenu item 0's listener, denomCounter and
     * paytableItem0Listener.
     */
    public static final void initMenus() {
        GameScreen.paylineMenu = new ButtonGroup(16);
        GameScreen.buttonMenu = new ButtonGroup(6);
        GameScreen.lineMenu = new ButtonGroup(6);
        final ButtonGroup rootGroup = Screens.rootGroup;
        // Three root entries are appended: the paytable opener, then commands 1 and 0.
        rootGroup.add(new Fonts(5, 0, null), 0, rootGroup.count);
        GameScreen.paytableItem0Listener = new NextScreenAction();
        rootGroup.items[rootGroup.count - 1].listener = GameScreen.paytableItem0Listener;
        rootGroup.add(new Fonts(32, 0, null), 0, rootGroup.count);
        rootGroup.items[rootGroup.count - 1].listener = new MenuCommand(1);
        rootGroup.add(new Fonts(29, 0, null), 0, rootGroup.count);
        rootGroup.items[rootGroup.count - 1].listener = new MenuCommand(0);
        // The title is centred on half the display width with anchor 3 and takes item index 0.
        GameScreen.paylineMenu.add(new Label(GameSettings.menuLabels[27], Assets.font, GameScreen.fontSize), Display.width >> 1, GameScreen.paylineMenu.count);
        GameScreen.paylineMenu.items[0].anchor = 3;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 3; ++j) {
                // Numbers run row by row: row i and column j give 1 + i*3 + j, so i = 2 and j = 1
                // make button 8, which is added at column j, row i + 1 below the title.
                final PaylineButton button = new PaylineButton(1 + i * 3 + j);
                button.visible = true;
                // Large screens get 3-pixel vertical offsets and small screens get 1.
                if (!GameHost.smallScreen) {
                    button.offsetDown = 3;
                    button.offsetUp = -3;
                }
                else {
                    button.offsetDown = 1;
                    button.offsetUp = -1;
                }
                GameScreen.paylineMenu.add(button, j, i + 1);
            }
        }
        for (int i = 0; i < 5; ++i) {
            // Items i*3 + 1 and i*3 + 3 are the left and right buttons of row i, for example items
            // 4 and 6 in the second row.
            GameScreen.paylineMenu.items[i * 3 + 1].offsetLeft = 2;
            GameScreen.paylineMenu.items[i * 3 + 3].offsetRight = -2;
        }
        for (int k = 0; k < 3; ++k) {
            // On large screens all three buttons in the top row (items 1 to 3) and in the bottom
            // row (items 13 to 15) get a 12-pixel edge offset.
            if (!GameHost.smallScreen) {
                GameScreen.paylineMenu.items[k + 1].offsetUp = 12;
                GameScreen.paylineMenu.items[k + 13].offsetDown = -12;
            }
        }
        // On small screens only the first button and the last button, 1 and 15, get a wider
        // 14-pixel edge offset.
        if (GameHost.smallScreen) {
            GameScreen.paylineMenu.items[1].offsetUp = 14;
            GameScreen.paylineMenu.items[15].offsetDown = -14;
        }
        GameScreen.paylineMenu.limits[3] = 10000;
        // Selects item 15, the last payline button, matching the updatePaylines(15) call at the
        // end.
        GameScreen.paylineMenu.select(15, true);
        GameScreen.paylineMenu.setPosition(24, 0);
        GameScreen.paylineMenu.setCursor(75, 9);
        GameScreen.lineMenu.add(new Label(GameSettings.menuLabels[2], Assets.font, GameScreen.fontSize), Display.width >> 1, GameScreen.lineMenu.count);
        GameScreen.lineMenu.items[0].anchor = 3;
        final ButtonGroup buttonMenu = GameScreen.buttonMenu;
        buttonMenu.add(new Label(GameSettings.menuLabels[1], Assets.font, GameScreen.fontSize), Display.width >> 1, buttonMenu.count);
        GameScreen.buttonMenu.items[0].anchor = 3;
        // Five bet entries with ids 11, 12, 44, 45 and 46 follow the title; the loop below makes
        // only those entries visible.
        buttonMenu.add(new Fonts(11, 0, null, true), 0, buttonMenu.count);
        buttonMenu.add(new Fonts(12, 0, null, true), 0, buttonMenu.count);
        buttonMenu.add(new Fonts(44, 0, null, true), 0, buttonMenu.count);
        buttonMenu.add(new Fonts(45, 0, null, true), 0, buttonMenu.count);
        buttonMenu.add(new Fonts(46, 0, null, true), 0, buttonMenu.count);
        for (int l = 1; l < buttonMenu.count; ++l) {
            buttonMenu.items[l].visible = true;
        }
        buttonMenu.layout();
        buttonMenu.arrange();
        buttonMenu.setPosition(22, -3);
        buttonMenu.setCursor(75, 4);
        buttonMenu.pack();
        buttonMenu.setWrap(true);
        // The initial texts "15", "1" and the first bet level match the starting payline count and
        // bet. The denomination line needs SlotMachine.betLevels to hold at least one value.
        GameScreen.paylinesCounter = new Fonts(64, 0, "15");
        Screens.buttons.add(GameScreen.paylinesCounter, 0, Screens.buttons.count);
        GameScreen.betCounter = new Fonts(7, 0, "1");
        Screens.buttons.add(GameScreen.betCounter, 0, Screens.buttons.count);
        GameScreen.denomCounter = new Fonts(8, 0, Display.formatAmount(SlotMachine.betLevels[0]));
        Screens.buttons.add(GameScreen.denomCounter, 0, Screens.buttons.count);
        GameScreen.lineMenu.setStart(GameScreen.betLevel);
        GameScreen.buttonMenu.setStart(GameScreen.betLevel);
        // Each handler is bound to its group and to the counter it updates. Other items receive
        // these listeners by copy, for buttonMenu below and for lineMenu in setupBetMenu.
        GameScreen.buttonMenu.items[0].listener = new BetHandler(GameScreen.buttonMenu, GameScreen.betCounter);
        GameScreen.lineMenu.items[0].listener = new CoinValueHandler(GameScreen.lineMenu, GameScreen.denomCounter);
        // One StartCallback instance is shared by every payline item, the title included.
        final StartCallback startCallback = new StartCallback();
        for (int l = 0; l < GameScreen.paylineMenu.count; ++l) {
            GameScreen.paylineMenu.items[l].listener = startCallback;
        }
        for (int l = 1; l < GameScreen.buttonMenu.count; ++l) {
            GameScreen.buttonMenu.items[l].listener = GameScreen.buttonMenu.items[0].listener;
        }
        GameScreen.paylinesCounter.listener = new DisplayHelper(GameScreen.paylineMenu);
        GameScreen.betCounter.listener = new DisplayHelper(GameScreen.buttonMenu);
        GameScreen.denomCounter.listener = new DisplayHelper(GameScreen.lineMenu);
        // Marks all fifteen lines active and sets the counter text to "15".
        updatePaylines(15);
    }
    
    /**
     * Marks payline buttons 1 to n as active and the rest as inactive, calling select on each
     * active one in ascending order, then shows n on the counter. For example, n = 5 turns on
     * buttons 1 to 5 and turns off 6 to 15. n = 0 turns every button off, and any n above 15 turns
     * all of them on while the counter still shows n.
     */
    public static void updatePaylines(final int n) {
        for (int i = 1; i < GameScreen.paylineMenu.count; ++i) {
            // The cast holds because indexes 1 and up are always PaylineButtons; index 0 is the
            // title and is skipped.
            final PaylineButton paylineButton = (PaylineButton) GameScreen.paylineMenu.items[i];
            if (i > n) {
                paylineButton.selected = false;
            }
            else {
                paylineButton.selected = true;
                GameScreen.paylineMenu.select(i, true);
            }
        }
        GameScreen.paylinesCounter.text = new StringBuffer().append("").append(n).toString();
    }
    
    /**
     * Shows or hides the three counters together.
     */
    public static final void setMenuVisible(final boolean visible) {
        GameScreen.paylinesCounter.visible = visible;
        GameScreen.betCounter.visible = visible;
        GameScreen.denomCounter.visible = visible;
    }
    
    /**
     * Builds the five paytable pages as nested Object arrays of labels and spacers, then converts
     * each one with addTable. The menus null check makes later calls do nothing.
     */
    static void buildPayTables() {
        if (GameScreen.menus == null) {
            GameScreen.menus = new ButtonGroup[5];
            final int rowHeight = Fonts.rowHeight;
            // The Integer spacers give vertical gaps of 0, one row height and three row heights
            // between table rows.
            final Integer noSpace = new Integer(0);
            final Integer rowSpace = new Integer(rowHeight);
            final Integer tripleRowSpace = new Integer(rowHeight * 3);
            final int[] columnOffsets;
            (columnOffsets = new int[2])[0] = 22;
            // Column x offsets of 22 and 75, the same values used as cursor positions for the
            // option menus.
            columnOffsets[1] = 75;
            // page 1: bonus
            GameScreen.menus[0] = new ButtonGroup(10);
            final Object[] bonusFive = { new Label(payTable0[1], Assets.font, 0), new Label(payTable0[4], Assets.font, Fonts.textColor) };
            final Object[] bonusFour = { new Label(payTable0[2], Assets.font, 0), new Label(payTable0[5], Assets.font, Fonts.textColor) };
            final Object[] bonusThree = { new Label(payTable0[3], Assets.font, 0), new Label(payTable0[6], Assets.font, Fonts.textColor) };
            final Object[] bonusRows = { bonusFive, noSpace, bonusFour, bonusThree };
            // Each page ends with an "n/5" page marker, centred through an Anchor at half the
            // display width.
            final Label label = new Label("1/5", 60, Fonts.textColor);
            label.anchor = 3;
            final Object[] bonusPage = { new Label(payTable0[0], Assets.font, GameScreen.fontSize), new Object[] { new Label(1, 18), bonusRows }, new Label(payTable0[7], Assets.font, 11, GameSettings.outlineWidth), new Anchor(label, Display.width >> 1) };
            GameScreen.menus[0].addTable(bonusPage, 0, columnOffsets, rowHeight);
            // page 2: free spins
            final Object[] freeSpinsHighCounts = { new Label(payTable4[1], Assets.font, 0), new Label(payTable4[2], Assets.font, 0) };
            final Object[] freeSpinsHighWins = { new Label(payTable4[3], Assets.font, Fonts.textColor), new Label(payTable4[4], Assets.font, Fonts.textColor) };
            final Object[] freeSpinsLowCounts = { new Label(payTable4[5], Assets.font, 0), new Label(payTable4[6], Assets.font, 0) };
            final Object[] freeSpinsLowWins = { new Label(payTable4[7], Assets.font, Fonts.textColor), new Label(payTable4[8], Assets.font, Fonts.textColor) };
            final Label label2 = new Label("2/5", 60, Fonts.textColor);
            label2.anchor = 3;
            final Object[] freeSpinsPage = { new Label(payTable4[0], Assets.font, GameScreen.fontSize), new Object[] { new Label(10, 18), freeSpinsHighCounts, freeSpinsHighWins, tripleRowSpace, freeSpinsLowCounts, rowSpace, freeSpinsLowWins }, new Label(payTable4[9], Assets.font, 11, GameSettings.outlineWidth), new Anchor(label2, Display.width >> 1) };
            GameScreen.menus[1] = new ButtonGroup(12);
            GameScreen.menus[1].addTable(freeSpinsPage, 0, columnOffsets, rowHeight);
            // page 3: wild and high symbols
            final Object[] wildHighCounts = { new Label(wildPayTable[1], Assets.font, 0), new Label(wildPayTable[2], Assets.font, 0) };
            final Object[] wildHighWins = { new Label(wildPayTable[3], Assets.font, Fonts.textColor), new Label(wildPayTable[4], Assets.font, Fonts.textColor) };
            final Object[] wildLowCounts = { new Label(wildPayTable[5], Assets.font, 0), new Label(wildPayTable[6], Assets.font, 0) };
            final Object[] wildLowWins = { new Label(wildPayTable[7], Assets.font, Fonts.textColor), new Label(wildPayTable[8], Assets.font, Fonts.textColor) };
            final Object[] wildRows = { new Label(0, 18), wildHighCounts, wildHighWins, tripleRowSpace, wildLowCounts, rowSpace, wildLowWins };
            final Label label3 = new Label("3/5", 60, Fonts.textColor);
            label3.anchor = 3;
            // The rows of 5, 4 and 3 paying 500, 100 and 50 come from wildPayTable indexes 10 to
            // 15 and are shared by the blocks numbered 2 and 3. Block 3 swaps in 20 for three of a
            // kind, and block 4 uses literal wins of 250, 75 and 15.
            final Object[] fivePays500 = { new Label(wildPayTable[10], Assets.font, 0), new Label(wildPayTable[13], Assets.font, Fonts.textColor) };
            final Object[] fourPays100 = { new Label(wildPayTable[11], Assets.font, 0), new Label(wildPayTable[14], Assets.font, Fonts.textColor) };
            final Object[] threePays50 = { new Label(wildPayTable[12], Assets.font, 0), new Label(wildPayTable[15], Assets.font, Fonts.textColor) };
            final Object[] fourPays75 = { new Label(wildPayTable[11], Assets.font, 0), new Label("75", Assets.font, Fonts.textColor) };
            final Object[] fivePays250 = { new Label(wildPayTable[10], Assets.font, 0), new Label("250", Assets.font, Fonts.textColor) };
            final Object[] threePays15 = { new Label(wildPayTable[12], Assets.font, 0), new Label("15", Assets.font, Fonts.textColor) };
            final Object[] threePays20 = { new Label(wildPayTable[12], Assets.font, 0), new Label("20", Assets.font, Fonts.textColor) };
            final Object[] symbol2Rows = { new Label(2, 18), fivePays500, noSpace, fourPays100, threePays50 };
            final Object[] symbol3Rows = { new Label(3, 18), fivePays500, noSpace, fourPays100, threePays20 };
            final Object[] symbol4Rows = { new Label(4, 18), fivePays250, noSpace, fourPays75, threePays15 };
            final Object[] symbolRows = { symbol2Rows, tripleRowSpace, symbol3Rows, symbol4Rows };
            final Object[] wildPage = { new Label(wildPayTable[0], Assets.font, GameScreen.fontSize), wildRows, new Label(wildPayTable[9], Assets.font, 11, GameSettings.outlineWidth), symbolRows, new Anchor(label3, Display.width >> 1) };
            GameScreen.menus[2] = new ButtonGroup(33);
            GameScreen.menus[2].addTable(wildPage, 0, columnOffsets, rowHeight);
            // page 4: low symbols
            final Object[] countColumn = { new Label("5", Assets.font, 0), noSpace, new Label("4", Assets.font, 0), new Label("3", Assets.font, 0) };
            final Object[] symbol5Wins = { new Label(GameScreen.payTable[0][0], Assets.font, Fonts.textColor), noSpace, new Label(GameScreen.payTable[0][1], Assets.font, Fonts.textColor), new Label(GameScreen.payTable[0][2], Assets.font, Fonts.textColor) };
            final Object[] symbol6Wins = { new Label(GameScreen.payTable[1][0], Assets.font, Fonts.textColor), noSpace, new Label(GameScreen.payTable[1][1], Assets.font, Fonts.textColor), new Label(GameScreen.payTable[1][2], Assets.font, Fonts.textColor) };
            final Object[] symbol7Wins = { new Label(GameScreen.payTable[2][0], Assets.font, Fonts.textColor), noSpace, new Label(GameScreen.payTable[2][1], Assets.font, Fonts.textColor), new Label(GameScreen.payTable[2][2], Assets.font, Fonts.textColor) };
            final Object[] symbol8Wins = { new Label(GameScreen.payTable[3][0], Assets.font, Fonts.textColor), noSpace, new Label(GameScreen.payTable[3][1], Assets.font, Fonts.textColor), new Label(GameScreen.payTable[3][2], Assets.font, Fonts.textColor) };
            final Object[] symbol9Wins = { new Label(GameScreen.payTable[4][0], Assets.font, Fonts.textColor), noSpace, new Label(GameScreen.payTable[4][1], Assets.font, Fonts.textColor), new Label(GameScreen.payTable[4][2], Assets.font, Fonts.textColor) };
            final Object[] symbol5Entry = { new Label(5, 18), new Object[] { countColumn, symbol5Wins } };
            final Object[] symbol6Entry = { new Label(6, 18), new Object[] { countColumn, symbol6Wins } };
            final Object[] symbol7Entry = { new Label(7, 18), new Object[] { countColumn, symbol7Wins } };
            final Object[] symbol8Entry = { new Label(8, 18), new Object[] { countColumn, symbol8Wins } };
            final Object[] symbol9Entry = { new Label(9, 18), new Object[] { countColumn, symbol9Wins } };
            final Label label4 = new Label("4/5", 60, Fonts.textColor);
            label4.anchor = 3;
            final Object[] lowSymbolsPage = { new Object[] { symbol5Entry, tripleRowSpace, symbol6Entry, symbol7Entry }, new Object[] { symbol8Entry, tripleRowSpace, symbol9Entry }, new Anchor(label4, Display.width >> 1) };
            GameScreen.menus[3] = new ButtonGroup(36);
            GameScreen.menus[3].addTable(lowSymbolsPage, 0, columnOffsets, rowHeight);
            // page 5: rules
            final Label label5 = new Label("5/5", 60, Fonts.textColor);
            label5.anchor = 3;
            final Object[] rulesPage = { new Label("All wins multiplied by credits staked per line except scatters.\nAll wins pay left to right except scatters which pay any.\nOnly highest win paid per line.\nScatters wins are multiplied by the total number of credits staked and are added to the payline wins.", Assets.font, 11, GameSettings.outlineWidth), new Anchor(label5, Display.width >> 1) };
            GameScreen.menus[4] = new ButtonGroup(4);
            GameScreen.menus[4].addTable(rulesPage, 0, columnOffsets, rowHeight);
            // Every page's first item opens the next screen through the shared listener from
            // initMenus, which is null if initMenus has not run.
            GameScreen.menus[0].items[0].listener = GameScreen.paytableItem0Listener;
            GameScreen.menus[1].items[0].listener = GameScreen.paytableItem0Listener;
            GameScreen.menus[2].items[0].listener = GameScreen.paytableItem0Listener;
            GameScreen.menus[3].items[0].listener = GameScreen.paytableItem0Listener;
            GameScreen.menus[4].items[0].listener = GameScreen.paytableItem0Listener;
            // Only page 1 attaches a new Button. Pages 2 to 4 reuse its mainButton, and page 5
            // attaches null.
            GameScreen.menus[0].attach(new Button(4, null));
            GameScreen.menus[1].mainButton = GameScreen.menus[0].mainButton;
            GameScreen.menus[2].mainButton = GameScreen.menus[0].mainButton;
            GameScreen.menus[3].mainButton = GameScreen.menus[0].mainButton;
            GameScreen.menus[4].attach(null);
        }
    }
}
