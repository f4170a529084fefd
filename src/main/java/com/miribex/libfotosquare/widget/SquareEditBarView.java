/*
 * Wraps a SquareEditToolsView and turns its tool taps into size-selection callbacks. After
 * inflating, it registers itself as the tools listener. Tool visibility and fill-scale requests
 * are passed straight down to the tools view.
 */
package com.miribex.libfotosquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.miribex.libfotosquare.R;

/**
 * 拼图界面底部容器工具栏
 */
public class SquareEditBarView extends RelativeLayout implements SquareEditToolsView.ToolsClickListener {
    private SquareEditToolsView toolsView;

    private SizeEditListener sizeListener;

    /**
     * 尺寸编辑 监听。
     */
    public interface SizeEditListener {
        void onSizeSelected(int tool);
    }

    public SquareEditBarView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout must contain the tools view, because its listener is set right after
        // the lookup.
        inflater.inflate(R.layout.x, this, true);
        toolsView = (SquareEditToolsView) findViewById(R.id.w);
        toolsView.setOnToolsClickedListener(this);

    }

    /**
     * Passes tool numbers 1 to 9 through unchanged. Any other number, and any tap while no
     * listener is set, is dropped.
     */
    @Override
    public void onToolClicked(int tool) {
        if (sizeListener != null) {
            switch (tool) {
                case 1:
                    sizeListener.onSizeSelected(1);
                    break;
                case 2:
                    sizeListener.onSizeSelected(2);
                    break;
                case 3:
                    sizeListener.onSizeSelected(3);
                    break;
                case 4:
                    sizeListener.onSizeSelected(4);
                    break;
                case 5:
                    sizeListener.onSizeSelected(5);
                    break;
                case 6:
                    sizeListener.onSizeSelected(6);
                    break;
                case 7:
                    sizeListener.onSizeSelected(7);
                    break;
                case 8:
                    sizeListener.onSizeSelected(8);
                    break;
                case 9:
                    sizeListener.onSizeSelected(9);
                    break;
            }
        }
    }

    /**
     * The index uses the same numbering as onToolClicked; the tools view decides which numbers it
     * can hide.
     */
    public void hideTool(int index) {
        if (toolsView != null)
            toolsView.hideToolView(index);
    }

    public void setFillScaleType(int index) {
        if (toolsView != null)
            toolsView.setFillScaleType(index);
    }

    public SquareEditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnSizeEditBarViewListener(SizeEditListener l) {
        sizeListener = l;
    }

}
