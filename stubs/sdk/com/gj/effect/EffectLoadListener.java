// Stand-in for the gift-effect SDK's load callback (com.gj.effect, not served).
package com.gj.effect;

public interface EffectLoadListener {
    void onLoadComplete(EffectComposition composition);
}
