/*
 * Stand-in for the vendor AI-effects module's material manager (no public artifact). The AI server is
 * not rebuilt: the URL and key are kept, and the material list is served locally, one material per
 * local effect of MainProcessBeforeAdActivity.
 */
package com.effect.ai.online;

import android.content.Context;

import com.effect.ai.beans.AIEffectBeanMaterial;

import java.util.Arrays;
import java.util.List;

public class OnlineAIMaterialManager {
    private static OnlineAIMaterialManager instance;
    private String aiNetUrl;
    private String publicKey;

    public static synchronized OnlineAIMaterialManager getInstance(Context context) {
        if (instance == null) {
            instance = new OnlineAIMaterialManager();
        }
        return instance;
    }

    public void setAiNetUrl(String aiNetUrl) {
        this.aiNetUrl = aiNetUrl;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public List<AIEffectBeanMaterial> getMaterials() {
        return Arrays.asList(
                new AIEffectBeanMaterial("enhance", "HD", "sr"),
                new AIEffectBeanMaterial("art", "Cartoon", "cartoon"),
                new AIEffectBeanMaterial("art", "Sketch", "sketch"));
    }
}
