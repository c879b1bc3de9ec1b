/*
 * Sets up the database manager and then the SDK with the app's package name when the process
 * starts, before any activity is created.
 */
package com.bridarex.on.clock.doubletap;

import android.app.Application;

import com.bridarex.on.clock.doubletap.databases.DBManager;
import com.zer.android.ZAndroidSDK;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        DBManager.init(getApplicationContext());
        ZAndroidSDK.initApplication(this, getApplicationContext().getPackageName());

    }
}
