/*
 * Robolectric tests of the main settings screen and the screens it leads to. Preferences are
 * written before start(), so the sample clock is built from them. The controls are then driven,
 * and each change is checked both in the preference store and on the sample clock. The last tests
 * follow the back button through the rating dialog to either the store page or closing the app.
 */
package com.bridarex.on.clock.doubletap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridarex.on.clock.doubletap.activities.MainActivity;
import com.bridarex.on.clock.doubletap.activities.PreviewActivity;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;
import com.bridarex.on.clock.doubletap.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppCase {

    @Test
    public void sampleClockShowsDefaults() throws Exception {
        MainActivity main = start();
        // With nothing saved, the sample clock is centered on a plain black background, the hour
        // size reads 100sp, the date shows and the ads area stays hidden.
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) main.findViewById(R.id.layout_date_time).getLayoutParams()).gravity);
        assertEquals(Color.BLACK, ((ColorDrawable) main.findViewById(R.id.layout_try).getBackground()).getColor());
        assertEquals("100sp", ((TextView) main.findViewById(R.id.tv_hour_size)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_date).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_ads).getVisibility());
    }

    @Test
    public void sampleClockShowsSavedSettings() throws Exception {
        PreferenceUtils.setDatePosition("top", app);
        PreferenceUtils.setBackground(app, R.drawable.im_bg_4);
        PreferenceUtils.setHourSize(app, 130);
        PreferenceUtils.setTextColor(app, Color.RED);
        PreferenceUtils.setEnableDate(false, app);
        MainActivity main = start();

        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) main.findViewById(R.id.layout_date_time).getLayoutParams()).gravity);
        assertEquals(R.drawable.im_bg_4, resource(main.findViewById(R.id.layout_try).getBackground()));
        // Robolectric's default screen has a scale of 1, so a size saved as 130 sp reads back as
        // 130 pixels.
        assertEquals(130f, ((TextView) main.findViewById(R.id.tv_hour)).getTextSize(), 0);
        assertEquals(View.GONE, main.findViewById(R.id.tv_date).getVisibility());
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.tv_hour)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.tv_date_6)).getCurrentTextColor());
        // The helper's day value is shifted by 5 modulo 7 to index the seven day labels, e.g. a
        // value of 2 gives index 0 and a value of 1 gives index 6; only today's label is fully
        // opaque, and the others sit at 0.4.
        int today = (Utils.getDayOfWeek(System.currentTimeMillis()) + 5) % 7;
        int[] days = {R.id.tv_date_0, R.id.tv_date_1, R.id.tv_date_2, R.id.tv_date_3, R.id.tv_date_4, R.id.tv_date_5, R.id.tv_date_6};
        for (int i = 0; i < 7; i++) {
            assertEquals(i == today ? 1f : 0.4f, main.findViewById(days[i]).getAlpha(), 0.001);
        }
        ImageView battery = main.findViewById(R.id.im_battery);
        // No battery broadcast is sent in this test, yet the sample shows the half-full icon,
        // tinted with the text color through SRC_ATOP so that only its drawn pixels take the
        // color.
        assertEquals(R.drawable.ic_battery_50, resource(battery.getDrawable()));
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), battery.getDrawable().getColorFilter());
    }

    @Test
    public void hourSizeBarSavesSizeAndComesBackAtNextStart() throws Exception {
        MainActivity main = start();
        ((SeekBar) main.findViewById(R.id.sb_hour_size)).setProgress(30);
        // The progress of 30 set above is expected to save 90 sp, update the size label and resize
        // the hour text at once.
        assertEquals(90, PreferenceUtils.getHourSize(app));
        assertEquals("90sp", ((TextView) main.findViewById(R.id.tv_hour_size)).getText().toString());
        assertEquals(90f, ((TextView) main.findViewById(R.id.tv_hour)).getTextSize(), 0);

        // A fresh start must put the bar back at 30 from the saved 90, so the conversion between
        // bar and stored size has to work both ways.
        main = start();
        assertEquals(30, ((SeekBar) main.findViewById(R.id.sb_hour_size)).getProgress());
        assertEquals("90sp", ((TextView) main.findViewById(R.id.tv_hour_size)).getText().toString());
    }

    @Test
    public void draggingTheColourBarRecoloursTheClock() throws Exception {
        MainActivity main = start();
        View bar = main.findViewById(R.id.sb_text_color);
        long now = SystemClock.uptimeMillis();
        // A touch near the bar's left end is expected to pick opaque red, and a drag to the full
        // width to pick black; each change is saved, applied to the hour text and used as the
        // battery icon's tint.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getHeight() / 2f, 1, 0));
        assertEquals(0xFFFF0000, PreferenceUtils.getTextColor(app));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth(), 1, 0));
        assertEquals(Color.BLACK, PreferenceUtils.getTextColor(app));
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.tv_hour)).getCurrentTextColor());
        ImageView battery = main.findViewById(R.id.im_battery);
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP), battery.getDrawable().getColorFilter());
    }

    @Test
    public void dateSwitchHidesAndShowsTheDate() throws Exception {
        MainActivity main = start();
        // Both the row and the toggle flip the date, and each flip is saved.
        main.findViewById(R.id.layout_enable_date).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tv_date).getVisibility());
        assertTrue(!PreferenceUtils.isEnableDate(app));
        main.findViewById(R.id.toggle_enable_date).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_date).getVisibility());
        assertTrue(PreferenceUtils.isEnableDate(app));
    }

    @Test
    public void previewButtonOpensPreviewWithSavedSettings() throws Exception {
        PreferenceUtils.setDatePosition("bottom", app);
        PreferenceUtils.setBackground(app, R.drawable.im_bg_1);
        PreferenceUtils.setHourSize(app, 150);
        PreferenceUtils.setTextColor(app, Color.GREEN);
        MainActivity main = start();
        main.findViewById(R.id.fab_preview).performClick();
        // The button only starts the preview; the test then builds PreviewActivity from that same
        // intent to check that it lays out the saved settings.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) preview.findViewById(R.id.layout_preview_date_time).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        // Bottom placement also adds a 40-pixel bottom margin, and the preview runs with the
        // full-screen window flag.
        assertEquals(40, params.bottomMargin);
        assertEquals(R.drawable.im_bg_1, resource(preview.findViewById(R.id.layout_root_preview).getBackground()));
        assertEquals(150f, ((TextView) preview.findViewById(R.id.tv_preview_hour)).getTextSize(), 0);
        assertEquals(Color.GREEN, ((TextView) preview.findViewById(R.id.tv_date_pre_2)).getCurrentTextColor());
        assertEquals(R.drawable.ic_battery_50, resource(((ImageView) preview.findViewById(R.id.im_prev_battery)).getDrawable()));
        assertTrue((preview.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void backAsksForARatingAndRateOpensTheStorePage() throws Exception {
        MainActivity main = start();
        // Back is expected to show the rating dialog rather than leave at once; shownDialog runs
        // the looper so the dialog is laid out.
        main.onBackPressed();
        shownDialog().findViewById(R.id.tv_rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store page for this package and also finishes the activity.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebPageWhenNoStoreApp() throws Exception {
        MainActivity main = start();
        // With activity checking on, starting an intent that nothing resolves throws; only the web
        // page intent is given a resolver, so the store intent fails and rateApp is expected to
        // fall back to the web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        Utils.rateApp(main);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void notNowClosesTheApp() throws Exception {
        MainActivity main = start();
        main.onBackPressed();
        // Not now finishes the activity, closes the dialog and starts nothing.
        shownDialog().findViewById(R.id.tv_not_now).performClick();
        assertTrue(main.isFinishing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
