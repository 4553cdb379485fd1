package com.lormedex.calridex.common;

/**
 * The gift-effect player's (EffectLoader's) store of loaded packages.
 */
public class EffectCache {
    private static final EffectCache INSTANCE = new EffectCache();

    public static EffectCache getInstance() {
        return INSTANCE;
    }
}
