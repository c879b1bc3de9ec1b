/*
 * Groups fixed intent action name strings in the nested Intents class, so the app can share one
 * spelling of each.
 */
package com.bridarex.on.clock.doubletap.utils;

public class Constants {

    public class Intents {
        public static final String SCREEN_OFF = "com.screen.off";
        public static final String HIDE_VIEW = "com.hide.view";
        public static final String ADD_FONT_SUCCESS = "com.add.font.success";
    }
}
