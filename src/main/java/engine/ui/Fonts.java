/*
 * A menu row whose size comes from the shared static style, textWidth by lineHeight. When
 * selected, it fills its box with highlightColor and switches to selectedItemFont. It then draws
 * either its own text alone at the left, or a label from labels with its value text right-aligned
 * in smallFont. Both are vertically centred. The second and fourth constructor arguments are not
 * stored.
 */
package engine.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A menu entry (label, optional value text); its statics hold the menu style. */
public class Fonts extends GameObject {
    public static String[] labels;
    public static int itemFont, selectedItemFont, boldFont, smallFont, softKeyFont, textColor;  // font slots
    public static int highlightColor, accentColor;
    public static Image coinImage, overlayImage;
    public static int lineHeight, rowHeight, sideMargin, textWidth;
    public static boolean alphaBlending;

    public int labelIndex = -1;
    public String text;

    public Fonts(int label, int unused, String value) {
        this(label, unused, value, false);
    }

    // choice entries are drawn the same; ButtonGroup.showSelection marks the chosen one
    public Fonts(int label, int unused, String value, boolean choice) {
        labelIndex = label;
        text = value;
        width = textWidth;
        height = lineHeight;
    }

    public void paint() {
        prepareDraw();
        if (selected) {
            Display.graphics.setColor(highlightColor);
            Display.graphics.fillRect(0, 0, width, height);
        }
        int font = selected ? selectedItemFont : itemFont;
        int y = height / 2;
        // A negative labelIndex means text is the row's only content, drawn where a label would
        // go.
        if (labelIndex < 0) {
            Display.drawText(font, text, 4, y, Graphics.VCENTER | Graphics.LEFT);
        } else {
            Display.drawText(font, labels[labelIndex], 4, y, Graphics.VCENTER | Graphics.LEFT);
            Display.drawText(smallFont, text, width - 4, y, Graphics.VCENTER | Graphics.RIGHT);
        }
    }
}
