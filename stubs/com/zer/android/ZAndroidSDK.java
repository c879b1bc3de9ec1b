/*
 * Stand-in for the outside ZAndroidSDK, which no reachable registry serves. It does nothing: the
 * app only hands it the application at start and each main screen.
 */
package com.zer.android;

import android.app.Activity;
import android.app.Application;

public class ZAndroidSDK {

    public static void initApplication(Application application, String packageName) {
    }

    public static void init(Activity activity) {
    }
}
