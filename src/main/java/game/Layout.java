package game;

/**
 * Positions on the 240x320 slot screen that SlotMachine does not compute itself
 */
public final class Layout {

    //centres of the 12 bonus idols: 3 rows x 4 columns, index = row * 4 + column
    public static final int[][] bonusPositions = new int[][] {
        {36, 125}, {92, 125}, {148, 125}, {204, 125},
        {36, 177}, {92, 177}, {148, 177}, {204, 177},
        {36, 229}, {92, 229}, {148, 229}, {204, 229}
    };
    /**
     * This is the same array object as Assets.footerColors, so a change to one shows in both.
     */
    public static final int[] bottomBar = Assets.footerColors;//its length is the footer height
    //win animations: 0 = draw nothing, n = frame n - 1; the length is how long one win is shown
    public static final int[] lineFrames = new int[] {
        1, 1, 2, 2, 3, 3, 4, 4, 4, 4, 3, 3, 2, 2, 1, 1
    };
    /**
     * The zeros blank the picture, so a scatter win blinks.
     */
    public static final int[] scatterFrames = new int[] {
        1, 1, 2, 2, 3, 3, 4, 4, 0, 0, 1, 1, 0, 0, 1, 1
    };
    public static final int[] bonusFrames = new int[] {
        1, 1, 2, 2, 3, 3, 4, 4, 3, 3, 2, 2, 1, 1, 0, 0
    };
    public static final int statusY = 270;//y of the last win text
}
