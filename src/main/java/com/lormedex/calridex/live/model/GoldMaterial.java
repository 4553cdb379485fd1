/*
 * Holds a reward name and a count, set once in the constructor and read only through getters.
 */
package com.lormedex.calridex.live.model;

/**
 * A gold-material reward: its name and count.
 */
public class GoldMaterial {
    private String name;
    private int num;

    public GoldMaterial(String name, int num) {
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
