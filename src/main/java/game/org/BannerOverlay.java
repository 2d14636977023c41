/*
 * Draws a selectable banner item whose look depends on state. States 0 and 1 draw frame 0 of the
 * shared image and state 2 draws frame 1 plus the label text, while a selected item first gets
 * frame 2 underneath. A selected item in state 0 also gets an overlay: either the next frame of a
 * shared animation sequence, advanced once per paint, or a fixed font image. Image index, frame
 * order and animation position are static, so every instance shares them.
 */
package game.org;

import engine.ui.Display;
import engine.ui.Fonts;
import engine.ui.GameObject;

public final class BannerOverlay extends GameObject {

	private static int imageIndex;
	private static int overlayIndex = -1;
	private static int frameIndex = 0;
	private static int[] frameOrder;
	public int state = 0;
	public String label = "";

	public BannerOverlay() {
		visible = true;
		imageIndex = 12;
		anchor = 3;
		height = Display.images[imageIndex].getHeight();
		// The image holds its frames side by side, and the frame count is the length of the
		// image's name string, so width is one frame's width.
		width = Display.images[imageIndex].getWidth()
				/ Display.imageNames[imageIndex].length();

		// Frame sequence for the overlay animation: forward, then back
		if (overlayIndex > -1 && frameOrder == null) {
			// The sequence is built once, because of the null check, and holds twice (frames - 1)
			// entries; with 4 frames that is 6 entries, the first 4 being 0, 1, 2, 3.
			frameOrder
					= new int[(Display.imageNames[overlayIndex].length() - 1)
							<< 1];
			for (int i = 0; i < Display.imageNames[overlayIndex].length(); i++) {
				frameOrder[i] = i;
			}

			for (int i = Display.imageNames[overlayIndex].length();
					i < frameOrder.length; i++) {
				frameOrder[i]
						= Display.imageNames[overlayIndex].length()
						- i + 1;
			}
		}
	}

	public final void paint() {
		if (selected) {
			Display.drawImage(imageIndex, 2, 0, 0, 3);
		}

		switch (state) {
			case 0:
			case 1:
				Display.drawImage(imageIndex, 0, 0, 0, 3);
				if (selected && state == 0) {
					if (overlayIndex > -1) {
						// The position is shared by all instances, and this wraps it back to the
						// start after the last entry.
						if (frameIndex >= frameOrder.length) {
							frameIndex = 0;
						}

						Display.drawImage(overlayIndex, frameOrder[frameIndex], 0, 3, 3);

						frameIndex++;
					} else {
						Display.graphics.drawImage(Fonts.overlayImage, 0, 3, 3);
					}
				}
				break;
			case 2:
				Display.drawImage(imageIndex, 1, 0, 0, 3);
				Display.drawText(Fonts.smallFont, label, -1, 5, 3);
		}

	}
}
