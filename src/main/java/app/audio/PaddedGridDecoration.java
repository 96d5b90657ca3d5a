/*
 * Item decoration for a GridLayoutManager that gives cells equal width and height while placing
 * the outer insets around the whole grid and spacing between cells. It takes every item as one
 * span wide: the column is the position modulo the span count and the row is the position divided
 * by it. The row count comes from the layout manager's item count, and other layout managers get
 * no offsets.
 */
package app.audio;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PaddedGridDecoration extends RecyclerView.ItemDecoration {

    public int leftInset;
    public int rightInset;
    public int topInset;
    public int bottomInset;
    public int spacing;

    public PaddedGridDecoration(int leftInset, int rightInset, int topInset, int bottomInset, int spacing) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        this.topInset = topInset;
        this.bottomInset = bottomInset;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();

            // Share of the horizontal insets and gaps carried by each column; an item's left and
            // right offsets add up to it, so all columns end up the same width.
            float s = (leftInset + rightInset + (spanCount - 1) * spacing) / (float) spanCount;

            int position = parent.getChildAdapterPosition(view);
            int spanIndex = position % spanCount;

            // Example: insets 10 and 10, spacing 4 and 3 columns give s ≈ 9.33; columns 0, 1 and 2
            // get left/right offsets of 10/0, 4/5 and 0/9, where integer truncation causes the
            // one-pixel differences.
            int left = (int) ((spacing - s) * spanIndex + leftInset);
            int right = (int) (s - left);

            int childCount = layoutManager.getItemCount();
            // Ceiling division: 7 items in 3 columns make 2 full rows plus a partial one, so
            // rowCount becomes 3.
            int remainingRows = childCount % spanCount;
            int rowCount = childCount / spanCount;

            if (remainingRows != 0) {
                rowCount++;
            }

            // Same split vertically, over the rows
            s = (topInset + bottomInset + (rowCount - 1) * spacing) / (float) rowCount;

            int rowIndex = position / spanCount;

            int top = (int) ((spacing - s) * rowIndex + topInset);
            int bottom = (int) (s - top);

            outRect.set(left, top, right, bottom);
        }
    }
}
