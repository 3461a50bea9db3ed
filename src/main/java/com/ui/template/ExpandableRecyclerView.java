/*
 * Subclasses supply group and child counts and holders; the adapter turns those into one flat list
 * of rows. Expansion is a map from group index to a flag, read by getItemCount and locate. locate
 * turns each adapter position back into group and child indexes for the view type and for binding,
 * and a tap on a group flips its flag and rebinds every row.
 */
package com.ui.template;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.SizeUtil;

/**
 * RecyclerView for a two-level list: a tap on a group row shows or hides its children.
 */
public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    /**
     * Lays the groups out flat, each expanded group followed by its children.
     */
    public abstract static class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_GROUP = 0;
        private static final int TYPE_CHILD = 1;
        /**
         * Keyed by group index; a group missing from the map reads as false, so every group starts
         * collapsed.
         */
        private final SparseBooleanArray expanded = new SparseBooleanArray();
        public OnChildClickListener childClickListener;

        public abstract int getGroupCount();

        public abstract int getChildCount(int groupPosition);

        protected abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

        protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

        /**
         * Subclasses that override this should call super, or group rows lose the expand and
         * collapse tap.
         */
        public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupPosition) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded.put(groupPosition, !expanded.get(groupPosition));
                    // A whole-list refresh is used because expanding one group shifts the position
                    // of every row after it, and each bound listener holds fixed indexes.
                    notifyDataSetChanged();
                }
            });
        }

        public void onBindChildViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int childPosition) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childClickListener != null) {
                        childClickListener.onChildClick(groupPosition, childPosition);
                    }
                }
            });
        }

        /**
         * Group and child index of a flat position; the child index is -1 for a group row.
         */
        private int[] locate(int position) {
            // Example: group 0 expanded with 2 children, group 1 collapsed. Position 3: group 0 is
            // not at 0, so it drops to 2; 2 is not below 2 children, so it drops to 0; group 1
            // then matches at 0, giving {1, -1}. Position 2 instead gives {0, 1}.
            for (int group = 0; group < getGroupCount(); group++) {
                if (position == 0) {
                    return new int[]{group, -1};
                }
                position--;
                int children = expanded.get(group) ? getChildCount(group) : 0;
                if (position < children) {
                    return new int[]{group, position};
                }
                position -= children;
            }
            // Reached for any position at or past getItemCount, or whenever there are no groups.
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getItemCount() {
            // One row per group, plus the children of each expanded group; the counts are asked of
            // the subclass on every call.
            int count = getGroupCount();
            for (int group = 0; group < getGroupCount(); group++) {
                if (expanded.get(group)) {
                    count += getChildCount(group);
                }
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int[] location = locate(position);
            if (location[1] < 0) {
                onBindGroupViewHolder(holder, location[0]);
            } else {
                onBindChildViewHolder(holder, location[0], location[1]);
            }
        }
    }

    /**
     * Group row: a bold title across the list's width.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        /**
         * The item view is the title itself, so the holder needs no layout resource.
         */
        public GroupViewHolder(Context context) {
            super(new TextView(context));
            title = (TextView) itemView;
            int padding = (int) SizeUtil.dpToPx(context, 16);
            title.setPadding(padding, padding, padding, padding);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            // RecyclerView.LayoutParams so the row fills the list's width once attached.
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
