/*
 * Stand-in for the vendor AI-effects module's processing screen (no public artifact). The AI server
 * is not rebuilt: the photo in "uri" is processed off the main thread by a local bitmap effect chosen
 * from the material's ai_type, and the result goes to topToShare. A photo that can't be read sends the
 * user back to the photo selector; back goes to the effect list.
 */
package com.effect.ai.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;

import java.io.InputStream;

import ads2.RewardAdManager;
import nativead.NativeAdManager;

public abstract class MainProcessBeforeAdActivity extends AppCompatActivity {
    protected AIEffectBeanMaterial proceedingMaterial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_process);
        proceedingMaterial = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
        final Uri uri = getIntent().getParcelableExtra("uri");
        getNativeManger().showAd(this, findViewById(R.id.ai_process_ad));
        new Thread(() -> {
            Bitmap result = null;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                if (photo != null) {
                    result = applyEffect(photo, proceedingMaterial == null ? null : proceedingMaterial.getAi_type());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap done = result;
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (done == null) {
                    Toast.makeText(this, R.string.ai_process_failed, Toast.LENGTH_SHORT).show();
                    jumpPhotoSelectorActivity(proceedingMaterial);
                    return;
                }
                topToShare(done);
            });
        }).start();
    }

    /** "sr" doubles the size with filtering, "cartoon" posterizes, "sketch" turns grey; others copy. */
    static Bitmap applyEffect(Bitmap photo, String aiType) {
        if ("sr".equals(aiType)) {
            return Bitmap.createScaledBitmap(photo, photo.getWidth() * 2, photo.getHeight() * 2, true);
        }
        int w = photo.getWidth();
        int h = photo.getHeight();
        int[] px = new int[w * h];
        photo.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            if ("cartoon".equals(aiType)) {
                r = r / 64 * 85;
                g = g / 64 * 85;
                b = b / 64 * 85;
            } else if ("sketch".equals(aiType)) {
                r = g = b = (r * 299 + g * 587 + b * 114) / 1000;
            }
            px[i] = Color.argb(Color.alpha(c), r, g, b);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    public void topToShare(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.ai_process_image)).setImageBitmap(bitmap);
    }

    @Override
    public void onBackPressed() {
        jumpAIListActivity();
        finish();
    }

    protected abstract void jumpAIListActivity();

    protected abstract void jumpPhotoSelectorActivity(AIEffectBeanMaterial proceedingMaterial);

    protected abstract NativeAdManager getNativeManger();

    protected abstract RewardAdManager getReWardAdManager();
}
