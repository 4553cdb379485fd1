// Stand-in for the gift-effect SDK's effect (com.gj.effect.model, not served).
package com.gj.effect.model;

public class Effect {
    private final String name;

    public Effect(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
