package engine.ui;

import engine.event.Listener;

/** Base of every item placed in a ButtonGroup. */
public class GameObject {
    public int width, height;
    /**
     * 20 is Graphics.TOP | LEFT.
     */
    public int anchor = 20;
    public boolean visible;      // can take focus
    public boolean selected;     // focus highlight
    public boolean enabled = true;
    public boolean held;         // pressed look
    public boolean pressed;      // bonus grid open for picks
    public Listener listener;

    // index deltas of move() for the UP, DOWN, LEFT and RIGHT keys
    public int offsetUp = -1, offsetDown = 1, offsetLeft = -1, offsetRight = 1;

    /** Draws the item at the current translate. */
    public void paint() {
    }

    /** Moves the origin from the anchor point to the item's top-left corner. */
    public void prepareDraw() {
        int dx = 0, dy = 0;
        // The bits are the Graphics anchors: 1 HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM. Width 40
        // centred moves the origin 20 px left.
        if ((anchor & 1) != 0) {
            dx = -width / 2;
        } else if ((anchor & 8) != 0) {
            dx = -width;
        }
        if ((anchor & 2) != 0) {
            dy = -height / 2;
        } else if ((anchor & 32) != 0) {
            dy = -height;
        }
        Display.graphics.translate(dx, dy);
    }
}
