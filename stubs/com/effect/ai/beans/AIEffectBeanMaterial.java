/* Stand-in for the vendor AI-effects module's material bean (no public artifact): one effect of the list. */
package com.effect.ai.beans;

import java.io.Serializable;

public class AIEffectBeanMaterial implements Serializable {
    private final String group_name;
    private final String name;
    private final String ai_type;

    public AIEffectBeanMaterial(String group_name, String name, String ai_type) {
        this.group_name = group_name;
        this.name = name;
        this.ai_type = ai_type;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getName() {
        return name;
    }

    public String getAi_type() {
        return ai_type;
    }
}
