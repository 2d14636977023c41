/*
 * Holds shared drawing state as statics: the Graphics to draw on, plus per-slot tables of strip
 * images, character maps, font modes and spacing. A slot's image is a row of equal cells. The
 * map's length sets the cell width, and a char's index in the map picks its cell. Images and text
 * are drawn by first aligning a box with Graphics anchor bits, then clipping to one cell and
 * shifting the whole strip under it. Money helpers convert between amount text and integer cents.
 */
package engine.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen state, the image slot table, bitmap text and money text.
 * A slot holds a strip of equal cells and a map: the char (or frame name) of each cell.
 */
public class Display {
    public static Graphics graphics;
    public static Image buffer;
    public static int width, height;
    public static boolean dirty;
    public static Image[] images;
    public static String[] imageNames;
    public static String[][] imageSuffixes;
    public static int[] fontModes = new int[23];
    public static int[] fontSpacing = new int[23];

    /**
     * Throws a RuntimeException when the strip or its map resource is missing, so this call never
     * stores an image without its map.
     */
    public static void loadFont(int slot, Image strip, String mapPath) {
        if (strip == null) {
            throw new RuntimeException("no image for slot " + slot);
        }
        String map = readText(mapPath);
        if (map == null) {
            throw new RuntimeException("no map " + mapPath);
        }
        images[slot] = strip;
        imageNames[slot] = map;
    }

    /**
     * Reuses another slot's character map and case mode for a different strip. srcSlot must
     * already be loaded, or the map copied here is null.
     */
    public static void loadFontSharingMap(int slot, Image strip, int srcSlot) {
        images[slot] = strip;
        imageNames[slot] = imageNames[srcSlot];
        fontModes[slot] = fontModes[srcSlot];
    }

    // Text of a resource without trailing line breaks; null when missing
    private static String readText(String path) {
        // Any read or decoding failure returns null, the same as a missing resource, so loadFont
        // then raises its "no map" error.
        try {
            InputStream in = Display.class.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            String s = new String(out.toByteArray(), "UTF-8");
            int end = s.length();
            // Only trailing CR and LF are removed, so a map file ending in a newline gains no
            // extra cell. Spaces and other chars stay as map entries.
            while (end > 0 && (s.charAt(end - 1) == '\n' || s.charAt(end - 1) == '\r')) {
                end--;
            }
            return s.substring(0, end);
        } catch (Exception e) {
            return null;
        }
    }

    // Cell size of a slot; a slot without a map has square cells
    static int cellWidth(int slot) {
        Image img = images == null ? null : images[slot];
        if (img == null) {
            return 0;
        }
        String map = imageNames[slot];
        // For example, an 80-px strip with a 10-char map has 8-px cells. With no map, the strip is
        // split into frames as wide as it is high.
        if (map == null || map.length() == 0) {
            return img.getHeight();
        }
        return img.getWidth() / map.length();
    }

    static int cellHeight(int slot) {
        Image img = images == null ? null : images[slot];
        return img == null ? 0 : img.getHeight();
    }

    private static int alignX(int x, int w, int anchor) {
        // HCENTER is checked before RIGHT, and with neither bit x is the left edge. For example,
        // x=50 and w=20 give 40 centred, 30 right-aligned and 50 left-aligned.
        if ((anchor & Graphics.HCENTER) != 0) {
            return x - w / 2;
        }
        return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
    }

    private static int alignY(int y, int h, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            return y - h / 2;
        }
        // BASELINE is handled the same as BOTTOM, placing y at the cell's lower edge.
        return (anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0 ? y - h : y;
    }

    // One cell (source x = sx) at x,y, clipped to the cell
    private static void drawCell(Image img, int sx, int x, int y, int w, int h) {
        Graphics g = graphics;
        // The caller's clip is saved and restored, so the narrow clip used for this cell does not
        // cut off later drawing.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        // The whole strip is drawn shifted left by sx, and the clip leaves only the cell at x..x+w
        // visible.
        g.drawImage(img, x - sx, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    public static void drawImage(int slot, int frame, int x, int y, int anchor) {
        int w = cellWidth(slot);
        if (w == 0) {
            return;
        }
        int h = cellHeight(slot);
        // Frame n starts at n times the cell width, so frame 2 of 16-px cells reads from x=32. A
        // slot with no image draws nothing.
        drawCell(images[slot], frame * w, alignX(x, w, anchor), alignY(y, h, anchor), w, h);
    }

    private static int glyph(char c, int font) {
        // Mode 2 turns lowercase a-z into capitals before lookup. A char not in the map gives -1.
        if (fontModes[font] == 2 && c >= 'a' && c <= 'z') {
            c = (char) (c - 'a' + 'A');
        }
        return imageNames[font].indexOf(c);
    }

    public static void drawText(int font, String s, int x, int y, int anchor) {
        drawTextBounded(font, s, x, y, anchor, Integer.MAX_VALUE);
    }

    public static void drawTextBounded(int font, String s, int x, int y, int anchor, int maxX) {
        int w = cellWidth(font);
        if (s == null || w == 0 || imageNames[font] == null) {
            return;
        }
        int h = cellHeight(font);
        // The anchor is applied to the full string width, so centring uses the same width that
        // stringWidth reports.
        x = alignX(x, stringWidth(s, font), anchor);
        y = alignY(y, h, anchor);
        for (int i = 0; i < s.length(); i++) {
            int g = glyph(s.charAt(i), font);
            // Unmapped chars, and cells whose right edge would pass maxX, are skipped, but x still
            // advances. With 6-px cells and spacing 1, the glyphs of "AB" land at x and x+7.
            if (g >= 0 && x + w <= maxX) {
                drawCell(images[font], g * w, x, y, w, h);
            }
            x += w + fontSpacing[font];
        }
    }

    /** Lines on a box of `color`; each line is cell height + 2 high, the block anchored as a whole. */
    public static void drawTextColored(int font, String[] lines, int x, int y, int anchor, int color) {
        // The box is as wide as the widest line. Text starts 1 px below the box top, so each
        // line's 2 extra pixels split as one above and one below.
        if (cellWidth(font) == 0) {
            return;
        }
        int lineH = cellHeight(font) + 2;
        int w = 0;
        for (int i = 0; i < lines.length; i++) {
            w = Math.max(w, stringWidth(lines[i], font));
        }
        int top = alignY(y, lines.length * lineH, anchor);
        graphics.setColor(color);
        graphics.fillRect(alignX(x, w, anchor), top, w, lines.length * lineH);
        drawLines(font, lines, x, top + 1, anchor, lineH);
    }

    /** Lines with lineGap extra pixels between them, the block anchored as a whole. */
    public static void drawTextShadowed(int font, String[] lines, int x, int y, int lineGap, int anchor) {
        int lineH = cellHeight(font) + lineGap;
        drawLines(font, lines, x, alignY(y, lines.length * lineH, anchor), anchor, lineH);
    }

    private static void drawLines(int font, String[] lines, int x, int top, int anchor, int lineH) {
        // Vertical anchor bits are dropped because top is already the block's aligned top edge.
        // Each line keeps only the horizontal alignment.
        int horizontal = anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT);
        for (int i = 0; i < lines.length; i++) {
            drawText(font, lines[i], x, top + i * lineH, horizontal | Graphics.TOP);
        }
    }

    /** Cells plus the spacing between them (none after the last). */
    public static int stringWidth(String s, int font) {
        int n = s == null ? 0 : s.length();
        if (n == 0) {
            return 0;
        }
        // "ABC" with 6-px cells and spacing 1 is 3*6 + 2*1 = 20 px. No spacing is counted after
        // the last cell.
        return n * cellWidth(font) + (n - 1) * fontSpacing[font];
    }

    public static int charWidth(char c, int font) {
        // The char is not consulted: every glyph is one cell wide.
        return cellWidth(font);
    }

    /** Pieces of s between separators; an empty last piece is dropped. */
    public static Vector split(String s, String sep) {
        Vector v = new Vector();
        if (s == null) {
            return v;
        }
        int from = 0;
        int at;
        // An empty separator yields the whole string as one piece. With sep ",", "a,b," gives a
        // and b, while ",a" gives an empty piece and then a.
        while (sep.length() > 0 && (at = s.indexOf(sep, from)) >= 0) {
            v.addElement(s.substring(from, at));
            from = at + sep.length();
        }
        if (from < s.length()) {
            v.addElement(s.substring(from));
        }
        return v;
    }

    /** Money text to cents: "15" -> 1500, "0.05" -> 5, "-2.5" -> -250; other chars are ignored. */
    public static int toNumber(String s) {
        if (s == null) {
            return 0;
        }
        int whole = 0, cents = 0, decimals = 0;
        boolean negative = false, dot = false, digits = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits = true;
                if (!dot) {
                    whole = whole * 10 + (c - '0');
                } else if (decimals < 2) {
                    cents = cents * 10 + (c - '0');
                    decimals++;
                }
            } else if (c == '.') {
                dot = true;
            } else if (c == '-' && !digits && !dot) {
                negative = true;
            }
        }
        // A single decimal digit means tenths: in "-2.5" cents goes from 5 to 50, giving -250.
        if (decimals == 1) {
            cents *= 10;
        }
        int value = whole * 100 + cents;
        return negative ? -value : value;
    }

    /** Cents to money text: 75 -> "0.75", 1500 -> "15.00", -250 -> "-2.50". */
    public static String formatAmount(long cents) {
        StringBuffer sb = new StringBuffer();
        if (cents < 0) {
            sb.append('-');
            cents = -cents;
        }
        sb.append(cents / 100).append('.');
        // The remainder is padded to two digits, so 5 gives "0.05" and 1207 gives "12.07".
        if (cents % 100 < 10) {
            sb.append('0');
        }
        return sb.append(cents % 100).toString();
    }

    /**
     * Normalises amount text through cents, so "3.5" becomes "3.50".
     */
    public static String formatAmount(String text) {
        return formatAmount(toNumber(text));
    }
}
