/*
 * Gates HomeActivity's five targets, collage, AI box, enhance, poster and square, behind runtime
 * permissions. A request method opens its target at once when its permission pair is already held,
 * and otherwise asks for the pair under a request code. handlePermissionResult, given that code
 * and the grant results, opens the matching target only when verifyPermissions accepts the
 * results. Storage methods ask for the legacy read/write pair, media methods for READ_MEDIA_IMAGES
 * and READ_MEDIA_VIDEO; which of the two gets called is decided outside this class.
 */
package com.miribex.fotocollage.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Permission gates for HomeActivity. Each target has a legacy storage request and a READ_MEDIA_*
 * request, using codes 0 to 9, and those codes must match handlePermissionResult.
 */
final class MediaPermissionHelper {

    /**
     * Used by the collage targets; the B, C and D arrays hold the same pairs but each feeds its
     * own targets, so editing one array changes only those targets.
     */
    private static final String[] legacyStoragePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] mediaPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    /**
     * Shared by the AI box and enhance storage requests.
     */
    private static final String[] storagePermissionsB = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] mediaPermissionsB = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    /**
     * Used only by the poster targets.
     */
    private static final String[] storagePermissionsC = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] mediaPermissionsC = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    /**
     * Used only by the square targets.
     */
    private static final String[] storagePermissionsD = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] mediaPermissionsD = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    /**
     * A held pair skips the system dialog and opens the collage through the menu path; otherwise
     * code 0 routes a later grant back to the same call.
     */
    static void requestStorageForCollage(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, legacyStoragePermissions)) {
            activity.openCollageFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, legacyStoragePermissions, 0);
        }
    }

    /**
     * Media variant for the collage, resuming through code 1 to openCollageFromDialog.
     */
    static void requestMediaForCollage(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, mediaPermissions)) {
            activity.openCollageFromDialog();
        } else {
            ActivityCompat.requestPermissions(activity, mediaPermissions, 1);
        }
    }

    static void requestStorageForAiBox(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsB)) {
            activity.openAiBoxFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsB, 2);
        }
    }

    /**
     * Media variant for the AI box, resuming through code 3 to openAiBoxFromDialog.
     */
    static void requestMediaForAiBox(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, mediaPermissionsB)) {
            activity.openAiBoxFromDialog();
        } else {
            ActivityCompat.requestPermissions(activity, mediaPermissionsB, 3);
        }
    }

    /** Enhance asks for the AI box's permissions, under codes 8 and 9. */
    static void requestStorageForEnhance(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsB)) {
            activity.openEnhanceFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsB, 8);
        }
    }

    /**
     * Uses the AI box media pair but code 9, so the grant reopens enhance rather than the AI box.
     */
    static void requestMediaForEnhance(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, mediaPermissionsB)) {
            activity.openEnhanceFromDialog();
        } else {
            ActivityCompat.requestPermissions(activity, mediaPermissionsB, 9);
        }
    }

    static void requestStorageForPoster(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsC)) {
            activity.openPosterFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsC, 4);
        }
    }

    /**
     * Media variant for the poster, resuming through code 5 to openPosterFromDialog.
     */
    static void requestMediaForPoster(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, mediaPermissionsC)) {
            activity.openPosterFromDialog();
        } else {
            ActivityCompat.requestPermissions(activity, mediaPermissionsC, 5);
        }
    }

    /**
     * Code to action: 0 collage menu, 1 collage dialog, 2 AI box menu, 3 AI box dialog, 4 poster
     * menu, 5 poster dialog, 6 square dialog, 7 square menu, 8 enhance menu, 9 enhance dialog. Each request method must pass the
     * code that reopens its own target.
     */
    static void handlePermissionResult(@NonNull HomeActivity activity, int requestCode, int[] grantResults) {
        // Codes outside 0 to 9 fall through with no action, as does a rejected result, so the user
        // has to trigger the target again.
        switch (requestCode) {
            case 0:
                // Example: an accepted result under code 0 ends in openCollageFromMenu, the same
                // call the already-granted path makes.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCollageFromMenu();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCollageFromDialog();
                }
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openAiBoxFromMenu();
                }
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openAiBoxFromDialog();
                }
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openPosterFromMenu();
                }
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openPosterFromDialog();
                }
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openSquareFromDialog();
                }
                break;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openSquareFromMenu();
                }
                break;
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openEnhanceFromMenu();
                }
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openEnhanceFromDialog();
                }
                break;
        }
    }

    /**
     * A held pair, or an accepted result under code 6, opens the square through
     * openSquareFromDialog.
     */
    static void requestStorageForSquare(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissionsD)) {
            activity.openSquareFromDialog();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissionsD, 6);
        }
    }

    /**
     * Media pair for the square, resuming through code 7 to openSquareFromMenu.
     */
    static void requestMediaForSquare(@NonNull HomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, mediaPermissionsD)) {
            activity.openSquareFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, mediaPermissionsD, 7);
        }
    }
}
