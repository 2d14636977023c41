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
		selectable = true;
		imageIndex = 12;
		anchor = 3;
		height = Display.fontImages[imageIndex].getHeight();
		width = Display.fontImages[imageIndex].getWidth()
				/ Display.fontChars[imageIndex].length();

		// Frame sequence for the overlay animation: forward, then back
		if (overlayIndex > -1 && frameOrder == null) {
			frameOrder
					= new int[(Display.fontChars[overlayIndex].length() - 1)
							<< 1];
			for (int i = 0; i < Display.fontChars[overlayIndex].length(); i++) {
				frameOrder[i] = i;
			}

			for (int i = Display.fontChars[overlayIndex].length();
					i < frameOrder.length; i++) {
				frameOrder[i]
						= Display.fontChars[overlayIndex].length()
						- i + 1;
			}
		}
	}

	public final void draw() {
		if (selected) {
			Display.drawFrame(imageIndex, 2, 0, 0, 3);
		}

		switch (state) {
			case 0:
			case 1:
				Display.drawFrame(imageIndex, 0, 0, 0, 3);
				if (selected && state == 0) {
					if (overlayIndex > -1) {
						if (frameIndex >= frameOrder.length) {
							frameIndex = 0;
						}

						Display.drawFrame(overlayIndex, frameOrder[frameIndex], 0, 3, 3);

						frameIndex++;
					} else {
						Display.graphics.drawImage(Fonts.caretImage, 0, 3, 3);
					}
				}
				break;
			case 2:
				Display.drawFrame(imageIndex, 1, 0, 0, 3);
				Display.drawText(Fonts.smallFont, label, -1, 5, 3);
		}

	}
}
