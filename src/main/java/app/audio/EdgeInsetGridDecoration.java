package app.audio;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing where leftInset and rightInset pad the outer columns and spacing separates columns
 * and follows each item. It only acts with a GridLayoutManager.
 */
public class EdgeInsetGridDecoration extends RecyclerView.ItemDecoration {

    public int leftInset;
    public int rightInset;
    public int spacing;

    public EdgeInsetGridDecoration(int leftInset, int rightInset, int spacing) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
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
            int position = parent.getChildAdapterPosition(view);
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanSize = spanSizeLookup.getSpanSize(position);
            int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
            spanSizeLookup.getSpanGroupIndex(position, spanCount);

            // Items spanning the whole row get no offsets at all.
            if (spanSize == spanCount) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            // position - spanIndex - 1 is the item just before the first cell of this row.
            int topSpacing = 0;

            // If there is a full-length item right before the current item, add a spacing
            if (spanSizeLookup.getSpanSize(position - spanIndex - 1) == spanCount) {
                topSpacing = spacing;
            }

            // Share of the insets and gaps carried by each column; an item's left and right
            // offsets add up to it, so all columns end up the same width.
            float s = (leftInset + rightInset + (spanCount - 1) * spacing) / (float) spanCount;

            // Example with insets 16 and 16, spacing 8 and 3 columns: s = 16. The columns get
            // left/right 16/0, 8/8 and 0/16, so both gaps are 0+8 = 8 and every column loses 16.
            int left = (int) ((spacing - s) * spanIndex + leftInset);
            int right = (int) (s - left);
            int top = topSpacing;
            int bottom = spacing;

            outRect.set(left, top, right, bottom);
        }
    }
}
