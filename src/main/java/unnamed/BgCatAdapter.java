/*
 * Shows a list of Category entries as named thumbnail cards and passes the tapped Category itself
 * to selectionListener. Null entries get a separate view type and a bare view that binding skips.
 * For a real entry, binding sets the name, shows the spinner and loads the thumbnail bitmap. Glide
 * callbacks hide the spinner, and a SimpleTarget sets the image. A category without a thumbnail
 * shows a fixed drawable instead of a blank image.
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
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;

public final class BgCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Category> items = new ArrayList<>();
    /**
     * Assigned by the caller; a tap on a card does nothing while it is null.
     */
    public ValueSink selectionListener;
    private Context context;
    private ImageLoader imageLoader;
    private final int photoViewType = 0;
    private final int emptyViewType = 1;

    public BgCatAdapter(Context context, ImageLoader imageLoader, ArrayList<Category> photoList) {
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
        // A null Category yields emptyViewType and so a bare holder, which means the name and
        // thumbnail binding never sees a null entry.
        return this.items.get(position) == null ? this.emptyViewType : this.photoViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BgCatViewHolder) {
            final BgCatViewHolder holder = (BgCatViewHolder) viewHolder;
            final Category category = items.get(i);
            // The name is set before the image request, so the text shows while the thumbnail is
            // loading and also when the load fails.
            holder.nameText.setText(category.getName());
            String mUrl = null;
            if (category.getThumbnailImg() != null && category.getThumbnailImg().length() > 0)
                mUrl = category.getThumbnailImg();
            // An empty thumbnail string counts as missing and takes the else branch, which sets
            // the placeholder drawable.
            if (mUrl != null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                ImageLoader loader = this.imageLoader;
                // Returning false from both callbacks leaves the bitmap to the SimpleTarget below,
                // which writes it into this holder's thumbnail.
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
                        Bitmap icon = (Bitmap) image;
                        holder.thumbnail.setImageBitmap(icon);
                    }
                });
            }else{
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbnail.setImageResource(R.drawable.img_icon_change_bg_light);
            }

            // The listener captures this row's Category; rebinding the holder replaces the
            // listener, so a tap reports the entry bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionListener != null) {
                        selectionListener.accept(category);
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BgCatViewHolder viewHolder = null;
        // Only photoViewType inflates card_bg_cat; a null entry gets an empty view.
        if (i == photoViewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_bg_cat, viewGroup, false);
            viewHolder = new BgCatViewHolder(v);
        }
        return viewHolder != null ? viewHolder : new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
        };
    }


    /**
     * Caches the progress bar, thumbnail and name views of card_bg_cat; unlike the background
     * holder, it keeps the layout's own scale type.
     */
    final class BgCatViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ProgressBar progressBar;
        private TextView nameText;

        public BgCatViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            thumbnail = (ImageView) view.findViewById(R.id.bgThumbnail);
            nameText = (TextView) view.findViewById(R.id.bgCatName);

        }
    }

}
