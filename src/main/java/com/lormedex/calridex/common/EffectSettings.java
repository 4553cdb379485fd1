package com.lormedex.calridex.common;

/**
 * The app's settings of the gift-effect player (EffectLoader).
 */
public class EffectSettings {
    private static final EffectSettings INSTANCE = new EffectSettings();

    public static EffectSettings get() {
        return INSTANCE;
    }
}
