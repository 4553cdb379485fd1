package com.lormedex.calridex.common;

/**
 * Where the gift-effect player (EffectLoader) finds an effect's package.
 */
public class EffectResourceResolver {
}
