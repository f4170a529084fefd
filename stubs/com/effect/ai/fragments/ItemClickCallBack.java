/* Stand-in for the vendor AI-effects module's list callback (no public artifact). */
package com.effect.ai.fragments;

import com.effect.ai.beans.AIEffectBeanMaterial;

public interface ItemClickCallBack {
    void onItemClick(AIEffectBeanMaterial beanMaterial);
}
