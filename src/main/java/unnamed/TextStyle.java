/*
 * Holds a font name, a Typeface and the text, which starts as "Text".
 */
package unnamed;

import android.graphics.Typeface;

public final class TextStyle {

    public String fontName;
    public String text="Text";
    public Typeface typeface;

}
