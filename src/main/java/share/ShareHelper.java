/*
 * Builds a send intent that carries an image stream, a subject and a text, then starts it either
 * aimed at one package or through a chooser titled with the subject. A set of checks asks the
 * package manager whether fixed package names are installed, so a caller can decide which targets
 * to offer before sharing. A static hashtag, set beforehand, fills in the text when a caller gives
 * none.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Sends an image to another app with ACTION_SEND: to one app's package when given, else through
 * the system chooser.
 */
public class ShareHelper {

    /**
     * Starts empty. Only shareImage reads it, and only when text is null, so set it before
     * sharing.
     */
    private static String hashtag = "";

    public static void setHashtag(String tag) {
        hashtag = tag;
    }

    public static boolean isInstagramInstalled(Context context) {
        return isInstalled(context, "com.instagram.android");
    }

    public static boolean isFacebookInstalled(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    public static boolean isTwitterInstalled(Context context) {
        return isInstalled(context, "com.twitter.android");
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return isInstalled(context, "com.whatsapp");
    }

    public static boolean isLineInstalled(Context context) {
        return isInstalled(context, "jp.naver.line.android");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    public static boolean isTumblrInstalled(Context context) {
        return isInstalled(context, "com.tumblr");
    }

    public static boolean isQzoneInstalled(Context context) {
        return isInstalled(context, "com.qzone");
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * Looks the package up with no extra flags. Only NameNotFoundException counts as not
     * installed; any other exception reaches the caller.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null text falls back to the hashtag set last. A null package opens the chooser.
     */
    public static void shareImage(Activity activity, String packageName, String subject, String text, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A non-null text, even an empty one, is sent as given. Only null switches to the stored
        // hashtag.
        intent.putExtra(Intent.EXTRA_TEXT, text != null ? text : hashtag);
        // Grants the receiving app read access to the content URI for this send.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With a package set, startActivity throws ActivityNotFoundException if that package is
        // absent or takes no image sends. Checking first with the matching is...Installed method
        // avoids this.
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, subject));
        }
    }
}
