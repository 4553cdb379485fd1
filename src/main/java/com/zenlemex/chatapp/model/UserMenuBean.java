package com.zenlemex.chatapp.model;

/**
 * One entry of the me tab's menus: what it does, its icon and its name.
 */
public class UserMenuBean {
    private final int type;
    private final int icon;
    private final String name;

    public UserMenuBean(int type, int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
