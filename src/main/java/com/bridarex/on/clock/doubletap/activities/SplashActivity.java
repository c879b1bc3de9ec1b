package com.bridarex.on.clock.doubletap.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridarex.on.clock.doubletap.utils.Utils;

/**
 * The launcher: fills the font list, then opens the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.addFontToDatabase(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
