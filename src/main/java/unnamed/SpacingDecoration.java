/*
 * Adds the same spacing on all four sides of each grid item.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingDecoration() {
        // The spacing comes from Screen.getDensityUnit, so Screen.init should run first.
        // Neighbouring items' gaps add up, giving two units between items.
        this.spacing = Screen.getDensityUnit();
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position gets zero offsets. The cast requires the RecyclerView to
        // use a GridLayoutManager.
        if (((GridLayoutManager.LayoutParams)view.getLayoutParams()).getViewAdapterPosition() == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
        }
    }
}
