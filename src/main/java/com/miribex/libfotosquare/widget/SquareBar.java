/*
 * A toolbar of picture-effect buttons that reports each tap as an item plus a level through one
 * listener. Blur and mosaic share one level counter. It cycles 1 to 3 on repeated taps of the same
 * button and restarts when the active item changes, and their preview icons show the level using
 * asset images. Reset, Dblur and Tblur reset both preview icons, while shadow, feather and overlap
 * report level 0 and change no state. Taps are ignored while no listener is set.
 */
package com.miribex.libfotosquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libfotosquare.R;

import photo.media.BitmapUtils;

/**
 * 拼图界面，贴图编辑工具栏
 */
public class SquareBar extends LinearLayout {
    private ImageView blurImage;
    private ImageView mosaicImage;
    private ImageView dblurImage;
    private ImageView tblurImage;

    /**
     * Shared by Blur and Mosaic. Dblur and Tblur report its current value without changing it, and
     * that value is 0 before any blur or mosaic tap.
     */
    private int blurLevel = 0;

    public SquareBarListener clickListener;

    /**
     * selectedItem is the button just tapped among Blur and Mosaic; activeItem is the last item
     * that took effect, and comparing the two decides whether the level restarts. Shadow, Feather
     * and Overlap leave activeItem alone, so a blur tap after them continues its cycle.
     */
    private SquareBarItem selectedItem, activeItem;

    /**
     * 拼图工具栏 监听。
     */
    public interface SquareBarListener {
        void onItemChosen(SquareBarItem item, int which);
    }

    /**
     * 拼图工具
     */
    public enum SquareBarItem {
        Reset, Blur, Mosaic, Shadow, Feather, Dblur, Tblur, Overlap
    }

    public SquareBar(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.b, this, true);

        findViewById(R.id.F1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    refreshPreviews();

                    // Setting activeItem to Reset makes the next Blur or Mosaic tap restart its
                    // level at 1.
                    activeItem = SquareBarItem.Reset;

                    clickListener.onItemChosen(SquareBarItem.Reset, 0);
                }
            }
        });

        blurImage = (ImageView) findViewById(R.id.y1);
        findViewById(R.id.x1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    selectedItem = SquareBarItem.Blur;
                    // Example: on the first Blur tap activeItem differs, so the level resets to 0
                    // and becomes 1. Taps two and three give 2 and 3, and the fourth reaches 4,
                    // which wraps to 1. Switching to Mosaic and back restarts at 1 each time.
                    if (selectedItem != activeItem) {
                        // reset counter when switching items
                        blurLevel = 0;
                        activeItem = selectedItem;

                        refreshPreviews();
                    }

                    blurLevel++;
                    if (blurLevel > 3) blurLevel = 1;

                    clickListener.onItemChosen(SquareBarItem.Blur, blurLevel);

                    // The icon path is built from the level, so it names one of three assets, for
                    // levels 1 to 3.
                    blurImage.setImageBitmap(BitmapUtils.loadAssetBitmap(getResources(), "common/blur" + String.valueOf(blurLevel) + ".png"));
                }
            }
        });

        mosaicImage = (ImageView) findViewById(R.id.D1);
        findViewById(R.id.C1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    selectedItem = SquareBarItem.Mosaic;
                    if (selectedItem != activeItem) {
                        // reset counter when switching items
                        blurLevel = 0;
                        activeItem = selectedItem;

                        refreshPreviews();
                    }

                    blurLevel++;
                    if (blurLevel > 3) blurLevel = 1;

                    clickListener.onItemChosen(SquareBarItem.Mosaic, blurLevel);

                    mosaicImage.setImageBitmap(BitmapUtils.loadAssetBitmap(getResources(), "common/mosaic" + String.valueOf(blurLevel) + ".png"));
                }
            }
        });

        findViewById(R.id.G1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemChosen(SquareBarItem.Shadow, 0);
                }
            }
        });

        findViewById(R.id.B1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemChosen(SquareBarItem.Feather, 0);
                }
            }
        });

        dblurImage = (ImageView) findViewById(R.id.A1);
        findViewById(R.id.z1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    refreshPreviews();

                    // Dblur refreshes the previews and becomes the active item but keeps
                    // blurLevel, so it reports whatever level Blur or Mosaic last set.
                    activeItem = SquareBarItem.Dblur;

                    clickListener.onItemChosen(SquareBarItem.Dblur, blurLevel);
                }
            }
        });

        tblurImage = (ImageView) findViewById(R.id.I1);
        findViewById(R.id.H1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    refreshPreviews();

                    activeItem = SquareBarItem.Tblur;

                    clickListener.onItemChosen(SquareBarItem.Tblur, blurLevel);
                }
            }
        });

        findViewById(R.id.E1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemChosen(SquareBarItem.Overlap, 0);
                }
            }
        });

        // Starts both previews at their no-level images; this must run after the image fields are
        // assigned above.
        refreshPreviews();
    }

    /**
     * Decodes two asset bitmaps on each call, so every Reset, Dblur and Tblur tap and every blur
     * or mosaic item switch loads them again.
     */
    private void refreshPreviews() {
        blurImage.setImageBitmap(BitmapUtils.loadAssetBitmap(getResources(), "common/blur_none.png"));
        mosaicImage.setImageBitmap(BitmapUtils.loadAssetBitmap(getResources(), "common/mosaic_none.png"));
    }

    public SquareBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public void setClickListener(SquareBarListener l) {
        clickListener = l;
    }
}
