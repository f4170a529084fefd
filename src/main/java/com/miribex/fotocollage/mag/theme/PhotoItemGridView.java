/*
 * Shows one photo as a square grid cell, loaded through Glide, with a badge that holds how many
 * times the photo is selected. selectCount is the one piece of shared state. setSelectPic raises
 * it, setSelectBgVisible and resetSelect set it outright, and the delete button lowers it by one
 * and then tells the PhotoGridItemListener. Each of these methods updates the badge in the same
 * step, so the text follows the count. setDataItem empties the preview before it starts a new
 * load. clearCache empties the app-wide ImageCache, not only this cell's image.
 */
package com.miribex.fotocollage.mag.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.fotocollage.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.obvivex.lib.service.ImageMediaItem;

import cache.ImageCache;

/**
 * Grid cell that shows a square preview with a selection-count badge and a delete button that
 * counts the selection down.
 */
public class PhotoItemGridView extends FrameLayout {
    private ImageView previewImage;
    private FrameLayout selectBgLayout;
    private ImageView deleteButton;
    private TextView selectText;
    private GridView gridView = null;
    private ImageMediaItem item;
    private Bitmap bitmap;
    private PhotoGridItemListener listener;
    /**
     * Package-private, so other classes in the package can change it without touching the badge. 0
     * means unselected. setSelectPic stops at 9, but setSelectBgVisible stores whatever count it
     * is given.
     */
    int selectCount = 0;

    public PhotoItemGridView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates into this frame itself, so the four views found below are its children from
        // construction on.
        ViewGroup.inflate(getContext(), R.layout.photo_grid_view_item, this);
        previewImage = (ImageView) findViewById(R.id.PreviewImage);
        selectBgLayout = (FrameLayout) findViewById(R.id.select_bg_layout);
        deleteButton = (ImageView) findViewById(R.id.select_delete_image_btn);
        selectText = (TextView) findViewById(R.id.select_text);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps at count zero do nothing and do not notify the listener. Otherwise the
                // count drops by one, the badge is updated or hidden, and then onRemove fires.
                if (selectCount > 0) {
                    selectCount -= 1;
                    if (selectCount == 0) {
                        // At zero, setSelectBgVisible hides the badge and keeps the count at 0.
                        PhotoItemGridView.this.setSelectBgVisible(0);
                    } else {
                        PhotoItemGridView.this.setSelectBgVisible(selectCount);
                    }
                    if (listener != null) {
                        listener.onRemove();
                    }
                }
            }
        });
    }

    public void clearImage() {
        // The view is detached from the bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        previewImage.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        // Cleared after recycling, so a second clearImage call finds null and skips the recycle.
        bitmap = null;
    }

    public void clearCache() {
        ImageCache.getInstance().clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A minimum of zero means the measured width is just what the parent's spec allows.
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        // Square cell: height follows the measured width
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Both sides get the same EXACTLY spec; for example, a parent allowing 270 px of width
        // gives a 270 x 270 cell, and the inflated children are laid out in that square.
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDataItem(ImageMediaItem it, int w, int h) {
        // A null item leaves the previous item and image in place.
        if (it == null) return;
        // Empties the preview before the new request, so the cell stays blank until Glide delivers
        // the new picture.
        clearImage();
        item = it;
        // Sources are tried in the order primary, secondary, then fallback. If all are null, null
        // is passed to Glide.
        Object path = it.getPrimarySource();
        if (path == null) {
            path = it.getSecondarySource();
        }
        if (path == null) {
            path = it.getFallbackSource();
        }

        // path is passed as an Object, so Glide chooses how to load it. The image is decoded at
        // 240 x 240 px and center-cropped, whatever size the cell is measured to.
        RequestBuilder requestBuilder = Glide.with(getContext()).load(path).centerCrop();
        ((RequestBuilder) requestBuilder.override(240, 240))
                .into(previewImage);
    }

    /**
     * A count of zero or less hides the badge but keeps its layout space, because INVISIBLE is
     * used.
     */
    public void setSelectBgVisible(int count) {
        selectCount = count;
        if (count > 0) {
            selectBgLayout.setVisibility(VISIBLE);
            // Concatenating with "" turns the int into text, so setText takes a string and not a
            // resource id.
            selectText.setText("" + count);
        } else {
            selectBgLayout.setVisibility(INVISIBLE);
        }
    }

    public void setSelectPic() {
        // The selection is capped at 9. Further taps leave the count and badge unchanged.
        if (selectCount == 9) {
            return;
        }
        selectCount += 1;
        if (selectCount > 0) {
            selectBgLayout.setVisibility(VISIBLE);
            selectText.setText("" + selectCount);
        }
    }

    public void resetSelect() {
        // Hides the badge and zeroes the count without calling onRemove.
        setSelectBgVisible(0);
    }

    public ImageMediaItem getItem() {
        return item;

    }

    public void setGridView(GridView view) {
        gridView = view;
    }

    /**
     * Passing false stops taps from reaching the delete listener.
     */
    public void setRemovable(boolean removable) {
        deleteButton.setClickable(removable);
    }

    /**
     * Called after each delete tap that lowered the count, once the badge already shows the new
     * value.
     */
    public interface PhotoGridItemListener {
        void onRemove();
    }

    /**
     * Only one listener is held; a new call replaces it, and null turns the callback off.
     */
    public void setOnPhotoGridItemListener(PhotoGridItemListener listener) {
        this.listener = listener;
    }
}
