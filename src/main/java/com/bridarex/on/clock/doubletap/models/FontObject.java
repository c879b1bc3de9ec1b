/*
 * Holds one font entry: a name shown to the user, a second name string, and a selection flag that
 * both constructors start at false.
 */
package com.bridarex.on.clock.doubletap.models;

import android.database.Cursor;

public class FontObject {
    private String nameDisplay;
    private String nameDeclare;
    private boolean selected;

    public FontObject(String nameDisplay, String nameDeclare) {
        this.nameDisplay = nameDisplay;
        this.nameDeclare = nameDeclare;
        this.selected = false;
    }

    /**
     * Reads column 0 as the display name and column 1 as the declare name from the current row, so
     * the query must select them in that order and the cursor must already sit on a valid row.
     */
    public FontObject(Cursor cursor){
        this.nameDisplay = cursor.getString(0);
        this.nameDeclare = cursor.getString(1);
        this.selected = false;
    }

    public String getNameDisplay() {
        return nameDisplay;
    }

    public void setNameDisplay(String nameDisplay) {
        this.nameDisplay = nameDisplay;
    }

    public String getNameDeclare() {
        return nameDeclare;
    }

    public void setNameDeclare(String nameDeclare) {
        this.nameDeclare = nameDeclare;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
