/*
 * Runs the startup loading screen and the request helpers used around it, all through static state
 * shared by every instance. In mode 0, each paint call draws the loading layout and advances a
 * timed step machine (mainState 0, 1, 2) whose delays come from timings through checkStepTimeout.
 * Step 2 builds the game screens through initConnection and then moves the host to screen slot 2.
 * Modes 1 to 3 draw the menu background with a status caption and the tile strip instead.
 * startLoading sends the settings request, sendPagedRequest splits a long payload into pieces kept
 * in GameSettings, sendChunk sends a later piece by index, and showMessage blocks until slot 2
 * exists before showing an error dialog.
 */
package game.loading;

import game.Layout;
import game.ui.ExitAction;
import game.org.GameSettings;
import game.org.TiledStrip;

import engine.net.InputListener;
import engine.net.Network;
import engine.ui.Button;
import engine.ui.Display;
import engine.ui.GameHost;
import engine.ui.Screen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen implements InputListener {

   /**
    * Selects what paint draws: 0 is the timed loading layout, and 1 to 3 pick the caption shown
    * over the menu background. The constructor sets it to 0; startLoading sets it to 0 or 3.
    */
   private static int mode;
   private static TiledStrip strip;
   /**
    * Caption colour for modes 1 to 3; any value above -1 draws captions in that colour instead of
    * the shadowed style.
    */
   public static int highlightColor = -1;
   private static Image background = null;
   private static Image logo = null;
   private static int footerHeight;
   private static int headerHeight;
   private static int topLoadingTextY;
   private static int barY;
   private static int bottomLoadingTextY;
   private static int topSubtitleY;
   private static int bottomTitleY;
   private static int bottomSubTextY;
   private static String loadingText = null;
   private static String[] messages = new String[]{"Please Wait"};
   /**
    * Delay in milliseconds for each mainState step, indexed by mainState. paint can raise entry 1
    * to 4000, and the constructor never resets it.
    */
   private static final int[] timings = new int[]{2000, 2000, 100};
   private static long timeCount = 0L;
   private static int mainState = 0;
   /**
    * 0 before initConnection runs or after it fails, 1 while the screens are being built, 2 once
    * they are built.
    */
   private static int connectionState = 0;
   private static boolean footerDrawn;


   public LoadingScreen() {
      mode = 0;
      connectionState = 0;
      mainState = 0;
      background = GameHost.loadImage("/s_bg.r");
      logo = GameHost.loadImage("/logo.r");
      // The top band takes 63% of the height and headerHeight is the remainder below it; for a
      // 320-pixel display, 320 * 63 / 100 = 201, leaving 119.
      footerHeight = Display.height * 63 / 100;
      headerHeight = Display.height - footerHeight;
      // Without a background image, paint fills the bands itself (footerDrawn true) and the text
      // rows sit at 70% and 86%. With the image they move to 72% and 85%; the bar stays at 79%
      // either way.
      if(background == null) {
         footerDrawn = true;
         topLoadingTextY = Display.height * 70 / 100;
         barY = Display.height * 79 / 100;
         bottomLoadingTextY = Display.height * 86 / 100;
      } else {
         footerDrawn = false;
         topLoadingTextY = Display.height * 72 / 100;
         barY = Display.height * 79 / 100;
         bottomLoadingTextY = Display.height * 85 / 100;
      }

      loadingText = "Loading Tomb Raider";
      timeCount = 0L;
      // Width buckets set the strip tile size and the shadow argument for captions: up to 140
      // gives 4 and 1, 141 to 209 gives 6 and 3, 210 to 329 gives 8 and 4, and 330 or more gives
      // 10 and 5. A 240-pixel screen gets 8 and 4.
      if(Display.width <= 140) {
         GameSettings.dialogStyle = 4;
         GameSettings.phase = 1;
      } else if(Display.width > 140 && Display.width < 210) {
         GameSettings.dialogStyle = 6;
         GameSettings.phase = 3;
      } else if(Display.width >= 210 && Display.width < 330) {
         GameSettings.dialogStyle = 8;
         GameSettings.phase = 4;
      } else if(Display.width >= 330) {
         GameSettings.dialogStyle = 10;
         GameSettings.phase = 5;
      }

      strip = new TiledStrip();
      // Square tiles of dialogStyle pixels with an equal gap, spanning three quarters of the
      // width, e.g. 180 pixels on a 240-pixel screen.
      strip.fillColor = 16777215;
      strip.tileWidth = GameSettings.dialogStyle;
      strip.tileGap = strip.tileWidth;
      if(GameSettings.secondaryImage != null) {
         strip.setTileImage(GameSettings.secondaryImage);
      } else {
         strip.setTileImage(null);
      }

      strip.height = strip.tileWidth;
      strip.width = Display.width * 3 / 4;
      strip.anchor = 3;
      // Rows used by modes 1 to 3: subtitle at 42%, strip at 50% and caption at 68% of the height.
      topSubtitleY = Display.height * 42 / 100;
      bottomTitleY = Display.height * 50 / 100;
      bottomSubTextY = Display.height * 68 / 100;
   }

   // Starts the timer on the first call; true once the current step's delay has passed
   private static boolean checkStepTimeout() {
      // With mainState 0, the first call stores the current time and returns false. A call more
      // than 2000 ms later clears timeCount and returns true, so the next step starts its own
      // timer on its first call.
      if(timeCount > 0L) {
         if(System.currentTimeMillis() > timeCount + timings[mainState]) {
            timeCount = 0L;
            return true;
         }
      } else {
         timeCount = System.currentTimeMillis();
      }

      return false;
   }

   public final void paint() {
      Display.dirty = true;
      // Resets the clip to the whole display so the band fills and text are not cut by a narrower
      // clip set earlier.
      Display.graphics.setClip(0, 0, Display.width, Display.height);
      if(mode == 0) {
         // Without a background image, draw the top band with the logo centred in it (anchor 3 is
         // horizontal plus vertical centre in MIDP), then the lower band and a one-pixel line on
         // their border. The top band is skipped when the logo failed to load.
         if(footerDrawn) {
            if(logo != null) {
               Display.graphics.setColor(15395562);
               Display.graphics.fillRect(0, 0, Display.width, footerHeight);
               Display.graphics.drawImage(logo, Display.width >> 1, footerHeight >> 1, 3);
            }

            Display.graphics.setColor(16673048);
            Display.graphics.fillRect(0, footerHeight, Display.width, headerHeight);
            Display.graphics.setColor(13421772);
            Display.graphics.fillRect(0, footerHeight, Display.width, 1);
         } else if(background != null) {
            Display.graphics.drawImage(background, 0, 0, 20);
         }

         Display.drawText(11, loadingText, Display.width >> 1, topLoadingTextY, 3);
         // The step machine only advances when paint runs, so each step lasts at least its timings
         // entry and ends on the first frame after that.
         switch(mainState) {
         case 0:
            if(checkStepTimeout()) {
               // After the first 2000 ms: if the settings request was already sent or demo mode is
               // off, step 1 waits 4000 ms instead of 2000; otherwise the request is sent now.
               // Either way step 1 follows.
               if(Screens.requestSent || !GameSettings.demoMode) {
                  timings[1] = 4000;
               } else {
                  startLoading();
               }

               mainState = 1;
            }
            break;
         case 1:
            if(checkStepTimeout()) {
               mainState = 2;
            }
            break;
         case 2:
            // Step 2 only acts when the ImageUrl setting was absent, which leaves networkState as
            // "NA"; otherwise it does nothing and the layout keeps repainting.
            if(GameSettings.networkState.equals("NA")) {
               // A zero result means building the screens failed and the error alert is up, so the
               // frame ends here without the message or strip.
               if(0 == connectionState && initConnection() == 0) {
                  return;
               }

               // Once the screens exist and no settings request went out, reset the game screens,
               // switch the host to slot 2 and drop both loading images. The strip is restyled
               // with the loading-dot tile for later painting by this screen.
               if(connectionState == 2 && !Screens.requestSent) {
                  Screens.resetScreen();
                  Screens.setBetOptionsVisible(false);
                  SlotMachine.resetGame();
                  GameHost.setScreen(2);
                  background = null;
                  logo = null;
                  strip.fillColor = 16776960;
                  strip.tileWidth = GameSettings.dialogStyle;
                  strip.tileGap = strip.tileWidth;
                  strip.setTileImage(game.org.GameScreen.loadingDotImage);
                  strip.height = strip.tileWidth;
                  strip.width = Display.width * 3 / 4;
                  strip.anchor = 3;
               }
            }
         }

         Display.drawText(11, messages[0], Display.width >> 1, bottomLoadingTextY, 3);
         // Subtracting the current translation makes it absolute, so the strip paints around
         // (width / 2, barY) whatever offset was active; for 240 by 320 that is (120, 252).
         Display.graphics.translate((Display.width >> 1) - Display.graphics.getTranslateX(), barY - Display.graphics.getTranslateY());
         strip.paint();
      } else {
         // Each of modes 1 to 3 pairs a caption from GameSettings with a fixed heading; the
         // caption uses highlightColor when one is set, otherwise the shadowed style with the
         // width-based phase value.
         drawBackground();
         switch(mode) {
         case 1:
            if(highlightColor > -1) {
               Display.drawTextColored(11, GameSettings.demoTitles, Display.width >> 1, bottomSubTextY, 3, highlightColor);
            } else {
               Display.drawTextShadowed(11, GameSettings.demoTitles, Display.width >> 1, bottomSubTextY, GameSettings.phase, 3);
            }

            Display.drawText(11, "L O A D I N G", Display.width >> 1, topSubtitleY, 3);
            break;
         case 2:
            if(highlightColor > -1) {
               Display.drawTextColored(11, GameSettings.processingTexts, Display.width >> 1, bottomSubTextY, 3, highlightColor);
            } else {
               Display.drawTextShadowed(11, GameSettings.processingTexts, Display.width >> 1, bottomSubTextY, GameSettings.phase, 3);
            }

            Display.drawText(0, "PLEASE WAIT", Display.width >> 1, topSubtitleY, 3);
            break;
         case 3:
            if(highlightColor > -1) {
               Display.drawTextColored(11, GameSettings.sendingTexts, Display.width >> 1, bottomSubTextY, 3, highlightColor);
            } else {
               Display.drawTextShadowed(11, GameSettings.sendingTexts, Display.width >> 1, bottomSubTextY, GameSettings.phase, 3);
            }

            Display.drawText(11, "L O A D I N G", Display.width >> 1, topSubtitleY, 3);
         }

         Display.graphics.translate((Display.width >> 1) - Display.graphics.getTranslateX(), bottomTitleY - Display.graphics.getTranslateY());
         strip.paint();
      }

   }

   public static void startLoading() {
      // Mode 3 is the caption layout used when a request was already sent or demo mode is off; the
      // demo path keeps the loading layout.
      if(Screens.requestSent || !GameSettings.demoMode) {
         mode = 3;
      } else {
         mode = 0;
      }

      Network.busy = false;

      try {
         // requestPending is set before sending so showMessage picks the connection-error wording
         // if the send fails. requestSent is only set after send returns; a thrown exception is
         // swallowed and leaves it false.
         Screens.requestPending = true;
         String url = GameSettings.primaryText + "settings.aspx" + '?' + "spin6~" + GameSettings.secondaryText + '~' + GameSettings.tertiaryText + "~" + "tombraider";
         // The reply goes to the screen in slot 1, which SP_MIDlet fills with a LoadingScreen.
         Network.connection.send(url, (InputListener)GameHost.screens[1]);
         Screens.requestSent = true;
      } catch (Exception ex) {
         ;
      }

   }

   public final void handleResponse(String status) {
   }

   // Splits the payload into numbered chunks that fit the request length limit (one chunk when the prefix leaves no room) and sends the first one
   public static final void sendPagedRequest(String data, String requestType, InputListener listener, int unused) {
      GameSettings.pieceRequest = requestType;
      // Precondition: data contains tertiaryText; the payload is everything after it and one
      // following separator character.
      int pos = data.indexOf(GameSettings.tertiaryText);
      GameSettings.pieceUrl = GameSettings.primaryText + "prq.aspx" + "?" + "spin6~" + GameSettings.secondaryText + "~" + GameSettings.tertiaryText + "~";
      String message = data.substring(pos + GameSettings.tertiaryText.length() + 1, data.length());
      // pos is reused as the room reserved for the request type plus the count, number and
      // separator fields added to each line.
      pos = GameSettings.pieceRequest.length() + 6;
      // A 60-character pieceUrl and a 4-character request type reserve 70 characters, so chunkSize
      // is 48. A 100-character message then gives 100 / 48 + 1 = 3 pieces of 48, 48 and 4
      // characters. A length that is an exact multiple, such as 96, gets an empty last piece.
      int chunkSize = 118 - (GameSettings.pieceUrl.length() + pos);
      if(chunkSize < 1) {
         chunkSize = message.length() + 1;
      }
      GameSettings.pieceCount = message.length() / chunkSize + 1;
      GameSettings.pieces = new String[GameSettings.pieceCount];

      for(pos = 0; pos < GameSettings.pieceCount; ++pos) {
         GameSettings.pieces[pos] = message.substring(pos * chunkSize, pos == GameSettings.pieceCount - 1?message.length():(pos + 1) * chunkSize);
         // Tilde separates the fields of each line, so any tilde inside a piece becomes a caret.
         GameSettings.pieces[pos] = GameSettings.pieces[pos].replace('~', '^');
      }

      // Piece numbers on the wire are 1-based, while sendChunk takes a 0-based index.
      String initialLine = GameSettings.pieceUrl + GameSettings.pieceRequest + "~" + GameSettings.pieceCount + "~" + 1 + "~" + GameSettings.pieces[0];

      try {
         Network.connection.send(initialLine, listener);
      } catch (Exception ex) {
         ;
      }

   }

   public static void sendChunk(int chunkIndex, InputListener listener) {
      // Index 1 sends the line numbered 2. An index at or past pieceCount sends nothing and shows
      // the error dialog with an OK button instead.
      if(chunkIndex < GameSettings.pieceCount) {
         String data = GameSettings.pieceUrl + GameSettings.pieceRequest + "~" + GameSettings.pieceCount + "~" + (chunkIndex + 1) + "~" + GameSettings.pieces[chunkIndex];

         try {
            Network.connection.send(data, listener);
         } catch (Exception ex) {
            ;
         }
      } else {
         String message = GameSettings.errorDialogText;
         String title = "";
         Screens.resetScreen();
         GameSettings.showMessageWithSupport(GameSettings.menuLabels[19], message, true, title);
         Screens.current.attach(null);
         Screens.current.setSideButton(new Button(0, Screens.okAction));
      }

   }

   // Builds the game screens once; on failure shows an error alert
   private static synchronized int initConnection() {
      // A non-zero state is returned as is, so a call during or after a build never starts
      // another; synchronized keeps two callers from both seeing 0.
      if(0 != connectionState) {
         return connectionState;
      } else {
         try {
            connectionState = 1;
            GameSettings.setupScreens();
            GameHost.screens[2] = new Screens();
            connectionState = 2;
         } catch (Exception ex) {
            // Any exception from building the screens puts the state back to 0, which paint reads
            // as failure.
            connectionState = 0;
         }

         if(0 == connectionState) {
            GameHost.setDelay(-1);

            try {
               Thread.sleep(500L);
            } catch (InterruptedException ex) {
               ;
            }

            Network.connection.close();
            // The alert never times out (-2 is Alert.FOREVER) and carries one EXIT-type command
            // (type 7) whose listener exits the game.
            Alert alert = new Alert(GameSettings.menuLabels[19], "Exit the game and try again or\ncontact our 24/7 support at:\n" + GameSettings.supportNumber, null, AlertType.ERROR);
            alert.setTimeout(-2);
            alert.addCommand(new Command(GameSettings.keyLabels[8], 7, 1));
            alert.setCommandListener(new ErrorAlertListener());
            GameHost.display.setCurrent(alert);
         }

         return connectionState;
      }
   }

   public final void showMessage(String message) {
      String textMsg = "";
      String text = message;

      // Polls every 200 ms until initConnection has stored the game screens in slot 2, since the
      // dialog is shown through Screens.
      while(null == GameHost.screens[2]) {
         try {
            Thread.sleep(200L);
         } catch (Exception ex) {
            ;
         }
      }

      // When offline, with the OTAWapSite setting given and a request pending, a fixed connection
      // message with an OK button is shown and the passed text is ignored.
      if(!Network.online && !GameSettings.versionLabel.equals("NA") && Screens.requestPending) {
         Screens.resetScreen();
         GameSettings.showMessageWithSupport(GameSettings.menuLabels[19], "An error has occured while trying to establish a connection.\n\nThis may be related to internet connection settings on your device.", true, textMsg);
         Screens.current.setSideButton(new Button(0, Screens.okAction));
      } else {
         // Without text, the default wording depends on whether a request is pending; a pending
         // request also gets an exit side button.
         if(null == text) {
            if(Screens.requestPending) {
               text = "An error has occurred while trying to establish a connection. This may be related to internet connection settings on your device.";
            } else {
               text = GameSettings.errorDialogText;
            }
         }

         while(null == GameHost.screens[2]) {
            Thread.yield();
         }

         GameSettings.showMessageWithSupport(GameSettings.menuLabels[19], text, true, textMsg);
         if(Screens.requestPending) {
            Screens.current.setSideButton(new Button(8, new ExitAction()));
         }
      }

      Screens.current.attach(null);
   }

   public final void update() {
      GameHost.setDelay(150);
      strip.visibleTiles = 0;
   }

   public final String getLabel() {
      return "";
   }

   // Menu background: intro image above the footer (or the menu colour), title image, footer
   static void drawBackground() {
      if(game.org.GameScreen.introImage != null) {
         // The intro image's bottom edge meets the top of the bottom bar: height 320, bar length
         // 20 and image height 100 give y = 200.
         Display.graphics.drawImage(game.org.GameScreen.introImage, 0, Display.height - Layout.bottomBar.length - game.org.GameScreen.introImage.getHeight(), 20);
      } else {
         Display.graphics.setColor(GameSettings.menuColor);
         Display.graphics.fillRect(0, 0, Display.width, Display.height);
      }

      if(GameSettings.titleImage != null) {
         // A title image as wide as the screen sits at the top-left corner; a narrower one is
         // aligned to the right edge, just above the bottom bar.
         if(GameSettings.titleImage.getWidth() == Display.width) {
            Display.graphics.drawImage(GameSettings.titleImage, 0, 0, 20);
         } else {
            Display.graphics.drawImage(GameSettings.titleImage, Display.width - GameSettings.titleImage.getWidth(), Display.height - Layout.bottomBar.length - GameSettings.titleImage.getHeight(), 20);
         }
      }

      GameHost.drawOverlay();
   }

   // Exit command of the alert shown when the screens cannot be built
   static final class ErrorAlertListener implements CommandListener {

      /**
       * Any command on the alert exits the game.
       */
      public final void commandAction(Command command, Displayable displayable) {
         new ExitAction().execute();
      }
   }
}
