/*
 * Lays its children out in a grid of equal-width columns, with spacing around and between cells.
 * onMeasure must run first: it records the child count that onLayout reads, measures each child at
 * the column width, and sums the row heights plus a fixed 15dp. Children come from setGridAdapter
 * or ordinary addView, and cells fill row by row in child order.
 */
package com.miribex.fotocollage.mag.material.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import util.DensityUtil;

import com.miribex.fotocollage.R;

public class MyGridLayout extends ViewGroup {
    public final String tag = "MyGridLayout";
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * Taken from the static default when the view is built, so changing defaultColumns later only
     * affects views created afterwards; it must be at least 1, since both passes divide by it.
     */
    private int columns = defaultColumns;
    /**
     * Set only in onMeasure; onLayout uses this stored value rather than the current child count.
     */
    private int childCount = 0;
    private GridAdapter gridAdapter;
    private int itemHeight = 0;
    public static int defaultColumns = 2;
    public static int defaultHorizontalSpacing = 20;
    public static int defaultVerticalSpacing = 20;
    public static int defaultItemHeight = 40;
    private MyGridLayout.OnItemClickListener onItemClickListener;

    public MyGridLayout(Context context) {
        this(context, null);
    }

    public MyGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a;
        // Without attrs, columns keeps defaultColumns but the spacings and itemHeight stay 0; the
        // defaults of 20 and 40 apply only when attrs exist but lack that attribute.
        if (attrs != null) {
            a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MyGridLayout);
            // Attributes are read by position in the styleable array, so the order must match its
            // declaration: 0 horizontal spacing, 1 item height, 2 columns, 3 vertical spacing.
            this.columns = a.getInteger(2, defaultColumns);
            this.horizontalSpacing = a.getInteger(0, defaultHorizontalSpacing);
            this.verticalSpacing = a.getInteger(3, defaultVerticalSpacing);
            this.itemHeight = a.getInteger(1, defaultItemHeight);
            a.recycle();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childCount = this.childCount;
        int colNum = this.columns;
        // Rounds up: 5 children in 2 columns give 3 rows.
        int rowNum = childCount % colNum == 0 ? childCount / colNum : childCount / colNum + 1;
        if (childCount == 0) {
            return;
        }

        // Example: width 1000, 2 columns and spacing 20 give (1000 - 60) / 2 = 470, so the columns
        // start at left 20 and 510.
        int realWidth = (width - this.horizontalSpacing * (colNum + 1)) / colNum;
        int top = this.verticalSpacing;
        int height = 0;

        for (int i = 0; i < rowNum; ++i) {
            for (int j = 0; j < this.columns; ++j) {
                View child = this.getChildAt(this.columns * i + j);
                // Stops the whole layout at the first missing index, which ends a short last row.
                if (child == null) {
                    return;
                }

                int left = j * realWidth + j * this.horizontalSpacing + this.horizontalSpacing;
                if (realWidth != child.getMeasuredWidth()) {
                    child.measure(MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.AT_MOST));
                }

                height = child.getMeasuredHeight();
                int right = left + realWidth;
                child.layout(left, top, right, top + height);
            }

            // The next row starts below the height of the last child laid out in this row.
            top += this.verticalSpacing + height;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int colNum = this.columns;
        w = w - (colNum + 1) * this.horizontalSpacing;
        w = w / colNum;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        this.childCount = this.getChildCount();
        if (this.childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int totalHeight = 0;

            for (int i = 0; i < this.childCount; ++i) {
                View childView = this.getChildAt(i);

                if(childView.getVisibility() != GONE){
                    // Children receive the parent's height spec unchanged; only their width is
                    // forced to the column width.
                    childView.measure(childWidthSpec, heightMeasureSpec);
                    // Only the first child of each row adds to the total height, with the vertical
                    // spacing that onLayout puts above each row
                    if (i % this.columns == 0) {
                        totalHeight += childView.getMeasuredHeight() + this.verticalSpacing;
                    }
                }
            }

            // Adds a fixed 15dp below the last row, on top of the summed heights.
            totalHeight += DensityUtil.dpToPx(getContext(), 15);
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
        }
    }

    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    public int getVerticalSpacing() {
        return this.verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Appends one view per adapter position to any children already present; calling it again adds
     * a second set, and a null adapter throws on getCount.
     */
    public void setGridAdapter(MyGridLayout.GridAdapter gridAdapter) {
        this.gridAdapter = gridAdapter;
        int count = gridAdapter.getCount();

        for (int i = 0; i < count; ++i) {
            this.addView(gridAdapter.getView(i));
        }

    }

    public void setOnItemClickListener(MyGridLayout.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public interface OnItemClickListener {
    }

    public interface GridAdapter {
        View getView(int i);

        int getCount();
    }
}
