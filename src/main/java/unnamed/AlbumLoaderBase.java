/*
 * Holds the context and LoaderManager that subclasses use for loader id 1. attach must run before
 * either is used, and cancelLoading does nothing before attach.
 */
package unnamed;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;

/**
 * Album Loader Base
 */
public abstract class AlbumLoaderBase implements LoaderManager.LoaderCallbacks<Cursor> {
    protected Context context;
    protected LoaderManager loaderManager;

    public final void cancelLoading() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(1);
        }
    }

    protected final void attach(Activity activity) {
        context = activity;
        loaderManager = activity.getLoaderManager();
    }
}
