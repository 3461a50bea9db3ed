/*
 * Drives the photo grid. setup attaches to an activity's LoaderManager, builds a PhotoAdapter and
 * installs it in the RecyclerView, and loadAlbum then starts a MediaStore query for one album.
 * Results arrive through the LoaderCallbacks methods, which swap the cursor into the adapter and
 * report the new item count. setup must run before loadAlbum, since loadAlbum needs loaderManager
 * and the callbacks need adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Album loader, loads the albums
 */
public final class AlbumLoader extends AlbumLoaderBase {
    public PhotoAdapter adapter;
    private PhotoAdapter.PhotoListener listener;

    public AlbumLoader() {
        super();

    }

    public void setup(@NonNull Activity context, @NonNull RecyclerView recyclerView,
                      PhotoAdapter.PhotoListener listener, int maxSelectionLimit,
                      int gridSpanCount, int mode) {
        super.attach(context);
        this.listener = listener;

        adapter = new PhotoAdapter(context, mode, gridSpanCount);
        adapter.listener = this.listener;
        adapter.maxCount = maxSelectionLimit;
        recyclerView.setAdapter(adapter);
    }

    public void loadAlbum(AlbumInfo album) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARGS_ALBUM", album);
        // initLoader reuses an existing loader with id 1 and ignores the new bundle, so another
        // album loads only after cancelLoading destroys that loader.
        loaderManager.initLoader(1, bundle, this);
    }

    /**
     * Get the selected paths, each repeated by its selection count.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> list = new ArrayList<>();
        for (PhotoSelection selection : adapter.selections) {
            // A selection with count 2 for path "a" adds "a" twice.
            for (int index = selection.count; index > 0; index--) {
                list.add(selection.path);
            }
        }
        return list;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        AlbumInfo album = bundle.getParcelable("ARGS_ALBUM");
        if (album == null) {
            return null;
        }

        return AlbumCursorLoader.create(context, album);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);

        if (listener != null) {
            listener.onCountChanged(adapter.getItemCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor that the loader is about to close.
        adapter.swapCursor(null);
    }
}
