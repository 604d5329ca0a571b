package com.privemex.main.softmanager;

/**
 * One shortcut of the home screen's top grid: its icon resource and its label.
 */
public class Soft {
    private final int icon;
    private final String name;

    public Soft(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
