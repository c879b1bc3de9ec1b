/*
 * Shows three radio buttons for the date and time position, starts with the one matching the
 * stored string checked, and keeps them mutually exclusive by hand in onCheckedChanged. Each check
 * writes "top", "center" or "bottom" into position. OK dismisses and hands that string to
 * OnPositionChanged, while Cancel only dismisses. The dialog reads preferences but never writes
 * them, so saving is left to the listener.
 */
package com.bridarex.on.clock.doubletap.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridarex.on.clock.doubletap.R;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;

/**
 * Lets the user pick top, center or bottom for the date and time. position holds the pending
 * choice until OK.
 */
public class LocationDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private RadioButton radioBottom, radioCenter, radioTop;
    private OnPositionChanged event;
    private Context mContext;
    private String position;
    private TextView tvPositionCancel, tvPositionOk;

    public LocationDialog(@NonNull Context context, OnPositionChanged event) {
        super(context);
        this.mContext = context;
        this.event = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location);

        radioBottom = findViewById(R.id.radio_bottom);
        radioCenter = findViewById(R.id.radio_center);
        radioTop = findViewById(R.id.radio_top);
        tvPositionCancel = findViewById(R.id.tv_position_cancel);
        tvPositionOk = findViewById(R.id.tv_position_ok);


        // If the stored value is none of the three cases, no button starts checked and position
        // keeps that value. OK would then pass it back unchanged.
        position = PreferenceUtils.getDateTimePosition(mContext);
        // A null stored value would make this String switch throw NullPointerException before any
        // listener is attached.
        switch (position) {
            case "top":
                radioTop.setChecked(true);
                radioCenter.setChecked(false);
                radioBottom.setChecked(false);
                break;
            case "center":
                radioTop.setChecked(false);
                radioCenter.setChecked(true);
                radioBottom.setChecked(false);
                break;
            case "bottom":
                radioTop.setChecked(false);
                radioCenter.setChecked(false);
                radioBottom.setChecked(true);
                break;
        }

        // Listeners are attached only after the initial setChecked calls, so seeding the buttons
        // does not run onCheckedChanged.
        radioBottom.setOnCheckedChangeListener(this);
        radioCenter.setOnCheckedChangeListener(this);
        radioTop.setOnCheckedChangeListener(this);

        tvPositionCancel.setOnClickListener(this);
        tvPositionOk.setOnClickListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the other two buttons re-enters this method with isChecked false, which the
        // guards ignore, and CompoundButton calls back only when the state really changes.
        // Example: tapping Center while Top is checked runs the radio_center branch.
        // setChecked(false) on Top re-enters as radio_top with false and does nothing, Bottom is
        // already false so it makes no call, and position becomes "center".
        switch (buttonView.getId()) {
            case R.id.radio_top:
                if (isChecked) {
                    radioTop.setChecked(true);
                    radioCenter.setChecked(false);
                    radioBottom.setChecked(false);
                    position = "top";
                }
                break;
            case R.id.radio_center:
                if (isChecked) {
                    radioTop.setChecked(false);
                    radioCenter.setChecked(true);
                    radioBottom.setChecked(false);
                    position = "center";
                }
                break;
            case R.id.radio_bottom:
                if (isChecked) {
                    radioTop.setChecked(false);
                    radioCenter.setChecked(false);
                    radioBottom.setChecked(true);
                    position = "bottom";
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_position_cancel:
                dismiss();
                break;
            case R.id.tv_position_ok:
                // The listener gets position after dismissal, but the field still holds the
                // pending value, so this order does not change what is sent.
                dismiss();
                event.updatePosition(position);
                break;
        }
    }

    public interface OnPositionChanged {
        void updatePosition(String position);
    }
}
