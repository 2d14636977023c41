/*
 * Checks engine helpers one at a time: money text to cents and back, splitting of reply fields,
 * timer due checks, Label word wrapping, and device key codes sent through the canvas to the menu
 * and slot screens. Only the label and key tests need the emulator running.
 */
package engine.ui;

import static org.junit.Assert.*;

import engine.core.ResponseParser;
import engine.core.Timer;
import game.loading.Emulator;
import game.loading.Screens;
import game.loading.SlotMachine;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** Money text, reply fields, timers, text wrapping and device keys of the engine. */
public class EngineTest {

    @Test
    public void moneyIsCents() {
        // Commas are ignored and a single decimal digit counts as tens of cents ("12.3" → 1230);
        // empty and null give 0.
        String[] texts = {"15", "0.05", "1000.50", "-2.5", "12.3", "1,000.00", "", null};
        int[] cents = {1500, 5, 100050, -250, 1230, 100000, 0, 0};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], cents[i], Display.toNumber(texts[i]));
        }
        // Cents always format with two decimals, and the sign stays in front of the whole amount.
        assertEquals("0.75", Display.formatAmount(75));
        assertEquals("15.00", Display.formatAmount(1500));
        assertEquals("-0.05", Display.formatAmount(-5));
        assertEquals("-2.50", Display.formatAmount("-2.5"));
        // Formatting and parsing are inverse for whole amounts: 100000 → "1000.00" → 100000 →
        // "1000.00".
        assertEquals("1000.00", Display.formatAmount(Display.toNumber(Display.formatAmount(100000))));
    }

    @Test
    public void replyFieldsKeepEmptyOnesAndEndInEmptyText() {
        // Fields are trimmed, "~~" yields an empty field, and once the text runs out next() keeps
        // returning "".
        ResponseParser p = new ResponseParser(" a ~~b\r\n");
        String[] fields = {"a", "", "b", "", ""};
        for (String f : fields) {
            assertEquals(f, p.next());
        }
        assertEquals("", new ResponseParser(null).next());
    }

    @Test
    public void timerIsDueOncePerIntervalAndAnyDueDoesNotConsume() throws Exception {
        Timer t = new Timer();
        t.schedule(2, 40);
        assertFalse(t.anyDue());
        assertFalse(t.isDue(2));
        Thread.sleep(60);
        assertTrue(t.anyDue());
        assertTrue(t.anyDue());
        assertTrue(t.isDue(2));
        assertFalse(t.isDue(2));
        assertFalse(t.anyDue());
        assertFalse(t.isDue(3)); // never scheduled
    }

    @Test
    public void labelWrapsByWordsAtTheWidthAndAtLineBreaks() throws Exception {
        Emulator.boot(); // the fonts
        int font = 11;
        // The width fits "aaa bbb" exactly, so "ccc" wraps onto a second line, and each line adds
        // a spacing of 2 to the cell height.
        Label l = new Label("aaa bbb ccc", Display.stringWidth("aaa bbb", font), font, 2);
        assertEquals("aaa bbb ccc", Emulator.text(l));
        assertEquals(2 * (Display.cellHeight(font) + 2), l.height);
        assertEquals(Display.stringWidth("aaa bbb", font), l.width);
        // Two newlines in a row leave an empty line that still counts toward the height.
        assertEquals(3, new Label("x\n\ny", 1000, font).height / Display.cellHeight(font));
        Label longWord = new Label("aaaaaaaa b", Display.stringWidth("aaa", font), font);
        assertEquals(2 * Display.cellHeight(font), longWord.height); // a long word keeps its own line
    }

    @Test
    public void deviceKeysReachTheScreensAsTheirCodes() throws Exception {
        // Keys go through the canvas as device codes: -7 is the right soft key, DOWN comes from
        // getKeyCode, and KEY_NUM3 lowers the lines from 15 to 14.
        Emulator.reset();
        Screen game = GameHost.current;
        press(-7); // right soft key: Menu
        assertSame(Screens.mainScreen, Screens.current);
        int item = Screens.current.selected;
        press(GameHost.canvas.getKeyCode(Canvas.DOWN));
        assertNotEquals(item, Screens.current.selected);
        press(-7); // Back
        assertSame(game, GameHost.current);
        press(Canvas.KEY_NUM3); // Line-
        assertEquals(14, SlotMachine.lineCount);
    }

    private static void press(int code) {
        // Pressing and releasing through the canvas, then painting one frame, lets the canvas
        // translate the code before the screen sees it.
        GameHost.canvas.keyPressed(code);
        GameHost.canvas.keyReleased(code);
        Emulator.frames(1);
    }
}
