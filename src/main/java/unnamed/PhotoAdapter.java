/*
 * Cursor-backed grid adapter for picking photos. Each cell shows a thumbnail and, once picked, a
 * darkened image, a count badge and a deselect button. Selections are kept as a list of path plus
 * count, so one photo can be picked several times: tapping the photo adds one, tapping deselect
 * removes one, and maxCount caps the total of all counts. Each bind reads a MediaItem from the
 * cursor row, wires the click handlers to that item and redraws the badge from the selection list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.obgallarylib.widget.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Photo adapter.
 */
public final class PhotoAdapter extends CursorAdapterBase<RecyclerView.ViewHolder> {
    public PhotoListener listener;
    public ArrayList<PhotoSelection> selections;
    /**
     * Caps the sum of all selection counts, not the number of distinct photos; AlbumLoader
     * overwrites it with the caller's limit.
     */
    public int maxCount = 1;
    private final LayoutInflater inflater;
    private final int thumbSize;
    private final String TAG = "PhotoAdapter";
    private int mode;
    private RecyclerView recyclerView;
    private ImageLoader imageLoader;

    public PhotoAdapter(Context context, int mode, int spanCount) {
        super(context);
        inflater = LayoutInflater.from(context);

        // Thumbnail edge in pixels, one column's share of the screen width: 1080 pixels wide with
        // 4 spans gives 270.
        thumbSize = Screen.screenSize.x / spanCount;
        selections = new ArrayList<>();
        this.mode = mode;

        this.imageLoader = new GlideImageLoader(context.getApplicationContext());
    }

    private PhotoViewHolder createViewHolder(ViewGroup parent) {

        View root = inflater.inflate(R.layout.obgallerylib_picker_photo_item, parent, false);
        try {
            final SquareRelativeLayout cellLayout = root.findViewById(R.id.photo_cell);
            // The cell gets its image view from here rather than from the layout file.
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cellLayout.setPhotoView(iv);
        } catch (Throwable e) {
            // A failure here is only printed, and the holder is still returned.
            e.printStackTrace();
        }

        return new PhotoViewHolder(root);
    }

    @Override
    public void bindCursor(final RecyclerView.ViewHolder holder, Cursor cursor) {

        try {
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            // Read once per bind, so the click handlers below act on the photo this row showed
            // when it was bound.
            final MediaItem photo = MediaItem.fromCursor(cursor);
            final int currentPosition = cursor.getPosition();

            // Loaded from a file Uri built from the stored path and decoded at thumbSize on both
            // sides.
            imageLoader.loadUriInto(
                    viewHolder.cellLayout.photoView,
                    new Uri.Builder()
                            .scheme("file")
                            .path(photo.path)
                            .build(),
                    thumbSize,
                    thumbSize);

            viewHolder.cellLayout.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check comes before the pick, so taps can bring the total up to maxCount
                    // but not past it. At the cap, a Snackbar that includes maxCount is shown
                    // instead.
                    if (isMaxReached()) {
                        Snackbar.make(viewHolder.cellLayout, context.getResources().getString(R.string.obgallerylib_error_maximun_nine_photos, maxCount), Snackbar.LENGTH_LONG).show();
                    } else {
                        selectPhoto(viewHolder.cellLayout, photo);
                    }
                }
            });
            viewHolder.cellLayout.deselectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told after the list changes, whether or not the path was
                    // found there.
                    deselectPhoto(photo.path);
                    if (listener != null) {
                        listener.onPhotoDeselected(photo.path);
                    }
                }
            });
            // In mode 1, tapping the badge picks the photo once more, with the same cap check.
            if (mode == 1) {
                viewHolder.cellLayout.countBadge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMaxReached()) {
                            Snackbar.make(viewHolder.cellLayout, context.getResources().getString(R.string.obgallerylib_error_maximun_nine_photos, maxCount), Snackbar.LENGTH_LONG).show();
                        } else {
                            selectPhoto(viewHolder.cellLayout, photo);
                        }
                    }
                });
            } else if (mode == 2) {
                viewHolder.cellLayout.countBadge.setVisibility(View.INVISIBLE);
            }
            // reset the cell, then show the count of a selected photo
            viewHolder.cellLayout.countBadge.setVisibility(View.GONE);
            // Clearing first matters because holders are reused: a cell last bound to a picked
            // photo would otherwise keep its badge, tint and button.
            viewHolder.cellLayout.photoView.clearColorFilter();
            viewHolder.cellLayout.deselectButton.setVisibility(View.GONE);
            for (PhotoSelection selection : selections) {
                if (selection.path.equals(photo.path)) {
                    // Only a matching path redraws the badge; with no match the cell stays in the
                    // cleared state.
                    setBadgeCount(viewHolder.cellLayout, selection.count);
                }
            }
            viewHolder.cellLayout.setTag(photo.path);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    private static void setBadgeCount(SquareRelativeLayout cell, int badgeCount) {
        // A count of 0 hides the badge, tint and button. Any other count shows them with the
        // number and multiplies the photo with dark gray.
        cell.countBadge.setText(String.valueOf(badgeCount));
        if (badgeCount == 0) {
            cell.countBadge.setVisibility(View.GONE);
            cell.photoView.clearColorFilter();
            cell.deselectButton.setVisibility(View.GONE);
        } else {
            cell.countBadge.setVisibility(View.VISIBLE);
            cell.photoView.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            cell.deselectButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * < Multi-Selection > - here user can select multiple images
     */
    private void selectPhoto(SquareRelativeLayout cell, MediaItem photo) {
        // if this photo is already selected, increase its count
        boolean contains = false;
        // Picking "a" twice leaves one entry {a, 2}, and picking "b" then adds {b, 1}. Only the
        // first entry with the path is incremented.
        Iterator<PhotoSelection> iterator = selections.iterator();
        while (iterator.hasNext()) {
            PhotoSelection currentSelection = iterator.next();
            if (currentSelection.path.equals(photo.path)) {
                currentSelection.count++;
                contains = true;
                setBadgeCount(cell, currentSelection.count);
                break;
            }
        }

        // it is a fresh image, no body selected this image till now
        if (!contains) {
            PhotoSelection selection = new PhotoSelection(photo.path);
            selections.add(selection);
            setBadgeCount(cell, 1);
        }

        if (listener != null) {
            listener.onPhotoSelected(photo.path);
        }
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        // Replaces the whole selection: each path becomes its own entry with count 1, so a
        // repeated path gives separate entries. No maxCount check is done.
        selections.clear();
        for (String path : selectedPaths) {
            PhotoSelection selection = new PhotoSelection(path);
            selections.add(selection);
        }
        // Rebinds all cells so the badges match the new list.
        notifyDataSetChanged();
    }

    /**
     * deselect a photo.
     */
    private void deselectPhoto(String path) {
        // Only the first entry with this path changes: its count falls by one, or the entry is
        // removed when its count is 1. break ends the loop right after, so removing through the
        // list rather than the iterator does not disturb the iteration.
        Iterator<PhotoSelection> iterator = selections.iterator();
        while (iterator.hasNext()) {
            PhotoSelection currentSelection = iterator.next();
            if (currentSelection.path.equals(path)) {
                // decrease counter by 1
                if (currentSelection.count > 1) {
                    currentSelection.count--;
                } else {
                    // remove object from the collection
                    selections.remove(currentSelection);
                }
                // Redraws every cell, because the cell that was tapped is not known here.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Check if you have already selected maximum photo.
     */
    private boolean isMaxReached() {
        int count = 0;
        for (PhotoSelection selection : selections) {
            count += selection.count;
        }
        // Sums the counts, so maxCount 9 with {a, 2} and {b, 7} gives 9, and the cap is reached.
        return count >= maxCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    public interface PhotoListener {
        void onPhotoSelected(String path);

        void onPhotoDeselected(String path);

        void onCountChanged(int count);
    }

    static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        SquareRelativeLayout cellLayout;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            cellLayout = itemView.findViewById(R.id.photo_cell);
        }
    }
}
