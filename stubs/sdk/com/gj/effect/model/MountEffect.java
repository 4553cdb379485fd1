// Stand-in for the gift-effect SDK's mount effect (com.gj.effect.model, not served): where the mount shows.
package com.gj.effect.model;

public class MountEffect extends Effect {
    private final int mountPosition;

    public MountEffect(String name, int mountPosition) {
        super(name);
        this.mountPosition = mountPosition;
    }

    public int getMountPosition() {
        return mountPosition;
    }
}
