/*
 * Gates HomeActivityNew's collage, mag and square targets behind the legacy storage read/write
 * pair. Each request method opens its target at once when the pair is held, or asks for it under
 * code 8, 9 or 10, and handlePermissionResult maps those codes back to the same open call when
 * verifyPermissions accepts the results. The codes overlap with MediaPermissionHelper's; that
 * helper serves a different activity, and Android returns a permission result to the activity that
 * requested it.
 */
package com.miribex.fotocollage.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissionHelper {
    /**
     * All three arrays hold the same pair; each backs one target.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsB = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] storagePermissionsC = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static void requestStorageForCollage(@NonNull HomeActivityNew activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.openCollageSelector();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 8);
        }
    }

    static void requestStorageForMag(@NonNull HomeActivityNew activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsB)) {
            activity.openMagLibrary();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsB, 9);
        }
    }

    static void handlePermissionResult(@NonNull HomeActivityNew activity, int requestCode, int[] grantResults) {
        // Codes other than 8 to 10, and rejected results, are ignored.
        switch (requestCode) {
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCollageSelector();
                }
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openMagLibrary();
                }
                break;
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openSquareSelector();
                }
                break;
        }
    }

    /**
     * Code 10 makes an accepted result reopen the square through openSquareSelector.
     */
    static void requestStorageForSquare(@NonNull HomeActivityNew activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsC)) {
            activity.openSquareSelector();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsC, 10);
        }
    }
}
