package com.miribex.fotocollage.activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Bridges the permission result to the activity. Only a grant opens the camera, and a denial does
 * nothing.
 */
class CameraPermissionCallback implements PermissionUtils.SimpleCallback{

    final MultiPhotoSelectActivity activity;

    CameraPermissionCallback(MultiPhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.openCamera();
    }

    @Override
    public void onDenied() {

    }
}
