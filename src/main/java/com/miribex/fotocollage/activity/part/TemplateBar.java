/*
 * Main collage toolbar that inflates the template bar layout and maps each of nine buttons to one
 * TemplateListener callback. The shadow button also keeps its own on/off state. No click checks
 * the listener for null, so setListener or the public field must be set before the first tap.
 */
package com.miribex.fotocollage.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.face.squarephoto.libcollage.R;

public class TemplateBar extends RelativeLayout {

    public interface TemplateListener {
        void templateClick();

        void blurClick();

        /**
         * The only callback that receives the tapped view.
         */
        void ratioClick(View v);
        void backgroundClick();
        void shadowClick(boolean isShadowVisible);
        void adjustClick();
        void textClick();
        void stickerClick();
        void onCloseClick();
    }

    /**
     * Toggled by each shadow tap and passed to shadowClick; it starts false, so the first tap
     * reports true, and it is not reset when the listener changes.
     */
    private boolean shadowVisible = false;
    public TemplateListener listener;

    /**
     * Both constructors inflate the same layout, so the bar works whether built in code or from
     * XML.
     */
    public TemplateBar(Context context) {
        super(context);
        initViews(context);
    }

    public TemplateBar(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.template_bar, this, true);
        findViewById(R.id.templateImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.templateClick();
            }
        });
        findViewById(R.id.blurImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.blurClick();
            }
        });
        findViewById(R.id.ratioImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ratioClick(v);
            }
        });
        findViewById(R.id.closeImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick();
            }
        });
        findViewById(R.id.backgroundImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.backgroundClick();
            }
        });
        findViewById(R.id.shadowImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips before notifying, so the listener gets the new state: the first tap sends
                // true, the next false.
                shadowVisible = !shadowVisible;
                listener.shadowClick(shadowVisible);
            }
        });
        findViewById(R.id.adjustImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adjustClick();
            }
        });
        findViewById(R.id.textImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.textClick();
            }
        });
        findViewById(R.id.stickerImageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.stickerClick();
            }
        });
    }

    public void setListener(TemplateListener listener) {
        this.listener = listener;
    }
}
