/*
 * Lets the user pick a sample quote and returns it to the calling activity as a result. It parses
 * the quote.json asset with Gson into a QuoteResponse. It then shows either a flat list of quotes
 * or an expandable list grouped by category, and hides the other list. Both adapters read
 * quoteList and quoteByCatList directly, so those two lists are the state they share with the
 * fragment. Choosing a quote sets RESULT_OK with the text under EXTRA_SELECTED_QUOTE and finishes
 * the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.template.ExpandableRecyclerView;

import java.util.ArrayList;

public final class TemplateListFragment extends BaseFragment {
    /**
     * Key under which the chosen quote travels back in the result intent.
     */
    public static final String EXTRA_SELECTED_QUOTE = "selected_quote";
    private static String TAG = "TemplateListFragment";
    private RecyclerView listQuote;
    private RecyclerView listQuoteBtCat;
    /**
     * Backing data for QuoteAdapter, filled in onViewCreated.
     */
    ArrayList<String> quoteList = new ArrayList();
    /**
     * Backing data for CategoryAdapter, one entry per group.
     */
    ArrayList<QuoteCategory> quoteByCatList = new ArrayList();

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle("Sample Wishes");
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_list, container, false);
        // Both lists come from fragment_template_list; onViewCreated relies on these fields being
        // set here.
        this.listQuoteBtCat = (RecyclerView)view.findViewById(R.id.listQuoteBtCat);
        this.listQuote = (RecyclerView)view.findViewById(R.id.listQuote);
        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listQuoteBtCat.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.listQuote.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // readAsset returns an empty string on error, and Gson returns null for empty input, so
        // response can be null and both blocks below are then skipped.
        QuoteResponse response = (new Gson()).fromJson(AssetReader.readAsset(this.getActivity(), "quote.json"), QuoteResponse.class);
        if (response != null && response.getQuoteList() != null) {
            this.listQuoteBtCat.setVisibility(View.GONE);
            this.listQuote.setVisibility(View.VISIBLE);
            // The fields outlive the view, so clearing before addAll keeps a re-created view from
            // showing each quote twice.
            this.quoteList.clear();
            this.quoteList.addAll(response.getQuoteList());
            QuoteAdapter quoteAdapter = new QuoteAdapter(this.getActivity());
            this.listQuote.setAdapter(quoteAdapter);
        }

        // When the JSON has both keys, this block runs second, so the category list stays visible
        // and the flat list is hidden again.
        if (response != null && response.getQuoteByCatList() != null) {
            this.listQuoteBtCat.setVisibility(View.VISIBLE);
            this.listQuote.setVisibility(View.GONE);
            this.quoteByCatList.clear();
            this.quoteByCatList.addAll(response.getQuoteByCatList());
            ExpandableRecyclerView.ExpandableAdapter categoryAdapter = new CategoryAdapter();
            this.listQuoteBtCat.setAdapter(categoryAdapter);
            categoryAdapter.childClickListener = new ExpandableRecyclerView.OnChildClickListener() {
                @Override
                public final void onChildClick(int groupPosition, int childPosition) {
                    // Each link of the chain is checked, so a null category, a null list, or a
                    // null or empty quote is ignored instead of being returned.
                    if (TemplateListFragment.this.quoteByCatList != null && TemplateListFragment.this.quoteByCatList.get(groupPosition) != null && TemplateListFragment.this.quoteByCatList.get(groupPosition).getQuote_list() != null && TemplateListFragment.this.quoteByCatList.get(groupPosition).getQuote_list().get(childPosition) != null && TemplateListFragment.this.quoteByCatList.get(groupPosition).getQuote_list().get(childPosition).length() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("selected_quote", TemplateListFragment.this.quoteByCatList.get(groupPosition).getQuote_list().get(childPosition));
                        // The extra key matches EXTRA_SELECTED_QUOTE.
                        TemplateListFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                        TemplateListFragment.this.getActivity().finish();
                    }

                }
            };
        }

    }

    /**
     * Expandable adapter with one group per category, titled by its name, and one child row per
     * quote in that category.
     */
    public final class CategoryAdapter extends ExpandableRecyclerView.ExpandableAdapter {
        public CategoryAdapter() {
        }

        @Override
        public final int getGroupCount() {
            return TemplateListFragment.this.quoteByCatList.size();
        }

        @Override
        protected final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
            return new ExpandableRecyclerView.GroupViewHolder(parent.getContext());
        }

        @Override
        public final void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
            ExpandableRecyclerView.GroupViewHolder groupHolder = (ExpandableRecyclerView.GroupViewHolder)holder;
            super.onBindGroupViewHolder(groupHolder, groupPosition);
            // A null category name shows an empty title, since TextView.setText accepts null.
            String category = TemplateListFragment.this.quoteByCatList.get(groupPosition).getQuot_category();
            groupHolder.title.setText(category);
        }

        @Override
        public final void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
            ChildViewHolder childHolder = (ChildViewHolder)holder;
            super.onBindChildViewHolder(childHolder, groupPosition, childPosition);
            childHolder.quoteText.setText(TemplateListFragment.this.quoteByCatList.get(groupPosition).getQuote_list().get(childPosition));
        }

        @Override
        public final int getChildCount(int groupPosition) {
            // Requires every category to have a quote_list; a category without one throws
            // NullPointerException here.
            return TemplateListFragment.this.quoteByCatList.get(groupPosition).getQuote_list().size();
        }

        @Override
        protected final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
            // Child rows use the same template_expandable_child_item layout as QuoteAdapter rows,
            // so both lists look the same.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_expandable_child_item, parent, false);
            return new ChildViewHolder(view);
        }

        final class ChildViewHolder extends RecyclerView.ViewHolder {
            private TextView quoteText;

            ChildViewHolder(View view) {
                super(view);
                // The text view is looked up once per holder, so each bind only sets text.
                this.quoteText = (TextView)view.findViewById(R.id.txtQuote);
            }
        }
    }

    /**
     * Flat adapter over quoteList; tapping a row returns that quote at once.
     */
    public final class QuoteAdapter extends RecyclerView.Adapter {
        private Context context;

        public QuoteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getItemCount() {
            return TemplateListFragment.this.quoteList.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            QuoteViewHolder quoteHolder = (QuoteViewHolder)holder;
            final String quote = TemplateListFragment.this.quoteList.get(position);
            quoteHolder.quoteText.setText(quote);
            // The listener is set again on every bind, so a recycled row returns the quote it now
            // shows, which the final local captures.
            quoteHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("selected_quote", quote);
                    TemplateListFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                    TemplateListFragment.this.getActivity().finish();
                }
            });
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_expandable_child_item, parent, false);
            return new QuoteViewHolder(view);
        }

        final class QuoteViewHolder extends RecyclerView.ViewHolder {
            private TextView quoteText;

            public QuoteViewHolder(View view) {
                super(view);
                this.quoteText = (TextView)view.findViewById(R.id.txtQuote);
            }
        }
    }
}
