/*
 * Runs as a foreground service that lays a full-screen clock over the lock screen when the screen
 * turns off, and takes it down on a double tap or a hide broadcast. onCreate prepares the window
 * parameters, the overlay view, the proximity listener and the notification. onStartCommand then
 * goes to the foreground and registers one receiver for screen-off, battery and hide broadcasts.
 * On screen-off the receiver adds the overlay and runs initUI, declareUI and initView in that
 * order. The proximity flag set by onSensorChanged is shared with the touch listener, which keeps
 * the overlay up while the sensor reads near.
 */
package com.bridarex.on.clock.doubletap.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.activities.SplashActivity;
import com.bridarex.on.clock.doubletap.utils.Constants;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;
import com.bridarex.on.clock.doubletap.utils.Utils;
import com.bridarex.on.clock.doubletap.widgets.TextClockCustomFont;
import com.bridarex.on.clock.doubletap.widgets.TextViewCustomFont;

import java.util.Calendar;

public class MyService extends Service implements SensorEventListener {

    private View rootView;
    private FrameLayout layoutRootPreview;
    private LinearLayout layoutPreviewDateTime;
    private TextClockCustomFont tvPreviewDate, tvPreviewHour;
    private TextViewCustomFont tvDay0, tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6;
    private ImageView imPrevBattery;
    private TextViewCustomFont tvPrevBatteryLevel;
    private WindowManager wManager;
    private Context mContext;
    private WindowManager.LayoutParams params;
    /**
     * Position of the latest press. Each move is compared with it against SCROLL_THRESHOLD to tell
     * a tap from a drag.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Presses in the current double-tap window: 0 when idle, 1 after the first press, 2 after the
     * second. Every reset sets it back to 0.
     */
    private int touchCount = 0;
    /**
     * Time of the first press of the window. It starts at 0, so the very first press is far more
     * than MAX_DURATION past it and starts a fresh count.
     */
    private long startTime;
    private long durationTime;
    /**
     * Milliseconds allowed from the first press to the second release for a double tap to count.
     */
    private static final long MAX_DURATION = 1000;
    /**
     * Pixels of movement from the press point. More than this on either axis cancels the tap
     * sequence.
     */
    private final float SCROLL_THRESHOLD = 20;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    /**
     * Written by onSensorChanged and read by the touch listener.
     */
    private boolean proximitySensorNear = false;
    private NotificationCompat.Builder builder;
    /**
     * Kept so a later start and onDestroy can unregister it. It stays null until the first start.
     */
    private BroadcastReceiver mReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getBaseContext();
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Registered here rather than on start, so readings arrive for the whole life of the
        // service until onDestroy removes the listener.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_SHOW_WHEN_LOCKED puts this system window over the lock screen. FLAG_TURN_SCREEN_ON
        // and FLAG_KEEP_SCREEN_ON light the display and hold it on while the window is attached.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSPARENT);
        // Asks for the lowest backlight while this window is shown, so the screen that is kept on
        // stays dim.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Inflated once with no parent. The same view is added to and removed from the window
        // manager on every screen-off and double tap.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_preview, null);
        // Immersive flags hide the status and navigation bars so the clock fills the display.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Tapping the notification opens SplashActivity in a fresh task. FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent with request code 1.
        Intent i = new Intent(mContext, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi = PendingIntent.getActivity(mContext, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);
        // Built once here and posted by startForeground on each start. setAutoCancel(false) keeps
        // a tap from clearing it.
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_noti)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(mContext.getResources().getString(R.string.app_name))
                .setContentText(mContext.getString(R.string.is_active))
                .setContentIntent(pi)
                .setAutoCancel(false);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stores that the service runs. onSensorChanged only updates the proximity flag while this
        // stored state is true.
        PreferenceUtils.setServiceState(true, mContext);
        // Notification id 1 makes this a foreground service for as long as it runs.
        startForeground(1, builder.build());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Constants.Intents.HIDE_VIEW);
        // A second start replaces the receiver of the first.
        if (mReceiver != null)
            mContext.unregisterReceiver(mReceiver);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each case matches one of the three actions in the filter.
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        try {
                            // addView throws if rootView is already attached, for example after a
                            // second screen-off with no double tap in between. The catch below
                            // handles that case.
                            wManager.addView(rootView, params);
                            // initUI must come before declareUI, which reads the fields it fills.
                            // initView adds the touch listener last.
                            initUI();
                            declareUI();
                            initView();
                            Log.d("acb", "1");
                        } catch (Exception e) {
                            Log.d("acb", e.getMessage());
                            // Only an overlay that is still attached is taken down and laid again.
                            if (rootView.getParent() != null) {
                                // Removing first lets addView succeed again, so the overlay is
                                // laid anew with params and refreshed from the current settings.
                                wManager.removeView(rootView);
                                wManager.addView(rootView, params);
                                initUI();
                                declareUI();
                                initView();
                            }
                        }
                        break;
                    case Constants.Intents.HIDE_VIEW:
                        try {
                            // Throws when the overlay is not attached, for example after a double
                            // tap already removed it. The error is only printed.
                            wManager.removeView(rootView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Intent.ACTION_BATTERY_CHANGED:
                        try {
                            // The battery broadcast is sticky and arrives right after
                            // registration, before initUI has found the battery views. The catch
                            // covers that case.
                            getBatteryLevel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        registerReceiver(mReceiver, filter);
        // If the process is killed, the system does not restart the service on its own.
        return Service.START_NOT_STICKY;
    }

    // A double tap within MAX_DURATION hides the overlay, unless the proximity sensor is covered.
    private void initView() {
        // Setting a listener replaces the one from an earlier screen-off, so only one gesture
        // state acts on the view.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mDownY = event.getY();
                        // A press later than MAX_DURATION after the first one starts over.
                        if (System.currentTimeMillis() - startTime > MAX_DURATION) {
                            touchCount = 0;
                        }
                        // Example: a press at t=0 sets startTime to 0 and the count to 1, and its
                        // release leaves the count at 1. A press at t=300 is within MAX_DURATION,
                        // so the count becomes 2.
                        if (touchCount == 0) {
                            startTime = System.currentTimeMillis();
                            touchCount++;
                        } else if (touchCount == 1) {
                            touchCount++;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement beyond SCROLL_THRESHOLD on either axis turns the gesture into a
                        // drag and starts the count over.
                        if (Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD) {
                            touchCount = 0;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A single press held until MAX_DURATION has passed cannot begin a double
                        // tap, so it is dropped at release.
                        if (touchCount == 1 && System.currentTimeMillis() - startTime >= MAX_DURATION) {
                            touchCount = 0;
                        }
                        // Every release at a count of 2 resets it to 0, whether or not the overlay
                        // is removed.
                        if (touchCount == 2) {
                            durationTime = System.currentTimeMillis() - startTime;
                            // Time is measured up to the second release. Example: presses at t=0
                            // and t=600 and a release at t=1100 give 1100 > 1000, so nothing is
                            // removed although both presses fell inside the window.
                            if (durationTime <= MAX_DURATION) {
                                try {
                                    // While the sensor reads near, the taps still reset the count
                                    // but the overlay stays.
                                    if (!proximitySensorNear) {
                                        wManager.removeView(rootView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                touchCount = 0;
                            } else {
                                touchCount = 0;
                            }
                        }
                        break;
                }

                // Consuming every event, ACTION_DOWN included, keeps the later move and up events
                // coming to this listener.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The receiver exists only after a start, hence the null check.
        if (mReceiver != null)
            mContext.unregisterReceiver(mReceiver);
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are ignored while the stored state is false, which leaves the flag at its last
        // value.
        if (PreferenceUtils.getServiceState(mContext)) {
            if (event.sensor == proximitySensor) {
                // Any reading within 0.01 of zero counts as near, and any other value clears the
                // flag. Example: 0.0 gives near and 5.0 gives far.
                if (event.values[0] <= 0.01 && event.values[0] >= -0.01) {
                    proximitySensorNear = true;
                } else {
                    proximitySensorNear = false;
                }
            }
        }
    }

    /**
     * Accuracy changes play no part in the near or far decision.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Looks up the overlay's views in rootView. declareUI and getBatteryLevel use these fields, so
     * this runs first after each add.
     */
    private void initUI() {
        layoutRootPreview = rootView.findViewById(R.id.layout_root_preview);
        layoutRootPreview.setBackgroundResource(PreferenceUtils.getBackground(this));
        layoutPreviewDateTime = rootView.findViewById(R.id.layout_preview_date_time);
        tvPreviewDate = rootView.findViewById(R.id.tv_preview_date);
        tvPreviewHour = rootView.findViewById(R.id.tv_preview_hour);
        tvDay0 = rootView.findViewById(R.id.tv_date_pre_0);
        tvDay1 = rootView.findViewById(R.id.tv_date_pre_1);
        tvDay2 = rootView.findViewById(R.id.tv_date_pre_2);
        tvDay3 = rootView.findViewById(R.id.tv_date_pre_3);
        tvDay4 = rootView.findViewById(R.id.tv_date_pre_4);
        tvDay5 = rootView.findViewById(R.id.tv_date_pre_5);
        tvDay6 = rootView.findViewById(R.id.tv_date_pre_6);
        imPrevBattery = rootView.findViewById(R.id.im_prev_battery);
        tvPrevBatteryLevel = rootView.findViewById(R.id.tv_prev_battery_level);
    }

    private void declareUI() {
        // Edits the current layout params in place, and setLayoutParams applies them. A position
        // value other than the three cases leaves the layout as inflated. The margins of 40 are in
        // pixels.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutPreviewDateTime.getLayoutParams();

        switch (PreferenceUtils.getDateTimePosition(mContext)) {
            case "top": {
                frameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                frameParams.topMargin = 40;
                layoutPreviewDateTime.setLayoutParams(frameParams);
                break;
            }

            case "bottom": {
                frameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                frameParams.bottomMargin = 40;
                layoutPreviewDateTime.setLayoutParams(frameParams);
                break;
            }
            case "center": {
                frameParams.gravity = Gravity.CENTER;
                layoutPreviewDateTime.setLayoutParams(frameParams);
                break;
            }
        }

        // SUNDAY highlights tvDay6, and MONDAY to SATURDAY highlight tvDay0 to tvDay5. The
        // current day is fully opaque and the rest are drawn at 0.4 alpha.
        switch (Utils.getDayOfWeek(System.currentTimeMillis())) {
            case Calendar.SUNDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(1f);
                break;
            case Calendar.MONDAY:
                tvDay0.setAlpha(1f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;

            case Calendar.TUESDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(1f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;

            case Calendar.WEDNESDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(1f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;

            case Calendar.THURSDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(1f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;
            case Calendar.FRIDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(1f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;
            case Calendar.SATURDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(1f);
                tvDay6.setAlpha(0.4f);
                break;
        }
        // The black circle choice shows a plain black fill in place of its drawable. Any other
        // choice uses the stored drawable.
        if (PreferenceUtils.getBackground(this) == R.drawable.im_circle_black) {
            layoutRootPreview.setBackgroundColor(Color.BLACK);
        } else {
            layoutRootPreview.setBackgroundResource(PreferenceUtils.getBackground(this));
        }

        // GONE rather than INVISIBLE lets the layout close the gap the date would take.
        if (PreferenceUtils.isEnableDate(this)) {
            tvPreviewDate.setVisibility(View.VISIBLE);
        } else {
            tvPreviewDate.setVisibility(View.GONE);
        }

        tvPreviewHour.setTextSize(PreferenceUtils.getHourSize(this));
        // Walks the date and time layout so each clock and custom text view takes the stored
        // color.
        changeTextColor(layoutPreviewDateTime, PreferenceUtils.getTextColor(this));
        changeTextFont(layoutPreviewDateTime);
        // Fills in the battery icon and text now rather than waiting for the next battery
        // broadcast.
        getBatteryLevel();


    }

    /**
     * Tints the chosen battery icon with the stored text color so it matches the clock text.
     * SRC_ATOP keeps the icon's shape and replaces its color.
     */
    private void setBatteryIconWIthColor(int resIcon) {
        Drawable d = null;
        // The two-argument getDrawable exists from Lollipop on, and older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            d = mContext.getResources().getDrawable(resIcon, null);
        } else {
            d = mContext.getResources().getDrawable(resIcon);
        }
        if (d != null) {
            d.setColorFilter(PreferenceUtils.getTextColor(mContext), PorterDuff.Mode.SRC_ATOP);
            imPrevBattery.setImageDrawable(d);
        }
    }

    private void getBatteryLevel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // With a null receiver, registerReceiver registers nothing and returns the last sticky
        // battery intent.
        Intent batteryStatus = mContext.registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Example: level 37 of scale 100 gives 37, which picks ic_battery_50 and the text 37%.
        // Integer division truncates, so 999 of 1000 gives 99.
        int batteryLevel = level * 100 / scale;
        // The four bands are 25 and below, 26 to 50, 51 to 75, and above 75. Each picks one icon.
        if (batteryLevel <= 25) {
            setBatteryIconWIthColor(R.drawable.ic_battery_25);
        } else if (batteryLevel > 25 && batteryLevel <= 50) {
            setBatteryIconWIthColor(R.drawable.ic_battery_50);
        } else if (batteryLevel > 50 && batteryLevel <= 75) {
            setBatteryIconWIthColor(R.drawable.ic_battery_75);
        } else if (batteryLevel > 75) {
            setBatteryIconWIthColor(R.drawable.ic_battery_100);
        }
        tvPrevBatteryLevel.setText(batteryLevel + "%");
    }

    /**
     * Only TextClock and TextViewCustomFont children take the color. Nested groups are walked
     * recursively, and any other view is left as is.
     */
    private void changeTextColor(ViewGroup vg, int color) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof TextClock) {
                ((TextClock) vg.getChildAt(i)).setTextColor(color);
            } else if (vg.getChildAt(i) instanceof TextViewCustomFont) {
                ((TextViewCustomFont) vg.getChildAt(i)).setTextColor(color);
            } else if (vg.getChildAt(i) instanceof ViewGroup) {
                changeTextColor((ViewGroup) vg.getChildAt(i), color);
            }
        }
    }

    /**
     * Same walk as changeTextColor, but TextClockCustomFont and TextViewCustomFont children get
     * changeTypeface with the service context.
     */
    private void changeTextFont(ViewGroup vg) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof TextClockCustomFont) {
                ((TextClockCustomFont) vg.getChildAt(i)).changeTypeface(mContext);
            } else if (vg.getChildAt(i) instanceof TextViewCustomFont) {
                ((TextViewCustomFont) vg.getChildAt(i)).changeTypeface(mContext);
            } else if (vg.getChildAt(i) instanceof ViewGroup) {
                changeTextFont((ViewGroup) vg.getChildAt(i));
            }
        }
    }

    private void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is acquired, not just when it is
        // next used.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wl.acquire();
    }

}
