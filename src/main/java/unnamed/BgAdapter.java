/*
 * Shows a list of ImageSet backgrounds as thumbnail cards and reports the chosen one's compressed
 * image through selectionListener. A null entry in the list gets its own view type. For that type,
 * onCreateViewHolder returns a holder around a bare View, and onBindViewHolder skips it because it
 * is not a BgViewHolder. For a real entry, the spinner is shown and the thumbnail URL is loaded as
 * a bitmap. Either Glide callback hides the spinner, while the SimpleTarget puts the bitmap in the
 * image view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;

public final class BgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ImageSet> items = new ArrayList<>();
    /**
     * Set by the caller after construction; while it is null, taps on a card are ignored.
     */
    public ValueSink selectionListener;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Type ids returned by getItemViewType: 0 for a real entry, 1 for a null entry.
     */
    private final int photoViewType = 0;
    private final int emptyViewType = 1;

    public BgAdapter(Context context, ImageLoader imageLoader, ArrayList<ImageSet> photoList) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.items = photoList;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: for a list [set, null, set], positions 0 and 2 give photoViewType and position
        // 1 gives emptyViewType.
        return this.items.get(position) == null ? this.emptyViewType : this.photoViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BgViewHolder) {
            final BgViewHolder holder = (BgViewHolder) viewHolder;
            final ImageSet imageSet = items.get(i);
            String mUrl = null;
            if (imageSet.getThumbnailImg() != null && imageSet.getThumbnailImg().length() > 0)
                mUrl = imageSet.getThumbnailImg();
            // With no thumbnail, the spinner is hidden and the image view is cleared.
            if (mUrl != null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                ImageLoader loader = this.imageLoader;
                // The listener only manages the spinner and returns false; the bitmap reaches the
                // view only through the SimpleTarget's onResourceReady.
                loader.loadBitmap(mUrl, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }, new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object image, Transition transition) {
                        // The resource is cast to Bitmap, so whatever loadBitmap delivers to this
                        // target must be a Bitmap, or the cast throws ClassCastException.
                        Bitmap icon = (Bitmap) image;
                        holder.thumbnail.setImageBitmap(icon);
                    }
                });
            }else{
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(null);
            }

            // A tap sends the compressed image, not the thumbnail that was shown; imageSet is
            // final, so the listener keeps the entry this holder was bound to at this moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionListener != null) {
                        selectionListener.accept(imageSet.getCompressedImg());
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BgViewHolder viewHolder = null;
        // Only photoViewType inflates card_bg; a null entry gets an empty view.
        if (i == photoViewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_bg, viewGroup, false);
            viewHolder = new BgViewHolder(v);
        }
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; its plain
        // View has no content.
        return viewHolder != null ? viewHolder : new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
        };
    }


    final class BgViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ProgressBar progressBar;

        public BgViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            thumbnail = (ImageView) view.findViewById(R.id.bgThumbnail);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }
    }

}
