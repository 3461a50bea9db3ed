package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

/**
 * Base RecyclerView adapter backed by a Cursor.
 */
public abstract class CursorAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * True only while the current cursor is usable. Binding throws when it is false, and counts
     * and ids fall back to 0.
     */
    protected boolean dataValid;
    protected Cursor cursor;

    /**
     * The column in the cursor that provides unique IDs for each row.
     */
    protected int rowIdColumn;
    protected ChangeObserver changeObserver;
    protected DataSetObserver dataSetObserver;
    /**
     * Tracks whether the cursor is valid and refreshes the adapter when notified.
     */
    final class NotifyingDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyDataSetChanged();
        }
    }

    final class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
        }
    }
    protected Context context;

    public CursorAdapterBase(Context context) {
        this.cursor = null;
        dataValid = false;
        this.context = context;
        // Stays -1 until a cursor with an _id column is swapped in.
        this.rowIdColumn = -1;
        changeObserver = new ChangeObserver();
        dataSetObserver = new NotifyingDataSetObserver();
        // Stable ids come from the _id column through getItemId.
        setHasStableIds(true);
    }

    /**
     * Swap in a new Cursor, returning the old Cursor.  The returned old Cursor is <em>not</em>
     * closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public final Cursor swapCursor(Cursor newCursor) {
        // The same instance needs no rewiring. Returning null tells the caller there is no old
        // cursor to close.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        // Observers move from the old cursor to the new one, so the old cursor no longer refreshes
        // this adapter.
        if (oldCursor != null) {
            if (changeObserver != null) oldCursor.unregisterContentObserver(changeObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            // Throws IllegalArgumentException if the cursor has no _id column, after the cursor
            // and its observers are already set.
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetChanged();
        }
        // The old cursor is not closed here. The caller owns it.
        return oldCursor;
    }

    public abstract void bindCursor(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Positions come from getItemCount, which equals cursor.getCount() while data is valid.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindCursor(holder, cursor);
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            // Invalid or missing rows all share id 0.
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }
}
