/*
 * Settings screen for a clock display: the hour size, text color, font, background, position and
 * date visibility, plus a toggle for the background service. Every handler saves a choice through
 * PreferenceUtils and then calls declareUI, which rereads all saved settings and redraws the
 * preview inside layoutTry, so the preview always matches what is stored. The color bar instead
 * recolors only the text and battery icon. Turning the service on runs a chain: first the runtime
 * permissions (request code 23), then the overlay permission screen (request code 12), and only
 * then startService. The back key opens a rating dialog instead of closing the screen directly.
 */
package com.bridarex.on.clock.doubletap.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.dialogs.BackgroundDialog;
import com.bridarex.on.clock.doubletap.dialogs.LocationDialog;
import com.bridarex.on.clock.doubletap.dialogs.RateDialog;
import com.bridarex.on.clock.doubletap.dialogs.SetFontDialog;
import com.bridarex.on.clock.doubletap.interfaces.OnFontDialogClosed;
import com.bridarex.on.clock.doubletap.service.MyService;
import com.bridarex.on.clock.doubletap.utils.Ads;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;
import com.bridarex.on.clock.doubletap.utils.Utils;
import com.bridarex.on.clock.doubletap.widgets.TextClockCustomFont;
import com.bridarex.on.clock.doubletap.widgets.TextViewCustomFont;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.zer.android.ZAndroidSDK;

import java.util.Calendar;

/**
 * Main activity contains all view, controls
 */
public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextClockCustomFont tvDate, tvHour;
    private LinearLayout layoutDateTime, layoutSetFont, layoutChangeBackground, layoutChangeLocation;
    private TextView tvHourSize;
    private SeekBar sbHourSize;
    private ColorSeekBar sbTextColor;
    private FrameLayout layoutTry;
    private FloatingActionButton fabPreview;
    private RelativeLayout layoutService, layoutEnableDate, layoutAds;
    private ToggleButton toggleService, toggleEnableDate;
    /**
     * These permissions are checked and requested as one group. PERMISSION_CODE tags that request
     * so onRequestPermissionsResult can recognise its answer.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int PERMISSION_CODE = 23;
    private TextViewCustomFont tvDay0, tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6;
    private ImageView imBattery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: initUI fills every field the next two calls use. declareUI runs before
        // initAction, so its setChecked on toggleEnableDate fires no listener yet.
        initUI();
        declareUI();
        initAction();
        ZAndroidSDK.init(this);
        Ads.showFullScreen(this);
        // The banner container is shown only once an ad loads or opens, and hidden on error, so a
        // failed banner leaves no empty space.
        Ads.loadBanner(this, layoutAds, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                layoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                layoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                layoutAds.setVisibility(View.VISIBLE);
            }

        });
    }

    // Init views
    private void initUI() {
        layoutAds = findViewById(R.id.layout_ads);
        layoutService = findViewById(R.id.layout_service);
        toggleService = findViewById(R.id.toggle_service);
        tvDate = findViewById(R.id.tv_date);
        tvHour = findViewById(R.id.tv_hour);
        layoutDateTime = findViewById(R.id.layout_date_time);
        layoutTry = findViewById(R.id.layout_try);
        layoutSetFont = findViewById(R.id.layout_set_font);
        layoutChangeBackground = findViewById(R.id.layout_change_background);
        sbHourSize = findViewById(R.id.sb_hour_size);
        // With the 60 offset used below and in onProgressChanged, a range of 0..100 maps to hour
        // sizes of 60..160 sp.
        sbHourSize.setMax(100);
        tvHourSize = findViewById(R.id.tv_hour_size);
        sbTextColor = findViewById(R.id.sb_text_color);
        sbTextColor.setColor(PreferenceUtils.getTextColor(this));
        fabPreview = findViewById(R.id.fab_preview);
        layoutEnableDate = findViewById(R.id.layout_enable_date);
        toggleEnableDate = findViewById(R.id.toggle_enable_date);
        layoutChangeLocation = findViewById(R.id.layout_change_location);


        tvDay0 = findViewById(R.id.tv_date_0);
        tvDay1 = findViewById(R.id.tv_date_1);
        tvDay2 = findViewById(R.id.tv_date_2);
        tvDay3 = findViewById(R.id.tv_date_3);
        tvDay4 = findViewById(R.id.tv_date_4);
        tvDay5 = findViewById(R.id.tv_date_5);
        tvDay6 = findViewById(R.id.tv_date_6);
        imBattery = findViewById(R.id.im_battery);
    }

    // Refresh views in new state
    private void declareUI() {

        // Only gravity changes here. Any saved position other than "top", "center" or "bottom"
        // leaves the layout where it already was.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutDateTime.getLayoutParams();
        switch (PreferenceUtils.getDateTimePosition(this)) {
            case "top":
                frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutDateTime.setLayoutParams(frameParams);
                break;
            case "center":
                frameParams.gravity = Gravity.CENTER;
                layoutDateTime.setLayoutParams(frameParams);
                break;
            case "bottom":
                frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layoutDateTime.setLayoutParams(frameParams);
                break;
        }

        // The black choice is shown as a solid color instead of its drawable
        if (PreferenceUtils.getBackground(this) == R.drawable.im_circle_black) {
            layoutTry.setBackgroundColor(Color.BLACK);
        } else {
            layoutTry.setBackgroundResource(PreferenceUtils.getBackground(this));
        }
        tvHourSize.setText(PreferenceUtils.getHourSize(this) + "sp");
        // Converts the stored size back to a bar position. For example, a size of 90 sp gives
        // progress 30.
        sbHourSize.setProgress(PreferenceUtils.getHourSize(this) - 60);
        toggleEnableDate.setChecked(PreferenceUtils.isEnableDate(this));

        // tvDay0..tvDay6 stand for Monday..Sunday. Today's label gets full opacity and the other
        // six are dimmed to 0.4. A value matching no Calendar day constant leaves all alphas
        // unchanged.
        switch (Utils.getDayOfWeek(System.currentTimeMillis())) {
            case Calendar.MONDAY:
                tvDay0.setAlpha(1);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;
            case Calendar.TUESDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(1);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;
            case Calendar.WEDNESDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(1);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;
            case Calendar.THURSDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(1);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;
            case Calendar.FRIDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(1);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(0.4f);
                break;
            case Calendar.SATURDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(1);
                tvDay6.setAlpha(0.4f);
                break;
            case Calendar.SUNDAY:
                tvDay0.setAlpha(0.4f);
                tvDay1.setAlpha(0.4f);
                tvDay2.setAlpha(0.4f);
                tvDay3.setAlpha(0.4f);
                tvDay4.setAlpha(0.4f);
                tvDay5.setAlpha(0.4f);
                tvDay6.setAlpha(1);
                break;
        }

        if (PreferenceUtils.isEnableDate(this)) {
            tvDate.setVisibility(View.VISIBLE);
        } else {
            tvDate.setVisibility(View.GONE);
        }

        // Size, color, font and battery tint are applied last, so they also reach a date view that
        // was just made visible.
        tvHour.setTextSize(PreferenceUtils.getHourSize(this));
        changeTextColor(layoutDateTime, PreferenceUtils.getTextColor(this));
        changeTextFont(layoutDateTime);
        setBatteryIconWIthColor();
    }

    // Init views' actions
    private void initAction() {
        toggleService.setOnCheckedChangeListener(this);
        toggleEnableDate.setOnCheckedChangeListener(this);
        // This runs after the listener is attached on purpose. A saved "on" state turns the toggle
        // on, which runs onCheckedChanged and its permission and start logic. A saved "off" state
        // does not change the unchecked toggle, so nothing fires.
        toggleService.setChecked(PreferenceUtils.getServiceState(this));
        layoutService.setOnClickListener(this);
        layoutSetFont.setOnClickListener(this);
        layoutChangeBackground.setOnClickListener(this);
        fabPreview.setOnClickListener(this);
        layoutEnableDate.setOnClickListener(this);
        layoutChangeLocation.setOnClickListener(this);
        sbHourSize.setOnSeekBarChangeListener(this);
        // The new color is saved first and then read back, so the text and battery icon use
        // exactly the stored value.
        sbTextColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                PreferenceUtils.setTextColor(MainActivity.this, color);
                changeTextColor(layoutDateTime, PreferenceUtils.getTextColor(MainActivity.this));
                setBatteryIconWIthColor();
            }

        });
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This listener serves only sb_hour_size. The bar position is shifted back by 60 to get
        // the size: progress 30 stores 90 sp. declareUI then resizes tvHour.
        switch (seekBar.getId()) {
            case R.id.sb_hour_size:
                PreferenceUtils.setHourSize(this, progress + 60);
                tvHourSize.setText(PreferenceUtils.getHourSize(this) + "sp");
                declareUI();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_service:
                // Tapping the whole row flips the toggle. The real work happens in
                // onCheckedChanged, which the flip triggers.
                if (toggleService.isChecked()) {
                    toggleService.setChecked(false);
                } else {
                    toggleService.setChecked(true);
                }
                break;
            case R.id.layout_set_font:
                // The callback saves the chosen font and redraws the screen. declareUI reapplies
                // the typeface to every custom text view through changeTextFont.
                SetFontDialog dialog = new SetFontDialog(this, new OnFontDialogClosed() {
                    @Override
                    public void saveFont(String fontsType) {

                        PreferenceUtils.setFont(fontsType, MainActivity.this);
                        declareUI();
                    }

                });
                // A transparent window background means only the dialog's own layout is drawn,
                // without the default window frame. The same is done for each dialog below.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                break;
            case R.id.layout_enable_date:
                if (toggleEnableDate.isChecked()) {
                    toggleEnableDate.setChecked(false);
                } else {
                    toggleEnableDate.setChecked(true);
                }

                break;
            case R.id.layout_change_background:
                // The selected background resource is saved. declareUI then either paints solid
                // black or sets that resource on layoutTry.
                BackgroundDialog bgDialog = new BackgroundDialog(this, new BackgroundDialog.OnBackgroundDialogClose() {
                    @Override
                    public void whenOkPressed(int background) {
                        PreferenceUtils.setBackground(MainActivity.this, background);
                        declareUI();
                    }

                });
                bgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                bgDialog.show();
                break;
            case R.id.layout_change_location:
                // The callback receives a position string that declareUI maps to gravity. The
                // recognised values are "top", "center" and "bottom".
                LocationDialog locationDialog = new LocationDialog(this, new LocationDialog.OnPositionChanged() {
                    @Override
                    public void updatePosition(String gravity) {
                        PreferenceUtils.setDatePosition(gravity, MainActivity.this);
                        declareUI();
                    }

                });
                locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                locationDialog.show();
                break;
            case R.id.fab_preview:
                // A full-screen ad is requested before the preview screen opens.
                Ads.showFullScreen(this);
                startActivity(new Intent(this, PreviewActivity.class));
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.toggle_service:

                if (isChecked) {
                    // The code treats a result of 0 from Utils.checkPermission as permission to go
                    // ahead. Only then does it check the overlay permission.
                    if (Utils.checkPermission(PERMISSIONS, this) == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Settings.canDrawOverlays exists only from API 23. Without the
                            // overlay permission, the system settings page opens with request code
                            // 12, and onActivityResult picks up the outcome.
                            if (Settings.canDrawOverlays(this)) {
                                // You have permission
                                startService(new Intent(this, MyService.class));
                            } else {
                                // Navigate to permission screen
                                startActivityForResult(new Intent(
                                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName())), 12);
                            }
                        } else {
                            // Below API 23 there is no runtime overlay check in this code, so the
                            // service starts at once.
                            startService(new Intent(this, MyService.class));
                        }

                    } else {

                        // Runtime permission requests exist only from API 23, so older versions
                        // make no request here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(PERMISSIONS, PERMISSION_CODE);
                        }
                    }

                } else {
                    // Switching off saves the off state and stops the service. This branch also
                    // runs when a denial elsewhere unchecks the toggle.
                    PreferenceUtils.setServiceState(false, this);
                    stopService(new Intent(this, MyService.class));
                }
                break;

            case R.id.toggle_enable_date:
                // Both branches save the flag and redraw the screen. The setChecked call inside
                // declareUI repeats the current state, so it fires no second change.
                if (isChecked) {
                    PreferenceUtils.setEnableDate(true, this);
                    declareUI();
                } else {
                    PreferenceUtils.setEnableDate(false, this);
                    declareUI();
                }
                break;
        }
    }

    /**
     * Only API 23+ can reach this callback, because requestPermissions is called only there, which
     * makes the canDrawOverlays call below valid.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE:
                // The code ignores grantResults and checks the whole permission set again, so any
                // missing permission counts as a denial.
                if (Utils.checkPermission(PERMISSIONS, this) == 0) {

                    if (Settings.canDrawOverlays(this)) {
                        // You have permission
                        startService(new Intent(this, MyService.class));
                    } else {
                        // Navigate to permission screen
                        startActivityForResult(new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())), 12);
                    }

                } else {
                    // On denial a short message is shown and the toggle is unchecked. That
                    // unchecking runs onCheckedChanged, which saves the off state and stops the
                    // service.
                    Toast.makeText(this, getString(R.string.pn), Toast.LENGTH_SHORT).show();
                    toggleService.setChecked(false);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Walks the view tree recursively. Only the two custom text view types get the color. Any
     * other ViewGroup is searched deeper, and all other views are left untouched.
     */
    private void changeTextColor(ViewGroup viewGroup, int color) {
        //loop through the views within the layout
        //if any is a view group call recursively
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof TextClockCustomFont) {
                ((TextClockCustomFont) viewGroup.getChildAt(i)).setTextColor(color);
            } else if (viewGroup.getChildAt(i) instanceof TextViewCustomFont) {
                ((TextViewCustomFont) viewGroup.getChildAt(i)).setTextColor(color);
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                changeTextColor((ViewGroup) viewGroup.getChildAt(i), color);
            }

        }


    }

    /**
     * Uses the same recursive walk as changeTextColor. Each custom text view reloads its typeface
     * from this context, which picks up a newly saved font.
     */
    private void changeTextFont(ViewGroup viewGroup) {
        //loop through the views within the layout
        //if any is a view group call recursively
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof TextClockCustomFont) {
                ((TextClockCustomFont) viewGroup.getChildAt(i)).changeTypeface(this);
            } else if (viewGroup.getChildAt(i) instanceof TextViewCustomFont) {
                ((TextViewCustomFont) viewGroup.getChildAt(i)).changeTypeface(this);
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                changeTextFont((ViewGroup) viewGroup.getChildAt(i));
            }
        }

    }

    // Battery icon will be changed follow and same as hour/day color
    private void setBatteryIconWIthColor() {
        Drawable drawable;
        // The two-argument getDrawable, which takes a theme, exists from API 21. Older versions
        // fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(R.drawable.ic_battery_50, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_battery_50);
        }
        if (drawable != null) {
            // SRC_ATOP paints the text color only over the icon's opaque pixels, so the battery
            // shape stays and just takes the hour/date color.
            drawable.setColorFilter(PreferenceUtils.getTextColor(this), PorterDuff.Mode.SRC_ATOP);
            imBattery.setImageDrawable(drawable);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 is the overlay settings screen opened by onCheckedChanged or
        // onRequestPermissionsResult. The result code is ignored: the code checks the permission
        // again directly.
        switch (requestCode) {
            case 12:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        startService(new Intent(this, MyService.class));

                    } else {
                        // If overlay permission is still missing, a message is shown and the
                        // toggle is unchecked, which saves the off state and stops the service.
                        Toast.makeText(this, getString(R.string.png), Toast.LENGTH_SHORT).show();
                        toggleService.setChecked(false);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity closes only through finish in one
        // of these two callbacks. Rating first opens the store page through Utils.rateApp.
        RateDialog dialog = new RateDialog(this, new RateDialog.OnButtonClicked() {
            @Override
            public void rateClicked() {
                Utils.rateApp(MainActivity.this);
                finish();
            }

            @Override
            public void notNowClicked() {
                finish();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
