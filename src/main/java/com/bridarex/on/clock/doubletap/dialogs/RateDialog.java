/*
 * Shows a two-button dialog that closes itself on either tap and then tells the listener passed to
 * its constructor which button was tapped.
 */
package com.bridarex.on.clock.doubletap.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.bridarex.on.clock.doubletap.R;

/**
 * Asked on leaving the app: rate it now, or not now.
 */
public class RateDialog extends Dialog implements View.OnClickListener {
    /**
     * Called on every tap without a null check, so a null listener fails at the first click.
     */
    private OnButtonClicked event;

    public RateDialog(@NonNull Context context, OnButtonClicked event) {
        super(context);
        this.event = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.tv_rate).setOnClickListener(this);
        findViewById(R.id.tv_not_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the dialog is already closed when the listener
        // acts, for example by finishing the activity.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_rate:
                event.rateClicked();
                break;
            case R.id.tv_not_now:
                event.notNowClicked();
                break;
        }
    }

    public interface OnButtonClicked {
        void rateClicked();

        void notNowClicked();
    }
}
