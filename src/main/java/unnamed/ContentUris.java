package unnamed;

import android.content.Context;
import android.net.Uri;

import com.optimumbrewlab.birthdayphotoeditor.R;

public final class ContentUris {

    /*++++++++++++++++++++++++++++++ Build URI  +++++++++++++++++++++++++++++++++*/
    public static Uri buildUri(Context context, String tablePath) {
        final String authority = context.getString(R.string.app_content_provider);
        final Uri base = Uri.parse("content://" + authority);
        return base.buildUpon().appendPath(tablePath).build();
    }
}
