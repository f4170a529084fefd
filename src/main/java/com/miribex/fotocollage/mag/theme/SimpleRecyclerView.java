/*
 * A RecyclerView with helpers that set a linear layout direction, the view size and the gaps
 * between items. setOrientation installs a LinearLayoutManager on first use and later only changes
 * its orientation. Each setSpace call adds a decoration that pads every item on all four sides and
 * gives extra outer space to the first and last items.
 */
package com.miribex.fotocollage.mag.theme;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

public class SimpleRecyclerView extends RecyclerView {

    private final int density;
    private int position = -1;

    public SimpleRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SimpleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.density = (int) DensityUtil.getDensity(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setOrientation(@RecyclerView.Orientation int orientation) {
        // The cast requires any layout manager already set to be a LinearLayoutManager; otherwise
        // it throws ClassCastException.
        LinearLayoutManager manager = (LinearLayoutManager) this.getLayoutManager();
        if (manager == null) {
            manager = new LinearLayoutManager(this.getContext()) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    // Any exception thrown during a layout pass is caught and dropped here, so it
                    // never reaches the caller.
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (Exception ignored) {
                    }
                }
            };
            this.setLayoutManager(manager);
        }
        manager.setOrientation(orientation);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        // Existing params are edited in place; new plain ViewGroup.LayoutParams are created only
        // when the view has none yet.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        } else {
            this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
    }

    public void setSpace(int horizontal, int vertical) {
        // Each call adds another decoration, and RecyclerView sums the offsets of all decorations.
        // For example, setSpace(10, 20) pads top and bottom by 10 and left and right by 10, so the
        // first item's left offset is 20. Integer division drops the remainder of an odd vertical
        // value.
        this.addItemDecoration(new SpaceItemDecoration(horizontal, vertical / 2, vertical / 2));
    }

    public void setSpace(int horizontal, int vertical, int left) {
        // With setSpace(10, 20, 8), left and right become 16 and the end extra is 4, so the first
        // item's left offset is 20.
        this.addItemDecoration(new SpaceItemDecoration(horizontal, vertical - left / 2, left / 2));
    }

    private static class SpaceItemDecoration extends ItemDecoration {

        private final int horizontalSpace; // item间的距离

        private final int verticalSpace; // item间的距离

        private final int endItemExtra; // 第一个和最后一个item，额外增加的间距

        SpaceItemDecoration(int horizontalSpace, int verticalSpace, int endItemExtra) {
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
            this.endItemExtra = endItemExtra;
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The horizontal value pads top and bottom, and the vertical value pads left and
            // right.
            outRect.top = outRect.bottom = horizontalSpace;
            outRect.left = outRect.right = verticalSpace;
            int position = parent.getChildAdapterPosition(view);
            // When there is only one item it is position 0, so only its left side gets the extra.
            if (position == 0) {
                outRect.left += endItemExtra;
            } else if (position == state.getItemCount() - 1) {
                outRect.right += endItemExtra;
            }
        }
    }
}
