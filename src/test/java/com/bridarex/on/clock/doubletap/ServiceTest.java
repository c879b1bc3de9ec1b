/*
 * Robolectric tests of the clock service and of the main-screen switch that controls it. On the
 * switch path, the screen asks for runtime permissions and then for the overlay grant before it
 * starts the service, and it turns the switch off on a refusal. The service tests send screen-off,
 * battery, power, SMS, call, boot and a custom hide broadcast. They track the clock window by
 * looking for its root view among the window manager's views, and they time taps with real sleeps.
 */
package com.bridarex.on.clock.doubletap;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.IWindowSession;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bridarex.on.clock.doubletap.activities.MainActivity;
import com.bridarex.on.clock.doubletap.activities.SplashActivity;
import com.bridarex.on.clock.doubletap.service.MyService;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppCase {
    /**
     * The exact set and order the switch is expected to request; each result array in the tests
     * has one entry per name.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void batteryHalfFull() {
        // A sticky broadcast is kept and handed to any receiver registered later, so a service
        // started afterwards sees 50 of 100.
        battery(50, 100);
    }

    private void battery(int level, int scale) {
        // The newest sticky broadcast replaces the earlier one for later receivers, while the
        // looper run delivers it to receivers already registered.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        ShadowLooper.idleMainLooper();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The clock window uses the same root id as the preview screen; null means no clock is on the
     * screen.
     */
    private View overlay() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.getId() == R.id.layout_root_preview) {
                return view;
            }
        }
        return null;
    }

    private static MyService startService() {
        // Creates the service and sends one start with flags 0 and start id 1.
        return Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
    }

    /**
     * The service times taps with the wall clock, so the pause is a real one.
     */
    private void tap(View view, int times, long pauseMillis) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make one tap.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            Thread.sleep(pauseMillis);
        }
    }

    private void assertServiceStarted() {
        // getNextStartedService removes the oldest recorded start, so each check consumes one
        // start.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void switchStartsTheServiceWhenAllowed() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        start().findViewById(R.id.layout_service).performClick();
        assertServiceStarted();
    }

    @Test
    public void switchAsksForPermissionsAndARefusalTurnsItOff() throws Exception {
        MainActivity main = start();
        ToggleButton toggle = main.findViewById(R.id.toggle_service);
        toggle.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The activity asks with request code 23 and the test answers with the same code; -1 is
        // PERMISSION_DENIED for each of the five names.
        assertEquals(23, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        main.onRequestPermissionsResult(23, PERMISSIONS, new int[]{-1, -1, -1, -1, -1});
        assertEquals(main.getString(R.string.pn), ShadowToast.getTextOfLatestToast());
        // A refusal shows the pn message, unchecks the switch, saves the off state and starts
        // nothing.
        assertFalse(toggle.isChecked());
        assertFalse(PreferenceUtils.getServiceState(app));
        assertNull(shadowOf(app).getNextStartedService());

        toggle.performClick();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        // 0 is PERMISSION_GRANTED; because the overlay grant is already set, the service starts
        // straight from the permission result.
        main.onRequestPermissionsResult(23, PERMISSIONS, new int[]{0, 0, 0, 0, 0});
        assertServiceStarted();
    }

    @Test
    public void switchOpensOverlaySettingsAndNoGrantTurnsItOff() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity main = start();
        ToggleButton toggle = main.findViewById(R.id.toggle_service);
        toggle.performClick();
        // With the permissions held but no overlay grant, the switch opens the system overlay
        // settings for this package with request code 12.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(12, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.intent.getData());
        // The result code does not decide the outcome: the same RESULT_CANCELED turns the switch
        // off here but starts the service below, where the overlay grant was set before the result
        // came back.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.png), ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        toggle.performClick();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertServiceStarted();
    }

    @Test
    public void savedOnStateIsRestoredAndSwitchingOffStopsTheService() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceUtils.setServiceState(true, app);
        MainActivity main = start();
        ToggleButton toggle = main.findViewById(R.id.toggle_service);
        // A saved on state checks the switch at start and starts the service; unchecking it saves
        // off and stops the service.
        assertTrue(toggle.isChecked());
        assertServiceStarted();
        toggle.performClick();
        assertFalse(PreferenceUtils.getServiceState(app));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceRunsInForegroundAndLaysTheClockOverTheScreenWhenItTurnsOff() {
        PreferenceUtils.setFont("Loopy.ttf", app);
        PreferenceUtils.setBackground(app, R.drawable.im_bg_5);
        // 37 of 50 is expected to show as 74% with the three-quarter icon, so the level is taken
        // as a share of the scale.
        battery(37, 50);
        MyService service = startService();
        assertTrue(PreferenceUtils.getServiceState(app));
        // The notification is expected to carry the app name, the active text, both icons and a
        // tap target that opens the launcher screen.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.is_active), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_noti, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Starting the service adds no window; the clock appears only on screen-off, drawn with
        // the saved font and background.
        assertNull(overlay());
        send(Intent.ACTION_SCREEN_OFF);
        View overlay = overlay();
        assertEquals("74%", ((TextView) overlay.findViewById(R.id.tv_prev_battery_level)).getText().toString());
        assertEquals(R.drawable.ic_battery_75, resource(((ImageView) overlay.findViewById(R.id.im_prev_battery)).getDrawable()));
        assertEquals("fonts/Loopy.ttf", font((TextView) overlay.findViewById(R.id.tv_preview_hour)));
        assertEquals(R.drawable.im_bg_5, resource(overlay.getBackground()));
    }

    @Test
    public void doubleTapTakesTheClockAwayOnlyWhenQuickAndNotNear() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        startService();
        send(Intent.ACTION_SCREEN_OFF);
        // Two taps 1.1 s apart are too slow to count as a double tap, so the clock stays.
        tap(overlay(), 2, 1100);
        assertNotNull(overlay());

        // A proximity reading of 0 counts as near, and a quick double tap is then ignored.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        tap(overlay(), 2, 0);
        assertNotNull(overlay());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        // A lone tap, a pause, then a quick double tap.
        tap(overlay(), 1, 1100);
        // The test expects only this quick pair, sent after a reading of 5 and more than a second
        // after the lone tap, to remove the clock.
        tap(overlay(), 2, 0);
        assertNull(overlay());
    }

    @Test
    public void aRefusedOverlayWindowLeavesTheServiceRunning() {
        startService();
        // The window manager refuses the overlay, as it does when the overlay grant is taken back.
        IWindowSession session = ReflectionHelpers.callStaticMethod(ShadowWindowManagerGlobal.class, "getWindowSession");
        // The proxy answers every addToDisplay call with ADD_PERMISSION_DENIED and passes all
        // other calls to the real session, so the first screen-off fails to add the window, and
        // that failure must not stop the service.
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", Proxy.newProxyInstance(IWindowSession.class.getClassLoader(),
                new Class<?>[]{IWindowSession.class}, (proxy, method, args) -> method.getName().startsWith("addToDisplay")
                        ? WindowManagerGlobal.ADD_PERMISSION_DENIED : method.invoke(session, args)));
        send(Intent.ACTION_SCREEN_OFF);
        // Once the real session is back, a later screen-off must still add the clock, and a
        // repeated one must leave it attached.
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", session);
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_SCREEN_OFF);
        assertNotNull(overlay().getParent());
    }

    @Test
    public void aServiceStartedTwiceLeavesNoClockBehindWhenItStops() {
        // Two starts and then a destroy; a later screen-off must add no clock, so nothing from
        // either start still reacts.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        send(Intent.ACTION_SCREEN_OFF);
        assertNull(overlay());
    }

    @Test
    public void batteryChangeUpdatesTheClockAndHideBroadcastRemovesIt() {
        battery(10, 100);
        startService();
        send(Intent.ACTION_SCREEN_OFF);
        // A level of 10 of 100 is expected to show the quarter icon, and a later change to 90
        // updates the text and icon of the clock already shown.
        assertEquals(R.drawable.ic_battery_25, resource(((ImageView) overlay().findViewById(R.id.im_prev_battery)).getDrawable()));
        battery(90, 100);
        assertEquals("90%", ((TextView) overlay().findViewById(R.id.tv_prev_battery_level)).getText().toString());
        assertEquals(R.drawable.ic_battery_100, resource(((ImageView) overlay().findViewById(R.id.im_prev_battery)).getDrawable()));
        // The custom hide action removes the clock.
        send("com.hide.view");
        assertNull(overlay());
    }

    @Test
    public void powerSmsAndIncomingCallTakeTheClockAway() {
        startService();
        // Each of these actions must remove a clock put up by the screen-off just before it.
        for (String action : new String[]{Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED, "android.provider.Telephony.SMS_RECEIVED"}) {
            send(Intent.ACTION_SCREEN_OFF);
            assertNotNull(overlay());
            send(action);
            assertNull(action, overlay());
        }
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        send(Intent.ACTION_SCREEN_OFF);
        // A ringing call reported through the telephony service is expected to remove the clock
        // that is up.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        ShadowLooper.idleMainLooper();
        assertNull(overlay());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenItWasOn() {
        // Boot starts the service only when the saved state is on.
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
        PreferenceUtils.setServiceState(true, app);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertServiceStarted();
    }
}
