/*
 * Builds each page on demand: inflates the page layout, starts loading the ad's compressed image
 * with a spinner that hides when the load ends, wires the click, and adds the view to the pager.
 * The page view is also the key returned to the ViewPager, which is why isViewFromObject compares
 * by identity and destroyItem removes the key itself.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;

/**
 * Pages of the house-ad carousel. A tap on a page opens its link.
 */
public final class AdvertisePagerAdapter extends PagerAdapter {
    private Activity activity;
    /**
     * Held by reference; a caller who changes the list must call notifyDataSetChanged for the
     * pager to follow.
     */
    private ArrayList<AdItem> ads;
    private ImageLoader imageLoader;

    public AdvertisePagerAdapter(Activity activity, ArrayList<AdItem> ads, ImageLoader imageLoader) {
        this.activity = activity;
        this.ads = ads;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdItem ad = ads.get(position);
        // Inflated without attaching, because the adapter adds the page itself once it is set up.
        View page = LayoutInflater.from(activity).inflate(R.layout.card_advertise_page, container, false);
        final ProgressBar progressBar = page.findViewById(R.id.progressBar);
        imageLoader.loadPathInto((ImageView) page.findViewById(R.id.imgAdvertise), ad.getCompressedImg(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The spinner hides on failure as well as success; returning false leaves the
                // image or error drawable to Glide.
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty url makes the page do nothing on tap.
                if (ad.getUrl() != null && ad.getUrl().length() > 0) {
                    AppUtils.openWebUrl(activity, ad.getUrl());
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
