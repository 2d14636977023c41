/*
 * Owns the single full-screen Canvas and the static state the screens share: the screen list, the
 * current screen, and input and pause flags. paint draws the current Screen straight onto the
 * device Graphics when doubleBuffered is set, otherwise into Display.buffer which it then copies
 * to the screen, and runs the screen's update hook once after each setScreen. Key codes are
 * reduced to a small set before reaching the screen, and on devices without key releases a release
 * is sent right after each press; pointer events pass through as they come.
 */
package engine.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/** The one Canvas: paints the current Screen and hands it translated keys and pointer events. */
public class GameHost extends Canvas {
    public static GameHost canvas;
    public static MIDlet midlet;
    public static javax.microedition.lcdui.Display display;
    public static Screen[] screens;
    public static Screen current;
    public static int loopMode;
    public static int delay;
    public static boolean keyReleased;      // the device sends key releases
    public static boolean doubleBuffered;
    public static boolean touchMode;
    public static boolean pointerMode;
    public static boolean gridNavigation = false;
    public static boolean smallScreen = false;
    public static boolean checkScreenSize = false;
    public static boolean nativeClip = true;
    public static boolean running, paused;
    public static String[] specialKeyNames = {"soft1", "soft2"};
    public static int[] footerColors;       // footer line colours, one per pixel row

    private static Screen shown;            // the screen whose activation hook has run

    public GameHost(MIDlet m) {
        setFullScreenMode(true);
        midlet = m;
        display = javax.microedition.lcdui.Display.getDisplay(m);
        Display.width = getWidth();
        Display.height = getHeight();
        touchMode = hasPointerEvents();
        running = true;
    }

    public static String readSetting(String key, String def) {
        String value = midlet.getAppProperty(key);
        return value == null ? def : value;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void setScreen(int n) {
        current = screens[n];
        // Clearing shown makes the next paint run update again, even when n is the screen already
        // current.
        shown = null;
        Display.dirty = true;
    }

    public static void setDelay(int ms) {
        delay = ms;
    }

    public static int[] saveClip() {
        Graphics g = Display.graphics;
        return new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
    }

    public static void restoreClip(int[] clip) {
        Display.graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    /** The footer lines on the bottom rows of the screen. */
    public static void drawOverlay() {
        if (footerColors == null) {
            return;
        }
        Graphics g = Display.graphics;
        // Cancels the current translation so the lines land on the absolute bottom rows, one
        // colour per row: with 2 colours on a 320 px screen, rows 318 and 319.
        int x = -g.getTranslateX();
        int y = Display.height - footerColors.length - g.getTranslateY();
        for (int i = 0; i < footerColors.length; i++) {
            g.setColor(footerColors[i]);
            g.fillRect(x, y + i, Display.width, 1);
        }
    }

    public void paint(Graphics g) {
        Screen s = current;
        if (screens == null || s == null) {
            return;
        }
        Display.graphics = doubleBuffered ? g : Display.buffer.getGraphics();
        Graphics dg = Display.graphics;
        // Starts every frame at origin 0,0 with a full-screen clip, whatever earlier drawing left
        // on this Graphics.
        dg.translate(-dg.getTranslateX(), -dg.getTranslateY());
        dg.setClip(0, 0, Display.width, Display.height);
        if (s != shown) {
            // update runs before paint, so a screen can set itself up on the frame it first
            // appears.
            shown = s;
            s.update();
        }
        s.paint();
        if (!doubleBuffered) {
            g.drawImage(Display.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    // Raw key code to the screens' codes: digits, '*', '#', soft keys 3/4, game actions; 0 = ignore
    private int translate(int code) {
        // Digits, star and pound keep their Canvas codes.
        if ((code >= KEY_NUM0 && code <= KEY_NUM9) || code == KEY_STAR || code == KEY_POUND) {
            return code;
        }
        String name = null;
        try {
            name = getKeyName(code).toLowerCase();
        } catch (Exception e) {
            // no name for this code
        }
        // -6 and -7 are common soft key codes; other devices are matched by lower-cased key name
        // against specialKeyNames.
        if (code == -6 || (name != null && name.equals(specialKeyNames[0]))) {
            return 3;
        }
        if (code == -7 || (name != null && specialKeyNames.length > 1 && name.equals(specialKeyNames[1]))) {
            return 4;
        }
        // getGameAction can throw for unmapped codes; only UP, LEFT, RIGHT, DOWN and FIRE pass, as
        // Canvas values 1, 2, 5, 6 and 8, which leaves 3 and 4 free for the soft keys.
        int action = 0;
        try {
            action = getGameAction(code);
        } catch (Exception e) {
            // not a game key
        }
        if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE) {
            return action;
        }
        return 0;
    }

    protected void keyPressed(int code) {
        int k = translate(code);
        if (k == 0 || current == null) {
            return;
        }
        pointerMode = false;
        current.onKeyPressed(k);
        // Without release events a release follows each press at once, so screens that act on
        // release still respond.
        if (!keyReleased) {
            current.onKeyReleased(k);
        }
    }

    protected void keyReleased(int code) {
        int k = translate(code);
        if (k != 0 && current != null && keyReleased) {
            current.onKeyReleased(k);
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerMode = true;
        if (current != null) {
            current.onPress(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        pointerMode = true;
        if (current != null) {
            current.onRelease(x, y);
        }
    }

    protected void hideNotify() {
        // DisplayHelper.show skips onShow while paused; showNotify marks the display dirty for a
        // repaint.
        paused = true;
    }

    protected void showNotify() {
        paused = false;
        Display.dirty = true;
    }
}
