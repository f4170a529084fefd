/*
 * Grid cell view that inflates sticker_item into itself and shows a sticker thumbnail with a check
 * mark overlay. It also holds the bitmap it shows and the WBRes it stands for, so whoever handles
 * a tap can read the resource back.
 */
package com.miribex.fotocollage.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.face.squarephoto.libcollage.R;

import org.obvivex.sysresource.resource.WBRes;

public class StickerItem extends FrameLayout {


    ImageView imageView;
    ImageView checkView;
    Bitmap bitmap;
    public StickerItem(Context context) {
        super(context);
        initView();
    }


    private void initView(){

        Context context=this.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker_item, this, true);

        imageView=(ImageView)findViewById(R.id.image_id);
        checkView=(ImageView)findViewById(R.id.checkres);
    }

    /**
     * INVISIBLE rather than GONE keeps the check mark's space, so toggling does not shift the
     * cell's layout.
     */
    public void setChecked(boolean isChecked){
        if(isChecked){
            checkView.setVisibility(View.VISIBLE);
        }else{
            checkView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps a reference to the bitmap besides showing it.
     */
    public void setImage(Bitmap image){
        bitmap=image;
        imageView.setImageBitmap(image);
    }


    /**
     * Set and read only by the caller; the view itself never uses it.
     */
    private WBRes sticker;
    public WBRes getStickerRes(){
        return sticker;
    }
    public void setStickerRes(WBRes sticker){
        this.sticker = sticker;

    }
}
