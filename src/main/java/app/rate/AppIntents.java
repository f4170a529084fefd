/*
 * Opens outside apps from any Context: a market details page for a package, and an email composer
 * with a recipient, subject and optional body already filled in. Each method builds an implicit
 * intent, checks that some activity resolves it, and starts it in a new task. If nothing can
 * handle the intent, or starting it throws ActivityNotFoundException, a short toast appears
 * instead.
 */
package app.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class AppIntents {

    public static void openMarket(Context context, String packageName, String referrer) {
        // A null context or an empty package name returns without showing anything.
        if(context == null) {
            return;
        }
        if(TextUtils.isEmpty(packageName)) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // A non-empty referrer becomes the only package allowed to handle the link; if that app is
        // not installed, resolveActivity returns null and the toast branch runs.
        if(!TextUtils.isEmpty(referrer)) {
            marketIntent.setPackage(referrer);
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the activity.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first handles the usual no-handler case without an exception; the catch still
        // covers a start that fails after the check.
        if (marketIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendEmail(Context context, String[] aryEmail,
                                 String emailTitle, String msgBody) {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the first address is used, so the array must hold at least one element. Uri.encode
        // percent-encodes subject and body so spaces, & or ? inside them do not split the mailto
        // query.
        String uri = "mailto:" + aryEmail[0] + "?subject=" + Uri.encode(emailTitle);
        if (msgBody != null && !msgBody.isEmpty()) uri += "&body=" + Uri.encode(msgBody);
        intent.setData(Uri.parse(uri));

        if (intent.resolveActivity(context.getPackageManager()) != null) {

            try {
                context.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Sorry，there is no email application.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Sorry，there is no email application.", Toast.LENGTH_SHORT).show();
        }
    }

}
