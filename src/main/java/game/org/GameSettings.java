/*
 * Holds the game's static configuration, UI text tables and screen setup routines. setupScreens
 * picks low-heap and screen-size modes and loads fonts into the slot numbers held in Button, Fonts
 * and GameScreen, which loadResources assigns along with label tables, images and four button
 * columns. showMessageWithSupport builds a titled dialog with optional error-code and support
 * lines. setCredits and drawScrollingText work as a pair: the first records a new balance and
 * starts a tween, and the second draws that tween or the plain balance, scrolling it with the tour
 * title in tour mode. drawHelpOverlay paints a centred key-help panel, and all state here is
 * static and shared.
 */
package game.org;

import engine.net.Network;

import engine.ui.Button;
import engine.ui.ButtonGroup;
import engine.ui.Display;
import engine.ui.Fonts;
import engine.ui.GameHost;
import engine.ui.InputField;
import engine.ui.Label;
import engine.ui.ValueTween;

import game.Assets;
import game.action.DisplayHelper;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GameSettings {
	/**
	 * setupScreens loads the separate small and dim font images only while this is still "NA" and
	 * low-heap mode is off.
	 */
	public static String primaryText, secondaryText, tertiaryText, networkState = "NA";
	public static boolean demoMode = false;
	public static String requestLengthLimit = "0";
	public static String pieceRequest = null, pieces[] = null, pieceUrl = null;
	public static int pieceCount = 0;
	public static boolean animationEnabled = true;
	/**
	 * Written by drawHelpOverlay to record the outline rectangle it last filled.
	 */
	private static int panelLeft = 0, panelTop = 0, panelSpan = 0;
	public static int maxCredit = 100000;
	public static int startCredits = 100000;
	public static boolean sessionActive = true;
	public static boolean betChangeAllowed = true;
	/**
	 * Centres of four equal quarter-width columns, filled by loadResources.
	 */
	public static int[] buttonX = new int[4];
	public static int menuColor = 0x7a5d21;
	public static String creditText = "0";
	public static String vibration = "0";
	public static boolean lowHeapMode = false;
	public static boolean settingsChanged = false;
	public static int slotScreen;
	public static int outlineWidth = 1;
	public static String[] menuLabels =
	{
		"OPTIONS",
		"COINS BET", "COIN VALUE", "SOUND",
		"BANKING", "LOGIN", "PAYTABLE",
		"INPUT ERROR",
		"LOGIN FAILURE",
		"BANKING",
		"WITHDRAWAL", "CALL ME",
		"THANK YOU",
		"ERROR",
		"HELP & SUPPORT",
		"INVITE A FRIEND",
		"24/7 SUPPORT",
		"REGISTRATION SUCCESSFUL",
		"CHANGE PASSWORD",
		"CONNECTION FAILURE",
		"BET",
		"END OF GAME TOUR",
		"P A Y T A B L E",
		"TOPUP",
		"DOWNLOAD GAMES",
		"ABOUT US",
		"GAME RULES",
		"SELECT LINES",
		"NEW CARD ADDED",
		"ACCOUNT UPDATED",
		"DEPOSIT FAILED",
		"WITHDRAWAL - CALL ME",
		"WITHDRAWAL - WEB SITE",
		"WITHDRAWAL - PHONE",
		"CARD FAILED",
		"GAME TIMEOUT",
		"COPYRIGHT",
		"CONNECTION ERROR",
		"AGE CONFIRMATION",
		"DEPOSIT - NEW CARD",
		"DEPOSIT",
		"CHANGE PASSWORD FAILED",
		"NEW VERSION", "\nEXIT THE GAME", "DIRECT",
		"CHEQUE", "BANK TRANSFER", "PLAY FOR REAL",
		"BANKING INFO",
		"WITHDRAWAL ERROR",
		"REGISTRATION ERROR",
		"PAYOUT",
		"GAME TOUR",
		"NETELLER DEPOSIT",
		"NETELLER DEPOSIT - NEW ACCOUNT",
		"TRANSACTION DECLINED",
		"CLICK2PAY DEPOSIT",
		"CLICK2PAY DEPOSIT - NEW ACCOUNT",
		"UKASH DEPOSIT",
		"ERROR",
		"ENTROPAY DEPOSIT",
		"JACKPOT",
		"SCORE & RANKING", "DRINK TRAIL", "DART CONTEST", "SPECIAL MESSAGE",
		"EXPERT MODE", "Play For Cash",
		"HELP", "CREDIBILITY", "Safe & Fair",
		"Secured & Trusted",
		"18+ Age Verification",
		"MORE FUN"
	};
	/**
	 * Installed as Fonts.labels by loadResources and addressed by position: entry 84 is the
	 * error-code prefix in showMessageWithSupport, and entries 37 and 77 are trimmed on narrow
	 * screens, so inserting or removing an entry shifts those indices.
	 */
	private static String[] buttonLabels =
	{
		"Play for Real",
		"Game Tour",
		"Banking",
		"Options",
		"Help & Support",
		"Paytable",
		"Exit",
		"Coins Bet",
		"Coin Value",
		"Sound",
		"Back",
		"One Coin",
		"Two Coins",
		"Credit Card",
		"Debit Card",
		"U-Kash",
		"PASSWORD:",
		"Resume Game",
		"Play for Real",
		"Deposit",
		"Withdrawal",
		"New Card",
		"Visa",
		"Mastercard",
		"Call Me",
		"Web site",
		"Phone",
		"1 coin",
		"2 coins",
		"About the game",
		"Game objective",
		"Payout",
		"Playing the game",
		"24/7 Support",
		"Account Name",
		"Password",
		"Use # for Backspace",
		"Use * to toggle Caps",
		"Banking info",
		"Withdrawal options:",
		"Withdrawal: Call Me",
		"Withdrawal: Web",
		"Withdrawal: Support",
		"Using the keypad",
		"Three Coins",
		"Four Coins",
		"Five Coins",
		"Bet",
		"Change Password",
		"How to register",
		"Banking Info",
		"More Games", "Download Games", "Invite a Friend", "About Us",
		"Next Page >", "< Previous Page", "General",
		"Splitting", "Double Down", "Insurance",
		"Game Rules", "Set Bets", "Setting the bet",
		"Select Lines", "Copyright", "Direct",
		"Cheque", "Bank Transfer", "Regular mail",
		"Courier", "Change Password", "Confirm password",
		"Game version", "Login",
		"Register",
		"Special Message",
		"Use * to toggle a-A-2", "NETELLER", "Click2Pay", "UKash",
		"Use * for Decimal Point",
		"Vibrate", "EntroPay VISA", "Error Code: ",
		"Play Now", "Help", "Topup", "Score & Ranking", "Regular Payout",
		"Drink Trail", "Dart Contest", "Options & Help",
		"Online scoreboard...",
		"Betting & Payout",
		"Regular", "Bonus", "Multiple Payline", "Playing The Game", "FAQ's",
		"Spin", "Expert Mode", "x 5", "x 10",
		"Treasure Bonus",
		"Free Spins Bonus",
		"Tap to enter the field",
		"Play For Cash", "More Fun!", "New Game",
		"Play", "Credibility"
	};
	/**
	 * Installed as Button.keyLabels by loadResources.
	 */
	public static final String[] keyLabels =
	{
		"Menu", "Back", "OK", "Prev", "Next",
		"Deal", "Bet+", "Bet-", "Exit", "Draw",
		"Double", "Collect", "Call Me", "Line+",
		"Line-", "Spin", "Hit", "Stand", "Split", "Yes", "No", "Play", "Undo",
		"Clear", "New", "Show", "Table", "Repeat",
		"", "Bet", "Rebet", "Fold", "Free spin",
		"Stop", "Nudge", "Dave", "Bill", "Roxy",
		"Kati", "Jane", "Ella",
		"Lines", "Coins", "Gamble", "Race", "Replay",
		"x5", "x10",
		"Free Spins"
	};
	private static final String[] credibilityTexts = {"Lumora is the first mobile gambling software provider  to receive accreditation from eCOGRA .The eCOGRA seal signifies that the development, implementation, maintenance and security of Lumora\u2019s mobile games portfolio and back-office systems are representative of industry best practice standards.\n", "Our software uses the highest industry standards to encrypt and secure all data communication.\n", "Real casino play is available only to persons older than 18 years of age, or the legal age of majority in their jurisdiction, whichever is greater.\n", "Our 24/7 support is available to answer any questions or handle any issues. Use the handy Call Me feature from within the game and we will call you shortly, or call us direct or send an email."};
	public static int phase = 1;
	public static final String[] demoTitles = {"Lumora Demo", "Mobile Casino"};
	public static final String[] processingTexts = {"Your request", "is being processed,", "please wait"};
	public static final String[] sendingTexts = {"Your request", "is being sent"};
	public static int dialogStyle = 4;
	private static final String[] versionTexts = {"A new version is now available. Press OK to download.\n\nExpired version: ", "\nNew version: ", "A new version is now available. Press OK to download or Menu to continue with the current version until it expires."};
	public static String errorDialogText = "An error has occurred. Please exit the game and re-login.";
	public static String versionLabel = "NA";
	/**
	 * Scrolled past together with the balance by drawScrollingText in tour mode.
	 */
	private static String tourTitle = "GAME T0UR";
	public static String limitMessageTitle = "CREDIT EXCEEDED";
	private static String hintText = "Game tour results may vary from real play\n\nPress any key to continue";
	public static String balanceWarningText = "Your bet exceeds your balance. Press OK to reset balance.";

	static {
		// Static initialisers run in text order, so these values replace the initial values given
		// to limitMessageTitle, errorDialogText and hintText above.
		limitMessageTitle = "BET EXCEEDED";
		errorDialogText = "Please check your phone compatibility and try to restart the game. If the problem is not solved, contact your game supplier.";
		hintText = "Press any key to continue\n";
	}
	private static final String[] keyHelpLines = {"Use 1 to Deal,", "2 to increase bet,", "3 to decrease bet.", "Press to continue"};
	/**
	 * setupScreens sets this to 0 in touch mode.
	 */
	public static int popupState = 1;
	/**
	 * Appended to the support line of offline dialogs.
	 */
	public static String supportNumber = "1-800-xxx-xxx";
	private static final String[][] eventItems =
	{
		{
			"SUPPORT - CALL ME",
			"Press Call Me and a Customer Support agent will call you shortly."
		},
		{
			"SUPPORT - WEB SITE",
			"For additional information and support, visit our web site at:"
		},
		{
			"SUPPORT - PHONE",
			"For additional information and support, call our free number:"
		}
	};
	public static String[] supportSections = null;
	public static Image titleImage = null;
	public static Image secondaryImage = null;
	/**
	 * Tween from the previous to the new balance, created by setCredits and read by
	 * drawScrollingText until it reports done.
	 */
	private static ValueTween activeAnimation;
	/**
	 * Hold the previous and the latest amounts passed to setCredits, capped at 2147483647 so that
	 * the casts to int for the tween cannot exceed the int range.
	 */
	private static long currentTime, previousTime;
	/**
	 * cachedWidth is the width of one scroll cycle, and 0 means it has not been measured yet;
	 * scrollOffset is the current scroll position.
	 */
	private static int cachedWidth = 0, scrollOffset = 0, textFont = GameScreen.smallFont;
	/**
	 * Created on the first drawHelpOverlay call and reused afterwards.
	 */
	private static Label helpLabel = null;
	private static Label helpHint = null;
	private static final String[][] helpSections = {{"REGISTRATION", "To play for real you must register an account with the casino. To do that:\n" + "Confirm you are of legal age, comply with our Terms and Conditions and provide basic contact details.\n\nPress OK to continue."}, {"AGE CONFIRMATION", "Confirm that you are of legal age in your jurisdiction.\n\nAre you of legal age?"}, {"TERMS & CONDITIONS", "To continue, you must agree to our Terms & Conditions.\n\nDo you agree?"}, {"CURRENCY SELECTION", "Select your currency:"}, {"PERSONAL DETAILS", "Enter your personal details:"}, {"CREATE PASSWORD", "Create a password (4-8 characters) for game login:"}, {"REGISTRATION SUCCESSFUL", "Your registration has been completed successfully. To play for real, please verify you're of legal age by depositing $/€/£ 5 using a valid credit card. To experience the games for free, download them and take the Game Tour."}, {"TERMS & CONDITIONS", "Play is restricted to users 18 years and older. The Lumora demo casino is strictly play-for-fun and credits are not redeemable for actual money or prizes. PlayDeck and each of the games therein are the property of Lumora and/or its licensors. Lumora may terminate your access at any time."}};
	private static final String[][] menuLabels2 = {{"PERSONAL DETAILS", "Enter your personal details:"}, {"PERSONAL DETAILS", "Enter your personal details:"}, {"CREATE PASSWORD", "Create a password (4-8 characters) for game login:"}};

	/**
	 * Chooses memory and screen modes, loads fonts, and sets up the primary and secondary soft
	 * buttons. Low-heap mode is on when the lowHeapSize setting is "1".
	 */
	public static void setupScreens() {
		int h = GameHost.canvas.getHeight();
		if ((h == 204 || h == 299) && "tombraider".equals("pubfruity")) {
			lowHeapMode = true;
		}

		// Medium-screen layout applies to heights 209 to 399, except exactly 300.
		if (Display.height > 208 && Display.height < 400 && Display.height != 300) {
			ButtonGroup.mediumScreen = true;
		}

		String str = GameHost.readSetting("lowHeapSize", "0");
		if (str.equals("1")) {
			lowHeapMode = true;
		}
		GameScreen.loadImages();
		// The sharing-map loads below pass slot 0 or Button.textFont as their last argument, and
		// those slots are loaded before them.
		Display.loadFont(0, SP_MIDlet.loadImage("/br.r"), "/b.d");
		Display.loadFontSharingMap(Fonts.boldFont, SP_MIDlet.loadImage("/bd.r"), 0);

		if (networkState.equals("NA") && !lowHeapMode) {
			Display.loadFont(Button.textFont, SP_MIDlet.loadImage("/te.r"), "/t.d");
			Display.fontModes[Button.textFont] = 2;

			Display.loadFontSharingMap(Button.smallTextFont, SP_MIDlet.loadImage("/ts.r"), Button.textFont);
			Display.loadFontSharingMap(Button.dimTextFont, SP_MIDlet.loadImage("/td.r"), Button.textFont);

			Display.loadFontSharingMap(Fonts.smallFont, SP_MIDlet.loadImage("/bs.r"), 0);
			Display.loadFontSharingMap(GameScreen.fontSize, SP_MIDlet.loadImage("/bh.r"), 0);
		} else {
			// If the alternate font files fail to load, the standard text font is loaded instead.
			try {
				Display.loadFont(Button.textFont, SP_MIDlet.loadImage("/te1.r"), "/t1.d");
			} catch (Exception ex) {
				Display.loadFont(Button.textFont, SP_MIDlet.loadImage("/te.r"), "/t.d");
			}
			Display.fontModes[Button.textFont] = 2;

			// Low-heap or non-"NA" mode loads no separate small, dim or heading fonts, so those
			// slots point at the one text font or at font 0.
			Button.smallTextFont = Button.textFont;
			Button.dimTextFont = Button.textFont;
			Fonts.smallFont = 0;
			GameScreen.fontSize = 0;
		}

		// Narrow screens keep only the part of the key hints from '*' on
		if (Display.width < 176) {
			InputField.hintLines = 2;
			// On a narrow screen, "Use * to toggle Caps" becomes "* to toggle Caps". Both trimmed
			// entries contain '*', so indexOf does not return -1 here.
			buttonLabels[37] = buttonLabels[37].substring(
					buttonLabels[37].indexOf(42));
			buttonLabels[77] = buttonLabels[77].substring(
					buttonLabels[77].indexOf(42));
		}

		Display.images[InputField.font].getHeight();
		Display.charWidth('4', InputField.font);
		if (GameHost.touchMode) {
			popupState = 0;
		}

		// Alpha blending is enabled only when the display reports more than 8 alpha levels and
		// low-heap mode is off.
		if (GameHost.display.numAlphaLevels() > 8 && !lowHeapMode) {
			Fonts.alphaBlending = true;
		}

		ButtonGroup.primaryButton = new Button(2, null);
		ButtonGroup.secondaryButton = new Button(1);
		ButtonGroup.secondaryButton.enabled = true;
		// The secondary button is enabled and triggers a ScreenStackUpdater.
		ButtonGroup.secondaryButton.listener = new ScreenStackUpdater();
		Vector keyNames;
		String keyList;
		// The SpecialKeysNames setting is a lower-cased, '~'-separated list. It replaces the key
		// names only when it isn't "na" in any case and splits into exactly as many names as
		// GameHost.specialKeyNames holds; for a two-entry table "a~b" is copied in and "a~b~c" is
		// ignored.
		if (!(keyList = GameHost.readSetting("SpecialKeysNames", "na"))
				.toLowerCase().equals("na")
				&& (keyNames = Display.split(keyList.toLowerCase(), "~")).size()
				== GameHost.specialKeyNames.length) {
			keyNames.copyInto(GameHost.specialKeyNames);
		}
	}

	public static void loadResources() {
		// Every font slot gets a spacing of 1.
		for (int i = 0; i < Display.fontSpacing.length; i++) {
			Display.fontSpacing[i] = 1;
		}

		GameHost.footerColors = Assets.footerColors;
		Fonts.itemFont = 3;
		Fonts.selectedItemFont = 4;
		Fonts.boldFont = 1;
		Fonts.smallFont = GameScreen.smallBoldFont;
		Fonts.softKeyFont = 14;
		// Label indices used elsewhere refer to the buttonLabels table from here on.
		Fonts.labels = buttonLabels;


		InputField.font = 13;
		InputField.style = 22;
		InputField.spaceError = "SPACE is not allowed in this field.";


		Button.labelFont = 6;
		Button.smallTextFont = GameScreen.smallTextFont;
		Button.textFont = 7;
		Button.dimTextFont = GameScreen.dimTextFont;
		Button.keyLabels = keyLabels;

		GameScreen.introImage = GameHost.loadImage("/m_bg.r");
		GameScreen.vignetteImage = GameHost.loadImage("/h0.r");

		GameScreen.loadingDotImage = GameHost.loadImage("/l_m_dot.r");
		secondaryImage = GameHost.loadImage("/sp_dot.r");

		Network.errorPrefix = "connection error:";

		titleImage = GameHost.loadImage("/load.r");
		GameScreen.loadAssets();
		// The text width is the panel width less 22 and the side margin. It is stored in
		// Assets.font too, which showMessageWithSupport passes as the label width.
		Fonts.textWidth = Assets.font = ButtonGroup.panelWidth - 22 - Fonts.sideMargin;
		slotScreen = 3;
		// With a width of 240 the quarter is 60, giving column centres at 30, 90, 150 and 210.
		int quarterWidth = Display.width >> 2;
		buttonX[0] = quarterWidth >> 1;
		buttonX[1] = buttonX[0] + quarterWidth;
		buttonX[2] = buttonX[1] + quarterWidth;
		buttonX[3] = buttonX[2] + quarterWidth;
	}

	/**
	 * Shows a dialog with no error-code line; offline adds the support-number line.
	 */
	public static void showMessage(String title, String msg, boolean offline) {
		GameSettings.showMessageWithSupport(title, msg, offline, "");
	}

	/**
	 * Builds the dialog with a centred title, then the wrapped message, then an optional
	 * error-code line when status is not empty and a support line when offline is true. It shows
	 * the group and switches to screen 2. status must not be null, because its length is read.
	 */
	public static void showMessageWithSupport(String title, String msg, boolean offline, String status) {
		ButtonGroup buttons = new ButtonGroup(5);
		buttons.add(new Label(title, Assets.font, GameScreen.fontSize), Display.width >> 1, buttons.count);
		buttons.items[0].anchor = 3;
		buttons.add(new Label(msg, Assets.font, 11, outlineWidth), 0, buttons.count);

		buttons.setPosition(22, 5);
		buttons.setCursor(75, 4);
		Label buttonLabel = null;
		Label offlineLabel = null;
		int yOffset = 0;

		if (status.length() != 0) {
			offlineLabel = new Label(new StringBuffer().append(buttonLabels[84]).append(status).toString(), Assets.font, GameScreen.smallFont,
					outlineWidth);
		}

		if (offline) {
			buttonLabel = new Label(new StringBuffer().append("Contact our 24/7 support\nat: ").append(supportNumber).toString(), Assets.font,
					GameScreen.smallFont, outlineWidth);
		}

		if (buttonLabel != null || offlineLabel != null) {
			// Footer lines sit as low as possible, ending at 75 + insets[3] - 2, but never higher
			// than 4 px below the message. With insets[3] = 10, footer heights 20 + 15 and the
			// message ending at 30, the result is max(83 - 35, 34) = 48.
			yOffset = Math.max(75 + ButtonGroup.insets[3] - 2
					- (buttonLabel == null ? 0 : buttonLabel.height)
					- (offlineLabel == null ? 0 : offlineLabel.height),
					buttons.positions[buttons.count - 1][1]
					+ buttons.items[buttons.count - 1].height + 4);
		}

		if (status.length() != 0) {
			buttons.add(offlineLabel, Display.width >> 1, yOffset);
			buttons.items[buttons.count - 1].anchor = 17;
		}

		if (offline) {
			// The support line goes directly under the error-code line when there is one.
			buttons.add(buttonLabel, Display.width >> 1, yOffset + (offlineLabel == null ? 0 : offlineLabel.height));
			buttons.items[buttons.count - 1].anchor = 17;
		}

		DisplayHelper.show(buttons);
		GameHost.setScreen(2);
	}

	/**
	 * Draws the balance. While a tween runs, the balance is the tween's current value, advanced
	 * only when power is true and dropped once done; otherwise it is GameScreen.balanceText. In
	 * tour mode, on moves the scroll by 1 per call and run adds another 1.
	 */
	public static void drawScrollingText(boolean power, boolean on, boolean run) {
		String startText = null;
		if (activeAnimation != null) {
			startText = Display.formatAmount(activeAnimation.value());
			if (power) {
				activeAnimation.step();
			}

			if (activeAnimation.isDone()) {
				activeAnimation = null;
			}
		} else {
			startText = GameScreen.balanceText;
		}

		// In tour mode the amount scrolls past together with the tour title
		if (Network.tourMode) {
			// Measured once: the balance area width plus the title width, enlarged by 20%, with
			// scrolling starting at that width. For 100 + 50 this gives 150 * 12 / 10 = 180.
			if (cachedWidth == 0) {
				cachedWidth = Assets.balanceArea[2] + Display.stringWidth(tourTitle, textFont);
				scrollOffset = cachedWidth = cachedWidth * 12 / 10;
			}

			// The draw offset is capped at cachedWidth. At that offset the third copy lands at
			// balanceX, where the first copy sits at offset 0, so the amount rests in place while
			// scrollOffset runs from cachedWidth up to three times that value.
			int offset = scrollOffset;
			if (scrollOffset > cachedWidth) {
				offset = cachedWidth;
			}

			if (on) {
				scrollOffset++;
				if (run) {
					scrollOffset++;
				}
			}

			// After the pause the cycle restarts from offset 0.
			if (scrollOffset > cachedWidth * 3) {
				scrollOffset = 0;
			}

			// The clip is limited to the balance area for these draws and restored afterwards.
			int[] savedClip = GameHost.saveClip();
			Display.graphics.setClip(
					Assets.balanceArea[0], Assets.balanceArea[1], Assets.balanceArea[2], Assets.balanceArea[3]);
			// Without native clipping, each draw is bounded at the area's right edge,
			// balanceArea[0] + balanceArea[2].
			if (!GameHost.nativeClip) {
				Display.drawTextBounded(textFont, startText, Assets.balanceX - offset,
						Assets.balanceY, 3, Assets.balanceArea[0]
						+ Assets.balanceArea[2]);
				Display.drawTextBounded(textFont, tourTitle,
						Assets.balanceX + (cachedWidth >> 1) - offset, Assets.balanceY, 3,
						Assets.balanceArea[0] + Assets.balanceArea[2]);
				Display.drawTextBounded(textFont, startText,
						Assets.balanceX + cachedWidth - offset, Assets.balanceY, 3,
						Assets.balanceArea[0] + Assets.balanceArea[2]);
			} else {
				Display.drawText(
						textFont, startText, Assets.balanceX - offset, Assets.balanceY, 3);
				Display.drawText(textFont, tourTitle,
						Assets.balanceX + (cachedWidth >> 1) - offset, Assets.balanceY, 3);
				Display.drawText(textFont, startText,
						Assets.balanceX + cachedWidth - offset, Assets.balanceY, 3);
			}

			GameHost.restoreClip(savedClip);
		} else {
			Display.drawText(textFont, startText,
					Assets.balanceX, Assets.balanceY, 3);
		}
	}

	/**
	 * Sets the balance text at once and starts a tween from the previous amount, whose duration is
	 * a quarter of the difference, capped at 700. For 1000 to 1800 the duration is 800 >> 2 = 200;
	 * for 1000 to 5000 it is 1000, capped to 700. A difference of 0 to 3 gives 0, so no tween
	 * starts.
	 */
	public static final void setCredits(long clock) {
		GameScreen.balanceText = Display.formatAmount(clock);
		previousTime = currentTime < 2147483647L ? currentTime
				: 2147483647L;
		currentTime = clock < 2147483647L ? clock : 2147483647L;
		long duration = Math.abs(currentTime - previousTime) >> 2;
		if (duration > 700L) {
			duration = 700L;
		}

		if (duration > 0L) {
			activeAnimation = new ValueTween(new int[][]{{(int) previousTime, (int) currentTime}}, (int) duration);
			activeAnimation.start();
		}
	}

	/**
	 * Paints a panel 80% of the screen width, centred on screen, holding the key-help text and the
	 * hint, over an outline rectangle outlineWidth larger on each side.
	 */
	public static void drawHelpOverlay() {
		int boxWidth = (Display.width << 3) / 10;
		if (helpLabel == null) {
			helpLabel = new Label("\nUse 1 to Spin\n2 for Line+\n3 for Line-\n", boxWidth, 11,
					outlineWidth);

			helpHint = new Label(hintText, boxWidth, GameScreen.smallFont, outlineWidth);
			helpLabel.anchor = 17;
			helpHint.anchor = 17;

		}

		int totalHeight = helpLabel.height + helpHint.height;
		// Shift binds looser than minus, so this is (height - totalHeight) / 2; for height 320 and
		// total 120, top is 100.
		int top = Display.height - totalHeight >> 1;
		// Resets the translation to the origin so that the coordinates below are absolute screen
		// positions.
		Display.graphics.translate(-Display.graphics.getTranslateX(),
				-Display.graphics.getTranslateY());
		Display.graphics.setClip(0, 0, Display.width, Display.height);
		int panelWidth = (Display.width << 3) / 10;
		if (helpLabel == null) {
			helpLabel = new Label("\nUse 1 to Spin\n2 for Line+\n3 for Line-\n", panelWidth, 11,
					outlineWidth);

			helpHint = new Label(hintText, panelWidth, GameScreen.smallFont, outlineWidth);
			helpLabel.anchor = 17;
			helpHint.anchor = 17;

		}

		Display.graphics.setColor(11365636);
		panelSpan = helpLabel.height + helpHint.height;
		// With width 240 the panel is 192 wide; its left edge is 48 >> 1 = 24, and the outline
		// starts at 23 when outlineWidth is 1.
		panelLeft = (Display.width - panelWidth >> 1) - outlineWidth;
		panelTop = top - outlineWidth;
		Display.graphics.fillRect(panelLeft, panelTop, panelWidth + (outlineWidth << 1), panelSpan + (outlineWidth << 1));
		Display.graphics.setColor(7033377);
		Display.graphics.fillRect(Display.width - panelWidth >> 1, top, panelWidth, panelSpan);

		// Each translate subtracts the current translation, which moves the origin to the
		// horizontal centre at the panel top. The second call shifts it down by the help label's
		// height, so the hint paints below it.
		Display.graphics.translate((Display.width >> 1)
				- Display.graphics.getTranslateX(),
				top - Display.graphics.getTranslateY());
		helpLabel.paint();
		Display.graphics.translate((Display.width >> 1)
				- Display.graphics.getTranslateX(),
				top - Display.graphics.getTranslateY() + helpLabel.height);
		helpHint.paint();

	}

}
