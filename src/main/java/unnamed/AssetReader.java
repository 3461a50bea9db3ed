/*
 * Reads bundled asset files, either as UTF-8 text or as a Drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {
    public static String readAsset(Context context, String fileName) {
        String content;
        try {
            InputStream stream = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read() call. Any error,
            // including a missing asset, is printed and gives an empty string, not an exception.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            stream.close();
            content = new String(buffer, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
            content = "";
        }

        return content;
    }

    /**
     * Decodes the asset as a drawable and closes it. An IOException from open() reaches the caller.
     */
    public static Drawable readDrawable(Context context, String fileName) throws IOException {
        try (InputStream stream = context.getAssets().open(fileName)) {
            return Drawable.createFromStream(stream, null);
        }
    }
}
