/*
 * Horizontal scroller that builds its own row: a horizontal LinearLayout with 10dp left and right
 * padding is added as its one direct child, and the scroll bar is hidden. Callers place items
 * through getLinearLayout, since a HorizontalScrollView accepts only one direct child.
 */
package com.miribex.fotocollage.mag.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import util.DensityUtil;

public class WHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout linearLayout;
    private WHorizontalScrollView.OnItemClickListener onItemClickListener;

    public WHorizontalScrollView(Context context) {
        super(context);
        initLayout(context);
    }

    public WHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // FrameLayout params, because HorizontalScrollView lays out its child as a FrameLayout
        // does; a WRAP_CONTENT height lets the row follow its tallest item.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        int padding = DensityUtil.dpToPx(context,10);
        linearLayout.setPadding(padding,0,padding,0);
        addView(linearLayout);
        setHorizontalScrollBarEnabled(false);
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public interface OnItemClickListener {}

    public void setOnItemClickListener(WHorizontalScrollView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
