/*
 * Builds a popup tooltip: a rounded text bubble plus an arrow, laid out in a LinearLayout and
 * shown in a PopupWindow beside an anchor view. TooltipBuilder reads defaults from the Tooltip
 * style. The private constructor turns them into the text view, arrow and container, and wires
 * touch, long-click and dismiss handling. Placement takes two layout passes: anchorLayoutListener
 * first moves the popup next to the anchor by gravity, then positionListener slides the arrow to
 * point at the anchor's center.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.widget.TextViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.optimumbrewlab.birthdayphotoeditor.R;

public final class Tooltip {

    public static final class TooltipBuilder {
        public Context context;
        View anchor;
        public boolean cancelable;
        public boolean dismissOnClick;
        public int backgroundColor;
        public float cornerRadius;
        public Drawable arrowDrawable;
        public float arrowWidth;
        public float arrowHeight;
        public float margin;
        int textAppearance;
        public float padding;
        public int gravity;
        public String text;
        float textSize;
        ColorStateList textColor;
        int textStyle;
        Typeface typeface = Typeface.DEFAULT;
        float lineSpacingExtra;
        float lineSpacingMultiplier = 1f;
        TooltipCallback callback;
        LongClickHandler longClickHandler;
        DismissHandler dismissHandler;

        /**
         * Every field starts from the R.style.Tooltip defaults; dimensions the style leaves unset
         * come out as -1, and the constructor tests textSize against that marker.
         */
        public TooltipBuilder(@NonNull View anchor) {
            this.context = anchor.getContext();
            this.anchor = anchor;

            TypedArray a = context.obtainStyledAttributes(R.style.Tooltip, R.styleable
                .Tooltip);
            cancelable = a.getBoolean(R.styleable.Tooltip_cancelable, false);
            dismissOnClick = a.getBoolean(R.styleable.Tooltip_dismissOnClick, false);

            // regular, in-built attributes
            backgroundColor = a.getColor(R.styleable.Tooltip_backgroundColor, Color.GRAY);
            cornerRadius = a.getDimension(R.styleable.Tooltip_cornerRadius, -1);
            arrowHeight = a.getDimension(R.styleable.Tooltip_arrowHeight, -1);
            arrowWidth = a.getDimension(R.styleable.Tooltip_arrowWidth, -1);
            arrowDrawable = a.getDrawable(R.styleable.Tooltip_arrowDrawable);
            margin = a.getDimension(R.styleable.Tooltip_margin, -1);
            textAppearance = a.getResourceId(R.styleable.Tooltip_textAppearance,
                -1);

            // regular, inherited attributes
            padding = a.getDimension(R.styleable.Tooltip_android_padding, -1);
            // Gravity defaults to BOTTOM. A value other than BOTTOM, TOP, START or END gets no
            // container padding and no placement case, so the popup is moved to 0,0.
            gravity = a.getInteger(R.styleable.Tooltip_android_gravity, Gravity.BOTTOM);
            text = a.getString(R.styleable.Tooltip_android_text);
            textSize = a.getDimension(R.styleable.Tooltip_android_textSize, -1);
            textColor = a.getColorStateList(R.styleable.Tooltip_android_textColor);
            textStyle = a.getInteger(R.styleable.Tooltip_android_textStyle, -1);
            // The extra spacing is read as whole pixels, while the multiplier stays 1 unless the
            // style sets it.
            lineSpacingExtra = a.getDimensionPixelSize(R.styleable
                .Tooltip_android_lineSpacingExtra, 0);
            lineSpacingMultiplier = a.getFloat(R.styleable.Tooltip_android_lineSpacingMultiplier,
                lineSpacingMultiplier);

            // A font family string wins and is created with textStyle. Otherwise the typeface
            // index picks sans serif, serif or monospace for 1, 2 or 3, and any other index leaves
            // the result null, which then replaces the DEFAULT set on the field.
            Typeface resolvedTypeface = null;
            String fontFamily = a.getString(R.styleable.Tooltip_android_fontFamily);
            int typefaceIndex = a.getInt(R.styleable.Tooltip_android_typeface, -1);
            // get the font value from the font family, if one is set
            if ((resolvedTypeface = fontFamily != null ? Typeface.create(fontFamily, textStyle) :
                resolvedTypeface) == null) {
                // not set via XML, so check the integer value
                switch (typefaceIndex) {
                    case 1:
                        resolvedTypeface = Typeface.SANS_SERIF;
                        break;
                    case 2:
                        resolvedTypeface = Typeface.SERIF;
                        break;
                    case 3:
                        resolvedTypeface = Typeface.MONOSPACE;
                        break;
                }
            }
            typeface = resolvedTypeface;

            // The TypedArray is recycled only after every attribute has been read, since it must
            // not be used once recycled.
            a.recycle();
        }
    }

    public LinearLayout container;
    ImageView arrow;
    public final PopupWindow popup;

    /*
    Config
     */
    final float margin;
    final int gravity;
    final boolean cancelable;
    final boolean dismissOnClick;

    public final View anchor;

    /**
     * Setting a click listener that does nothing makes the container clickable, so it takes part
     * in touch handling without acting on taps.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // do nothing on click, but be clickable
        }
    };

    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returns false, leaving the long press unconsumed, when no handler was given.
            return longClickHandler != null && longClickHandler.onLongClick();
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final boolean isOutside;

            // Because && binds tighter than ||, this reads: an outside touch on a cancelable
            // tooltip, or a finger lift on a dismiss-on-click tooltip. Either one dismisses the
            // popup and consumes the event; every other event returns false, so normal click
            // handling continues.
            if (cancelable && event.getAction() == MotionEvent.ACTION_OUTSIDE ||
                dismissOnClick && event.getAction() == MotionEvent.ACTION_UP) {
                // ACTION_OUTSIDE is only used for cancelable popups
                isOutside = true;
                popup.dismiss();
            } else {
                isOutside = false;
            }

            return isOutside;
        }
    };

    public final ViewTreeObserver.OnGlobalLayoutListener anchorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // It removes itself from the container's observer first, so placement runs once, then
            // queues positionListener for the layout pass that follows the update below.
            ViewUtils.removeGlobalLayoutListener(container, this);

            container.getViewTreeObserver().addOnGlobalLayoutListener(positionListener);

            // place the popup relative to the anchor's bounds in its window
            PointF location = new PointF();
            int[] coords = new int[2];
            anchor.getLocationInWindow(coords);
            RectF anchorRect = new RectF(coords[0], coords[1], coords[0] + anchor.getMeasuredWidth(),
                coords[1] + anchor.getMeasuredHeight());
            PointF anchorCenter = new PointF(anchorRect.centerX(), anchorRect.centerY());

            // Example for BOTTOM: the anchor is at 100,200 in the window and is 80 by 40; the
            // container is 120 by 60 and the margin is 10. The anchor center x is 140, so the
            // popup goes to x = 140 - 60 = 80 and y = 240 + 10 = 250, centered under the anchor.
            switch (gravity) {
                case Gravity.BOTTOM:
                    location.x = anchorCenter.x - (container.getWidth() / 2f);
                    location.y = anchorRect.bottom + margin;
                    break;
                case Gravity.TOP:
                    location.x = anchorCenter.x - (container.getWidth() / 2f);
                    location.y = anchorRect.top - container.getHeight() - margin;
                    break;
                case Gravity.START:
                    location.x = anchorRect.left - container.getWidth() - margin;
                    location.y = anchorCenter.y - container.getHeight() / 2f;
                    break;
                case Gravity.END:
                    location.x = anchorRect.right + margin;
                    location.y = anchorCenter.y - container.getHeight() / 2f;
                    break;
            }

            // Clipping was off while the popup was first shown; it is turned on only now that the
            // popup has its final place.
            popup.setClippingEnabled(true);
            // Width and height are passed back unchanged, so update only moves the window; the
            // float position is truncated to whole pixels.
            popup.update((int) location.x, (int) location.y, popup.getWidth(),
                popup.getHeight());
        }
    };

    final ViewTreeObserver.OnGlobalLayoutListener positionListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            ViewUtils.removeGlobalLayoutListener(container, this);

            // Both rectangles are in screen coordinates, so the difference between their centers
            // is the anchor's offset from the bubble.
            final RectF anchorPos = ViewUtils.getViewRect(anchor);
            final RectF containerPos = ViewUtils.getViewRect(container);
            // Keeps the arrow at least 2 dp inside the container padding at either end.
            final float minDist = ViewUtils.dpToPx(2);

            float arrowX, arrowY;

            if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {
                // horizontal arrow positioning, kept inside the container's bounds
                float minX = container.getPaddingLeft() + minDist;
                // Example: the container is 200 wide, the arrow is 20 wide, the container center x
                // is 300 and the anchor center x is 260, so arrowX = 100 - 10 - 40 = 50. With a
                // minX of 12, that passes both checks. If arrowX came to 190 instead, 20 + 190 +
                // 12 > 200, so it is clamped to 200 - 20 - 12 = 168.
                arrowX = (containerPos.width() / 2f) - (arrow.getWidth() / 2f) -
                    (containerPos.centerX() - anchorPos.centerX());
                if (arrowX > minX) {
                    if (arrow.getWidth() + arrowX + minX > containerPos.width()) {
                        arrowX = containerPos.width() - arrow.getWidth() - minX;
                    }
                } else {
                    arrowX = minX;
                }
                // Moves the arrow one pixel toward the text view: up for TOP, where the text comes
                // first, and down for BOTTOM, where the arrow comes first.
                arrowY = arrow.getTop() + (gravity == Gravity.TOP ? -1 : 1);
            } else {
                // vertical arrow positioning, kept inside the container's bounds
                float minY = container.getPaddingTop() + minDist;
                arrowY = (containerPos.height() / 2f) - (arrow.getHeight() / 2f) -
                    (containerPos.centerY() - anchorPos.centerY());
                if (arrowY > minY) {
                    if (arrow.getHeight() + arrowY + minY > containerPos.height()) {
                        arrowY = containerPos.height() - arrow.getHeight() - minY;
                    }
                } else {
                    arrowY = minY;
                }
                // The same one-pixel nudge toward the text: left for START, where the arrow
                // follows the text, and right otherwise.
                arrowX = (float) arrow.getLeft() + (gravity != Gravity.START ? 1 : -1);
            }

            arrow.setX(arrowX);
            arrow.setY(arrowY);
        }
    };

    public final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // not used
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Closes the tooltip when the view this is registered on leaves the window; the
            // dismiss listener then removes this listener from the anchor.
            popup.dismiss();
        }
    };

    private TooltipCallback showListener;
    /**
     * longClickListener and the dismiss listener read these fields when events arrive; either
     * field may be null.
     */
    LongClickHandler longClickHandler;
    DismissHandler dismissHandler;

    private Tooltip(@NonNull TooltipBuilder builder) {
        // set from builder
        cancelable = builder.cancelable;
        dismissOnClick = builder.dismissOnClick;
        gravity = builder.gravity;
        margin = builder.margin;
        anchor = builder.anchor;
        showListener = builder.callback;
        longClickHandler = builder.longClickHandler;
        dismissHandler = builder.dismissHandler;

        // build popup
        popup = new PopupWindow(builder.context);

        // unset the background
        popup.setBackgroundDrawable(null);

        // Clipping stays off until anchorLayoutListener has placed the popup.
        popup.setClippingEnabled(false);

        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // build root container drawable
        final Drawable containerDrawable;

        {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(builder.backgroundColor);
            // The rounded background is set on the text view, so the bubble is the text view
            // itself and the arrow sits outside it.
            bg.setCornerRadius(builder.cornerRadius);
            containerDrawable = bg;
        }

        final TextView textView;

        int padding = (int) builder.padding;

        // build TextView
        {
            // use a TextView to build the UI, using the style for the basics
            textView = new TextView(builder.context);
            // The appearance is applied first, so the text, padding, spacing, typeface, size and
            // colour set below override it.
            TextViewCompat.setTextAppearance(textView, builder.textAppearance);

            // these things we can set with the setters outside of style
            textView.setText(builder.text);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLineSpacing(builder.lineSpacingExtra, builder.lineSpacingMultiplier);
            textView.setTypeface(builder.typeface, builder.textStyle);

            // A negative textSize means the style gave none, so the text appearance's size is
            // kept.
            if (builder.textSize >= 0) {
                // this defaults to SP, change the unit to PX for setting
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
            }
            if (builder.textColor != null) {
                textView.setTextColor(builder.textColor);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(containerDrawable);
            } else {
                //noinspection deprecation
                textView.setBackgroundDrawable(containerDrawable);
            }

            // create layout params for text
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
            textParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(textParams);
        }


        // build arrow
        {
            arrow = new ImageView(builder.context);

            arrow.setImageDrawable(builder.arrowDrawable);

            // create layout params for the arrow
            LinearLayout.LayoutParams arrowParams;

            // Width and height swap for side gravities, so arrowWidth runs along the bubble's edge
            // and arrowHeight points away from it.
            if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {
                arrowParams = new LinearLayout.LayoutParams((int) builder.arrowWidth,
                    (int) builder.arrowHeight, 0f);
            } else {
                arrowParams = new LinearLayout.LayoutParams((int) builder.arrowHeight,
                    (int) builder.arrowWidth, 0f);
            }

            arrowParams.gravity = Gravity.CENTER;
            arrow.setLayoutParams(arrowParams);
        }

        // build container - wraps arrow + textview in proper orientation
        {
            container = new LinearLayout(builder.context);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOrientation((gravity == Gravity.START || gravity == Gravity.END) ?
                LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }

        // arrow + textview have been built - now position them inside the container
        {
            // Horizontal padding of 5 dp goes on both sides for TOP and BOTTOM, where
            // positionListener also uses the left padding in the arrow's minimum x. For START and
            // END, only the side holding the arrow is padded.
            int arrowSidePadding = (int) ViewUtils.dpToPx(5);
            switch (gravity) {
                case Gravity.BOTTOM:
                case Gravity.TOP:
                    container.setPadding(arrowSidePadding, 0, arrowSidePadding, 0);
                    break;
                case Gravity.START:
                    container.setPadding(0, 0, arrowSidePadding, 0);
                    break;
                case Gravity.END:
                    container.setPadding(arrowSidePadding, 0, 0, 0);
                    break;
            }

            // Child order puts the arrow between the text and the anchor: after the text for TOP
            // and START, before it for BOTTOM and END.
            if (gravity == Gravity.TOP || gravity == Gravity.START) {
                container.addView(textView);
                container.addView(arrow);
            } else {
                container.addView(arrow);
                container.addView(textView);
            }
        }

        // add click behavior
        {
            container.setOnClickListener(emptyClickListener);
            container.setOnLongClickListener(longClickListener);
            // The touch listener is attached only when it could dismiss, so taps on a tooltip that
            // can do neither are left alone.
            if (builder.cancelable || builder.dismissOnClick) {
                container.setOnTouchListener(touchListener);
            }
        }

        popup.setContentView(container);
        // Outside touches reach touchListener only when the tooltip is cancelable, which is the
        // same condition its ACTION_OUTSIDE check requires.
        popup.setOutsideTouchable(builder.cancelable);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anchor.removeOnAttachStateChangeListener(attachStateListener);
                if (dismissHandler != null) {
                    dismissHandler.onDismiss();
                }
            }
        });
    }

    /**
     * The byte argument is never read; this constructor is the public route to the private one.
     */
    public Tooltip(TooltipBuilder builder, byte marker) {
        this(builder);
    }
}
