package engine.ui;

import engine.event.Listener;

import javax.microedition.lcdui.Image;

/** Soft-key button: a frame of the 4-frame sprite with its key label, centred on its position. */
public class Button extends GameObject {
    public static String[] keyLabels;
    public static int labelFont = 6;   // slot of the sprite: normal, focused, held, disabled
    public static int textFont, smallTextFont, dimTextFont;

    private String label;

    public Button(int key) {
        this(key, null);
    }

    public Button(int key, Listener l) {
        label = keyLabels[key];
        listener = l;
        anchor = 3;
        visible = true;
        Image sprite = Display.images[labelFont];
        if (sprite != null) {
            width = sprite.getWidth() / 4;
            height = sprite.getHeight();
        }
    }

    public void paint() {
        prepareDraw();
        int frame = 0;
        int font = textFont;
        if (!enabled) {
            frame = 3;
            font = dimTextFont;
        } else if (held) {
            frame = 2;
            font = smallTextFont;
        } else if (selected) {
            frame = 1;
            font = smallTextFont;
        }
        Display.drawImage(labelFont, frame, 0, 0, 20);
        Display.drawText(font, label, width / 2, height / 2, 3);
    }
}
