/*
 * Wraps the collage editor's template strip so that a tap reports which position was chosen, and
 * adds a fixed "Adjust" button at the end that opens the frame sliders. setManager keeps the
 * resource list that is later searched to turn a tapped resource into its index.
 * setOnTemplateChangedListener puts a wrapper between the parent's callback and the caller's
 * listener.
 */
package com.miribex.libfotosquare.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import org.obvivex.sysresource.resource.WBRes;

import resource.ResourceProvider;

/**
 * The square editor's template strip: the collage editor's strip, telling which position was
 * tapped, with an "Adjust" button for the frame sliders.
 */
public class ViewTemplateHorizonList extends com.miribex.face.squarephoto.libcollage.view.template.ViewTemplateHorizonList {

    /**
     * Gets every template tap and every press of the Adjust button.
     */
    public interface OnTemplateChangedListener {
        /**
         * position is the index of res in the manager's list, or the default item when res is not
         * in it.
         */
        void onTemplateChanged(Bitmap bitmap, WBRes res, int position);

        void onAdjustClicked();
    }

    /**
     * Kept here as well as in the parent, because the tap wrapper searches it to find a resource's
     * index.
     */
    private ResourceProvider manager;
    private OnTemplateChangedListener listener;
    /**
     * Reported as the position when the tapped resource cannot be found, for example before
     * setManager has been called.
     */
    private int defaultSelectItem;

    public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView adjust = new TextView(context);
        adjust.setText("Adjust");
        adjust.setTextColor(0xFFFFB300);
        adjust.setBackgroundColor(0xFF303134);
        adjust.setGravity(Gravity.CENTER);
        // The listener field is read when the click happens, so a listener set after construction
        // still gets the click.
        adjust.setOnClickListener(v -> {
            if (listener != null) listener.onAdjustClicked();
        });
        // 64 dp wide, for example 128 px at density 2, at the full height of the strip and pinned
        // to its end.
        addView(adjust, new LayoutParams((int) (64 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT, Gravity.END));
    }

    @Override
    public void setManager(ResourceProvider manager) {
        this.manager = manager;
        // Stored before the parent is told, so the search in the tap wrapper never sees an older
        // list than the parent does.
        super.setManager(manager);
    }

    /** The position the strip starts at. */
    public void setDefaultSelectItem(int position) {
        defaultSelectItem = position;
    }

    public void setOnTemplateChangedListener(final OnTemplateChangedListener l) {
        listener = l;
        // The parent reports only the icon and the resource, so the position is worked out here.
        super.setOnTemplateChangedListener((icon, res) -> {
            int position = defaultSelectItem;
            // The match is by identity, not equals. When the same object appears twice, the last
            // index wins. A null manager skips the loop and leaves the default position.
            for (int i = 0; manager != null && i < manager.getCount(); i++) {
                if (manager.getRes(i) == res) position = i;
            }
            if (listener != null) listener.onTemplateChanged(icon, res, position);
        });
    }
}
