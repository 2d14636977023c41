package engine.ui;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A menu, page or grid of GameObjects; the "screen" of the menu system.
 * Positions are anchor points in px (rows/columns until setPosition/setCursor convert them).
 */
public class ButtonGroup {

	/** Back stack of the menu screens. */
	public static Stack history = new Stack();
	/** Default soft keys (OK, Back), set before any group is built. */
	public static Button primaryButton, secondaryButton;
	/** Content panel {x, y, w, h}. */
	public static int[] insets;
	public static boolean mediumScreen;
	public static int panelWidth;

	public GameObject[] items;
	public int count;
	public int selected;
	/** Focus zone: 0 main soft key, 1 grid, 2 side soft key. */
	public int mode;
	public int[][] positions;
	/** Viewport {x, y, w, h}; h >= 10000 means no clipping and no scrolling. */
	public int[] limits;
	public Button mainButton;
	public Button sideButton;

	private boolean wrap;
	private int scroll;
	private int chosen = -1;
	private int pressedIndex = -1;

	public ButtonGroup(int capacity) {
		items = new GameObject[capacity];
		positions = new int[capacity][2];
		// Without insets the group is unclipped: top 0, height 10000.
		limits = new int[] {0, insets == null ? 0 : insets[1], Display.width, insets == null ? 10000 : insets[3]};
		mainButton = primaryButton;
		sideButton = secondaryButton;
	}

	public void add(GameObject o, int x, int y) {
		// There is no capacity check: adding past the constructor's capacity throws.
		items[count] = o;
		positions[count][0] = x;
		positions[count][1] = y;
		count++;
	}

	public void attach(Button b) {
		mainButton = b;
	}

	public void setSideButton(Button b) {
		sideButton = b;
	}

	/** Column numbers -> px: x = left + col * (widest non-centred item + gap). */
	public void setPosition(int left, int gap) {
		// Centred items keep their x. Run this once only, since a second call would scale px
		// again. Example: left 22, gap -3 and widest 190 put column 1 at x 209.
		int widest = 0;
		for (int i = 0; i < count; i++) {
			if ((items[i].anchor & Graphics.HCENTER) == 0 && items[i].width > widest) {
				widest = items[i].width;
			}
		}
		for (int i = 0; i < count; i++) {
			if ((items[i].anchor & Graphics.HCENTER) == 0) {
				positions[i][0] = left + positions[i][0] * (widest + gap);
			}
		}
	}

	/** Row numbers -> px: rows stacked from top, each as high as its tallest item, plus gap. */
	public void setCursor(int top, int gap) {
		// Row numbers are copied first because positions is overwritten in the loop. A row with no
		// item adds no height. Example: top 75, gap 4 and row 0 as high as 20 put row 1 at y 99.
		int lastRow = 0;
		for (int i = 0; i < count; i++) {
			lastRow = Math.max(lastRow, positions[i][1]);
		}
		int[] rows = new int[count];
		for (int i = 0; i < count; i++) {
			rows[i] = positions[i][1];
		}
		int y = top;
		for (int row = 0; row <= lastRow; row++) {
			int rowHeight = -1;
			for (int i = 0; i < count; i++) {
				if (rows[i] == row) {
					rowHeight = Math.max(rowHeight, items[i].height);
					positions[i][1] = y + shift(items[i].anchor, items[i].height, Graphics.VCENTER, Graphics.BOTTOM);
				}
			}
			if (rowHeight >= 0) {
				y += rowHeight + gap;
			}
		}
	}

	public void setRows(int n) {
		// n must not exceed count, or count would cover null slots.
		for (int i = n; i < count; i++) {
			items[i] = null;
		}
		count = n;
	}

	public void setWrap(boolean b) {
		wrap = b;
	}

	public void setStart(int i) {
		int next = nextFocusable(i);
		if (next >= 0) {
			select(next, true);
		}
	}

	/** Puts the focus (highlighted) on the selected item, or the next focusable one when it cannot take it. */
	public void layout() {
		setStart(selected);
	}

	/** Gives every focusable item the width of the widest. */
	public void arrange() {
		int widest = 0;
		for (int i = 0; i < count; i++) {
			if (focusable(i)) {
				widest = Math.max(widest, items[i].width);
			}
		}
		for (int i = 0; i < count; i++) {
			if (focusable(i)) {
				items[i].width = widest;
			}
		}
	}

	public void pack() {
		scroll = 0;
	}

	public void select(int i, boolean highlight) {
		// After setRows the old index can be past count, hence the check.
		if (selected < count && items[selected] != null) {
			items[selected].selected = false;
		}
		selected = i;
		items[i].selected = highlight;
	}

	public void showSelection(int i) {
		chosen = i;
	}

	public void setVisible(boolean b) {
		// Item 0, the title, keeps its visibility.
		for (int i = 1; i < count; i++) {
			items[i].visible = b;
		}
	}

	/**
	 * Moves the focus by delta; scrolls the page when nothing can take the focus.
	 * An item that cannot take the focus is passed over with its own delta for the same key.
	 */
	public void move(int delta) {
		// With nothing focusable, the keys scroll the page by one text row per step.
		if (nextFocusable(0) < 0) {
			scrollTo(scroll + delta * Fonts.rowHeight);
			return;
		}
		// This is the key the delta came from, so a skipped item redirects with its own delta for
		// that key.
		int key = selected < count ? keyOf(items[selected], delta) : -1;
		int i = selected;
		// At most count steps, so a cycle of unfocusable items cannot loop forever.
		for (int tries = 0; tries < count; tries++) {
			i += delta;
			if (i < 0 || i >= count) {
				if (!wrap) {
					return;
				}
				// Negatives are handled too: -1 with count 5 becomes 4.
				i = (i % count + count) % count;
			}
			if (focusable(i)) {
				select(i, true);
				int top = top(i) - scroll;
				int bottom = limits[1] + limits[3];
				if (i == nextFocusable(0)) {
					scrollTo(0); // the first choice shows the page top (title) too
				} else if (top < limits[1]) {
					scrollTo(scroll - (limits[1] - top));
				} else if (top + items[i].height > bottom) {
					scrollTo(scroll + top + items[i].height - bottom);
				}
				return;
			}
			if (key >= 0) {
				delta = navDelta(items[i], key);
			}
		}
	}

	public void setActive(boolean b) {
		if (selected < count) {
			items[selected].held = b;
		}
	}

	public void setMode(int m) {
		mode = m;
	}

	public void activate() {
		mode = 1;
		if (selected < count) {
			select(selected, true);
		}
	}

	/** Index of the item at (x, y) or -1; phase 1 = press, 2 = release (only on the pressed item). */
	public int hitTest(int x, int y, int phase) {
		int hit = -1;
		// While the page can scroll, points outside the viewport hit nothing. The search runs from
		// the last item, so the item drawn on top wins.
		if (maxScroll() == 0 || (y >= limits[1] && y < limits[1] + limits[3])) {
			for (int i = count - 1; i >= 0 && hit < 0; i--) {
				int left = left(i);
				int top = top(i) - scroll;
				if (x >= left && x < left + items[i].width && y >= top && y < top + items[i].height) {
					hit = i;
				}
			}
		}
		if (phase == 1) {
			pressedIndex = hit;
		} else if (phase == 2) {
			// A release counts only on the item that got the press.
			if (hit != pressedIndex) {
				hit = -1;
			}
			pressedIndex = -1;
		}
		return hit;
	}

	/** Draws the items, clipped to the viewport, and the marker of the chosen item. */
	public void update() {
		Graphics g = Display.graphics;
		// Drawing works in absolute coordinates; the caller's clip is put back at the end.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		if (limits[3] < 10000) {
			g.clipRect(limits[0], limits[1], limits[2], limits[3]);
		}
		for (int i = 0; i < count; i++) {
			g.translate(positions[i][0] - g.getTranslateX(), positions[i][1] - scroll - g.getTranslateY());
			items[i].paint();
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		Image marker = Fonts.coinImage;
		if (marker != null && chosen >= 0 && chosen < count) {
			g.drawImage(marker, left(chosen) - 2, top(chosen) - scroll + (items[chosen].height >> 1),
					Graphics.VCENTER | Graphics.RIGHT);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public void onShow() {
		layout();
		Display.dirty = true;
	}

	/**
	 * Lays out a page tree from origin {x, y}. Orientation 0 = vertical at depth 0, alternating with depth.
	 * Leaves: Label (an item), Anchor (its item at x = anchor.x), Integer (a gap in px).
	 */
	public void addTable(Object[] tree, int orientation, int[] origin, int rowHeight) {
		table(tree, orientation == 0, origin[0], origin[1], rowHeight);
	}

	/** Places one list; returns its size {w, h}. */
	private int[] table(Object[] tree, boolean vertical, int x, int y, int rowHeight) {
		// pen walks along the list, and cross keeps the largest extent across it. Nested lists
		// turn the other way; an Integer only moves pen.
		int pen = vertical ? y : x;
		int end = pen;
		int cross = 0;
		for (int n = 0; n < tree.length; n++) {
			Object o = tree[n];
			int w, h;
			if (o instanceof Integer) {
				pen += ((Integer) o).intValue();
				continue;
			} else if (o instanceof Object[]) {
				int[] size = table((Object[]) o, !vertical, vertical ? x : pen, vertical ? pen : y, rowHeight);
				w = size[0];
				h = size[1];
			} else {
				GameObject item = o instanceof Anchor ? ((Anchor) o).item : (GameObject) o;
				w = item.width;
				h = item.height;
				int left = vertical ? x : pen;
				int top = vertical ? pen : y;
				add(item, o instanceof Anchor ? ((Anchor) o).x : left + shift(item.anchor, w, Graphics.HCENTER, Graphics.RIGHT),
						top + shift(item.anchor, h, Graphics.VCENTER, Graphics.BOTTOM));
			}
			end = pen + (vertical ? h : w);
			// Horizontal lists leave rowHeight / 4 between elements, e.g. 5 px for rowHeight 20.
			pen = vertical ? end : end + rowHeight / 4;
			cross = Math.max(cross, vertical ? w : h);
		}
		// end stays at the far edge of the last element, so trailing gaps are not counted in the
		// size.
		end -= vertical ? y : x;
		return vertical ? new int[] {cross, end} : new int[] {end, cross};
	}

	private static int shift(int anchor, int size, int centre, int far) {
		// Offset from the top-left corner to the anchor point: half the size when centred, all of
		// it at the far edge. Width 40 centred gives 20.
		return (anchor & centre) != 0 ? size >> 1 : (anchor & far) != 0 ? size : 0;
	}

	private int left(int i) {
		return positions[i][0] - shift(items[i].anchor, items[i].width, Graphics.HCENTER, Graphics.RIGHT);
	}

	private int top(int i) {
		return positions[i][1] - shift(items[i].anchor, items[i].height, Graphics.VCENTER, Graphics.BOTTOM);
	}

	/** Which nav delta of o (0 UP, 1 DOWN, 2 LEFT, 3 RIGHT) is delta; -1 when none. */
	private static int keyOf(GameObject o, int delta) {
		for (int key = 0; key < 4; key++) {
			if (navDelta(o, key) == delta) {
				return key;
			}
		}
		return -1;
	}

	private static int navDelta(GameObject o, int key) {
		return key == 0 ? o.offsetUp : key == 1 ? o.offsetDown : key == 2 ? o.offsetLeft : o.offsetRight;
	}

	private boolean focusable(int i) {
		return i >= 0 && i < count && items[i].visible && items[i].enabled;
	}

	/** First focusable item at or after i (wrapping round), -1 when there is none. */
	private int nextFocusable(int i) {
		for (int n = 0; n < count; n++) {
			// The double modulo keeps j within 0..count-1 for a negative i too. With count 0 the
			// result is -1.
			int j = ((i + n) % count + count) % count;
			if (focusable(j)) {
				return j;
			}
		}
		return -1;
	}

	/** Scroll range: content height minus viewport height (0 when not clipped). */
	private int maxScroll() {
		if (limits[3] >= 10000 || count == 0) {
			return 0;
		}
		int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < count; i++) {
			top = Math.min(top, top(i));
			bottom = Math.max(bottom, top(i) + items[i].height);
		}
		// Example: items spanning y 75 to 400 in a viewport 213 high give 112.
		return Math.max(0, bottom - top - limits[3]);
	}

	private void scrollTo(int s) {
		scroll = Math.max(0, Math.min(s, maxScroll()));
		Display.dirty = true;
	}
}
