/*
 * At construction, captures a Context, its ContentResolver and a RowChecker built from the same
 * Context. This class exposes none of them.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

public final class ResolverHolder {
    private Context context;
    private ContentResolver resolver;
    private RowChecker rowChecker;


    public ResolverHolder(Context context) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
        rowChecker = new RowChecker(context);
    }
}
