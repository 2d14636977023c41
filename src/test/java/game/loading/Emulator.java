package game.loading;

import static org.junit.Assert.assertTrue;

import engine.core.RandomSource;
import engine.net.Network;
import engine.ui.Fonts;
import engine.ui.GameHost;
import engine.ui.Label;
import game.org.GameScreen;
import game.org.GameSettings;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;

/** Runs the MIDlet once per JVM in MicroEmulator (headless); after start-up only the tests paint. */
public final class Emulator {
    /**
     * Codes go straight to the screen, not through the device key mapping. The digit keys are the
     * same values as Canvas.KEY_NUM1 to KEY_NUM3.
     */
    public static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8, SOFT_L = 3, SOFT_R = 4;
    public static final int SPIN = '1', LINE_UP = '2', LINE_DOWN = '3';

    // what start-up showed: the loading screen, then the main menu, then the Game Tour
    static boolean sawLoading;
    static int menuLabelAtStart, menuLabelInGame;
    static String balanceAtStart, betAtStart;

    static final Reels reels = new Reels();
    static final ByteArrayOutputStream served = new ByteArrayOutputStream(); // System.out
    private static String url, guid, stubUrl;
    private static Image screen;

    /** Scripted reels: queued draws, then a losing grid; bonus pick draws give 0. */
    static final class Reels extends RandomSource {
        /**
         * Used in order, cycling via next, whenever the queue is empty.
         */
        static final int[] LOSER = {2, 5, 2, 5, 2, 3, 6, 3, 6, 3, 4, 7, 4, 7, 4};
        private final ArrayDeque<Integer> queue = new ArrayDeque<>();
        private int next;

        /** Queues the draws that make nextSymbol() give these 15 cells (row-major). */
        synchronized void script(int... cells) {
            boolean scatter = false;
            for (int c : cells) {
                queue.add(c);
                // From the second scatter on, every scatter gets an extra draw of 6.
                if (c == 10 && scatter) {
                    queue.add(6); // a second scatter needs a second draw above 5
                }
                scatter |= c == 10;
            }
            // The fallback grid starts again from its first cell once the queue runs out.
            next = 0;
        }

        synchronized void clear() {
            queue.clear();
            next = 0;
        }

        public synchronized int nextInt(int n) {
            // Only 11-way draws are reel symbols; every other range gets 0.
            if (n != 11) {
                return 0;
            }
            return queue.isEmpty() ? LOSER[next++ % 15] : queue.poll();
        }
    }

    public static synchronized void boot() throws Exception {
        if (screen != null) {
            return;
        }
        System.setOut(new PrintStream(served, true)); // what the stand-in server prints
        org.microemu.app.Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
            "--propertiesjad", "TombRaider.jad", "--usesystemclassloader", "game.org.SP_MIDlet"});
        long end = System.currentTimeMillis() + 30000;
        // Waits until the main menu (screens[2]) is current, noting the loading screen on the way.
        while (GameHost.screens == null || GameHost.screens[2] == null || GameHost.current != GameHost.screens[2]) {
            sawLoading |= GameHost.current instanceof LoadingScreen;
            assertTrue("main menu within 30 s", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        GameHost.setDelay(-1); // stop the emulator's frame loop: from now on only the tests paint
        Thread.sleep(300);
        // frames() paints into this 240x320 image, and a non-null screen marks boot as done.
        screen = Image.createImage(240, 320);
        // Kept so reset() can restore the URL and GUID that tests change.
        url = GameSettings.primaryText;
        guid = GameSettings.tertiaryText;
        // Replaces SlotMachine's private static rng, so every later spin draws from the scripted
        // reels.
        Field rng = SlotMachine.class.getDeclaredField("rng");
        rng.setAccessible(true);
        rng.set(null, reels);
        // Read before and after entering the game: the first menu item changes from Game Tour to
        // Resume Game.
        menuLabelAtStart = ((Fonts) Screens.mainScreen.items[0]).labelIndex;
        key(FIRE); // Game Tour
        until("the Game Tour", () -> GameHost.current == GameHost.screens[3] && idle(), 10000);
        balanceAtStart = GameScreen.balanceText;
        betAtStart = SlotMachine.totalBetText;
        menuLabelInGame = ((Fonts) Screens.mainScreen.items[0]).labelIndex;
    }

    private static boolean idle() {
        // Idle means state 0, no spin pending, and Spin enabled.
        return SlotMachine.gameState == 0 && SlotMachine.pendingSpins == 0 && SlotMachine.buttons.items[0].enabled;
    }

    /** Back to the idle slot screen: 15 lines, 1 coin of 0.05, Game Tour, default settings. */
    public static void reset() throws Exception {
        boot();
        // State 4 is the bonus screen; either state means no request is in flight.
        until("no request pending", () -> SlotMachine.gameState == 0 || SlotMachine.gameState == 4, 10000);
        Network.tourMode = true;
        GameSettings.primaryText = url;
        GameSettings.tertiaryText = guid;
        GameSettings.requestLengthLimit = "0";
        GameSettings.popupState = 0;
        reels.clear();
        GameScreen.paylinesCounter.text = "15";
        GameScreen.betCounter.text = "1";
        GameScreen.denomCounter.text = "0.05";
        // Marks the counter texts above for the activation hook run by frames(1) below.
        GameSettings.settingsChanged = true;
        Screens.resetScreen();
        GameHost.setScreen(3);
        frames(1); // the activation hook applies the settings
        until("the idle slot screen", Emulator::idle, 10000);
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            GameHost.canvas.paint(screen.getGraphics());
        }
    }

    public static void key(int code) {
        // Skips the canvas, so the code is not mapped; one frame is painted after the release.
        GameHost.current.onKeyPressed(code);
        GameHost.current.onKeyReleased(code);
        frames(1);
    }

    /** Paints frames until the condition holds; fails after maxMillis. */
    public static void until(String what, BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        // The condition is checked before each frame, so one that already holds paints nothing.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            frames(1);
            Thread.sleep(1);
        }
    }

    /** Presses DOWN in the shown menu until the item is focused. */
    public static void focus(int item) {
        // Stops after 20 presses without failing, so a missing item cannot loop forever.
        for (int n = 0; n < 20 && Screens.current.selected != item; n++) {
            key(DOWN);
        }
    }

    /** Focuses the item of the shown menu, then FIRE. */
    public static void choose(int item) {
        focus(item);
        key(FIRE);
    }

    /** The lines of a Label, joined by spaces ("" for other items). */
    public static String text(Object item) throws Exception {
        if (!(item instanceof Label)) {
            return "";
        }
        Field f = Label.class.getDeclaredField("lines");
        f.setAccessible(true);
        return String.join(" ", (String[]) f.get(item));
    }

    /** The texts of the shown menu page or dialog, joined by " | ". */
    public static String dialog() throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < Screens.current.count; i++) {
            s.append(i == 0 ? "" : " | ").append(text(Screens.current.items[i]));
        }
        return s.toString();
    }

    /** Whether the menu screen shows a page or dialog with this text. */
    public static boolean shows(String part) {
        try {
            return GameHost.current == GameHost.screens[2] && dialog().contains(part);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Balance shown by the game, in cents. */
    public static int balance() {
        return engine.ui.Display.toNumber(GameScreen.balanceText);
    }

    /** Base URL of the stand-in server (stubs/CasinoServer.java), started once. */
    public static synchronized String stub() throws Exception {
        if (stubUrl == null) {
            // Loaded by name through reflection; port 0 takes a free port.
            ServerSocket s = (ServerSocket) Class.forName("CasinoServer").getMethod("start", int.class).invoke(null, 0);
            stubUrl = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        // Cleared on each call, so a test sees only the requests made after it.
        served.reset();
        return stubUrl;
    }

    /** A server that answers one HTTP request with this body; returns its base URL. */
    public static String replyOnce(String body) throws Exception {
        ServerSocket s = new ServerSocket(0);
        Thread t = new Thread(() -> {
            // Closes both sockets after one reply; reads at most 4096 bytes of the request without
            // parsing it.
            try (ServerSocket ss = s; Socket c = ss.accept()) {
                c.getInputStream().read(new byte[4096]);
                c.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length()
                        + "\r\n\r\n" + body).getBytes("UTF-8"));
            } catch (Exception e) {
                // the test sees no reply
            }
        });
        // Daemon, so a server that is never contacted does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + s.getLocalPort() + "/";
    }
}
