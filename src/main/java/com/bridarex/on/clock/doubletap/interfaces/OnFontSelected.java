/*
 * Passed to FontAdapter so a tapped font's name reaches its owner.
 */
package com.bridarex.on.clock.doubletap.interfaces;

public interface OnFontSelected {
    void whenFontChanged(String nameDeclare);
}
