package engine.ui;

/** Settings of the text entry fields. */
public class InputField {
    public static int font;
    public static int style;
    public static String spaceError;
    public static int hintLines;
}
