/*
 * Shows the font files found in the assets "fonts" folder as a scrolling list, each previewed in
 * its own typeface. onCreateView inflates the list view, then onViewCreated builds one TextStyle
 * per font file, highlights the index stored in FontSettings.typefaceIndex and scrolls to it. When
 * a listener is set, tapping a row reports the position, asset path and typeface to the
 * TextOptionsListener and then moves the highlight. TextOptionsFragment assigns that listener
 * before showing this fragment.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.optimumbrewlab.birthdayphotoeditor.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows a list of fonts to choose from.
 */
public final class FontListFragment extends Fragment {
    /**
     * Set by TextOptionsFragment; while it is null, rows ignore taps.
     */
    TextOptionsFragment.TextOptionsListener listener;

    private RecyclerView fontList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.text_font_list, container, false);
        // Kept in a field because onViewCreated sets its layout manager and adapter.
        fontList = root.findViewById(R.id.listAllFont);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get list of fonts.
        ArrayList<TextStyle> fonts = new ArrayList<>();
        AssetManager manager = getActivity().getApplicationContext().getAssets();

        // Starts empty so that an IOException from list leaves no fonts rather than a null array.
        String[] files = new String[0];
        try {
            // list returns bare file names, so the folder prefix is added back below.
            files = manager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // build list of fonts ... later to be shown in a recycler view
        if (files != null) {
            for (String filename : files) {
                TextStyle style = new TextStyle();
                // Each file is loaded as a typeface right here, so every font is read when the
                // view is created.
                style.typeface = Typeface.createFromAsset(manager, "fonts/" + filename);
                // The asset-relative path, such as "fonts/a.ttf", is what onFontSelected later
                // reports.
                style.fontName = "fonts/" + filename;
                fonts.add(style);
            }
        }

        // customize ui
        FontAdapter fontAdapter = new FontAdapter(getActivity(), fonts);
        // The highlight and the scroll target both come from the same shared
        // FontSettings.typefaceIndex.
        fontAdapter.selectedPosition = FontSettings.typefaceIndex;

        // adjust orientation according to screen orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Portrait screens get a horizontal strip, and landscape screens a vertical list.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        fontList.setLayoutManager(layoutManager);

        fontList.setAdapter(fontAdapter);
        fontList.smoothScrollToPosition(FontSettings.typefaceIndex);

    }

    /**
     * Adapter to show list of fonts.
     */
    final class FontAdapter extends RecyclerView.Adapter {
        // Fonts shown by the adapter.
        ArrayList<TextStyle> fonts = new ArrayList<>();
        Context context;
        AssetManager assets;
        // Position of the highlighted font.
        int selectedPosition = -1;

        /**
         * Keeps the given list itself rather than a copy, replacing the field's initial empty
         * list. selectedPosition stays -1, meaning no row is highlighted, until the fragment sets
         * it.
         */
        FontAdapter(Context context, ArrayList<TextStyle> fonts) {
            this.context = context;
            this.fonts = fonts;
            assets = context.getAssets();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // adds it itself.
            View view = inflater.inflate(R.layout.text_card_font, parent, false);
            return new FontViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final FontViewHolder viewHolder = (FontViewHolder) holder;

            try {
                TextStyle fontStyle = fonts.get(position);
                viewHolder.previewText.setText(fontStyle.text);
                viewHolder.previewText.setTypeface(fontStyle.typeface);

                // check for selected index
                if (selectedPosition == position) {
                    viewHolder.previewText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                } else {
                    viewHolder.previewText.setTextColor(ContextCompat.getColor(context, R.color.color_app_font_primary));
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The position is read at click time, not taken from the bind call,
                            // because the holder may have been rebound or moved since. It is the
                            // position shown, which stays known while a refresh waits for layout.
                            listener.onFontSelected(viewHolder.getLayoutPosition(), fonts.get(viewHolder.getLayoutPosition()).fontName, fonts.get(viewHolder.getLayoutPosition()).typeface);
                            // Recolors the tapped row at once; notifyDataSetChanged then rebinds
                            // every row, so the old highlight goes back to the primary color.
                            viewHolder.previewText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                            selectedPosition = viewHolder.getLayoutPosition();
                            notifyDataSetChanged();
                        }
                    }
                });

            } catch (Throwable e) {
                // A failure while binding one row is printed and swallowed, which leaves that row
                // partly bound.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        /**
         * ViewHolder for fonts.
         */
        final class FontViewHolder extends RecyclerView.ViewHolder {
            TextView previewText;

            FontViewHolder(View itemView) {
                super(itemView);
                previewText = itemView.findViewById(R.id.previewText);
            }
        }

    }
}
