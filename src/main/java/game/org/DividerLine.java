/*
 * Paints a divider of lineCount horizontal lines in the accent colour, spanning 70% of the display
 * width.
 */
package game.org;

import engine.ui.Display;
import engine.ui.Fonts;
import engine.ui.GameObject;
import game.Assets;

public final class DividerLine extends GameObject {

   private int lineCount = 2;


   public DividerLine() {
      this.width = Assets.displayWidth * 7 / 10;
      this.height = 3;
   }

   public final void paint() {
      if(this.width != 0) {
         this.prepareDraw();
         Display.graphics.setColor(Fonts.accentColor);
         // Vertically centre the lines, one pixel apart
         int y = this.height - ((this.lineCount << 1) - 1) >> 1;
         int i = 0;

         while(true) {
            if(i >= this.lineCount) {
               return;
            }

            Display.graphics.drawLine(0, (i << 1) + y, this.width - 1, (i << 1) + y);
            ++i;
         }
      }
   }
}
