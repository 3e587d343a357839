/*
 * Measures a linear list by measuring every adapter item once. Each item is fetched from the
 * recycler, measured, recycled, and its size with margins is summed along the orientation axis.
 * The cross axis takes the first item's size. The summed size becomes the measured size unless the
 * parent gives an EXACTLY spec.
 */
package com.selravik.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager{
    /**
     * Holds the width and height, margins included, of the child measured last. It is reused on
     * every loop pass and stays public, so it keeps the final measured item's size after
     * onMeasure.
     */
    public int[] childSize = new int[2];

    protected CustomLinearLayoutManager() {
        super(null);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        //系统处理的模式，以及尺寸的大小，宽高尺寸
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);


        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        //测量后的宽高
        int measuredWidth = 0;
        int measuredHeight = 0;
        //for循环测量每个child的宽高并保存最终叠加值
        for (int i = 0; i < state.getItemCount(); i++) {
            // With an UNSPECIFIED parent mode, getChildMeasureSpec measures an item with a fixed
            // layout size exactly at that size. Match_parent and wrap_content items are left to
            // size to their content.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);


            try {
                View view = recycler.getViewForPosition(i);
                if (null != view) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                    view.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), p.width),
                            ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), p.height));
                    // Margins are added so the totals match the space each item takes in the
                    // layout.
                    childSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    childSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    //回收掉holder.
                    recycler.recycleView(view);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A position that throws is skipped and adds nothing to either total.
                continue;
            }
            //叠加值
            if (getOrientation() == HORIZONTAL) {
               measuredWidth += childSize[0];
               // Only item 0 sets the cross-axis size. For example, horizontal items 100 and 120
               // wide and 40 and 80 tall give width 220 and height 40.
               if (i == 0) {
                    measuredHeight = childSize[1];
                }
            } else {
                measuredHeight += childSize[1];
                if (i == 0) {
                   measuredWidth = childSize[0];
                }
            }

        }
        //如果为EXACTLY模式，就使用给定的宽高，否则等于测量后的宽高。
        if (widthMode == View.MeasureSpec.EXACTLY) {
            // AT_MOST and UNSPECIFIED keep the summed size, even when it exceeds widthSize or
            // heightSize.
            measuredWidth = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

    }
}
