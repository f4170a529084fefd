/*
 * SaveToShare writes shareBitmap as a JPEG through ImageSaver while a process dialog is shown. The
 * callback then ends the save state. Only on success does it record the Uri and start the share
 * screen.
 */
package com.miribex.fotocollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miribex.face.squarephoto.libcollage.activity.TemplateCollageLibFaceActivity;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import app.ads.AdShowHelper;
import imagesave.ImageSaver;
import imagesave.SaveCallback;

/**
 * The collage editor as the picker opens it: saves the collage to the gallery and opens the share
 * screen named by the "shareActivity" extra (ShareActivity by default) with its Uri, then offers the
 * save interstitial as the square editor's save does.
 */
public class CollageCommonActivity extends TemplateCollageLibFaceActivity {

    @Override
    protected void SaveToShare() {
        // A missing or recycled bitmap can't be compressed, so the save is skipped and no dialog
        // appears.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            return;
        }
        showProcessDialog();
        ImageSaver.saveBitmap(this, shareBitmap, SaveDIR.PICTURES, "FotoCollage", Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaved(Uri uri) {
                shareFileUri = uri;
                onSaveDoneAction();
                // The extra must hold a Class; any other Serializable would fail this cast.
                Class<?> share = (Class<?>) getIntent().getSerializableExtra("shareActivity");
                Intent intent = new Intent(CollageCommonActivity.this, share != null ? share : ShareActivity.class);
                intent.putExtra("uri", uri);
                // sItemType is passed through unchanged, and is null when the opening intent lacks
                // it.
                intent.putExtra("sItemType", getIntent().getStringExtra("sItemType"));
                startActivity(intent);
                AdShowHelper.showSaveAd();
            }

            @Override
            public void onFailed(Exception e) {
                // A failed save ends the save state but opens no share screen and shows no ad.
                onSaveDoneAction();
            }
        });
    }
}
