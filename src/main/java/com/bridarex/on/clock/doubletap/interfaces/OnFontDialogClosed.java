/*
 * Callback through which SetFontDialog hands back the tapped font name.
 */
package com.bridarex.on.clock.doubletap.interfaces;

public interface OnFontDialogClosed {
    void saveFont(String fontName);
}
