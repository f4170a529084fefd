/*
 * A FrameLayout that inflates a palette layout holding a colour gallery and a grid, and routes
 * picks from both to a TextFixedView. Nothing reaches the text until setColorListener is called.
 * The grid uses one ColorAdapter as both adapter and click listener. Gallery colours that exactly
 * match a ColorPalette entry set the text colour and the drawer's colour index, then refresh the
 * adapter so the grid reflects the choice.
 */
package org.obvivex.systext.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import util.DensityUtil;

import colorpicker.OnColorChangedListener;

import org.obvivex.syslayerselector.color.ColorPalette;
import org.obvivex.syslayerselector.widget.colorgallery.ColorGalleryView;
import org.obvivex.systext.R;

import tc.ColorAdapter;

public class BasicColorView extends FrameLayout {

    private Context context;
    private GridView gridView;
    private ColorGalleryView colorGallery;
    private ColorAdapter colorAdapter;
    private TextFixedView textView;

    public BasicColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BasicColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BasicColorView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout_ attributes are ignored, then added as
        // this view's child.
        View myView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.a, null);
        addView(myView);

        colorGallery = (ColorGalleryView) myView.findViewById(R.id.q);
        colorGallery.setFocusable(true);
        gridView = (GridView) myView.findViewById(R.id.r);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The dimension is converted from pixels to dp before sizing; a width of 300 gives gallery
        // sizes 60 and 240.
        int width = DensityUtil.px2dip(context,
                context.getResources().getDimension(R.dimen.a));
        colorGallery.setGalleryItemSize(width / 5, width / 5 * 4, 0, true);
        colorGallery.setPointTo(33);
    }

    public void setColorListener(final TextFixedView textView) {
        this.textView = textView;
        // The adapter receives the same text view, so grid clicks act on it directly.
        colorAdapter = new ColorAdapter(getContext(), textView);
        gridView.setAdapter(colorAdapter);
        gridView.setOnItemClickListener(colorAdapter);
        colorGallery.setListener(new OnColorChangedListener() {

            // the first callback comes from the initial positioning and is ignored
            private boolean ready = false;

            @Override
            public void onColorChanged(int color) {
                // Because ready is part of the loop condition, the first callback skips matching
                // entirely; later colours not in the palette change nothing.
                for (int i = 0; ready && i < ColorPalette.colorCount; i++) {
                    if (color == ColorPalette.getColor(i)) {
                        if (textView != null && textView.getTextDrawer() != null) {
                            textView.setTextColor(color);
                            textView.getTextDrawer().setColorIndex(i);
                            if (colorAdapter != null) {
                                colorAdapter.refresh();
                            }
                            break;
                        }
                    }
                }
                // The flag flips after the first callback, so every later gallery change is
                // applied.
                if (!ready) {
                    ready = true;
                }
            }
        });
    }

}
