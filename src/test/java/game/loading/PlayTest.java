package game.loading;

import static game.loading.Emulator.*;
import static org.junit.Assert.*;

import engine.net.Network;
import engine.ui.Fonts;
import engine.ui.GameHost;
import game.org.GameScreen;
import game.org.GameSettings;
import game.org.SP_MIDlet;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;

/** One test per thing the player does, each driven through keys, the Network and the local server. */
public class PlayTest {
    /**
     * Grids are 15 cells in row-major order, 3 rows of 5, so cells 5 to 9 are the middle line; 10
     * is the scatter and 1 the idol.
     */
    static final int[] MIDDLE_FIVES = {2, 6, 2, 6, 2, 5, 5, 5, 3, 4, 3, 7, 4, 7, 3}; // only the middle line wins: 3 x '5'
    static final int[] SCATTERS = {10, 6, 10, 6, 10, 5, 5, 5, 3, 4, 3, 7, 4, 7, 3}; // 3 scatters, 3 x '5' on the middle line
    static final int[] SCATTERS_IDOLS = {10, 6, 10, 6, 10, 1, 1, 1, 3, 4, 3, 7, 4, 7, 3}; // 3 scatters, 3 idols on the middle line
    static final int[] IDOLS = {2, 6, 2, 6, 2, 1, 1, 1, 3, 4, 3, 7, 4, 7, 3}; // 3 idols on the middle line

    /**
     * The slot screen from screen slot 3, taken again after each reset.
     */
    SlotMachine game;

    @Before
    public void setUp() throws Exception {
        reset();
        game = (SlotMachine) GameHost.screens[3];
    }

    @Test
    public void startShowsMenuThenGameTourAndKeyHelpPopup() throws Exception {
        assertTrue(sawLoading);
        assertEquals(1, menuLabelAtStart); // Game Tour
        assertEquals("1000.00", balanceAtStart);
        assertEquals("0.75", betAtStart);
        assertEquals(17, menuLabelInGame); // Resume Game
        // Popup state 1 shows the key help popup over the reels.
        GameSettings.popupState = 1;
        frames(1);
        int before = balance();
        // The first key only closes the popup, so no spin starts and no money is taken.
        key(SPIN); // only closes the popup
        assertEquals(0, GameSettings.popupState);
        assertEquals(0, SlotMachine.gameState);
        assertEquals(before, balance());
    }

    @Test
    public void spinTakesTheBetAndPaysTheWinningLine() throws Exception {
        int before = balance();
        reels.script(MIDDLE_FIVES);
        key(SPIN);
        assertEquals(before - 75, balance());
        // Waiting for state 0 with Spin enabled again means the win has been paid, not just that
        // the reels have stopped.
        until("the reels stop", () -> SlotMachine.gameState == 0 && SlotMachine.buttons.items[0].enabled, 10000);
        assertEquals(before - 75 + 50, balance()); // 0.75 / 15 lines * 10
        assertEquals("0.50", SlotMachine.lastWinText);
    }

    /**
     * Line+ and Line- are items 1 and 2; 14 lines × 5 cents = 70 gives "0.70". The 15 presses down
     * from 15 stop at 1, and the extra press is ignored.
     */
    @Test
    public void linesChangeWithinOneToFifteenAndTheBetFollows() throws Exception {
        assertFalse(SlotMachine.buttons.items[1].enabled); // Line+ at 15
        key(LINE_DOWN);
        assertEquals(14, SlotMachine.lineCount);
        assertEquals("0.70", SlotMachine.totalBetText);
        key(LINE_UP);
        assertEquals("0.75", SlotMachine.totalBetText);
        for (int i = 0; i < 15; i++) {
            key(LINE_DOWN);
        }
        assertEquals(1, SlotMachine.lineCount);
        assertEquals("0.05", SlotMachine.totalBetText);
        assertFalse(SlotMachine.buttons.items[2].enabled); // Line- at 1
    }

    @Test
    public void freeSpinsPlayThemselvesTripledWithoutCharging() throws Exception {
        int before = balance();
        // Both scripts are queued: the first draw is the paid spin, the second the first free
        // spin, and the other nine free spins get the losing grid and pay nothing.
        reels.script(SCATTERS); // pays 0.75 * 4 and 0.50 (the paid spin is not tripled), gives 10 free spins
        reels.script(MIDDLE_FIVES); // the first free spin: 0.50 tripled
        key(SPIN);
        until("free spins", () -> SlotMachine.bonusType == 1, 10000);
        until("the end of the free spins", () -> SlotMachine.bonusType == 3 && SlotMachine.gameState == 0
                && SlotMachine.buttons.items[0].enabled, 30000);
        assertEquals(0, SlotMachine.freeSpinsLeft);
        // Totals: −75 bet, +300 scatters, +50 middle line, +150 for the tripled free-spin line,
        // with no charge for any free spin.
        assertEquals(before - 75 + 300 + 50 + 150, balance());
        // free spins won together with the tomb bonus play themselves after it
        before = balance();
        reels.script(SCATTERS_IDOLS);
        reels.script(MIDDLE_FIVES);
        key(SPIN);
        until("the bonus screen", () -> SlotMachine.gameState == 4, 10000);
        assertEquals(10, SlotMachine.freeSpinsLeft);
        // Pick from the first idol, and move right after each pick so that the next pick goes to a
        // fresh idol.
        SlotMachine.bonusButtons.select(0, true);
        for (int i = 0; i < 3; i++) {
            pick();
            key(RIGHT);
        }
        key(SOFT_L); // OK
        until("the end of the free spins", () -> SlotMachine.freeSpinsLeft == 0 && SlotMachine.gameState == 0
                && SlotMachine.buttons.items[0].enabled, 30000);
        // Three tomb picks at 375 each replace the middle-line win of 50, and the free spins still
        // add the tripled 150 afterwards.
        assertEquals(before - 75 + 300 + 3 * 375 + 150, balance());
    }

    @Test
    public void tombBonusPicksPayAndOkReturnsToTheReels() throws Exception {
        int before = balance();
        reels.script(IDOLS);
        key(SPIN);
        // State 3 is reached when the reply is in and the reels are stopping, before the bonus
        // starts.
        until("the reply", () -> SlotMachine.gameState == 3, 10000);
        key(SOFT_R); // Menu while the reels stop: Options can't change the bet of the bonus won
        choose(1);
        choose(3);
        // Choosing Coin Value while the spin is running keeps the Options group shown.
        assertSame(Screens.buttons, Screens.current);
        key(SOFT_R);
        key(SOFT_R);
        until("the bonus screen", () -> SlotMachine.gameState == 4, 10000);
        // Three idols give three picks.
        assertEquals(3, SlotMachine.bonusWins);
        SlotMachine.bonusButtons.select(0, true); // start from the top-left idol
        pick();
        int[] keys = {LEFT, UP, DOWN, RIGHT};
        int[] expected = {3, 11, 3, 1}; // row ends wrap, columns wrap, a picked idol is passed over
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertEquals(expected[i], SlotMachine.bonusButtons.selected);
        }
        pick();
        key(RIGHT);
        pick();
        assertEquals(before - 75 + 3 * 375, balance()); // each pick (0 + 5) * 0.75
        key(SOFT_L); // OK
        assertEquals(0, SlotMachine.gameState);
        assertTrue(SlotMachine.buttons.items[0].enabled);
    }

    /**
     * A pick is complete only when the count of picks done has risen by one and the OK button is
     * enabled again.
     */
    private static void pick() throws Exception {
        int done = SlotMachine.bonusWinsDone;
        key(FIRE);
        until("the pick", () -> SlotMachine.bonusWinsDone == done + 1 && SlotMachine.bonusButtons.mainButton.enabled, 10000);
    }

    @Test
    public void menuKeyOpensTheMainMenuAndBackReturns() throws Exception {
        key(SOFT_R);
        assertSame(GameHost.screens[2], GameHost.current);
        assertSame(Screens.mainScreen, Screens.current);
        int[] labels = {17, 3, 4, -2, 6}; // Resume Game, Options, Help & Support, divider, Exit
        for (int i = 0; i < labels.length; i++) {
            Object item = Screens.mainScreen.items[i];
            assertEquals(labels[i], item instanceof Fonts ? ((Fonts) item).labelIndex : -2);
        }
        key(SOFT_R);
        assertSame(game, GameHost.current);
    }

    @Test
    public void optionsSetLinesCoinsAndCoinValue() throws Exception {
        key(SOFT_R);
        choose(1); // Options
        choose(1); // Select Lines
        // The payline menu, not the bet, holds the choice until FIRE confirms it.
        int[] keys = {UP, UP, UP, LEFT}; // 15 -> 12 -> 9 -> 6 -> 5
        for (int k : keys) {
            key(k);
        }
        assertEquals(5, GameScreen.paylineMenu.selected);
        key(FIRE);
        choose(2); // Coins Bet
        choose(3); // Three Coins
        choose(3); // Coin Value
        choose(2); // 0.10
        key(SOFT_R); // Back to the main menu
        key(SOFT_R); // and to the game
        assertSame(game, GameHost.current);
        // 5 lines × 3 coins × 10 cents = 150, shown as "1.50".
        assertEquals("1.50", SlotMachine.totalBetText);
    }

    @Test
    public void helpPagesAndFivePaytablePages() throws Exception {
        key(SOFT_R);
        choose(2); // Help & Support
        choose(3);
        // Each help page starts with its own first text, and the right soft key goes back to the
        // Help & Support list.
        assertTrue(dialog().startsWith(GameScreen.helpPages[0][0]));
        key(SOFT_R);
        choose(2);
        assertTrue(dialog().startsWith(GameScreen.helpPages[1][0]));
        key(SOFT_R);
        choose(1); // Paytable
        // The first four paytable pages have a Next button on the left soft key; the last has none
        // and ends with its page number "5/5".
        for (int page = 0; page < 4; page++) {
            assertSame(GameScreen.menus[page], Screens.current);
            assertNotNull(Screens.current.mainButton); // Next
            key(SOFT_L);
        }
        assertSame(GameScreen.menus[4], Screens.current);
        assertNull(Screens.current.mainButton);
        assertTrue(dialog().endsWith("5/5"));
    }

    @Test
    public void betAboveBalanceShowsBetExceededAndOkResets() throws Exception {
        // A 50-cent balance is below the 75-cent bet, so only the first sentence of the balance
        // warning is shown and nothing is charged.
        game.handleResponse(refresh(50));
        key(SPIN);
        assertEquals("BET EXCEEDED | Your bet exceeds your balance.", dialog());
        assertEquals(50, balance());
        key(SOFT_R);
        assertSame(game, GameHost.current);
        // At 3 cents not even one coin is affordable, so the full warning is shown with a reset
        // offer, and the left soft key restores 1000.00.
        game.handleResponse(refresh(3)); // below the smallest coin
        key(SPIN);
        assertTrue(dialog().endsWith("Press OK to reset balance."));
        key(SOFT_L);
        assertSame(game, GameHost.current);
        assertEquals("1000.00", GameScreen.balanceText);
    }

    /**
     * Builds a refresh reply with the given balance in cents as the eighth field.
     */
    static String refresh(int balance) {
        return "refresh-ok~5~5~10~20~25~50~" + balance + "~0~1~5~14~0~2~5~2~5~2~3~6~3~6~3~4~7~4~7~4~0~0~";
    }

    @Test
    public void errorReplyShowsErrorDialogWithCodeAndSupport() throws Exception {
        GameSettings.primaryText = stub();
        Network.tourMode = false;
        key(SPIN);
        until("the error dialog", () -> shows("Error Code"), 10000);
        assertEquals("ERROR | Real play is not available on this server. Play the Game Tour. | Error Code: 0"
                + " | Contact our 24/7 support at: " + GameSettings.supportNumber, dialog());
        key(SOFT_R); // Menu
        assertSame(Screens.mainScreen, Screens.current);
    }

    @Test
    public void longRequestGoesInNumberedPiecesThatJoinToThePayload() throws Exception {
        longSpin(83); // the longest GUID whose request still leaves room for 2 characters per piece
        StringBuilder joined = new StringBuilder();
        int pieces = 0;
        for (String line : served.toString().split("\n")) {
            if (line.startsWith("GET /prq.aspx?")) {
                // Each piece carries the piece count and its own number from 1; its payload runs
                // from after that head to " HTTP/".
                String head = "~tombraider~" + GameSettings.pieceCount + "~" + ++pieces + "~";
                assertTrue(line, line.contains(head));
                joined.append(line, line.indexOf(head) + head.length(), line.lastIndexOf(" HTTP/"));
            }
        }
        assertTrue(pieces > 1);
        assertEquals(GameSettings.pieceCount, pieces);
        // Joined in order, and with '^' turned back into '~', the pieces rebuild the spin request.
        assertEquals("spin~1~5~14~", joined.toString().replace('^', '~'));
        // a GUID that leaves no room for a piece: the request goes whole, in one piece
        reset();
        longSpin(85);
        assertEquals(1, GameSettings.pieceCount);
    }

    /** Spins with IsReqLengthLimit=1 at the stand-in server, with a GUID that makes URL + LI + GUID this long. */
    private static void longSpin(int length) throws Exception {
        // The GUID is padded with 'g' until URL, LI and GUID together reach the given length.
        GameSettings.primaryText = stub();
        GameSettings.requestLengthLimit = "1";
        GameSettings.tertiaryText = new String(new char[length - GameSettings.primaryText.length()
                - GameSettings.secondaryText.length()]).replace('\0', 'g');
        Network.tourMode = false;
        key(SPIN);
        until("the request's answer", () -> shows("Real play"), 10000);
    }

    @Test
    public void exitSendsLogoutToTheServer() throws Exception {
        GameSettings.primaryText = stub();
        ((SP_MIDlet) GameHost.midlet).destroyApp(true);
        new Network();
        assertTrue(served.toString(), served.toString().contains(
                "GET /tombraider.aspx?spin6~tourplayer~tour-guid~logout~ HTTP/1.1"));
    }

    @Test
    public void saveRecordStoresARecord() throws Exception {
        // The first record in the store gets id 1, so the saved bytes are read back from record 1.
        assertTrue(SP_MIDlet.saveRecord("tombraider", new byte[] {7, 1, 9}));
        RecordStore store = RecordStore.openRecordStore("tombraider", false);
        assertArrayEquals(new byte[] {7, 1, 9}, store.getRecord(1));
        store.closeRecordStore();
    }
}
