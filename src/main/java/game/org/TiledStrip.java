/*
 * Animates a strip that gains one tile each time a paint finds more than intervalMs (200) elapsed
 * since the last step. The strip restarts empty once the tiles would exceed the width. Tiles are
 * drawn from the image, or as fillColor squares when no image is set.
 */
package game.org;

import engine.ui.Display;
import engine.ui.GameObject;

import javax.microedition.lcdui.Image;

public final class TiledStrip extends GameObject {
	private int intervalMs = 200;
	private long lastStepTime = 0L;
	public int visibleTiles = 0;
	public int tileWidth;
	public int tileGap;
	public int fillColor;
	private Image tileImage = null;

	public final void setTileImage(Image source) {
		tileImage = source;
		if (tileImage != null) {
			// The gap equals the image width, so tiles are spaced one tile apart.
			tileGap
					= tileWidth = tileImage.getWidth();
		}
	}

	public final void paint() {
		prepareDraw();
		long current;
		if ((current = System.currentTimeMillis())
				> lastStepTime + intervalMs) {
			visibleTiles++;
			lastStepTime = current;
		}

		// For width 100 with tile and gap 10, five tiles use exactly 100 and stay, while a sixth
		// (120) resets the count to 0.
		if (visibleTiles * (tileWidth + tileGap) > width) {
			visibleTiles = 0;
		}

		int i;
		if (tileImage == null) {
			Display.graphics.setColor(fillColor);

			for (i = 0; i < visibleTiles; ++i) {
				Display.graphics.fillRect(i * (tileWidth + tileGap), 0, tileWidth, tileWidth);
			}
		} else {
			for (i = 0; i < visibleTiles; ++i) {
				Display.graphics.drawImage(tileImage, i * (tileWidth + tileGap), 0, 20);
			}
		}

		Display.dirty = true;
	}
}
