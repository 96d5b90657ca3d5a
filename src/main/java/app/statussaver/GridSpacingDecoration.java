/*
 * Spaces the cells of a two-column RecyclerView grid. The inner gap is shared between the two
 * columns, and every row after the first gets a top gap.
 */
package app.statussaver;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public GridSpacingDecoration(int columnCount, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // two-column grid: split the spacing between neighbouring columns
        int column = position % 2;
        // With spacing 8, column 0 gets left 0 and right 8 - 4 = 4, and column 1 gets left 4 and
        // right 8 - 8 = 0. The two halves add up to one full gap between columns, and the outer
        // edges get none.
        outRect.left = column * spacing / 2;
        outRect.right = spacing - (column + 1) * spacing / 2;

        // Positions 0 and 1 form the first row, so only later rows get space above them.
        if (position >= 2) {
            outRect.top = spacing;
        }
    }
}
