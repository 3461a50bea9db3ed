/*
 * Binds a list of AdItem rows into card_inhouse_ad cards for a RecyclerView. onCreateViewHolder
 * inflates the card, and AdViewHolder caches its button, progress bar and image view.
 * onBindViewHolder then starts the image load into the cached image view. It also wires both the
 * whole card and its install button to open the item's URL through AppUtils. Any exception thrown
 * while binding a row is printed and swallowed, so a failing row is left partly bound instead of
 * stopping the list.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;

public final class AdAdapter extends RecyclerView.Adapter {

    private ArrayList<AdItem> items;
    private ImageLoader imageLoader;
    Activity activity;
    public AdAdapter(Activity activity, ArrayList<AdItem> advLists, ImageLoader imageLoader) {
        // The caller's list is kept, so rows it adds later show after a notify.
        this.items = advLists;
        this.imageLoader = imageLoader;
        this.activity = activity;

        new StringBuilder("advLists Size :").append(advLists.size());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final AdViewHolder holder = (AdViewHolder) viewHolder;
        try {
            final AdItem feed = items.get(i);

            // An empty compressed image string is treated like null, so loadPathInto receives null
            // rather than an empty path.
            String url = null;
            if (feed.getCompressedImg() != null && feed.getCompressedImg().length() > 0)
                url = feed.getCompressedImg();

            // Both callbacks only hide the spinner and return false, which leaves Glide to carry
            // on with its normal handling of the loaded or failed image.
            imageLoader.loadPathInto(holder.iconView, url, new RequestListener() {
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
            });

            // The card and its install button use the same guard, so a tap on either one does
            // nothing when the URL is null or empty.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feed.getUrl() != null && feed.getUrl().length() > 0) {
                        AppUtils.openWebUrl(activity, feed.getUrl());
                    }
                }
            });
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feed.getUrl() != null && feed.getUrl().length() > 0) {
                        AppUtils.openWebUrl(activity, feed.getUrl());
                    }
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_inhouse_ad, null);
        return new AdViewHolder(v);
    }

    /**
     * Looks up its views once per inflated card, so binding does not search the layout again; the
     * image view is made visible whatever the layout sets.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        private Button installButton;
        private ImageView iconView;
        ProgressBar progressBar;



        public AdViewHolder(View view) {
            super(view);
            installButton = (Button) view.findViewById(R.id.btnInstall);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            iconView = (ImageView) view.findViewById(R.id.imageView);
            iconView.setVisibility(View.VISIBLE);
        }
    }

}
