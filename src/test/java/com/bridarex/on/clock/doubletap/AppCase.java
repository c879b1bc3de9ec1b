package com.bridarex.on.clock.doubletap;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bridarex.on.clock.doubletap.activities.MainActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTypeface;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app started from its launcher, and readings of what a view shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected final Application app = RuntimeEnvironment.getApplication();

    protected static MainActivity start() throws Exception {
        return (MainActivity) Start.launch();
    }

    /**
     * The dialog that a tap opened, laid out and bound.
     */
    protected static Dialog shownDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The asset path of the font that a text view draws with.
     */
    protected static String font(TextView view) {
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    protected static int resource(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
