/*
 * Draws a thin grey line under each RecyclerView row and reserves that much space below the row,
 * skipping rows whose view id is in an excluded list. The constructors compute the line height
 * from screen density, getItemOffsets makes room for it, and onDraw paints it while walking the
 * visible children in order. The height sits in a static field, so every instance shares the value
 * set by the most recently built one.
 */
package jn.app.videoallinone.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static int dividerHeight;

    private Drawable divider=new ColorDrawable(Color.parseColor("#e3e2e2"));
    private int[] excludedIds;
    private boolean drawAfterLast;

    public DividerItemDecoration(Context context, int... excludedIds) {
        this(context, false, excludedIds);
    }

    public DividerItemDecoration(Context context, boolean drawAfterLast, int... excludedIds) {
        // Converts 0.3dp to pixels and rounds up, so the line is never thinner than one pixel:
        // density 2 gives 0.6, which rounds to 1; density 3.5 gives 1.05, which rounds to 2.
        dividerHeight = (int) Math.ceil(0.3f * context.getResources().getDisplayMetrics().density);
        this.excludedIds = excludedIds;
        this.drawAfterLast = drawAfterLast;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (excludedIds == null || shouldDivide(child)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Translation is included so the line follows a row while it animates.
                int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
                int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);

                // Past the last visible child this returns null, so the last row gets a line only
                // when drawAfterLast is set.
                View nextSibling = parent.getChildAt(i + 1);
                if (nextSibling == null ? drawAfterLast : shouldDivide(nextSibling)) {
                    divider.draw(canvas);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved under every non-excluded row, even where onDraw skips the line because
        // the next row is excluded.
        if (shouldDivide(view)) {
            outRect.bottom = dividerHeight;
        }
    }

    protected boolean shouldDivide(View view) {
        int id = view.getId();
        // Matching is by view id only, so every row sharing an excluded id is skipped.
        for (int excludedId : excludedIds) {
            if (id == excludedId)
                return false;
        }
        return true;
    }
}
