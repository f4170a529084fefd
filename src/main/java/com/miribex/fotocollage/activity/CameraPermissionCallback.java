/*
 * Sends a granted camera permission back to whichever of the two photo-selection screens built it.
 * Each constructor sets one field and leaves the other null, and a denial does nothing.
 */
package com.miribex.fotocollage.activity;

import com.blankj.utilcode.util.PermissionUtils;

class CameraPermissionCallback implements PermissionUtils.SimpleCallback{

    final MultiPhotoSelectActivity activity;
    final SquarePhotoSelectorActivity squareActivity;

    CameraPermissionCallback(MultiPhotoSelectActivity activity) {
        this.activity = activity;
        this.squareActivity = null;
    }

    CameraPermissionCallback(SquarePhotoSelectorActivity activity) {
        this.activity = null;
        this.squareActivity = activity;
    }

    @Override
    public void onGranted() {
        if (activity != null) {
            activity.openCamera();
        } else {
            squareActivity.openCamera();
        }
    }

    @Override
    public void onDenied() {

    }
}
