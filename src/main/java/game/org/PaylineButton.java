/*
 * One cell of the payline menu: it draws its line number beside a 5 by 3 mini reel grid and marks
 * its payline's cells on it. Each entry in paths lists one cell per reel, encoded as row*5 + reel,
 * and paint recovers the row by dividing by 5. The fill, outline and text colour depend on the
 * inherited selected flag, the held flag and this class's own selected flag.
 */
package game.org;

import engine.ui.Display;
import engine.ui.Fonts;
import engine.ui.GameObject;

public final  class PaylineButton extends GameObject {
    public static final int[] cellOrder = { 10, 11, 12, 13, 14, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4 };
    /**
     * Fifteen five-cell paths. For example, {0, 6, 12, 8, 4} visits rows 0, 1, 2, 1 and 0, forming
     * a V.
     */
    public static final int[][] paths = { {5, 6, 7, 8, 9}, {0, 1, 2, 3, 4}, { 10,
            11, 12, 13, 14 }, {0, 6, 12, 8, 4}, { 10, 6, 2, 8, 14 }, {5, 1, 2, 3, 9}, {5,
            11, 12, 13, 9}, {0, 1, 7, 13, 14}, { 10, 11, 7, 3, 4 }, {5, 11, 7, 3, 9}, {5, 1,
            7, 13, 9 }, {0, 6, 7, 8, 4}, { 10, 6, 7, 8, 14 }, {0, 6, 2, 8, 4}, { 10, 6,
            12, 8, 14 } };
    /**
     * One line colour per payline, indexed by number - 1.
     */
    public static final int colors[] = {16776960, 39168, 52224, 52479, 13369548, 26367, 16724991, 16750848, 16724736, 16777215, 10027110, 16751103, 65433, 16777062, 13369344};
    private int number;
    private static int textColor;
    /**
     * Shadows GameObject's selected field. updatePaylines writes this one to mean the line is
     * active, and paint reads both fields through this and super.
     */
    public boolean selected;
    /**
     * The number must be between 1 and 15, because paint indexes colors and paths with number - 1.
     */
    public PaylineButton(int number) {
        this.enabled = true;
        this.number = number;
        // The colour is a static shared by all instances, so each new button overwrites it with
        // the current Fonts.textColor.
        textColor = Fonts.textColor;
        this.selected = false;
        this.width  = 67;
        this.height = Fonts.lineHeight + 3;
    }
    public final void paint() {
        
        if (super.selected) {
            Display.graphics.setColor(Fonts.highlightColor);
            Display.graphics.fillRect(0, 0, width, height);
        }
        if (this.held) {
            Display.graphics.setColor(Fonts.highlightColor);
            Display.graphics.drawRect(0, 0, width - 1, height - 1);
        }
        if (this.selected) {
            Display.drawText(textColor, "" + this.number, 8, (this.height >> 1) + 1, 3);
            Display.graphics.setColor(0xFFCC00);
            Display.graphics.drawRect(18, 1, 32, 20);
        } else Display.drawText(0, "" + this.number, 8, (this.height >> 1) + 1, 3);
        //grid
        Display.graphics.setColor(0x594526);
        // The grid is 5 cells of 6 pixels across (30) and 3 cells down (18), with four horizontal
        // and six vertical lines.
        Display.graphics.fillRect(19, 2, 30, 18);
        Display.graphics.setColor(0x6A5B3E);
        for (int i = 0; i < 4; i++) Display.graphics.drawLine(19, 2 + i*6, 49, 2 + i*6);
        for (int i = 0; i < 6; i++) Display.graphics.drawLine(19 + i*6, 2, 19 + i*6, 20);
        //line
        Display.graphics.setColor(colors[number-1]);
        for (int i = 0; i < 5; i++) {
            int x = 19 + i*6 + 1;
            int y = 2 + (paths[number-1][i]/5)*6 + 1;
            Display.graphics.fillRect(x, y, 5, 5);
        }
        if (super.selected) {
            Display.graphics.drawImage(Fonts.coinImage, width + 2, height >> 1, 10);
        }
    }
}
