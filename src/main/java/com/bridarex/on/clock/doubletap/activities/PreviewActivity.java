/*
 * Builds a static preview of the clock screen styled from the saved preferences. onCreate inflates
 * the layout, then initUI looks up every view and applies the stored background, and declareUI
 * reads those fields to apply the date/time position, the weekday highlight, the background
 * choice, a tinted battery icon, the date visibility and the hour size. Finally it walks the
 * date/time subtree to push the text color and font into each custom text view. The two setup
 * calls must run in that order, because declareUI dereferences fields that only initUI assigns.
 */
package com.bridarex.on.clock.doubletap.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;
import com.bridarex.on.clock.doubletap.utils.Utils;
import com.bridarex.on.clock.doubletap.widgets.TextClockCustomFont;
import com.bridarex.on.clock.doubletap.widgets.TextViewCustomFont;

import java.util.Calendar;

public class PreviewActivity extends Activity {
    private LinearLayout layoutPreviewDateTime;
    private TextClockCustomFont tvPreviewDate;
    private TextClockCustomFont tvPreviewHour;
    /**
     * Day views in weekday order: the highlight switch maps tvDay0 to Monday through tvDay6 to
     * Sunday.
     */
    private TextViewCustomFont tvDay0, tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6;
    private ImageView imPrevBattery;
    private TextViewCustomFont tvPrevBatteryLevel;
    private FrameLayout layoutRootPreview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        initUI();
        declareUI();
    }

    private void initUI() {
        // initialize interface ************************************************************
        layoutRootPreview = findViewById(R.id.layout_root_preview);
        // This applies the stored background right away; declareUI later repeats the choice and
        // swaps in solid black for one specific drawable.
        layoutRootPreview.setBackgroundResource(PreferenceUtils.getBackground(this));

        layoutPreviewDateTime = findViewById(R.id.layout_preview_date_time);
        tvPreviewDate = findViewById(R.id.tv_preview_date);
        tvPreviewHour = findViewById(R.id.tv_preview_hour);

        tvDay0 = findViewById(R.id.tv_date_pre_0);
        tvDay1 = findViewById(R.id.tv_date_pre_1);
        tvDay2 = findViewById(R.id.tv_date_pre_2);
        tvDay3 = findViewById(R.id.tv_date_pre_3);
        tvDay4 = findViewById(R.id.tv_date_pre_4);
        tvDay5 = findViewById(R.id.tv_date_pre_5);
        tvDay6 = findViewById(R.id.tv_date_pre_6);

        imPrevBattery = findViewById(R.id.im_prev_battery);
        tvPrevBatteryLevel = findViewById(R.id.tv_prev_battery_level);
    }

    private void declareUI() {
        // Change position of datetime text views ******************************************
        // This cast requires the date/time layout's parent in activity_preview to be a
        // FrameLayout; any other parent throws ClassCastException.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutPreviewDateTime.getLayoutParams();
        // Only "top", "center" and "bottom" are handled; any other stored value leaves the gravity
        // and margins from the XML layout untouched.
        switch (PreferenceUtils.getDateTimePosition(this)) {
            case "top":
                frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // Layout param margins are in raw pixels, so this gap of 40 does not scale with
                // screen density.
                frameParams.topMargin = 40;
                layoutPreviewDateTime.setLayoutParams(frameParams);
                break;
            case "center":
                frameParams.gravity = Gravity.CENTER;
                layoutPreviewDateTime.setLayoutParams(frameParams);
                break;
            case "bottom":
                frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                frameParams.bottomMargin = 40;
                layoutPreviewDateTime.setLayoutParams(frameParams);
                break;
        }
        // Hightlight day of week **********************************************************
        switch (Utils.getDayOfWeek(System.currentTimeMillis())) {
            case Calendar.SUNDAY:
                tvDay0.setAlpha(.4f);
                tvDay1.setAlpha(.4f);
                tvDay2.setAlpha(.4f);
                tvDay3.setAlpha(.4f);
                tvDay4.setAlpha(.4f);
                tvDay5.setAlpha(.4f);
                tvDay6.setAlpha(1f);
                break;
            case Calendar.MONDAY:
                tvDay0.setAlpha(1f);
                tvDay1.setAlpha(.4f);
                tvDay2.setAlpha(.4f);
                tvDay3.setAlpha(.4f);
                tvDay4.setAlpha(.4f);
                tvDay5.setAlpha(.4f);
                tvDay6.setAlpha(.4f);
                break;
            case Calendar.TUESDAY:
                tvDay0.setAlpha(.4f);
                tvDay1.setAlpha(1f);
                tvDay2.setAlpha(.4f);
                tvDay3.setAlpha(.4f);
                tvDay4.setAlpha(.4f);
                tvDay5.setAlpha(.4f);
                tvDay6.setAlpha(.4f);
                break;
            case Calendar.WEDNESDAY:
                tvDay0.setAlpha(.4f);
                tvDay1.setAlpha(.4f);
                tvDay2.setAlpha(1f);
                tvDay3.setAlpha(.4f);
                tvDay4.setAlpha(.4f);
                tvDay5.setAlpha(.4f);
                tvDay6.setAlpha(.4f);
                break;
            case Calendar.THURSDAY:
                tvDay0.setAlpha(.4f);
                tvDay1.setAlpha(.4f);
                tvDay2.setAlpha(.4f);
                tvDay3.setAlpha(1f);
                tvDay4.setAlpha(.4f);
                tvDay5.setAlpha(.4f);
                tvDay6.setAlpha(.4f);
                break;
            case Calendar.FRIDAY:
                tvDay0.setAlpha(.4f);
                tvDay1.setAlpha(.4f);
                tvDay2.setAlpha(.4f);
                tvDay3.setAlpha(.4f);
                tvDay4.setAlpha(1f);
                tvDay5.setAlpha(.4f);
                tvDay6.setAlpha(.4f);
                break;
            case Calendar.SATURDAY:
                tvDay0.setAlpha(.4f);
                tvDay1.setAlpha(.4f);
                tvDay2.setAlpha(.4f);
                tvDay3.setAlpha(.4f);
                tvDay4.setAlpha(.4f);
                tvDay5.setAlpha(1f);
                tvDay6.setAlpha(.4f);
                break;
        }

        // Change background & battery icon ************************************************
        if (PreferenceUtils.getBackground(this) == R.drawable.im_circle_black) {
            layoutRootPreview.setBackgroundColor(Color.BLACK);
        } else {
            layoutRootPreview.setBackgroundResource(PreferenceUtils.getBackground(this));
        }
        // The preview always shows the 50% battery icon rather than the real level; it is tinted
        // below.
        imPrevBattery.setImageResource(R.drawable.ic_battery_50);
        Drawable wrappedDrawable = imPrevBattery.getDrawable();
        // SRC_ATOP keeps the icon's own alpha mask and replaces its color with the text color, so
        // the shape stays the same while matching the text.
        wrappedDrawable.setColorFilter(PreferenceUtils.getTextColor(this), PorterDuff.Mode.SRC_ATOP);
        imPrevBattery.setImageDrawable(wrappedDrawable);

        // Hide Show date text view **********************************************************
        if (PreferenceUtils.isEnableDate(this))
            tvPreviewDate.setVisibility(View.VISIBLE);
        else tvPreviewDate.setVisibility(View.GONE);

        // Change size hour ****************************************************************
        tvPreviewHour.setTextSize(PreferenceUtils.getHourSize(this));

        // Change color for all text of root ***********************************************
        changeTextColor(layoutPreviewDateTime, PreferenceUtils.getTextColor(this));

        // Change font for all text of root ************************************************
        changeTextFont(layoutPreviewDateTime);
    }

    /**
     * Recursively change color for all textview of parent
     */
    private void changeTextColor(ViewGroup vg, int color) {
        // Depth-first walk over direct children: the two custom text types get the color, nested
        // ViewGroups are descended into, and any other view, e.g. an ImageView, is skipped.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof TextClockCustomFont) {
                ((TextClockCustomFont) v).setTextColor(color);
            } else if (v instanceof TextViewCustomFont) {
                ((TextViewCustomFont) v).setTextColor(color);
            } else if (v instanceof ViewGroup) {
                // The recursion depth equals the nesting depth of the layout, so deeply nested
                // text views are still reached.
                changeTextColor((ViewGroup) v, color);
            }
        }
    }

    /**
     * Recursively change font for all textview of parent
     */
    private void changeTextFont(ViewGroup vg) {
        // Same traversal as changeTextColor, but each custom text view reapplies its typeface,
        // given this activity as the Context.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof TextClockCustomFont) {
                ((TextClockCustomFont) v).changeTypeface(this);
            } else if (v instanceof TextViewCustomFont) {
                ((TextViewCustomFont) v).changeTypeface(this);
            } else if (v instanceof ViewGroup) {
                changeTextFont((ViewGroup) v);
            }
        }
    }
}
