package com.miribex.fotocollage.activity;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Opens the camera once CAMERA is granted. On denial nothing happens and no message is shown.
 */
class CameraPermissionCallback implements PermissionUtils.SimpleCallback {
    final SquarePhotoSelectorActivity activity;

    CameraPermissionCallback(SquarePhotoSelectorActivity activity) {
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
