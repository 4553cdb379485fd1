// Stand-in for the gift-effect SDK's entry effect (com.gj.effect.model, not served): where the entry shows.
package com.gj.effect.model;

public class EntryEffect extends Effect {
    private final int entryPosition;

    public EntryEffect(String name, int entryPosition) {
        super(name);
        this.entryPosition = entryPosition;
    }

    public int getEntryPosition() {
        return entryPosition;
    }
}
