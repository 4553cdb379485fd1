// Stand-in for the gift-effect SDK's effect configuration (com.gj.effect, not served): its effects and autoplay.
package com.gj.effect;

import com.gj.effect.model.Effect;

import java.util.ArrayList;
import java.util.List;

public class EffectConfig {
    private final List<Effect> effects = new ArrayList<>();
    private boolean autoPlay;

    public EffectConfig(String name) {
        effects.add(new Effect(name));
    }

    public List<Effect> getEffects() {
        return effects;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
