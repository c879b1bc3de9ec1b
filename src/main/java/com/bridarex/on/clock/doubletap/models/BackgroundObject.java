package com.bridarex.on.clock.doubletap.models;

/**
 * One background choice: a drawable resource and whether it is the tapped one.
 */
public class BackgroundObject {
    private String name;
    private int res;
    private boolean selected;

    public BackgroundObject(String name, int res) {
        this.name = name;
        this.res = res;
        this.selected = false;
    }

    public int getRes() {
        return res;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
