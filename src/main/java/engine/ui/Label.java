/*
 * Builds either a block of word-wrapped text lines or a single sprite cell. The block is sized to
 * its widest line times the line count, the cell to one cell. paint tells the two apart by whether
 * lines is null, which is only the case for the frame constructor.
 */
package engine.ui;

import java.util.Vector;

/** Text wrapped by words at a width ('\n' starts a new line), or one frame of a strip. */
public class Label extends GameObject {
    private String[] lines;
    private int font;
    private int lineHeight;
    private int frame, slot;

    public Label(String text, int wrapWidth, int font) {
        this(text, wrapWidth, font, 0);
    }

    public Label(String text, int wrapWidth, int font, int lineGap) {
        this.font = font;
        lines = wrap(text == null ? "" : text, wrapWidth, font);
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, Display.stringWidth(lines[i], font));
        }
        // For example, 10-px cells with lineGap 2 give 12 px per line, so three lines are 36 px
        // high.
        lineHeight = Display.cellHeight(font) + lineGap;
        height = lines.length * lineHeight;
    }

    public Label(int frame, int slot) {
        this.frame = frame;
        this.slot = slot;
        width = Display.cellWidth(slot);
        height = Display.cellHeight(slot);
    }

    private static String[] wrap(String text, int wrapWidth, int font) {
        Vector out = new Vector();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            String paragraph = end < 0 ? text.substring(start) : text.substring(start, end);
            String line = "";
            Vector words = Display.split(paragraph, " ");
            for (int i = 0; i < words.size(); i++) {
                String word = (String) words.elementAt(i);
                // Runs of spaces produce empty pieces from split, which are skipped so they add no
                // extra gaps.
                if (word.length() == 0) {
                    continue;
                }
                String longer = line.length() == 0 ? word : line + " " + word;
                // A word starts a new line only when the current line is non-empty, so a single
                // word wider than wrapWidth still sits alone on its own line, overflowing it.
                if (line.length() > 0 && Display.stringWidth(longer, font) > wrapWidth) {
                    out.addElement(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            // Each paragraph adds at least one line, so an empty text or an empty line between
            // '\n's still counts toward height.
            out.addElement(line);
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    public void paint() {
        prepareDraw();
        if (lines == null) {
            Display.drawImage(slot, frame, 0, 0, 20);
            return;
        }
        // Bit 1 is Graphics.HCENTER. Centred lines are drawn about width/2 with anchor 17
        // (HCENTER|TOP), others at 0 with 20 (LEFT|TOP).
        boolean centred = (anchor & 1) != 0;
        for (int i = 0; i < lines.length; i++) {
            if (centred) {
                Display.drawText(font, lines[i], width / 2, i * lineHeight, 17);
            } else {
                Display.drawText(font, lines[i], 0, i * lineHeight, 20);
            }
        }
    }
}
