/*
 * Binds a list of card templates into grid items. Each bind loads the sample image with a spinner,
 * shows the paid label and the delete button according to the card, and routes both taps to the
 * single clickListener. The list is read at bind time, so getItemCount and the positions follow
 * whatever the caller has stored in it by then.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.request.target.Target;
import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;

/**
 * Card templates with their sample image. The caller's list is kept, so its in-place changes show
 * after a notify. A tap on a card gives accept(template); a tap on a draft's delete button gives
 * accept(position).
 */
public final class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    public ValueSink clickListener;
    private Activity activity;
    private ImageLoader imageLoader;
    private ArrayList<JsonTemplate> cards;

    public CardAdapter(Activity activity, ImageLoader imageLoader, ArrayList<JsonTemplate> cards) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.card_template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        final JsonTemplate card = cards.get(position);
        // The spinner is shown on every bind, including recycled holders, and is hidden by
        // whichever Glide callback fires.
        holder.progressBar.setVisibility(View.VISIBLE);
        imageLoader.loadPathInto(holder.imgCard, card.getSampleImg(), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false lets Glide still put its error drawable or the loaded image into
                // the view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        // is_free 0 marks a paid card; only drafts carry a re-edit id.
        holder.proLabel.setVisibility(card.getIsFree() != null && card.getIsFree() == 0 ? View.VISIBLE : View.GONE);
        holder.btnDelete.setVisibility(card.getReEdit_Id() != null ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before clickListener is set are ignored.
                if (clickListener != null) {
                    clickListener.accept(card);
                }
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at tap time, so it follows moves after binding. It can
                    // be RecyclerView.NO_POSITION (-1) while a removal is still being laid out.
                    clickListener.accept(holder.getAdapterPosition());
                }
            }
        });
    }

    static final class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCard;
        ProgressBar progressBar;
        TextView proLabel;
        ImageView btnDelete;

        CardViewHolder(View view) {
            super(view);
            imgCard = view.findViewById(R.id.imgCard);
            progressBar = view.findViewById(R.id.progressBar);
            proLabel = view.findViewById(R.id.proLabel);
            btnDelete = view.findViewById(R.id.btnDelete);
        }
    }
}
