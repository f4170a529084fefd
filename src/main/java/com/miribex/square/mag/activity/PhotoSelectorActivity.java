/*
 * Every way the base selector yields a photo (selected, picked or captured) ends this activity
 * with RESULT_OK and the photo's Uri as the "uri" string extra. An error only shows a long toast
 * and leaves the activity open.
 */
package com.miribex.square.mag.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;

/** Picks one photo for MagActivity's "replace": the result carries it as the "uri" String extra. */
public class PhotoSelectorActivity extends SinglePhotoSelectorActivity {

    private void returnUri(Uri uri) {
        setResult(RESULT_OK, new Intent().putExtra("uri", uri.toString()));
        finish();
    }

    @Override
    public void onPhotoSelected(Uri uri) {
        returnUri(uri);
    }

    @Override
    public void onPhotoPicked(Uri uri) {
        returnUri(uri);
    }

    @Override
    public void onPhotoCaptured(Uri uri) {
        returnUri(uri);
    }

    @Override
    public void onSelectError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
