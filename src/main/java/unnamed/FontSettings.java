package unnamed;

/**
 * Text style of the selected text sticker, shared by the editor's text tools.
 */
public final class FontSettings {

    /** what the seek bar changes: 1 opacity, 2 shadow, 3 line spacing, 4 letter spacing */
    public static int controlMode;
    public static int opacity = 100;
    public static float shadowProgress;
    public static float lineSpacing;
    public static float letterSpacing;
    public static int typefaceIndex;
    public static boolean capsOn;
    public static int align = 2;
    public static int color;
    public static int bgPosition;
    public static int bgAlpha;
}
