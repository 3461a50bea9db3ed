/*
 * Builds a badge and a deselect button in code, both hidden until a caller shows them, and takes
 * the photo later through setPhotoView; onMeasure makes the height follow the width.
 */
package com.ui.obgallarylib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Square grid cell: the photo, a centred count badge and a deselect button in the top right corner.
 */
public class SquareRelativeLayout extends RelativeLayout {
    public ImageView photoView;
    public ImageView deselectButton;
    public TextView countBadge;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        countBadge = new TextView(context);
        countBadge.setTextColor(Color.WHITE);
        // setTextSize with one argument reads the value as scaled pixels, so this is 24sp.
        countBadge.setTextSize(24);
        countBadge.setGravity(Gravity.CENTER);
        countBadge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(CENTER_IN_PARENT);
        addView(countBadge, badgeParams);

        deselectButton = new ImageView(context);
        deselectButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        deselectButton.setVisibility(GONE);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_TOP);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        addView(deselectButton, buttonParams);
    }

    public void setPhotoView(ImageView photoView) {
        this.photoView = photoView;
        // Index 0 puts the photo first among the children, so it is drawn beneath the badge and
        // the button that were added earlier.
        addView(photoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both sides, so a cell given 360 px of width measures 360 by
        // 360 whatever height it is offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
