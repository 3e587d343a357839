/*
 * Reserves and paints a divider strip under the items of a RecyclerView. getItemOffsets and onDraw
 * both ask hasDivider, so the space left below an item and the strip painted into it follow the
 * same rules: rows with no adapter position, the optional last item, and the optional header or
 * footer rows that isHeaderOrFooter finds from view types. The setters change those rules for the
 * next layout and draw passes.
 */
package com.selravik.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid line of the given colour and height below each item of a vertical list, inset by
 * paddingLeft/paddingRight. The line after the last item can be left out (setDrawLastItem), and
 * so can the lines of header/footer rows (setDrawHeaderFooter: an adapter's header is its first
 * item and its footer its last item, when the adapter reports a view type different from the
 * items around them).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final int paddingLeft;
    private final int paddingRight;
    private boolean drawLastItem = true;
    private boolean drawHeaderFooter = true;

    public DividerDecoration(int color, int height) {
        this(color, height, 0, 0);
    }

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        this.drawLastItem = drawLastItem;
    }

    public void setDrawHeaderFooter(boolean drawHeaderFooter) {
        this.drawHeaderFooter = drawHeaderFooter;
    }

    /**
     * Gives false when the child has no adapter position, as for a view being removed, or when
     * there is no adapter, so such views get neither space nor a strip.
     */
    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return false;
        }
        int count = adapter.getItemCount();
        if (!drawLastItem && position == count - 1) {
            return false;
        }
        if (!drawHeaderFooter && isHeaderOrFooter(adapter, position, count)) {
            return false;
        }
        return true;
    }

    /**
     * With fewer than two items there is nothing to compare with, so no row counts. Example: types
     * [1, 0, 0, 2] with count 4: position 0 differs from position 1 and position 3 from position
     * 2, so both count; positions 1 and 2 never do.
     */
    private static boolean isHeaderOrFooter(RecyclerView.Adapter<?> adapter, int position, int count) {
        if (count < 2) {
            return false;
        }
        if (position == 0) {
            return adapter.getItemViewType(0) != adapter.getItemViewType(1);
        }
        if (position == count - 1) {
            return adapter.getItemViewType(count - 1) != adapter.getItemViewType(count - 2);
        }
        return false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (hasDivider(parent, view)) {
            // Only the bottom is offset, by exactly the strip height, so onDraw paints into space
            // the item does not cover.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Example: list padding 0, paddingLeft 16, width 1080, paddingRight 16 gives a strip from
        // x 16 to 1064, the same for every child.
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation keeps the strip under an item while it animates, and the
            // bottom margin puts it below the item's margin.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
