/*
 * Draws a yellow box labelled AD, or labelled with the content's title once setPhotoAdContent
 * supplies one, and hands itself to an AdLoader to fill. showAd creates a loader only when there
 * is none yet. refreshAd always builds a new loader and asks it for the next ad. onAdClicked opens
 * the content's URL in a new task, and does nothing when there is no content or no URL.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.AdLoader;
import photoad.PhotoAdContent;

/**
 * The picker's ad cell (any ViewType; its container gives the shape): a plain labelled placeholder that the
 * app's banner loader ("gallery_banner") fills. A tap opens the promoted link, if any.
 */
public class ViewAdPhotoAd extends FrameLayout {

    private final TextView label;
    private PhotoAdContent content;
    private AdLoader loader;

    public ViewAdPhotoAd(Context context, PhotoGalleryAdapter.ViewType type) {
        super(context);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setText("AD");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The grid's containers give the ad its size; it fills whichever it is put in. */
    public void setPhotoColumn(int columns, int rows) {
    }

    public void setPhotoAdContent(PhotoAdContent content) {
        this.content = content;
        // A null content, or one with no title, keeps the current label text.
        if (content != null && content.getTitle() != null) {
            label.setText(content.getTitle());
        }
    }

    /** Loads the banner the first time the ad is shown. */
    public void showAd() {
        // loader doubles as the "already requested" flag: a non-null loader means a load has
        // already started.
        if (loader == null) {
            refreshAd();
        }
    }

    public void refreshAd() {
        // Each call builds a new loader, so repeated calls request another ad.
        loader = new AdLoader("gallery_banner", getContext(), this);
        loader.loadNext();
    }

    public void onAdClicked() {
        if (content != null && content.getUrl() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content.getUrl()));
            // NEW_TASK lets the intent start from any Context, including one that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
