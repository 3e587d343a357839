/*
 * Adds spacing around grid items. Each item gets half the gap above and half below. Its column,
 * taken from position modulo spanCount, decides which side gets the edge margin and which side
 * gets half the gap.
 */
package com.selravik.app.brand;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: item之间间距处理
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int edgeSpace;
    public int space;

    public SpaceItemDecoration(int spanCount, int edgeSpace, int space) {
        this.edgeSpace = edgeSpace;
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space / 2;
        outRect.bottom = space / 2;

        int pos = parent.getChildLayoutPosition(view);
        // With spanCount 2, edgeSpace 16 and space 10, position 4 gets left 16 and right 5, and
        // position 5 gets left 5 and right 16.
        if (pos % spanCount == 0) {//左列
            outRect.left = edgeSpace;
            outRect.right = space / 2;
        } else {//右列
            outRect.left = space / 2;
            outRect.right = edgeSpace;
        }
    }
}
