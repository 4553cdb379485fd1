// Stand-in for the gift-effect SDK's loaded composition (com.gj.effect, not served): an effect with its duration.
package com.gj.effect;

public class EffectComposition extends EffectConfig {
    private final int duration;

    public EffectComposition(String name, int duration) {
        super(name);
        this.duration = duration;
    }

    /** Milliseconds. */
    public int getDuration() {
        return duration;
    }
}
