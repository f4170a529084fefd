/*
 * Base activity that asks WhatsApp or WhatsApp Business to add one of this app's sticker packs. It
 * sends an ENABLE_STICKER_PACK intent naming the pack and the sticker provider's authority.
 * addStickerPack picks the target from which apps are enabled and which already list the pack,
 * then logs an analytics event. Both launches use request code 200, and onActivityResult turns a
 * success for that code into the onStickerPackAdded hook. Failures surface as a long error toast.
 */
package com.miribex.fotocollage.whats;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.miribex.fotocollage.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.EventLogger;

public abstract class AddStickerPackActivity extends AppCompatActivity {

    @NonNull
    private Intent createIntent(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.miribex.fotocollage.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    private void launchChooser(String identifier, String stickerPackName) {
        Intent intent = createIntent(identifier, stickerPackName);
        try {
            // The chooser lets the user pick among the installed apps that handle the action.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void launchPackage(String identifier, String stickerPackName, String whatsappPackageName) {
        Intent intent = createIntent(identifier, stickerPackName);
        // Restricting the intent to one package means only that app receives it.
        intent.setPackage(whatsappPackageName);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    protected void addStickerPack(String identifier, String stickerPackName) {
        try {
            // If neither app is enabled, a toast is shown and nothing is launched or logged.
            if (!WhatsAppStickerCheck.isWhatsAppEnabled(getPackageManager()) && !WhatsAppStickerCheck.isWhatsAppBusinessEnabled(getPackageManager())) {
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                return;
            }
            boolean whitelistedInWhatsApp = WhatsAppStickerCheck.isWhitelistedInWhatsApp(this, identifier);
            boolean whitelistedInWhatsAppBusiness = WhatsAppStickerCheck.isWhitelistedInWhatsAppBusiness(this, identifier);
            // If neither app lists the pack, the user chooses. If one lists it, the other is
            // targeted by package. If both list it, the toast below is shown.
            if (!whitelistedInWhatsApp && !whitelistedInWhatsAppBusiness) {
                launchChooser(identifier, stickerPackName);
            } else if (!whitelistedInWhatsApp) {
                launchPackage(identifier, stickerPackName, "com.whatsapp");
            } else if (!whitelistedInWhatsAppBusiness) {
                launchPackage(identifier, stickerPackName, "com.whatsapp.w4b");
            } else {
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
            // Only the both-listed case returns here. The other three branches log even when their
            // launch showed an error toast.
            if (whitelistedInWhatsApp && whitelistedInWhatsAppBusiness) {
                return;
            }
            EventLogger.logEventWithParam("whats_sticker", "df", stickerPackName);
            Bundle bundle = new Bundle();
            // The bundle's key and value are both the pack name, so each pack appears as its own
            // parameter.
            bundle.putString(stickerPackName, stickerPackName);
            FirebaseAnalytics.getInstance(this).logEvent("whats_sticker", bundle);
        } catch (Exception e) {
            Log.e("AddStickerPackActivity", "error adding sticker pack to WhatsApp", e);
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 200) {
            return;
        }
        // A cancel that carries data returns after logging its validation error, if any, with the
        // error toast; a cancel without data shows the error toast.
        if (resultCode == RESULT_CANCELED) {
            if (data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Log.e("AddStickerPackActivity", "Validation failed: " + validationError);
                    Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
                return;
            }
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        } else if (resultCode == RESULT_OK) {
            // Only RESULT_OK reaches the hook. Result codes other than OK and cancel are ignored.
            onStickerPackAdded();
        }
    }

    /**
     * Empty by default; subclasses override it to react to a successful add.
     */
    protected void onStickerPackAdded() {
    }
}
