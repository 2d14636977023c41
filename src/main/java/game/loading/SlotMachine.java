/*
 * Runs a five-reel, three-row slot game screen, and through buildResponse it also works out the
 * replies a game server would send back. Control moves through the static gameState. sendRequest
 * sets it to 1 (refresh) or 2 (spin) and sends a tilde-separated request. handleResponse parses
 * the reply into symbols, lineIds and lineWins and moves to 3 (reels stopping) or 4 (bonus pick).
 * paint then stops the reels over several frames and returns to 0, where showWinLines cycles the
 * wins and may switch to 4. Pointer and key handlers route input either to the bottom button group
 * or to the bonus pick grid, depending on gameState. All state is static and shared, so the
 * constructor must run before anything else, because it allocates the button groups, symbol arrays
 * and payline geometry the other methods read.
 */
package game.loading;

import engine.net.Network;
import engine.core.RandomSource;
import engine.net.InputListener;
import engine.core.ResponseParser;
import engine.core.Timer;
import engine.ui.Button;
import engine.ui.ButtonGroup;
import engine.ui.Display;
import engine.ui.GameHost;
import engine.ui.Screen;
import engine.ui.Fonts;
import game.Layout;
import game.actions.MenuAction;
import game.org.BannerOverlay;
import game.org.GameScreen;
import game.org.GameSettings;
import game.org.PaylineButton;
import javax.microedition.lcdui.Graphics;

/**
 * the "Slot Engine" Class
 * represents the graphical large scale representation of the game
 */
public final class SlotMachine extends Screen implements InputListener {

    /**
     * Bottom bar. Index 0 is the spin button, 1 and 2 share one LineHandler, and 3 is the menu
     * button. Key codes 49/3, 50, 51 and 4 act directly on indexes 0, 1, 2 and 3.
     */
    protected static ButtonGroup buttons;
    /**
     * Formatted win from the latest response. It is copied into lastWinText only when the
     * reel-stop animation finishes, so the shown win does not change while the reels spin.
     */
    private static String lastResult = "";
    /**
     * Overwritten by the balance token of every parsed reply, and used by buildResponse as the
     * base of the score it reports. Credits are pushed to GameSettings on refresh and bonus pick
     * replies, but for spins only once the reels have stopped.
     */
    private static int balance;//userscore
    public static String totalBetText = "";
    public static String lastWinText = "";
    /**
     * A refresh-ok reply replaces this array with as many levels as it lists. coinValue takes
     * index 0 only during static initialisation.
     */
    public static int[] betLevels = new int[] {
        5, 10, 20, 25, 50
    };//special: first is 'default'
    /**
     * paint, both input handlers and buildResponse all branch on this value. handleResponse moves
     * it to 3, 4 or 0, the reel-stop code in paint moves 3 to 0, and showWinLines moves 0 to 4.
     */
    public static int gameState = 0;//0 - ready, 1 - refresh pending, 2 - spin pending, 3 - reels stopping, 4 - bonus pick screen
    /**
     * Counts paint frames in states 2 and 3. In state 3, one more reel stops every 7 frames, and
     * at 28 the spin result is applied.
     */
    private static int spinCount = 0;
    /**
     * Fifteen symbol ids stored row-major: index = column + row * 5. For example, index 7 is
     * column 2 of the middle row.
     */
    private static int[] symbols;//what images to put in place
    /**
     * Number of valid rows in lineIds and lineWins. The parser rejects values below 0 or above
     * lineIds.length and falls back to 0.
     */
    private static int activeLines;
    /**
     * For a payline row, entry i other than -1 marks reel i's cell as part of the win. For the
     * scatter row, entries are cell numbers read up to the first -1. resetLines clears only entry
     * 0 of each row.
     */
    private static int[][] lineWins;//lines with win animations
    private static int[] lineIds;//ids of the winning lines, -1 for the scatter entry
    private static int lineCursor = 0;//which index in lineIds
    private static int framesPerStep = 8;//frame count of the current win animation
    private static int frameCounter = 0;//current frame in on-line counting
    public static int bonusType = 0;//win possibility - free spins or premiums
    public static int betMultiplier = 1;//the selected bet multiplier
    public static int coinValue = betLevels[0];//the down button menu "coin"
    public static int lineCount = 15;//the selected line count
    private static String multiplierText = new StringBuffer().append("").append(betMultiplier).toString();

    public static String lineCountText = new StringBuffer().append("").append(lineCount).toString();
    /**
     * A non-zero value in a reply means a bonus pick game belongs to it and extra tokens
     * describing the picks follow.
     */
    private static int serverFlag = 0;//is bonus game ?
    /**
     * Picks allowed in the bonus game. Together with bonusWinsDone, the difference gives the
     * remaining picks shown on screen and decides whether spinning and bet options are allowed
     * again.
     */
    public static int bonusWins = 0;
    public static int bonusWinsDone = 0;
    public static int freeSpinsLeft = 10;//number of free spins left
    public static ButtonGroup bonusButtons;
    /**
     * Set to 1 by a spin or free spin that won the bonus. showWinLines then animates the
     * triggering line for one step and switches to state 4.
     */
    private static int bonusPending = 0;//is there a bonus spin pending ?
    private static boolean suppressSpins = false;//show the free spins counter instead of the bet buttons
    /**
     * While above zero with free spins left, showWinLines fires the spin listener once the win
     * cycle ends, and the reel-stop code does not re-enable the spin button.
     */
    public static int pendingSpins = 0;//how many pending spins ?
    private static boolean cycleForward = false;//show all win lines at once
    /**
     * drawInfoBar blinks the wild image on even values while this is below 50, adding one per
     * frame. The reel-stop code sets it to 0 when there is a win; refresh and stopCoinAnimation
     * set it to 50. The start value 51 keeps the blink off.
     */
    private static int animCounter = 51;//is coin animated (between events)
    /**
     * Shared by drawLoading and drawLoadingSmall, so switching between them carries the square
     * count over.
     */
    private static int loadingFrame = 0;//simple animation counter-used on refresh
    private static BonusPickHandler bonusPickHandler;
    /**
     * Fixed 15-symbol layout set by the constructor and sent as the reels of a local refresh
     * reply. spinReels later writes into this same array through currentReels.
     */
    private static int[] reelTypes;
    /**
     * Static initialisation runs before the constructor, so this starts as null. The refresh
     * branch of buildResponse binds it to reelTypes, and the spin branches depend on that having
     * happened.
     */
    private static int[] currentReels = reelTypes;//the actual reels in current server calculation
    /**
     * Win table of the local reply: one possible scatter row plus one row per payline, 16 rows in
     * all. buildResponse fills every entry with -1 before each reply.
     */
    private static int[][] winPositions = new int[2 * 8][5];
    private static int[] winLineIds = new int[2 * 8];
    /**
     * Local free-spin stage: 0 normal play, 1 free spins just awarded, 2 free spins running, 3
     * last free spin played. It is written into replies in the slot the parser reads as bonusType.
     */
    private static int spinStage = 0;
    //local server state:
    private static int freeSpinsTotal = 0;
    /**
     * Set to 2 when a line of symbol 1 wins and back to 0 when the bonus ends. It is sent as the
     * serverFlag token, so 0 means no pick game.
     */
    private static int scatterCount = 0;
    /**
     * Length of the winning symbol-1 line. It is reported as the number of picks, and it selects
     * the instant-win payout column.
     */
    private static int bonusCount = 0;
    /**
     * Win of the current local round. During free spins it accumulates across the series.
     */
    private static int roundWin = 0;
    /**
     * Top-left pixel of each reel column and each row, filled by the constructor from the symbol
     * image height.
     */
    private static int[] columnX = new int[5];
    private static int[] rowY = new int[3];
    private static int symbolSize;
    /**
     * Pixel x,y pairs per payline for drawPayline. The array lengths give 2, 5, 6, 4, 6 or 7
     * points. Odd-numbered lines from 3 upward are built by hand, and each following even line
     * mirrors them.
     */
    private static int[][] lineCoords = new int[][] {
        new int[4], new int[4], new int[4], new int[2 * 5],
        new int[2 * 5], new int[2 * 6], new int[2 * 6], new int[2 * 4],
        new int[2 * 4], new int[2 * 6], new int[2 * 6], new int[2 * 6],
        new int[2 * 6], new int[2 * 7], new int[2 * 7]
    };
    /**
     * One row per symbol id 0 to 9 plus row 10 for scatters. The column is the match count minus
     * 2, so the columns pay 2, 3, 4 and 5 of a kind. Only rows 0 and 10 pay for two.
     */
    private static int[][] payoutTable = new int[][] {
        {5, 200, 2000, 7500},{0, 15, 20, 25},{0, 50, 100, 500},{0, 20, 100, 500},
        {0, 15, 75, 250},{0, 10, 50, 125},{0, 5, 50, 100},{0, 5, 25, 100},
        {0, 2, 15, 75},{0, 2, 15, 75},
        {2, 4, 50, 400}//scatter (index = 10)
    };
    /**
     * Counts how many times symbol 10 was drawn during the current spinReels call, including draws
     * that spinReels rejected as repeats.
     */
    private static int wildStreak = 0;
    /**
     * Created on first use by nextSymbol.
     */
    private static RandomSource rng = null;
    /**
     * Two scheduled slots whose due flags drawInfoBar passes to the scrolling text each frame.
     */
    private static Timer delayTimer;

    public SlotMachine() {
        // Resetting the session state to 0 makes the next update in the ready state send a refresh
        // request.
        GameScreen.sessionState = 0;
        reelTypes = new int[] {
            3, 4, 5, 6, 7, 8, 9, 10, 2, 2, 3, 4, 5, 6, 7
        };
        // All reel geometry derives from this height. Reels span 231 px wide and 137 px high,
        // starting at (4, 74).
        symbolSize = Display.images[18].getHeight();
        columnX[0] = 4;//x
        // With a 43 px symbol, column 4 starts at 4 + 231 - 43 = 192. The quarter gap (188 >> 2 =
        // 47) then puts columns 1 to 3 at 51, 98 and 145.
        columnX[4] = columnX[0] + 231 - symbolSize;
        for (int i = 1; i < 4; i++) {
            columnX[i] = columnX[0] + (((columnX[4] - columnX[0]) >> 2) * i);
        }
        //y
        rowY[0] = 74;
        // With a 43 px symbol, the bottom row starts at 74 + 137 - 43 = 168, and the middle row at
        // 74 + (94 >> 1) = 121.
        rowY[rowY.length - 1] = rowY[0] + 137 - symbolSize;
        rowY[rowY.length >> 1] = rowY[0] + ((rowY[rowY.length - 1] - rowY[0]) >> 1);
        // Every payline starts at the left edge of reel 0 and ends at the last pixel of the 231 px
        // reel area. Only the y values and inner points differ.
        for (int i = 0; i < lineCoords.length; i++) {
            lineCoords[i][0] = columnX[0];
            lineCoords[i][lineCoords[i].length - 2] = columnX[0] + 231 - 1;
        }
        lineCoords[0][0 + 1] = lineCoords[0][0 + 3] = rowY[rowY.length >> 1] + (symbolSize >> 1);//line0
        lineCoords[1][1] = lineCoords[1][3] = rowY[0] + (symbolSize >> 1);//line1
        lineCoords[2][1] = lineCoords[2][3] = rowY[rowY.length - 1] + (symbolSize >> 1);//line2
        lineCoords[3][0 + 1] = lineCoords[1][1] - 4;
        int diff = (rowY[rowY.length >> 1] - lineCoords[3][0 + 1]);
        lineCoords[3][0 + 3] = rowY[rowY.length >> 1] - diff;
        lineCoords[3][0 + 2] = columnX[1] - diff;
        int dif2 = (columnX[2] + (symbolSize >> 1) - lineCoords[3][0 + 2]);
        lineCoords[3][0 + 4] = lineCoords[3][0 + 2] + dif2;
        lineCoords[3][0 + 5] = lineCoords[3][0 + 3] + dif2;
        lineCoords[3][0 + 6] = lineCoords[3][0 + 4] + dif2;
        lineCoords[3][0 + 7] = lineCoords[3][0 + 5] - dif2;
        lineCoords[3][0 + 9] = lineCoords[3][0 + 1];
        copyLineCoords(4, 3);//line4
        lineCoords[5][0 + 3] = lineCoords[5][0 + 1] = lineCoords[0][0 + 1] - 4;//line5
        lineCoords[5][0 + 2] = columnX[0] + symbolSize + 2 - (lineCoords[0][0 + 1] - rowY[rowY.length >> 1]) - 4;
        lineCoords[5][0 + 5] = lineCoords[3][0 + 1];
        lineCoords[5][0 + 4] = lineCoords[5][0 + 2] + lineCoords[5][0 + 1] - lineCoords[5][0 + 5];
        lineCoords[5][lineCoords[5].length - 2 - 1] = lineCoords[5][lineCoords[5].length - 2 + 1] = lineCoords[5][0 + 1];
        lineCoords[5][lineCoords[5].length - 2 - 2] = lineCoords[5][lineCoords[5].length - 2] - (lineCoords[5][0 + 2] - lineCoords[5][0 + 0]);
        lineCoords[5][lineCoords[5].length - 2 - 3] = lineCoords[5][0 + 5];
        lineCoords[5][lineCoords[5].length - 2 - 4] = lineCoords[5][lineCoords[5].length - 2 - 2] - (lineCoords[5][0 + 1] - lineCoords[5][0 + 5]);
        copyLineCoords(6, 5);//line6
        lineCoords[7][0 + 3] = lineCoords[7][0 + 1] = lineCoords[1][1] + 4;//line7
        int difr = (rowY[rowY.length >> 1] + 4 - lineCoords[7][0 + 1]);
        lineCoords[7][0 + 2] = columnX[2] - difr;
        lineCoords[7][lineCoords[7].length - 2 - 1] = lineCoords[7][lineCoords[7].length - 2 + 1] = lineCoords[2][1] - 4;
        lineCoords[7][0 + 4] = lineCoords[7][0 + 2] + lineCoords[7][lineCoords[7].length - 2 - 1] - lineCoords[7][0 + 1];
        copyLineCoords(8, 7);//line8
        lineCoords[9][0 + 3] = lineCoords[9][0 + 1] = lineCoords[5][0 + 1] - 4;//line9
        difr = (rowY[rowY.length - 1] - lineCoords[9][0 + 1]);
        lineCoords[9][0 + 2] = columnX[1] - difr;
        lineCoords[9][0 + 4] = columnX[1] + (symbolSize >> 1);
        lineCoords[9][0 + 5] = rowY[rowY.length - 1] + (symbolSize >> 1);
        lineCoords[9][0 + 6] = columnX[3] + (symbolSize >> 1);
        lineCoords[9][0 + 7] = rowY[0] + (symbolSize >> 1);
        lineCoords[9][lineCoords[9].length - 2 - 1] = lineCoords[9][lineCoords[9].length - 2 + 1] = lineCoords[6][11] + 4;
        lineCoords[9][lineCoords[9].length - 2 - 2] = lineCoords[9][0 + 6] +
            (lineCoords[9][lineCoords[9].length - 2 - 1] - lineCoords[9][0 + 7]);
        copyLineCoords(10, 9);//line10
        lineCoords[11][lineCoords[11].length - 2 - 1] = lineCoords[11][lineCoords[11].length - 2 + 1] =
                lineCoords[11][0 + 3] = lineCoords[11][0 + 1] = lineCoords[3][0 + 1] - 4;//line11
        lineCoords[11][0 + 2] = columnX[1] - (rowY[1] - 4 - lineCoords[11][0 + 1]);
        lineCoords[11][0 + 4] = lineCoords[11][0 + 2] + (lineCoords[5][0 + 1] - lineCoords[11][0 + 1]);
        lineCoords[11][0 + 5] = lineCoords[11][0 + 7] =
                lineCoords[11][0 + 3] + (lineCoords[5][0 + 1] - lineCoords[11][0 + 1]);
        lineCoords[11][lineCoords[11].length - 2 - 2] = columnX[3] + symbolSize - 1 + (rowY[1] - 4 - lineCoords[11][0 + 1]);
        lineCoords[11][0 + 6] = lineCoords[11][lineCoords[11].length - 2 - 2] -
                (lineCoords[11][0 + 5] - lineCoords[11][0 + 1]);
        copyLineCoords(12, 11);//line12
        lineCoords[13][0 + 13] = lineCoords[13][0 + 11] = lineCoords[13][0 + 3] =
                lineCoords[13][0 + 1] = lineCoords[11][0 + 1] - 4;//line13
        lineCoords[13][0 + 7] = lineCoords[13][0 + 1] + 4;
        lineCoords[13][0 + 5] = lineCoords[13][0 + 9] = lineCoords[11][0 + 5] - 4;
        lineCoords[13][0 + 2] = lineCoords[11][0 + 2];
        lineCoords[13][0 + 4] = lineCoords[11][0 + 4];
        lineCoords[13][0 + 6] = lineCoords[13][0 + 4] + (lineCoords[13][0 + 5] - lineCoords[13][0 + 7]);
        lineCoords[13][0 + 8] = lineCoords[13][0 + 6] + (lineCoords[13][0 + 5] - lineCoords[13][0 + 7]);
        lineCoords[13][0 + 10] = lineCoords[13][0 + 8] + (lineCoords[13][0 + 5] - lineCoords[13][0 + 3]);
        copyLineCoords(14, 13);//line14

        //create the bottom buttons
        buttons = new ButtonGroup(4);
        // All four buttons sit at y = 304, the same height the pointer handlers test against for
        // the bonus screen's main and side buttons.
        buttons.add(new Button(15), GameSettings.buttonX[0], 308 - 4);
        buttons.add(new Button(13), GameSettings.buttonX[1], 308 - 4);
        buttons.add(new Button(14), GameSettings.buttonX[2], 308 - 4);
        buttons.add(new Button(0), GameSettings.buttonX[3], 308 - 4);
        buttons.items[3].enabled = true;
        buttons.items[3].listener = new MenuAction();
        buttons.items[0].listener = new SpinHandler(this);
        // Buttons 1 and 2 share a single LineHandler instance.
        buttons.items[1].listener = buttons.items[2].listener = new LineHandler();
        buttons.layout();

        //set up symbols and line winnings
        symbols = new int[5 * 3];
        lineWins = new int[lineCoords.length][5];
        lineIds = new int[lineCoords.length];

        // Clears the win rows so that the first paint of state 0 shows no lines before any reply
        // arrives.
        resetLines();

        bonusPickHandler = new BonusPickHandler(this);
        // Holds 12 pick items laid out by Layout.bonusPositions, plus the main and side buttons
        // attached below.
        bonusButtons = new ButtonGroup(14);
        for (int i = 0; i < 12; i++) {//bonus pick buttons
            bonusButtons.add(new BannerOverlay(), Layout.bonusPositions[i][0], Layout.bonusPositions[i][1]);
            bonusButtons.items[i].enabled = true;
            bonusButtons.items[i].listener = bonusPickHandler;
            // Down and up offsets of 4 and -4, together with the wrap values below, make move()
            // step through a grid of three rows of four picks.
            bonusButtons.items[i].offsetDown = 4;
            bonusButtons.items[i].offsetUp = -4;
        }
        // Moving up from the top row adds 8 to reach the bottom row, and moving down from the
        // bottom row subtracts 8 to reach the top row.
        for (int i = 0; i < 4; i++) {//banner buttons
            bonusButtons.items[i].offsetUp = 8;
            bonusButtons.items[i + 8].offsetDown = -8;
        }
        // The left column (0, 4, 8) wraps right by 3, and the right column (3, 7, 11) wraps left
        // by 3.
        for (int i = 0; i < 3; i++) {
            bonusButtons.items[(i << 2)].offsetLeft = 3;
            bonusButtons.items[(i << 2) + 3].offsetRight = -3;
        }
        bonusButtons.limits[3] = 10000;
        // The main button shares the pick handler, and the side button reuses the menu button's
        // listener.
        bonusButtons.attach(new Button(2, bonusPickHandler));
        bonusButtons.setSideButton(new Button(0, buttons.items[3].listener));
        updateButtons();
        //set up logic timers
        delayTimer = new Timer();
        // Slot 0 every 50 ms and slot 1 every 10 ms. drawInfoBar polls both each frame.
        delayTimer.schedule(0, 50L);//50 ms
        delayTimer.schedule(1, 10L);//10ms
    }

    private static void copyLineCoords(int dstId, int srcId) {
        for (int i = 0; i < lineCoords[dstId].length; i++) {
            if ((i % 2) == 0) {
                lineCoords[dstId][i] = lineCoords[srcId][i];
            } else {
                int diff = lineCoords[srcId][i] - lineCoords[0][0 + 1];
                lineCoords[dstId][i] = lineCoords[0][0 + 1] - diff;
            }
        }
    }

    /**
     * Returns all 12 pick items to pressed and enabled, with an empty label and state 0, before a
     * new bonus game or before replayed picks are applied.
     */
    private static void updateButtons() {
        for (int i = 0; i < 12; i++) {
            bonusButtons.items[i].pressed = true;
            bonusButtons.items[i].enabled = true;
            ((BannerOverlay) bonusButtons.items[i]).label = "";
            ((BannerOverlay) bonusButtons.items[i]).state = 0;
        }
        bonusButtons.layout();
        // In pointer mode the current selection is re-selected without activation. With grid
        // navigation and no pointer, the group is activated for key control.
        if (GameHost.pointerMode) {
            bonusButtons.select(bonusButtons.selected, false);
        }
        if (GameHost.gridNavigation && !GameHost.pointerMode) {
            bonusButtons.activate();
        }
    }

    /**
     * Draws a frame. It first draws the background for the bonus screen or the reel screen, then
     * draws the content for gameState. States 3 and 4 also advance game flow from here, so paint
     * has to keep being called.
     */
    public final void paint() {
        Display.dirty = true;
        // The bonus pick screen falls back to a filled menu colour when no intro image is loaded.
        if (gameState == 4) {//premiums window
            //here: 0,0 translation
            Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
            Display.graphics.setClip(0, 0, Display.width, Display.height);
            if (GameScreen.introImage != null) {
                Display.graphics.drawImage(GameScreen.introImage, 0,
                        (Display.height - Layout.bottomBar.length - GameScreen.introImage.getHeight()), 20);
            } else {
                Display.graphics.setColor(GameSettings.menuColor);
                Display.graphics.fillRect(0, 0, Display.width, Display.height);
            }
            if (GameScreen.vignetteImage != null) {
                Display.graphics.drawImage(GameScreen.vignetteImage, 0, 0, 20);
            }
            if (GameScreen.reelBackground != null) {
                Display.graphics.drawImage(GameScreen.reelBackground, Display.width, Display.height - Layout.bottomBar.length,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
            GameHost.drawOverlay();
        } else {
            //here: 0 translation
            Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
            Display.graphics.setClip(0, 0, Display.width, Display.height);
            if (GameScreen.useIntro && GameScreen.vignetteImage != null) {
                Display.graphics.drawImage(GameScreen.vignetteImage, 0, 0, 20);
            }
            Display.graphics.drawImage(GameScreen.gameBackground, 0,
                    (Display.height - Layout.bottomBar.length - GameScreen.gameBackground.getHeight()), 20);
            GameHost.drawOverlay();
            for (int i = 0; i < buttons.count; i++) {
                // Evaluates as (not button 1 and not button 2) or not suppressing. During free
                // spins, buttons 1 and 2 are therefore each replaced by the same "Free spins"
                // counter panel.
                if (i != (0 + 1) && i != (0 + 2) || !suppressSpins) {
                    Display.graphics.translate(buttons.positions[i][0] - Display.graphics.getTranslateX(),
                            buttons.positions[i][0 + 1] - Display.graphics.getTranslateY());
                    buttons.items[i].paint();
                } else {
                    Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
                    Display.graphics.setColor(0x453C1F);
                    // The panel starts half a button gap left of button 1 and spans up to button
                    // 3. Text is drawn 11 px in from each side.
                    int pw = (GameSettings.buttonX[1]) - ((GameSettings.buttonX[2] - GameSettings.buttonX[1]) >> 1);
                    int spw = (GameSettings.buttonX[3] - GameSettings.buttonX[1]);
                    Display.graphics.fillRect(pw, (304 - (Display.images[6].getHeight() >> 1)),
                            spw, Display.images[6].getHeight());
                    Display.drawText(11, "Free spins", (pw + 11), 304, Graphics.VCENTER | Graphics.LEFT);
                    Display.drawText(Fonts.itemFont, new StringBuffer().append("").append(freeSpinsLeft).toString(),
                            (pw + spw - 11), 304, Graphics.VCENTER | Graphics.RIGHT);

                }
            }
        }

        switch (gameState) {
            case 0:
                drawInfoBar();
                // Five columns means all reels show their final symbols while the win lines
                // animate on top.
                drawReelSymbols(5);
                //read the state machine of lines
                showWinLines();
                if (GameSettings.popupState != 0) {
                    GameSettings.drawHelpOverlay();
                }
                break;
            case 1://here: 0,0 translation
                drawLoading();
                break;
            case 2:
                drawInfoBar();
                drawSpinningReels(0);
                spinCount++;
                break;
            case 3: {
                drawInfoBar();
                // A reel-stop sound plays at spinCount 0, 7, 14, 21 and 28. Sound failures are
                // swallowed.
                if ((spinCount % 7) == 0) {
                    try {
                        GameScreen.soundPlayer.play(1, 1);
                    } catch (Exception e) {
                    }
                }
                // The number of stopped reels grows every 7 frames. At spinCount 13, v is 2, so
                // reels 0 and 1 show symbols and 2 to 4 still spin. At 28, v reaches 5 and the
                // result is applied.
                int v = (spinCount / 7) + 1;
                if (v < 5) {
                    drawSpinningReels(v);
                    drawReelSymbols(v);
                } else {
                    // Balance and win text are applied only here, so the credits and win display
                    // change when the last reel stops rather than when the reply arrived.
                    spinCount = 0;
                    GameSettings.setCredits(balance);
                    lastWinText = lastResult;
                    if (activeLines > 0) {
                        // Restarts the wild blink in the info bar, and plays a different sound
                        // when the win includes a bonus trigger.
                        animCounter = 0;
                        if (bonusPending == 0) {
                            try {
                                GameScreen.soundPlayer.play(2, 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                GameScreen.soundPlayer.play(3, 1);
                            } catch (Exception e) {
                            }
                        }
                        if ("1".equals(GameSettings.vibration)) {
                            try {
                                GameHost.display.vibrate(200);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Spin and line buttons are re-enabled only when no picks remain and no
                    // automatic spins are queued.
                    if (((bonusWins - bonusWinsDone) == 0) && pendingSpins == 0) {
                        updateBetButtons();
                        buttons.items[0].enabled = true;
                        buttons.select(0, true);
                    }
                    if ((bonusType == 1) || (bonusType == 2)) {
                        suppressSpins = true;
                    } else {
                        suppressSpins = false;
                    }
                    gameState = 0;
                    // Draws the final symbols at once in this frame, because the state has just
                    // switched to 0 and the case for 0 will not run until the next paint.
                    drawReelSymbols(5);
                    updateBetOptions();
                }
                spinCount++;
                break;
            }
            case 4:
                Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
                Display.graphics.setClip(0, 0, Display.width, Display.height);
                // Remaining picks give the "CHOOSE IDOL(S)" header plus a count. When none remain,
                // the total bonus win is shown; narrow screens get a shorter label.
                bonusButtons.update();
                if (bonusButtons.mainButton.enabled) {
                    if ((bonusWins - bonusWinsDone) > 0) {
                        Display.drawText(
                                GameScreen.fontSize,
                                ((bonusWins - bonusWinsDone) == 1) ? "CHOOSE     IDOL" : "CHOOSE     IDOLS",
                                ((Display.width >> 1) - (Display.stringWidth("CHOOSE     IDOLS", GameScreen.fontSize) >> 1)),
                                75, 20);
                        Display.drawText(Fonts.itemFont, new StringBuffer().append("").append((bonusWins - bonusWinsDone)).toString(), 76 + 52, 75, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        if (Display.width < 176) {
                            Display.drawText(GameScreen.fontSize, "TOTAL WIN", 89, 75, 20);
                        } else {
                            Display.drawText(GameScreen.fontSize, "TOTAL BONUS WIN", 89, 75, Graphics.TOP | Graphics.HCENTER);
                        }
                        Display.drawText(Fonts.itemFont, lastWinText, 197, 75, Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
                    // A disabled main button marks a pick request in flight, so a small loading
                    // indicator replaces the header.
                    drawLoadingSmall();
                }
                if (bonusButtons.sideButton != null) {
                    Display.graphics.translate(GameSettings.buttonX[3] - Display.graphics.getTranslateX(),
                            304 - Display.graphics.getTranslateY());
                    bonusButtons.sideButton.paint();
                }
                // By operator precedence: the main button is drawn when it exists and grid
                // navigation is off, or under key-only grid navigation once all picks are used.
                if ((bonusButtons.mainButton != null) && !GameHost.gridNavigation || (GameHost.gridNavigation && !GameHost.pointerMode && ((bonusWins - bonusWinsDone) == 0))) {
                    Display.graphics.translate((GameSettings.buttonX[0]) - Display.graphics.getTranslateX(), 304 - Display.graphics.getTranslateY());
                    bonusButtons.mainButton.paint();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws a panel over the reel area with a row of yellow squares that grows by one per frame.
     * At 17 squares it wraps back to none on the next frame.
     */
    private static void drawLoading() {
        Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
        Display.graphics.setClip(0, 0, Display.width, Display.height);
        //start loading game
        Display.graphics.setColor(0x453C1F);
        Display.graphics.fillRect(columnX[0], 74, 231, 137);
        Display.drawText(GameScreen.fontSize, "LOADING", Display.width >> 1, 90, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < loadingFrame; i++) {
            Display.graphics.setColor(0xffff00);
            Display.graphics.fillRect(48 + (i * 9), 130, 6, 6);
        }
        if (loadingFrame++ >= 17) {
            loadingFrame = 0;
        }//end loading game
    }

    /**
     * Runs once per frame in state 0. It steps the win display through an "all lines" view, then
     * each win row in turn, holding each view for framesPerStep frames. It can also hand control
     * to the bonus screen or start the next automatic spin.
     */
    private static void showWinLines() {
        if (frameCounter >= framesPerStep) {
            frameCounter = 0;
            // A pending bonus shows its triggering line for one animation step, then enters the
            // pick screen and cancels queued spins.
            if (bonusPending > 0) {
                pendingSpins = 0;
                gameState = 4;
                bonusPending = 0;
                return;
            } else {
                // Leaving the all-lines view keeps lineCursor unchanged, so the single-line view
                // starts at row 0.
                if (cycleForward) {
                    cycleForward = false;
                } else {
                    lineCursor++;
                }
            }
        }
        // With no wins this check passes on every frame, so queued free spins fire straight away.
        // After a full cycle the display returns to the all-lines view unless the only win is the
        // scatter.
        if (lineCursor >= activeLines) {
            lineCursor = 0;
            if (activeLines == 1 && lineIds[0] == -1) {
                cycleForward = false;//special case (non counting)
            } else {
                cycleForward = true;
            }
            if (pendingSpins > 0) {
                if (freeSpinsLeft > 0) {
                    // Starts the next free spin through the spin button's listener and skips
                    // drawing for this frame.
                    buttons.items[0].listener.execute();
                    return;
                }
                pendingSpins = 0;
                if (!buttons.items[0].enabled) {
                    updateBetButtons();
                    buttons.items[0].enabled = true;
                    buttons.select(0, true);
                }
            }
        }

        if (activeLines > 0) {
            if (bonusPending > 0) {
                // Only the first payline whose starting cell holds symbol 1, the bonus symbol, is
                // animated while a bonus is pending.
                int countLine = -1;
                for (int i = 0; i < activeLines; i++) {
                    if (lineIds[i] >= 0 && (symbols[PaylineButton.paths[lineIds[i]][0]] == 1)) {
                        countLine = i;
                        break;
                    }
                }
                if (countLine != -1) {
                    drawWinLines(countLine);
                }
            } else if (cycleForward) {
                for (int i = 0; i < activeLines; i++) {
                    if (lineIds[i] != -1) {
                        drawPayline(lineIds[i], false);
                    }
                }
            } else {//normal winlines
                drawWinLines(lineCursor);
            }
        }
        // Counted after drawing, so drawWinLines sees values 0 to framesPerStep - 1 within each
        // step.
        frameCounter++;//advance
    }

    /**
     * Animates one win row. The frame table is chosen by win type, its length sets framesPerStep,
     * and each table value above 0 selects a 1-based animation frame. A 0 in the table leaves the
     * cell static for that frame.
     */
    private static void drawWinLines(int lineIdx) {
        int[] framePointer = Layout.lineFrames;
        if (lineIds[lineIdx] == -1) {
            framePointer = Layout.scatterFrames;
        } else if ((symbols[PaylineButton.paths[lineIds[lineIdx]][0]] == 1)) {
            framePointer = Layout.bonusFrames;
        }
        // Switching from a longer frame table to a shorter one could leave frameCounter past the
        // new end, so it wraps to 0 here.
        if (frameCounter >= framePointer.length) {
            frameCounter = 0;
        }
        framesPerStep = framePointer.length;//reset
        if (lineIds[lineIdx] != -1) {
            drawPayline(lineIds[lineIdx], true);
        }
        for (int i = 0; i < 5; i++) {
            // Scatter cells are drawn from the cell numbers stored in the row, stopping at the
            // first -1. No payline or frame rectangle is drawn for them.
            if (lineIds[lineIdx] == -1) {
                if (lineWins[lineIdx][i] == -1) {
                    return;
                }
                if (framePointer[frameCounter] > 0) {
                    Display.drawImage(19, (framePointer[frameCounter] - 1),
                            columnX[(PaylineButton.cellOrder[lineWins[lineIdx][i]]) % 5],
                            rowY[(PaylineButton.cellOrder[lineWins[lineIdx][i]]) / 5], 20);
                }
            } else if (lineWins[lineIdx][i] != -1) {
                int pointId = PaylineButton.paths[lineIds[lineIdx]][i];
                // Wilds (symbol 0) are replaced by animation image 20. Bonus symbols (1) keep
                // their picture with overlay image 21 on top. Other symbols stay static.
                if (symbols[pointId] == 0 && (framePointer[frameCounter] > 0)) {
                    Display.drawImage(20, (framePointer[frameCounter] - 1),
                            columnX[(pointId) % 5], rowY[pointId / 5], 20);
                } else if ((symbols[pointId] == 1) && (framePointer[frameCounter] > 0)) {
                    Display.drawImage(18, symbols[pointId],
                            columnX[(pointId) % 5], rowY[pointId / 5], 20);
                    Display.drawImage(21, (framePointer[frameCounter] - 1),
                            columnX[(pointId) % 5], rowY[pointId / 5], 20);
                } else {
                    Display.drawImage(18, symbols[pointId],
                            columnX[(pointId) % 5], rowY[pointId / 5], 20);
                }
                int color = PaylineButton.colors[lineIds[lineIdx]];
                int t2 = color;
                // The frame blinks: two frames in the line colour, then two in black (frameCounter
                // % 4 of 2 or 3).
                if ((frameCounter % 4) > 1) {
                    t2 = 0x000000;
                }
                Display.graphics.setColor(t2);
                for (int j = 0; j < 3; j++) {
                    Display.graphics.drawRect(columnX[(pointId) % 5] - j,
                            rowY[(pointId) / 5] - j, symbolSize + (j << 1) - 1, symbolSize + (j << 1) - 1);
                }
            }
        }
    }

    /**
     * Draws a payline as three 1 px strokes stacked downward for every segment. Sloped segments
     * get a fourth stroke whose ends shift by one pixel next to flat neighbours, to close gaps at
     * the corners. With force set, the colour blinks to black on two of every four frames.
     */
    private static void drawPayline(int line, boolean force) {
        int[] points = lineCoords[line];//array by line
        int color = PaylineButton.colors[line];
        if (force && (frameCounter % 4) > 1) {
            color = 0x000000;//a nice streaky line
        }
        boolean even = true;
        for (int i = 0; i < points.length - 3; i += 2) {
            int cycles = 3;
            boolean zero = true;
            // Segments with equal start and end y are flat and need only three strokes. Unequal y
            // marks a diagonal.
            if (points[i + 1] != points[i + 3]) {
                cycles = 4;
                zero = false;
            }
            int xInc = 0;
            int yInc = 0;
            int xInc2 = 0;
            int yInc2 = 0;
            if (!zero) {//it's not a zero line, it's diagonal one
                // The start of the fourth stroke moves only when the previous segment was flat,
                // which is tracked by the even flag; the first segment counts as following a flat
                // one.
                if (even) {
                    if (points[i + 1] > points[i + 3]) {
                        xInc = 1;
                        yInc = -1;
                    } else {
                        xInc = -1;
                        yInc = -1;
                    }
                }
                // The end of the fourth stroke moves only when the following segment is flat.
                if (points.length > i + 3 && points[i + 3] == points[i + 3 + 2]) {//equal this and next section
                    if (points[i + 1] < points[i + 3]) {
                        xInc2 = -1;
                        yInc2 = -1;
                    } else {
                        xInc2 = 1;
                        yInc2 = -1;
                    }

                }
            }
            for (int j = 0; j < cycles; j++) {
                Display.graphics.setColor(color);
                if (j >= 3) {
                    //j==3 ? +1
                    int ext = ((j - 3) + 1);
                    Display.graphics.drawLine(points[i] + (xInc * (ext)), points[i + 1] + j + (yInc * ext),
                            points[i + 2] + (xInc2 * (ext)), points[i + 3] + j + (yInc2 * ext));
                } else {
                    Display.graphics.drawLine(points[i], points[i + 1] + j, points[i + 2], points[i + 3] + j);
                }
            }
            if (cycles == 3) {
                even = true;
            } else {
                even = false;
            }
        }
    }

    /**
     * Draws the final symbols of reels 0 to column - 1, three rows each, from the row-major
     * symbols array.
     */
    private static void drawReelSymbols(int column) {
        Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
        for (int i = 0; i < column; i++) {
            for (int j = 0; j < 3; j++) {
                Display.drawImage(18, symbols[i + (j * 5)], columnX[i], rowY[j], 20);
            }
        }
    }

    /**
     * Draws a blurred strip over reels column to 4. The image frame cycles with spinCount plus the
     * reel number, so neighbouring reels are out of step.
     */
    private static void drawSpinningReels(int column) {
        Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
        for (int i = column; i < 5; i++) {
            Display.drawImage(15, (spinCount + i) % 3, columnX[i], 74, 20);
        }
    }

    /**
     * Draws the scrolling status text, the line count, multiplier and total bet, the wild blink
     * and the last win.
     */
    private static void drawInfoBar() {
        Display.graphics.translate(-Display.graphics.getTranslateX(),//black last bar drawing
                -Display.graphics.getTranslateY());
        Display.graphics.setClip(0, 0, Display.width, Display.height);
        GameSettings.drawScrollingText(delayTimer.isDue(0),
                delayTimer.anyDue(), delayTimer.isDue(1));

        Display.drawText(GameScreen.smallFont, lineCountText, 58, 245, Graphics.VCENTER | Graphics.LEFT);
        Display.drawText(GameScreen.smallFont, multiplierText, 126, 245, Graphics.VCENTER | Graphics.LEFT);
        Display.drawText(GameScreen.smallFont, Display.formatAmount(totalBetText),
                179, 245, Graphics.VCENTER | Graphics.LEFT);//draw from Total

        // The blink is hidden during free spins (bonusType 1 or 2).
        if ((bonusType == 0 || bonusType == 3) && animCounter < 50) {
            if ((animCounter % 2) == 0) {
                Display.graphics.drawImage(GameScreen.wildImage, 151, 239 + 28, 20);
            }
            animCounter++;
        }
        if (lastWinText.length() > 0) {
            String winText = Display.formatAmount(lastWinText);
            // The win is cut to six characters, and a trailing dot left by the cut is removed. For
            // example, "1234.56" becomes "1234.5", and "12345.67" becomes "12345." and then
            // "12345".
            if (winText.length() > 6) {
                winText = winText.substring(0, 6);
            }
            if (winText.indexOf(".") == winText.length() - 1) {
                winText = winText.substring(0, winText.indexOf("."));
            }
            Display.drawText(GameScreen.smallFont, winText, 182,
                    Layout.statusY, Graphics.VCENTER | Graphics.LEFT);
        }
    }

    /**
     * Per-frame logic. It applies settings changed in the menus, then, while ready, either
     * requests a refresh (before any session exists) or keeps the line buttons in step with the
     * payline menu.
     */
    public final void update() {
        if (GameSettings.settingsChanged) {
            // Line and multiplier counters are divided by 100, while the coin value is read as is.
            // For example, 15 lines, multiplier 2 and coin 5 give a total bet of 15 * 2 * 5 = 150.
            lineCount = Display.toNumber(GameScreen.paylinesCounter.text) / 100;
            betMultiplier = Display.toNumber(GameScreen.betCounter.text) / 100;
            coinValue = Display.toNumber(GameScreen.denomCounter.text);

            multiplierText = new StringBuffer().append("").append(betMultiplier).toString();
            lineCountText = new StringBuffer().append("").append(lineCount).toString();
            totalBetText = Display.formatAmount(lineCount * betMultiplier * coinValue);

            GameSettings.settingsChanged = false;
        }
        Network.tourMode = true;
        if (gameState == 0) {//only do a request if we're in a ready state
            // buildResponse sets sessionState to 1, after which ready frames stop sending refresh.
            // Because sendRequest leaves state 0 while a request is out, only one refresh is in
            // flight at a time.
            if (GameScreen.sessionState == 0) {
                sendRequest("refresh");
            } else {
                updateBetButtons();
            }
        }
        ((Fonts) Screens.mainScreen.items[0]).labelIndex = 17;
        // Frame delay of 50 ms.
        GameHost.setDelay(50);
    }

    /**
     * signal that a button was pressed
     *@param  x      coordinate x of the fingerclick
     *@param  y      coordinate y of the fingerclick
     */
    public final void onPress(int x, int y) {
        // Touches are ignored when screen size checking is on and the canvas is under 200 px high.
        if (GameHost.checkScreenSize && GameHost.canvas.getHeight() < 200) {
            return;
        }
        if (gameState == 4) {//selectable screen
            int hit = bonusButtons.hitTest(x, y, 1);
            if (hit > -1) {
                onButtonPicked(bonusButtons, hit);
            } else {
                // The bonus screen's main and side buttons are hit-tested by hand: one quarter of
                // image 6's width by its full height, with the touch shifted by half a button
                // before the test.
                int iW = Display.images[6].getWidth() / 4;
                int iH = Display.images[6].getHeight();
                int mX = x + (iW >> 1);
                int mY = y + (iH >> 1);
                if (mX >= (GameSettings.buttonX[0]) && mY >= (304) && mX <= ((GameSettings.buttonX[0]) + iW) && mY <= (304 + iH)
                        && isEnabled(bonusButtons.mainButton)) {
                    onKeyPressed(3);
                } else if (mX >= (GameSettings.buttonX[3]) && mY >= (304) && mX <= ((GameSettings.buttonX[3]) + iW) && mY <= (304 + iH)
                        && isEnabled(bonusButtons.sideButton)) {
                    onKeyPressed(4);
                }
            }
            return;
        }
        // On the reel screen, a hit selects the button and is handled as key 8 via onButtonPicked.
        int hit = buttons.hitTest(x, y, 1);
        if (hit > -1) {
            onButtonPicked(buttons, hit);
        }
    }

    /**
     * Treats a missing button the same as a disabled one.
     */
    private static boolean isEnabled(Button b) {
        if (b == null || b.enabled == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Release counterpart of onPress. It uses hit-test mode 2 and ends in onKeyReleased, which is
     * where actions actually run.
     */
    public final void onRelease(int x, int y) {
        if (GameHost.checkScreenSize && GameHost.canvas.getHeight() < 200) {
            return;
        }
        if (gameState == 4) {//selectable screen
            int hit = bonusButtons.hitTest(x, y, 2);
            if (hit > -1) {
                onGroupButton(bonusButtons);
            } else {
                int iW = Display.images[6].getWidth() / 4;
                int iH = Display.images[6].getHeight();
                int mX = x + (iW >> 1);
                int mY = y + (iH >> 1);
                if (mX >= (GameSettings.buttonX[0]) && mY >= (304) && mX <= ((GameSettings.buttonX[0]) + iW) && mY <= (304 + iH)
                        && isEnabled(bonusButtons.mainButton)) {
                    onKeyReleased(3);
                } else if (mX >= (GameSettings.buttonX[3]) && mY >= (304) && mX <= ((GameSettings.buttonX[3]) + iW) && mY <= (304 + iH)
                        && isEnabled(bonusButtons.sideButton)) {
                    onKeyReleased(4);
                }
            }
            return;
        }
        int hit = buttons.hitTest(x, y, 2);
        if (hit > -1) {
            onGroupButton(buttons);
        }
    }

    /**
     * Touch-down maps to key 3 on the bonus grid and key 8 on the reel screen, so touch and keys
     * share a single press path.
     */
    private void onButtonPicked(ButtonGroup e, int index) {
        e.select(index, true);
        if (e == bonusButtons) {
            onKeyPressed(3);
        } else {
            onKeyPressed(8);
        }
    }

    /**
     * On the bonus grid, releasing with key 3 runs the main button. The selection is then
     * refreshed without activation.
     */
    private void onGroupButton(ButtonGroup e) {
        if (e == bonusButtons) {
            onKeyReleased(3);
            e.select(e.selected, false);
        } else {
            onKeyReleased(8);
        }
    }

    public final void onKeyPressed(int keyCode) {
        // While a popup is open, presses are ignored. The matching release closes the popup.
        if (GameSettings.popupState != 0) {
            return;
        }
        if (gameState == 4) {
            switch (keyCode) {
                case 49:
                case 3:
                case 8:
                    // Under key-only grid navigation, key 8 holds whichever button the group's
                    // mode points at: the main button in modes 0 and 1, the side button in mode 2.
                    if (GameHost.gridNavigation && !GameHost.pointerMode && keyCode == 8) {
                        if (bonusButtons.mode == 0 || bonusButtons.mode == 1) {
                            if (bonusButtons.mainButton.enabled) {
                                bonusButtons.mainButton.held = true;
                            }
                        }
                        if (bonusButtons.mode == 2) {
                            if (bonusButtons.sideButton.listener != null) {
                                bonusButtons.sideButton.held = true;
                                break;
                            }
                        }
                        break;
                    } else if (bonusButtons.mainButton.enabled) {
                        bonusButtons.mainButton.held = true;
                    }
                    break;
                case 4:
                    bonusButtons.sideButton.held = true;
                    break;
                default:
                    break;
            }
        } else {//normal spin screen
            switch (keyCode) {
                case 8:
                    // Key 8 shows the selected button as held only if it is enabled. The action
                    // itself runs on release.
                    if (buttons.items[buttons.selected].enabled) {
                        buttons.setActive(true);
                    }
                    break;
                case 4:
                    buttons.select(0 + 3, true);
                    buttons.setActive(true);
                    break;
                case 50:
                    if (buttons.items[0 + 1].enabled) {
                        buttons.select(0 + 1, true);
                        buttons.setActive(true);
                    }
                    break;
                case 51:
                    if (buttons.items[0 + 2].enabled) {
                        buttons.select(0 + 2, true);
                        buttons.setActive(true);
                    }
                    break;
                case 49:
                case 3:
                    if (buttons.items[0].enabled) {
                        buttons.select(0, true);
                        buttons.setActive(true);
                    }
                    break;
            }
        }
    }

    public final void onKeyReleased(int keyCode) {//button select with up/down between and left/right 'autoselect'
        // The release that follows a press on an open popup closes the popup and does nothing
        // else.
        if (GameSettings.popupState != 0) {
            GameSettings.popupState = 0;
            return;
        }
        if (gameState == 4) {//selectable screen
            // Key 4 always runs the side button, even while the main button is disabled.
            if (keyCode == 4) {
                bonusButtons.sideButton.held = false;
                bonusButtons.sideButton.listener.execute();
                return;
            }
            // While a pick request is in flight the main button is disabled, and all other keys
            // are ignored.
            if (bonusButtons.mainButton.enabled) {
                // Key 2 moves by the selected pick's left offset. Under grid navigation in mode 2,
                // it leaves the side button for the grid if item 0 is still pressed, otherwise for
                // mode 0.
                if (keyCode == 2) {
                    if (GameHost.gridNavigation && !GameHost.pointerMode) {
                        if (bonusButtons.mode == 1) {
                            bonusButtons.move(bonusButtons.items[bonusButtons.selected].offsetLeft);
                        } else if (bonusButtons.mode == 2) {
                            if (bonusButtons.items[0].pressed) {
                                bonusButtons.setMode(1);
                            } else {
                                bonusButtons.setMode(0);
                            }
                        }
                        return;
                    } else {
                        bonusButtons.move(bonusButtons.items[bonusButtons.selected].offsetLeft);
                    }
                    return;
                }
                // Key 5 mirrors key 2: it moves by the right offset, or under grid navigation
                // leaves mode 0 for the grid or for mode 2.
                if (keyCode == 5) {
                    if (GameHost.gridNavigation && !GameHost.pointerMode) {
                        if (bonusButtons.mode == 0) {
                            if (bonusButtons.items[0].pressed) {
                                bonusButtons.setMode(1);
                            } else {
                                bonusButtons.setMode(2);
                            }
                        } else if (bonusButtons.mode == 1) {
                            bonusButtons.move(bonusButtons.items[bonusButtons.selected].offsetRight);
                        }
                        return;
                    } else {
                        bonusButtons.move(bonusButtons.items[bonusButtons.selected].offsetRight);
                    }
                    return;
                }
                if (keyCode == 1) {
                    if (GameHost.gridNavigation && !GameHost.pointerMode && (bonusButtons.mode == 0 || bonusButtons.mode == 2)) {
                        bonusButtons.setMode(1);
                    } else {
                        bonusButtons.move(bonusButtons.items[bonusButtons.selected].offsetUp);
                    }
                    return;
                }
                // Under grid navigation, key 6 from the bottom row (items 8 to 11) switches focus
                // to mode 2 instead of wrapping to the top row.
                if (keyCode == 6) {
                    if (GameHost.gridNavigation && !GameHost.pointerMode) {
                        if (bonusButtons.selected >= 8 && bonusButtons.selected <= 11) {
                            bonusButtons.setMode(2);
                        } else {
                            bonusButtons.move(bonusButtons.items[bonusButtons.selected].offsetDown);
                        }
                    } else {
                        bonusButtons.move(bonusButtons.items[bonusButtons.selected].offsetDown);
                    }
                    return;
                }

                // Without grid navigation, key 8 runs the selected pick's listener right away.
                // Under grid navigation, the mode check below decides what runs.
                if (keyCode == 8) {
                    if (!GameHost.gridNavigation) {
                        bonusButtons.mainButton.held = false;
                        bonusButtons.items[bonusButtons.selected].listener.execute();
                    }
                } else if (keyCode == 49 || keyCode == 3) {
                    bonusButtons.mainButton.held = false;
                    bonusButtons.mainButton.listener.execute();
                    return;
                } else {
                    return;
                }
                // Mode 1 runs the selected pick. Mode 2 runs the side button. Mode 0 runs the
                // selected item's listener, or the main button's if that item has none.
                if (GameHost.gridNavigation && !GameHost.pointerMode) {
                    if (bonusButtons.mode == 1) {
                        bonusButtons.mainButton.held = false;
                        bonusButtons.items[bonusButtons.selected].listener.execute();
                    } else if ((bonusButtons.mode == 2) && (bonusButtons.sideButton != null) && (bonusButtons.sideButton.listener != null)) {
                        bonusButtons.sideButton.held = false;
                        bonusButtons.sideButton.listener.execute();
                    } else if ((bonusButtons.mode == 0) && (bonusButtons.mainButton != null)) {
                        bonusButtons.mainButton.held = false;
                        if (bonusButtons.items[bonusButtons.selected].listener != null) {
                            bonusButtons.items[bonusButtons.selected].listener.execute();
                        } else if (bonusButtons.mainButton != null && bonusButtons.mainButton.listener != null) {
                            bonusButtons.mainButton.listener.execute();
                        }
                    }
                }
            }
        } else {//normal spin screen
            // On the reel screen every release clears the held look. Keys 2 and 5 move the
            // selection by one; keys 1 and 6 do nothing.
            buttons.setActive(false);
            if (keyCode == 2) {
                buttons.move(-1);
            } else if (keyCode == 5) {
                buttons.move(1);
            } else if (keyCode == 1 || keyCode == 6) {
                //up and down do nothing here
            } else if (keyCode == 8) {
                if (buttons.items[buttons.selected].enabled) {
                    buttons.items[buttons.selected].listener.execute();
                }
            } else if (keyCode == 4) {
                buttons.items[0 + 3].listener.execute();
            } else if (keyCode == 49 || keyCode == 3) {
                if (buttons.items[0].enabled) {
                    buttons.items[0].listener.execute();
                }
            } else if (keyCode == 50) {
                if (buttons.items[0 + 1].enabled) {
                    buttons.items[0 + 1].listener.execute();
                }
            } else if (keyCode == 51) {
                if (buttons.items[0 + 2].enabled) {
                    buttons.items[0 + 2].listener.execute();
                }
            }
        }
    }

    /**
     * Returns to screen 3 with the start credits and the ready state, after running the shared
     * reset action.
     */
    public static void resetGame() {
        Screens.resetAction.execute();
        GameHost.setScreen(3);
        balance = GameSettings.startCredits;
        GameSettings.setCredits(balance);
        gameState = 0;
    }

    /**
     * Builds the request as the game prefix, a fixed page name and ".aspx?", followed by
     * tilde-separated command, game and pass fields and the request code.
     */
    public final void sendRequest(String reqCode) {
        String request = new StringBuffer().append(GameSettings.primaryText).append("tombraider").append(".aspx?").//
                append("spin6" + "~").//
                append(GameSettings.secondaryText + "~").//game
                append(GameSettings.tertiaryText + "~").//pass
                append(reqCode + "~").//
                toString();
        // The state is set before sending, so paint immediately shows the loading panel or the
        // spinning reels.
        if (reqCode.startsWith(("refresh"))) {
            gameState = 1;
        } else if (reqCode.startsWith("spin") || reqCode.startsWith("freespin")) {
            gameState = 2;
        }
        // A refresh disables all three bet buttons, stops the blink and clears free-spin and bonus
        // flags until the reply restores them.
        if (reqCode.startsWith(("refresh"))) {
            suppressSpins = false;
            pendingSpins = 0;
            bonusPending = 0;
            buttons.items[0 + 1].enabled = false;
            buttons.items[0 + 2].enabled = false;
            buttons.items[0].enabled = false;
            animCounter = 50;
        }
        try {
            // With the length limit on, requests longer than 118 characters are split into
            // 118-character pages. Refresh requests are always sent whole.
            if (GameSettings.requestLengthLimit.equals("1") && (request.length() > (125 - 7)) && !reqCode.startsWith("refresh")) {
                LoadingScreen.sendPagedRequest(request, "tombraider", this, (125 - 7));
            } else {
                Network.connection.send(request, this);
            }
        } catch (Exception e) {
            // A failed send returns to ready, so the next update in state 0 can try again.
            gameState = 0;//failure on the http request of refresh
        }
    }

    /**
     * Parses a tilde-separated reply. The first token selects the kind, and the rest must follow
     * exactly the order written by buildResponse or the server. After any reply, the win display
     * restarts at the all-lines view.
     */
    public final void handleResponse(String actual) {
        ResponseParser parse = new ResponseParser(actual);
        String nextWord = parse.next();
        if (("refresh-ok").equals(nextWord)) {
            // A negative level count is reported as an error and stops parsing.
            int betLevelCount = Integer.parseInt(parse.next());
            if (betLevelCount < 0) {
                showMessage(GameSettings.errorDialogText);
                return;
            }
            betLevels = new int[betLevelCount];
            for (int j = 0; j < betLevelCount; j++) {
                betLevels[j] = Integer.parseInt(parse.next());
            }
            // Refresh token order: bet levels, balance, last win, multiplier, coin, line index,
            // serverFlag, 15 symbols, win rows, optional pick data, bonus type.
            balance = Integer.parseInt(parse.next());
            GameSettings.setCredits(balance);
            lastResult = lastWinText = Display.formatAmount(Integer.parseInt(parse.next()));
            betMultiplier = Integer.parseInt(parse.next());
            coinValue = Integer.parseInt(parse.next());
            // The reply sends the last line index, so the count is one more. The local reply sends
            // 14, which gives 15 lines and, with multiplier 1 and coin 5, a total bet of 75.
            lineCount = 1 + Integer.parseInt(parse.next());
            GameScreen.setupBetMenu(true);
            multiplierText = new StringBuffer().append("").append(betMultiplier).toString();
            lineCountText = new StringBuffer().append("").append(lineCount).toString();
            totalBetText = Display.formatAmount(lineCount * betMultiplier * coinValue);
            GameScreen.updatePaylines(lineCount);
            GameScreen.buttonMenu.select(betMultiplier, true);
            GameScreen.buttonMenu.setVisible(true);
            GameScreen.betCounter.text = new StringBuffer().append("").append(betMultiplier).toString();
            updateBetButtons();
            // Bonus counters are cleared before the optional pick data below refills them.
            serverFlag = Integer.parseInt(parse.next());
            bonusWins = 0;
            bonusWinsDone = 0;
            freeSpinsLeft = 0;
            for (int j = 0; j < (5 * 3); j++) {
                symbols[j] = Integer.parseInt(parse.next());
            }
            // Each win row has six tokens: a line id (-1 for scatters) and five cell entries.
            activeLines = Integer.parseInt(parse.next());
            if (activeLines < 0 || activeLines > lineIds.length) {
                activeLines = 0;
                showMessage(GameSettings.errorDialogText);
                return;
            }
            resetLines();
            for (int j = 0; j < activeLines; j++) {
                lineIds[j] = Integer.parseInt(parse.next());
                for (int i = 0; i < 5; i++) {
                    lineWins[j][i] = Integer.parseInt(parse.next());
                }
            }
            // A bonus game already in progress is restored: the popup is closed, the pick grid is
            // rebuilt and the screen opens in state 4.
            if (serverFlag != 0) {
                GameSettings.popupState = 0;
                // This local variable shadows the bonusType field. It only chooses the pick data
                // format here: -1 means no picks made yet, and any other value means the win and
                // the picks made follow.
                int bonusType = Integer.parseInt(parse.next());
                if (bonusType == -1) {
                    bonusWins = Integer.parseInt(parse.next());
                    updateButtons();
                } else {
                    lastResult = lastWinText = Display.formatAmount(Integer.parseInt(parse.next()));
                    bonusWins = Integer.parseInt(parse.next());
                    bonusWinsDone = Integer.parseInt(parse.next());
                    updateButtons();
                    // Each pick made is an index and a multiplier. The label stores multiplier
                    // times coin and the item is disabled; buildResponse divides by the coin again
                    // to recover the multiplier.
                    for (int j = 0; j < bonusWinsDone; j++) {
                        int buttonState = Integer.parseInt(parse.next());
                        if (buttonState < 0 || buttonState >= 12) {
                            showMessage(GameSettings.errorDialogText);
                            return;
                        }
                        ((BannerOverlay) bonusButtons.items[buttonState]).label = Display.formatAmount(Integer.parseInt(parse.next()) * coinValue);
                        ((BannerOverlay) bonusButtons.items[buttonState]).state = 2;
                        bonusButtons.items[buttonState].enabled = false;
                    }
                }
                bonusButtons.layout();
                if (GameHost.pointerMode) {
                    bonusButtons.select(bonusButtons.selected, false);
                }
                // With no picks left, the whole grid is disabled so only the main and side buttons
                // respond.
                if ((bonusWins - bonusWinsDone) == 0) {
                    for (int ik = 0; ik < 12; ik++) {
                        bonusButtons.items[ik].enabled = false;
                        bonusButtons.items[ik].pressed = false;
                    }
                }
                bonusButtons.mainButton.enabled = true;//activate the continue button again
                gameState = 4;
            }

            // Free spins (1 or 2) carry a remaining-spin count and hide the bet buttons behind the
            // counter panel. Values 0 and 3 mean normal play.
            bonusType = Integer.parseInt(parse.next());//zero regular play
            switch (bonusType) {
                case 0:
                    suppressSpins = false;
                    break;
                case 3:
                    suppressSpins = false;
                    break;
                case 1:
                case 2:
                    freeSpinsLeft = Integer.parseInt(parse.next());//the amount of free spins that remain
                    suppressSpins = true;
                    break;
                default:
                    break;
            }

            spinCount = 0;
            // Stays in state 4 when a pick game was restored above.
            if (serverFlag == 0) {
                gameState = 0;
            }

            // Spin is enabled and selected after every refresh, whatever state was restored.
            updateBetButtons();
            buttons.items[0].enabled = true;
            buttons.select(0, true);
            updateBetOptions();
            GameScreen.buttonMenu.showSelection(GameScreen.buttonMenu.selected);
            Screens.setBetOptionsVisible(true);
        } else if (("spin-ok").equals(nextWord)) {
            // Spin token order: balance, win, 15 symbols, win rows, serverFlag, then either the
            // bonus type with optional free spins or the pick count with an optional free-spin
            // award.
            balance = Integer.parseInt(parse.next());
            lastResult =
                    Display.formatAmount(Integer.parseInt(parse.next()));
            for (int j = 0; j < (5 * 3); j++) {
                symbols[j] = Integer.parseInt(parse.next());
            }
            activeLines = Integer.parseInt(parse.next());
            if (activeLines < 0 || activeLines > lineIds.length) {
                activeLines = 0;
                showMessage(GameSettings.errorDialogText);
                return;
            }
            resetLines();
            for (int j = 0; j < activeLines; j++) {//lines results
                lineIds[j] = Integer.parseInt(parse.next());
                for (int i = 0; i < 5; i++) {
                    lineWins[j][i] = Integer.parseInt(parse.next());
                }
            }
            serverFlag = Integer.parseInt(parse.next());
            if (serverFlag == 0) {
                bonusType = Integer.parseInt(parse.next());
                if (bonusType == 1) {
                    freeSpinsLeft = Integer.parseInt(parse.next());
                }
            } else {//premiums packet entry
                // Picks start at zero and the grid is reset. showWinLines opens the pick screen
                // after the win display.
                bonusWins = Integer.parseInt(parse.next());
                bonusPending = 1;
                bonusWinsDone = 0;
                updateButtons();
                // A "1" token here means free spins were won together with the bonus, and their
                // count follows.
                if ("1".equals(parse.next())) {//free spins won together with the bonus
                    bonusType = 1;
                    freeSpinsLeft = Integer.parseInt(parse.next());
                }
            }
            updateBetOptions();//Options stay shut while a bonus or free spins won here are played
            spinCount = 0;
            // Switching to state 3 lets paint stop the reels. Balance and win text are applied
            // only when the stop animation ends.
            gameState = 3;
        } else if (("bonuspick-ok").equals(nextWord)) {
            balance = Integer.parseInt(parse.next());
            GameSettings.setCredits(balance);
            // Skips one token. The local reply puts 0 there.
            Integer.parseInt(parse.next());
            // A value other than -1 means full pick data follows. The local reply sends 0, so it
            // always takes this branch.
            if (Integer.parseInt(parse.next()) != -1) {
                lastResult = lastWinText =
                        Display.formatAmount(Integer.parseInt(parse.next()));//current win
                bonusWins = Integer.parseInt(parse.next());
                bonusWinsDone = Integer.parseInt(parse.next());
                for (int j = 0; j < bonusWinsDone; j++) {
                    int buttonState = Integer.parseInt(parse.next());//index
                    if (buttonState < 0 || buttonState >= 12) {
                        showMessage(GameSettings.errorDialogText);
                        return;
                    }
                    ((BannerOverlay) bonusButtons.items[buttonState]).label = Display.formatAmount(Integer.parseInt(parse.next()) * coinValue);
                    ((BannerOverlay) bonusButtons.items[buttonState]).state = 2;
                    bonusButtons.items[buttonState].enabled = false;
                }
            } else {
                bonusWins = Integer.parseInt(parse.next());
            }
            bonusButtons.layout();
            if (GameHost.pointerMode) {
                bonusButtons.select(bonusButtons.selected, false);
            }
            // When every pick is used, the grid is disabled and only the main button stays active
            // to continue.
            if ((bonusWins - bonusWinsDone) == 0) {
                for (int i = 0; i < 12; i++) {
                    bonusButtons.items[i].enabled = false;
                    bonusButtons.items[i].pressed = false;
                }
            }
            bonusButtons.mainButton.enabled = true;//activate the continue button again (if was inactive)
        } else if (("freespin-ok").equals(nextWord)) {
            // Free spin token order: balance, cumulative win, serverFlag, optional pick count,
            // bonus type, remaining spins, 15 symbols, win rows.
            balance = Integer.parseInt(parse.next());
            lastResult =
                    Display.formatAmount(Integer.parseInt(parse.next()));
            serverFlag = Integer.parseInt(parse.next());
            if (serverFlag != 0) {//premiums packet entry
                bonusWins = Integer.parseInt(parse.next());
                bonusPending = 1;
                bonusWinsDone = 0;
                updateButtons();
            }
            bonusType = Integer.parseInt(parse.next());
            // Symbols and win rows are read only for types 2 and 3. A count of 0 remaining spins
            // turns the type into 3, which ends the free-spin display.
            if ((bonusType == 2) || (bonusType == 3)) {
                freeSpinsLeft = Integer.parseInt(parse.next());
                if (freeSpinsLeft == 0) {
                    bonusType = 3;
                }
                for (int j = 0; j < (5 * 3); j++) {
                    symbols[j] = Integer.parseInt(parse.next());
                }
                activeLines = Integer.parseInt(parse.next());
                if (activeLines < 0 || activeLines > lineIds.length) {
                    activeLines = 0;
                    showMessage(GameSettings.errorDialogText);
                    return;
                }
                resetLines();
                for (int j = 0; j < activeLines; j++) {//lines results
                    lineIds[j] = Integer.parseInt(parse.next());
                    for (int i = 0; i < 5; i++) {
                        lineWins[j][i] = Integer.parseInt(parse.next());
                    }
                }
                spinCount = 0;
                gameState = 3;
            }
        } else if (("partedrequest-ok").equals(nextWord)) {
            // Another page of a split request was accepted, and the given count is passed on so
            // the next page can be sent.
            int pieceCount = Integer.parseInt(parse.next());
            LoadingScreen.sendChunk(pieceCount, this);
        } else if (nextWord.endsWith("error")) {//special error
            Screens.showError(parse.next(), parse.next());
            gameState = 0;
        } else {
            showMessage(GameSettings.errorDialogText);
            gameState = 0;
        }
        lineCursor = 0;
        frameCounter = 0;

        // A lone scatter win has no payline, so the all-lines view is skipped for it. Otherwise
        // the display opens on all lines at once.
        if (activeLines == 1 && lineIds[0] == -1) {
            cycleForward = false;//special case (non counting)
        } else {
            cycleForward = true;
        }

    }

    /**
     * Bet options stay hidden during free spins (bonusType 1 or 2) and while picks remain.
     */
    public static final void updateBetOptions() {
        boolean flag = true;
        if ((bonusType == 1) || (bonusType == 2)) {
            flag = false;
        }
        if ((bonusWins - bonusWinsDone) > 0) {
            flag = false;
        }
        Screens.setBetOptionsVisible(flag);
    }

    /**
     * Resets every win row, not only the first activeLines rows, so stale rows from an earlier
     * reply cannot be drawn. -100 matches no payline and is not the scatter id.
     */
    private static void resetLines() {
        for (int i = 0; i < lineWins.length; i++) {
            lineWins[i][0] = -1;
            lineIds[i] = -100;
        }//make none of them display for now
    }

    /**
     * Syncs the payline display, then sets the two line buttons from the payline menu position. At
     * the first entry only button 1 is enabled; at the last only button 2; anywhere else both.
     */
    private static void updateBetButtons() {
        GameScreen.updatePaylines(lineCount);
        // update sets tourMode to true every frame, so in practice this depends on
        // betChangeAllowed and on free spins being active.
        if (((Network.tourMode && !GameSettings.betChangeAllowed)) || (bonusType == 1) || (bonusType == 2)) {
            buttons.items[0 + 1].enabled = false;
            buttons.items[0 + 2].enabled = false;
        } else {
            // The second check below overrides the first. For a two-entry menu at position 1, only
            // button 2 ends up enabled.
            if (GameScreen.paylineMenu.selected == 1) {
                buttons.items[0 + 1].enabled = true;
                buttons.items[0 + 2].enabled = false;
                buttons.select(0 + 1, true);
            } else {
                buttons.items[0 + 2].enabled = true;
            }
            if (GameScreen.paylineMenu.selected == (GameScreen.paylineMenu.count - 1)) {
                buttons.items[0 + 1].enabled = false;
                buttons.items[0 + 2].enabled = true;
                buttons.select(0 + 2, true);
            } else {
                buttons.items[0 + 1].enabled = true;
            }
        }
    }

    /**
     * Returns to ready before showing the error, so the screen is not left in a loading state.
     */
    public final void showMessage(String msg) {
        gameState = 0;
        Screens.showError(msg, "");
    }

    //create the states and server verification
    public final String buildResponse() {
        // Acts as the local server. The reply type depends on gameState, not on the request text:
        // 1 gives refresh-ok, 2 gives spin-ok or freespin-ok depending on spinStage, and 4 gives
        // bonuspick-ok. Other states return an empty string.
        GameScreen.sessionState = 1;
        String actual = "";
        // Clears every win row to -1 so that rows not used by this reply hold no stale cells.
        for (int i = 0; i < winPositions.length; i++) {
            winLineIds[i] = -1;
            for (int j = 0; j < 5; j++) {
                winPositions[i][j] = -1;
            }
        }//reset win variables
        switch (gameState) {
            case 1:
                roundWin = 0;
                actual = new StringBuffer().append(actual).append("refresh-ok" + "~").toString();
                actual =
                        new StringBuffer().append(actual).append(GameScreen.buildBetLevelList()).
                        toString();
                // Binds currentReels to the fixed reelTypes layout, so spins after this draw into
                // that array.
                currentReels = reelTypes;
                actual =
                        new StringBuffer().append(actual).append(GameSettings.startCredits).append("~").toString();

                // Last win 0, multiplier 1, coin 5 and line index 14, in the order handleResponse
                // reads them.
                actual = new StringBuffer().append(actual).append("0" + "~").toString();
                actual = new StringBuffer().append(actual).append("1" + "~").toString();
                actual = new StringBuffer().append(actual).append("5" + "~").toString();
                actual = new StringBuffer().append(actual).append("14" + "~").toString();
                // scatterCount fills the serverFlag slot. It is 0 unless a bonus is still open.
                actual = new StringBuffer().append(actual).append(scatterCount).append("~").toString();
                for (int i = 0; i < currentReels.length; i++) {
                    actual = new StringBuffer().append(actual).append(new StringBuffer().append("").
                            append(currentReels[i]).append("~").toString()).toString();
                }
                // Wins are evaluated on the fixed layout, so the refresh screen shows its lines.
                // spinStage is then sent as the bonus type.
                int count = evaluateWins(0);
                actual = new StringBuffer().append(actual).append(count).append("~").toString();
                for (int i = 0; i < count; i++) {
                    actual = new StringBuffer().append(actual).append(winLineIds[i]).append("~").toString();
                    for (int j = 0; j < 5; j++) {
                        actual = new StringBuffer().append(actual).append(winPositions[i][j]).append("~").toString();
                    }
                }
                actual = new StringBuffer().append(actual).append(spinStage).append("~").toString();

                break;
            case 2:
                // Stage 3 marks that the last free spin has been played, so this request starts
                // normal play again.
                if (spinStage == 3) {
                    spinStage = 0;//free spins ended
                }
                if (spinStage == 0) {//first request when no active free spins
                    roundWin = 0;
                    actual = new StringBuffer().append(actual).append("spin-ok" + "~").toString();
                    spinReels();
                    int count2 = evaluateWins(0);
                    // The reported score is balance plus this round's win. balance itself is left
                    // unchanged here.
                    int score = balance + roundWin;
                    actual = new StringBuffer().append(actual).append(score).append("~").toString();
                    actual = new StringBuffer().append(actual).append(roundWin).append("~").toString();//how much was won
                    for (int i = 0; i < currentReels.length; i++) {
                        actual = new StringBuffer().append(actual).append(new StringBuffer().append("").
                                append(currentReels[i]).append("~").toString()).toString();
                    }
                    actual = new StringBuffer().append(actual).append(count2).append("~").toString();
                    for (int i = 0; i < count2; i++) {
                        actual = new StringBuffer().append(actual).append(winLineIds[i]).append("~").toString();
                        for (int j = 0; j < 5; j++) {
                            actual = new StringBuffer().append(actual).append(winPositions[i][j]).append("~").toString();
                        }
                    }
                    actual = new StringBuffer().append(actual).append(scatterCount).append("~").toString();
                    // Without a bonus, the free-spin stage follows, and if spins were just awarded
                    // (stage 1) their count. With a bonus (scatterCount 2), the pick count
                    // follows, and an awarded stage 1 is written as the "1" flag the parser checks
                    // for.
                    if (scatterCount != 2) {
                        actual = new StringBuffer().append(actual).append(spinStage).append("~").toString();
                        if (spinStage == 1) {
                            actual = new StringBuffer().append(actual).append(freeSpinsTotal).append("~").toString();
                        }
                    } else {
                        actual = new StringBuffer().append(actual).append(bonusCount).append("~").toString();
                        if (spinStage == 1) {//free spins won together with the bonus
                            actual = new StringBuffer().append(actual).append(spinStage).append("~").append(freeSpinsTotal).append("~").toString();
                        }
                    }
                } else {//spin stage 1 and 2
                    actual = new StringBuffer().append(actual).append("freespin-ok" + "~").toString();
                    spinReels();
                    // The spin's own win is computed alone for the score. roundWin then adds the
                    // earlier total, so the reported win is cumulative. For example, 40 earlier
                    // plus 30 now reports score balance + 30 and win 70.
                    int lastWin = roundWin;
                    roundWin = 0;
                    int count2 = evaluateWins(0);
                    int score = balance + roundWin;
                    roundWin += lastWin;
                    actual = new StringBuffer().append(actual).append(score).append("~").toString();
                    actual = new StringBuffer().append(actual).append(roundWin).append("~").toString();//how much was won
                    actual = new StringBuffer().append(actual).append(scatterCount).append("~").toString();
                    if (scatterCount > 0) {
                        actual = new StringBuffer().append(actual).append(bonusCount).append("~").toString();
                    }
                    // The count is lowered after evaluation, so the last free spin is still paid
                    // triple. A retrigger during evaluation adds 10 first.
                    freeSpinsTotal--;
                    if (freeSpinsTotal == 0) {
                        spinStage = 3;
                    } else {
                        spinStage = 2;
                    }
                    actual = new StringBuffer().append(actual).append(spinStage).append("~").toString();
                    actual = new StringBuffer().append(actual).append(freeSpinsTotal).append("~").toString();

                    for (int i = 0; i < currentReels.length; i++) {
                        actual = new StringBuffer().append(actual).append(new StringBuffer().append("").
                                append(currentReels[i]).append("~").toString()).toString();
                    }
                    actual = new StringBuffer().append(actual).append(count2).append("~").toString();
                    for (int i = 0; i < count2; i++) {
                        actual = new StringBuffer().append(actual).append(winLineIds[i]).append("~").toString();
                        for (int j = 0; j < 5; j++) {
                            actual = new StringBuffer().append(actual).append(winPositions[i][j]).append("~").toString();
                        }
                    }
                }
                break;
            // Builds the reply after a pick. It counts the picks as bonusWinsDone + 1 and lists an
            // index and multiplier for every item in state 1 or 2. The parser reads as many pairs
            // as that count.
            case 4:
                roundWin = 0;
                int score = balance;
                String picks = new StringBuffer().append(actual).append((bonusWinsDone + 1)).append("~").toString();
                for (int i = 0; i < bonusButtons.count; i++) {
                    if (((BannerOverlay) bonusButtons.items[i]).state == 2) {//already picked
                        picks = new StringBuffer().append(picks).append(i).append("~").toString();//button index
                        // Items already picked store multiplier times coin as text, so dividing by
                        // coinValue recovers the multiplier. For example, a label of 100 with coin
                        // 5 gives 20.
                        int multi = Display.toNumber(
                                ((BannerOverlay) bonusButtons.items[i]).label) /
                                coinValue;//convert the coins back
                        roundWin += multi;
                        picks = new StringBuffer().append(picks).append(multi).append("~").toString();//button value multiplier
                    } else if (((BannerOverlay) bonusButtons.items[i]).state == 1) {//instant win
                        picks = new StringBuffer().append(picks).append(i).append("~").toString();//button index
                        // The instant-win ceiling comes from row 1 of the payout table: 15, 20 or
                        // 25 for bonusCount 3, 4 or 5. The drawn multiplier is rng.nextInt(ceiling
                        // - 5) + 5, scaled by total bet divided by coin value.
                        int multi = payoutTable[1][bonusCount - 2];
                        int buttValue = (((rng.nextInt(multi - 5)) + 5) * //5 and above always
                                Display.toNumber(totalBetText)) / coinValue;
                        roundWin += buttValue;
                        picks = new StringBuffer().append(picks).append(buttValue).append("~").toString();//button value multiplier
                    }
                }
                // Values are summed as coin multiples and converted to credits once. For example,
                // a draw of 9 with a total bet of 75 and a coin of 5 gives 9 * 75 / 5 = 135, then
                // 135 * 5 = 675.
                roundWin = coinValue * roundWin;
                // The bonus ends when the picks made reach bonusCount. Only then is the win added
                // to the score and the bonus flag cleared.
                if ((bonusCount - (bonusWinsDone + 1)) == 0) {//premiums has ended
                    scatterCount = 0;
                    score += roundWin;
                }
                actual = new StringBuffer().append("bonuspick-ok" + "~").toString();
                actual = new StringBuffer().append(actual).append(score).append("~").toString();
                actual = new StringBuffer().append(actual).append("0" + "~").toString();
                actual = new StringBuffer().append(actual).append("0" + "~").toString();
                actual = new StringBuffer().append(actual).append(roundWin).append("~").toString();
                actual = new StringBuffer().append(actual).append(bonusCount).append("~").toString();
                actual = new StringBuffer().append(actual).append(picks).toString();
                break;
            default:
                break;
        }
        return actual;
    }

    /**
     * Counts scatters anywhere on the grid, then walks each active payline from reel 0, collecting
     * its row into winLineIds and winPositions starting at row found. Returns the number of rows
     * filled and adds pays to roundWin. Three or more scatters also award 10 free spins.
     */
    private static int evaluateWins(int found) {
        int count = 0;

        for (int i = 0; i < currentReels.length; i++) {
            if (currentReels[i] == 10) {
                winPositions[0][count] = PaylineButton.cellOrder[i];//scatters
                count++;
            }
        }
        // A scatter win fills row 0 with id -1 and pays total bet times the scatter row. Three
        // scatters with a total bet of 75 pay 75 * 4 = 300, or 900 during free spins. spinReels
        // allows at most one scatter per reel, so at most five are counted.
        if (count > 1) {
            found++;
            int amount = Display.toNumber(totalBetText) *
                    payoutTable[(10)][count - 2];
            if (freeSpinsTotal > 0) {
                amount *= 3;
            }
            roundWin += amount;
        }

        for (int i = 0; i < lineCount; i++) {
            int winCount = 1;
            int currSymbol = -1;
            // A line starting with a scatter is never counted.
            if (currentReels[PaylineButton.paths[i][0]] < 10) {
                currSymbol = currentReels[PaylineButton.paths[i][0]];
            }
            if (currSymbol >= 0) {//not scatter
                // Matching rules: the same symbol extends the run. A leading wild takes on the
                // first other symbol, but stops at symbol 1. A later wild extends any run except
                // one of symbol 1. A scatter or mismatch ends the run.
                for (int j = 1; j < 5; j++) {
                    if (currentReels[PaylineButton.paths[i][j]] != 10) {
                        if (currSymbol == currentReels[PaylineButton.paths[i][j]]) {
                            winCount++;
                        } else if ((currSymbol) == 0) {
                            if (currentReels[PaylineButton.paths[i][j]] == 1) {
                                break;
                            }
                            currSymbol = currentReels[PaylineButton.paths[i][j]];
                            winCount++;
                        } else if ((currentReels[PaylineButton.paths[i][j]]) == 0 && currSymbol != 1) {
                            winCount++;
                        } else {
                            break;//no match!
                        }
                    } else {
                        break;//a scatter ends the line
                    }
                }
                // All-wild lines pay from two of a kind; every other symbol needs three.
                int match = 3;
                if (currSymbol == 0) {
                    match = 2;
                }
                if (winCount >= match) {
                    // A winning line of symbol 1 pays nothing itself. Instead it opens the bonus
                    // with one pick per matched symbol.
                    if (currSymbol == 1) {
                        scatterCount = 2;//bonus game!
                        bonusCount = winCount;
                    } else {
                        // Line pay is total bet times the payout entry divided by the line count.
                        // For example, with a total bet of 75 over 15 lines, four of symbol 2 pay
                        // 75 * 100 / 15 = 500.
                        int winAmount = (Display.toNumber(
                                totalBetText) *
                                payoutTable[(currSymbol)][winCount - 2]) /
                                lineCount;
                        //pay the leading wilds alone if that is worth more
                        if (currSymbol != 0) {
                            // Counts leading wilds. Wild, wild, wild, 9, 9 pays 75 for four 9s,
                            // but 75 * 200 / 15 = 1000 for the three wilds, so the wild pay and
                            // length 3 are used.
                            int alsoitM = 0;
                            for (int kay = 0; kay < winCount; kay++) {
                                if (currentReels[PaylineButton.paths[i][kay]] == 0) {
                                    alsoitM++;//wild is in a line
                                } else {
                                    break;
                                }
                            }
                            if (alsoitM > 1) {
                                int alternate = (Display.toNumber(totalBetText) *
                                        payoutTable[(0)][alsoitM - 2]) /
                                        lineCount;
                                if (alternate > winAmount) {
                                    winAmount = alternate;
                                    winCount = alsoitM;
                                }
                            }
                        }
                        // Free-spin wins are tripled. The initial spin that awards them is not,
                        // because freeSpinsTotal is raised only at the end.
                        if (freeSpinsTotal > 0) {
                            winAmount *= 3;//triple win in free spin
                        }
                        roundWin += (winAmount);
                    }
                    // The bonus-trigger line is also recorded, so the client can find and animate
                    // it.
                    winLineIds[found] = i;//set it on display
                    for (int kay = 0; kay < winCount; kay++) {
                        winPositions[found][kay] = PaylineButton.paths[i][kay];
                    }
                    found++;
                }
            }
        }
        // Only three or more scatters award free spins; two only pay. During free spins this adds
        // 10 more spins.
        if (count > 2) {
            spinStage = 1;
            freeSpinsTotal += 10;
        }
        return found;
    }

    /**
     * Fills the 15-cell grid row by row. For rows 1 and 2 it keeps drawing until the symbol
     * differs from the cells above in the same reel, so each reel shows three different symbols.
     */
    private static void spinReels() {
        wildStreak = 0;
        for (int i = 0; i < 3; i++) {
            boolean dont;
            for (int k = 0; k < 5; k++) {
                if (i != 0) {
                    while (true) {
                        dont = true;
                        int picked = nextSymbol();
                        for (int j = 0; j < i; j++) {
                            if (currentReels[j * 5 + k] == picked) {//no repeats within a reel
                                dont = false;
                                break;
                            }
                        }
                        if (dont) {
                            currentReels[i * 5 + k] = picked;
                            break;
                        }
                    }
                } else {
                    currentReels[i * 5 + k] = nextSymbol();
                }
            }
        }
    }

    /**
     * Draws a symbol id from rng.nextInt(11). After the first symbol 10 in a spin, a further 10 is
     * kept only if a second draw exceeds 5; otherwise a fresh draw replaces it, and that draw may
     * itself be 10.
     */
    private static int nextSymbol() {
        if (rng == null) {
            rng = new RandomSource();
        }
        int c3 = rng.nextInt(10 + 1);

        //once a scatter was drawn, another one needs a second draw
        if (c3 == 10 && wildStreak > 0) {
            if (rng.nextInt(10 + 1) > 5) {
                c3 = 10;
            } else {
                c3 = rng.nextInt(10 + 1);
            }
        }
        if (c3 == 10) {
            wildStreak++;
        }
        return c3;
    }

    /**
     * Smaller variant of drawLoading for the bonus screen, drawn beside the header. It wraps after
     * 10 squares.
     */
    private static void drawLoadingSmall() {
        Display.graphics.translate(-Display.graphics.getTranslateX(), -Display.graphics.getTranslateY());
        Display.graphics.setClip(0, 0, Display.width, Display.height);
        Display.drawText(GameScreen.fontSize, "LOADING", 48, 75, 20);
        for (int i = 0; i < loadingFrame; i++) {
            Display.graphics.setColor(0xffff00);
            Display.graphics.fillRect(130 + (i * 9), 79, 6, 6);
        }
        if (loadingFrame++ >= 10) {
            loadingFrame = 0;
        }//end loading game
    }

    public static void syncPaylines() {
        GameScreen.updatePaylines(lineCount);
    }

    /**
     * Setting the counter to 50 ends the blink in drawInfoBar right away.
     */
    static int stopCoinAnimation() {
        animCounter = 50;
        return animCounter;
    }

    /**
     * Passes when bet changes are locked in tour mode or the total bet fits the balance. Otherwise
     * it shows a no-credit or low-credit message and replaces the top of the navigation history
     * with the splash screen.
     */
    static boolean canAffordSpin() {
        if ((Network.tourMode && !GameSettings.betChangeAllowed) || (Display.toNumber(totalBetText) <= balance)) {
            return true;
        } else {
            // If the value shown by the second line menu item is also above the balance, the
            // no-credit message is shown instead of the low-credit one.
            if (Display.toNumber((((Fonts) GameScreen.lineMenu.items[0 + 1]).text)) > balance) {
                Screens.showNoCredit();
                ButtonGroup.history.pop();
                ButtonGroup.history.push(Screens.splash);
                return false;
            }
            Screens.showLowCredit();
            ButtonGroup.history.pop();
            ButtonGroup.history.push(Screens.splash);
            return false;
        }
    }

    static int getBalance() {
        return balance;
    }

    /**
     * Subtracts without any lower bound and returns the new balance. Screen credits are not
     * updated here.
     */
    static int deductBalance(int amount) {
        balance -= amount;
        return balance;
    }

    /**
     * Lets other classes in the package reapply the line-button rules of updateBetButtons.
     */
    static void refreshBetButtons() {
        updateBetButtons();
    }

}
