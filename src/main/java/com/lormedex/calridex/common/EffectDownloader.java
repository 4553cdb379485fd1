package com.lormedex.calridex.common;

/**
 * How the gift-effect player (EffectLoader) fetches effect packages.
 */
public class EffectDownloader {
}
