/*
 * Starts the game as a MIDlet: the first startApp call builds the GameHost canvas and screen
 * slots, reads connection and display settings, loads resources, creates the LoadingScreen in slot
 * 1 and starts the frame loop. run paces frames from lastTick and GameHost.delay, requests a
 * repaint and queues itself again with callSerially, so the loop runs on the display's event
 * thread. Later startApp calls only mark the display dirty. destroyApp sends a logout request;
 * saveRecord and loadImage are storage and image helpers for the rest of the game.
 */
package game.org;

import engine.net.Network;
import engine.ui.Display;
import engine.ui.GameHost;
import engine.ui.Screen;
import game.loading.LoadingScreen;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SP_MIDlet extends MIDlet implements Runnable {

    // Application state
    public static boolean isStarted;
    /**
     * Time the previous frame was scheduled, which run uses to keep frames GameHost.delay
     * milliseconds apart.
     */
    private static long lastTick;
    private static Runtime runtime;

    public SP_MIDlet() {
        super();
        isStarted = false;
        lastTick = 0L;
        new Network();
    }

    public void startApp() {
        if (!isStarted) {
            Network.busy = false;

            // Initialize canvas and display
            GameHost.canvas = new GameHost(this);
            GameHost.screens = new Screen[5];
            GameHost.loopMode = 1;

            // Read connection settings
            GameSettings.primaryText = GameHost.readSetting("Server-URL", null);
            GameSettings.secondaryText = GameHost.readSetting("LI", null);
            GameSettings.tertiaryText = GameHost.readSetting("GUID", null);

            // Key release handling setting
            String flag = GameHost.readSetting("KeyReleased", "0");
            if (flag.equals("0")) {
                GameHost.keyReleased = true;
            }

            // Read bTag and network state
            GameHost.readSetting("bTag", "");
            // An absent ImageUrl setting leaves "NA", which LoadingScreen needs before it builds
            // the game screens; any other value turns demo mode on.
            GameSettings.networkState = GameHost.readSetting("ImageUrl", "NA");
            if (!GameSettings.networkState.equals("NA")) {
                GameSettings.demoMode = true;
            }

            GameSettings.versionLabel = GameHost.readSetting("OTAWapSite", "NA");

            // Resources load before the LoadingScreen because its constructor reads
            // GameSettings.secondaryImage.
            GameSettings.loadResources();
            GameHost.screens[1] = new LoadingScreen();

            // Choose double buffering
            flag = GameHost.readSetting("EnableDoubleBuffer", "0");
            if (flag.equals("1")) {
                GameHost.doubleBuffered = false;
            } else {
                GameHost.doubleBuffered = GameHost.canvas.isDoubleBuffered();
            }

            // Without platform double buffering, drawing goes to an off-screen image the size of
            // the display.
            if (!GameHost.doubleBuffered) {
                Display.buffer = Image.createImage(Display.width, Display.height);
                Display.graphics = Display.buffer.getGraphics();
            }

            GameSettings.requestLengthLimit = GameHost.readSetting("IsReqLengthLimit", "0");
            GameHost.display.setCurrent(GameHost.canvas);
            GameHost.setScreen(1);
            GameHost.setDelay(30);

            // The first frame runs directly; each run then queues the next one through
            // callSerially.
            run();

            isStarted = true;
        } else {
            Display.dirty = true;
        }
    }

    public void pauseApp() {
        // No-op
    }

    public void destroyApp(boolean unconditional) {
        try {
            // Send logout request
            String logoutUrl = GameSettings.primaryText + "tombraider" + ".aspx?" + "spin6~" + GameSettings.secondaryText + "~" + GameSettings.tertiaryText + "~logout~";
            Network.connection.send(logoutUrl, null);
            Network.connection.close();
        } catch (Exception ex) {
            // Ignore
        }
    }

    public void run() {
        if (GameHost.delay < 0) {
            return;
        }

        // elapsed is the time left until the next frame is due: lastTick 1000, delay 30 and now
        // 1010 give 20 ms. An overdue frame waits 100 ms when loopMode is 1, otherwise 1 ms.
        long elapsed = lastTick + GameHost.delay - System.currentTimeMillis();
        if (elapsed <= 0 && GameHost.loopMode == 1) {
            elapsed = 100L;
        }

        if (elapsed > 0) {
            try {
                Thread.sleep(elapsed);
            } catch (Exception ex) {
                // Ignore
            }
        } else {
            try {
                Thread.sleep(1L);
            } catch (Exception ex) {
                // Ignore
            }
        }

        lastTick = System.currentTimeMillis();

        // Render
        GameHost.canvas.repaint();
        GameHost.display.callSerially(this);
    }

    public static final boolean saveRecord(String name, byte[] data) {
        boolean success = true;
        RecordStore store = null;

        try {
            // Deleting first leaves the store holding only this record; a missing store throws and
            // is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException ex) {
            // Ignore
        }

        try {
            store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception ex) {
            success = false;
        }

        // On failure the store is closed if it was opened and then deleted, so no partly written
        // store remains, and false is returned.
        if (!success) {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception ex) {
                    // Ignore
                }
            }

            try {
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreException ex) {
                // Ignore
            }
        }

        return success;
    }

    public static Image loadImage(String path) {
        // In low-heap mode, up to three rounds of garbage collection with a 100 ms pause run. Each
        // round with under 40000 bytes free waits a further second, and the loop stops at the
        // first round with enough free; the image loads either way.
        if (GameSettings.lowHeapMode) {
            if (runtime == null) {
                runtime = Runtime.getRuntime();
            }

            for (int i = 0; i < 3; i++) {
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    // Ignore
                }

                if (runtime.freeMemory() < 40000L) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        // Ignore
                    }
                } else {
                    break;
                }
            }
        }

        return GameHost.loadImage(path);
    }
}
