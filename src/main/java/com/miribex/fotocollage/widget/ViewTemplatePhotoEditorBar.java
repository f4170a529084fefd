package com.miribex.fotocollage.widget;

import android.net.Uri;
import android.widget.RelativeLayout;

/**
 * Stores an image Uri and a listener for a template photo editor bar. Both setters only assign the
 * value and accept null.
 */
public class ViewTemplatePhotoEditorBar extends RelativeLayout {
    private OnPhotoEditorBarListener listener;
    Uri imageUri;

    public interface OnPhotoEditorBarListener {
    }

    protected ViewTemplatePhotoEditorBar() {
        super(null);
    }

    /**
     * Image Uri Setter
     *
     * @param imageUri Uri of image to set
     */
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }


    /**
     * Set Photo Editor Bar Listener
     *
     * @param listener OnPhotoEditorBarListener
     */
    public void setOnViewFreePhotoEditorBarListener(OnPhotoEditorBarListener listener) {
        this.listener = listener;
    }
}
