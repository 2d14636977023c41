package game.loading;

import static game.loading.Emulator.*;
import static org.junit.Assert.*;

import engine.net.InputListener;
import engine.net.Network;
import engine.ui.GameHost;
import game.org.GameSettings;
import java.net.ServerSocket;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/** The rules the game rests on: win evaluation of the local server, menus, error paths. */
public class RulesTest {
    SlotMachine game;

    @Before
    public void setUp() throws Exception {
        reset();
        game = (SlotMachine) GameHost.screens[3];
        SlotMachine.lineCount = 5; // line bet 0.05 as with 15 lines, total bet 0.25
        SlotMachine.totalBetText = "0.25";
    }

    /**
     * The local server's spin with these middle-row cells (rows 0 and 2 pay nothing), as
     * "win: number of wins, [line id, its 5 cells]..., 2 if the bonus game starts, free spin stage".
     */
    String spin(int... middle) {
        int[] cells = new int[15];
        for (int c = 0; c < 5; c++) {
            // Rows 0 and 2 alternate 8/7 and 9/6, which pay nothing.
            cells[c] = c % 2 == 0 ? 8 : 7;
            cells[5 + c] = middle[c];
            cells[10 + c] = c % 2 == 0 ? 9 : 6;
        }
        reels.script(cells);
        // buildResponse reads gameState; the finally puts back 0 even when the build throws.
        SlotMachine.gameState = 2;
        try {
            String[] f = game.buildResponse().split("~");
            return f[2] + ": " + String.join(" ", Arrays.copyOfRange(f, 18, f.length));
        } finally {
            SlotMachine.gameState = 0;
        }
    }

    @Test
    public void wildSubstitutesAndLeadingWildsArePaidAloneWhenWorthMore() {
        // A line bet is 0.05, and 10 line bets are 0.50, shown as 50.
        assertEquals("50: 1 0 5 6 7 -1 -1 0 0", spin(0, 5, 5, 3, 4)); // 3 x '5' pay 10 line bets
        assertEquals("50: 1 0 5 6 7 -1 -1 0 0", spin(5, 0, 5, 3, 4));
        // 125 line bets x 5 cents = 625.
        assertEquals("625: 1 0 5 6 7 8 9 0 0", spin(0, 0, 5, 5, 5)); // five 5s (125) beat two wilds (5)
        // 2000 x 5 = 10000.
        assertEquals("10000: 1 0 5 6 7 8 -1 0 0", spin(0, 0, 0, 0, 7)); // four wilds (2000) beat five 7s (100)
        // Five wilds: 7500 x 5 = 37500.
        assertEquals("37500: 1 0 5 6 7 8 9 0 0", spin(0, 0, 0, 0, 0));
    }

    @Test
    public void wildDoesNotSubstituteTheIdol() {
        assertEquals("0: 0 0 0", spin(1, 0, 1, 1, 1));
        assertEquals("0: 0 0 0", spin(0, 1, 1, 1, 2));
    }

    @Test
    public void aScatterEndsALineAndTwoAnywherePayTwiceTheTotalBet() {
        assertEquals("25: 1 0 5 6 -1 -1 -1 0 0", spin(0, 0, 10, 0, 0)); // two wilds pay 5, one scatter nothing
        // Two scatters pay 2 x 0.25; line id -1 marks the scatter win at cells 5 and 8.
        assertEquals("50: 1 -1 5 8 -1 -1 -1 0 0", spin(10, 3, 4, 10, 5)); // not 2 line bets: 10
    }

    @Test
    public void mainMenuWrapsAndPassesOverTheDivider() throws Exception {
        key(SOFT_R);
        focus(0);
        int[] keys = {UP, UP, UP, DOWN, DOWN, DOWN};
        int[] expected = {4, 2, 1, 2, 4, 0}; // 3 is the divider
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertEquals(expected[i], Screens.current.selected);
        }
    }

    @Test
    public void malformedOrUnknownRepliesShowTheErrorDialog() throws Exception {
        Network.tourMode = false;
        // "12x" is not a number.
        GameSettings.primaryText = replyOnce("spin-ok~12x~");
        key(SPIN);
        until("the error dialog", () -> shows(GameSettings.errorDialogText), 10000);
        String[] replies = {"hello~", "refresh-ok~-1~",
            "spin-ok~" + SlotMachine.getBalance() + "~0~1~1~1~1~1~1~1~1~1~1~1~1~1~1~1~99~"}; // 99 win lines
        for (String reply : replies) {
            reset();
            game.handleResponse(reply);
            assertTrue(reply, shows("ERROR | " + GameSettings.errorDialogText));
        }
    }

    @Test
    public void connectionFailureShowsADialogForTheGameAndTheLoadingScreen() throws Exception {
        // The port is closed at once, so connects to it are refused.
        ServerSocket closed = new ServerSocket(0);
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        Network.tourMode = false;
        GameSettings.primaryText = url;
        key(SPIN);
        until("the game's dialog", () -> shows("ERROR | connection error: "), 10000);
        // The loading screen as listener shows its own title, CONNECTION FAILURE.
        Network.connection.send(url, (InputListener) GameHost.screens[1]);
        until("the loading screen's dialog", () -> shows("CONNECTION FAILURE | connection error: "), 10000);
    }
}
