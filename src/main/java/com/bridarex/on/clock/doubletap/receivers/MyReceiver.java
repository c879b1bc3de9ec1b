/*
 * Turns system broadcasts into the app's own. Screen off becomes SCREEN_OFF, while power
 * connected, power disconnected and an incoming SMS each become HIDE_VIEW. After boot it starts
 * MyService only if the stored service state is on. Every other action registers a call-state
 * listener once per process, and that listener sends HIDE_VIEW whenever the phone rings. The
 * mapping runs in two passes: action string to an int code, then code to work.
 */
package com.bridarex.on.clock.doubletap.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bridarex.on.clock.doubletap.service.MyService;
import com.bridarex.on.clock.doubletap.utils.Constants;
import com.bridarex.on.clock.doubletap.utils.PreferenceUtils;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Static, so the once-only registration is shared across receiver instances. It resets when
     * the process restarts, which allows registration again.
     */
    static boolean checkCallState = true;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int actionType;
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                actionType = 0;
                break;
            case Intent.ACTION_POWER_CONNECTED:
                actionType = 1;
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                actionType = 2;
                break;
            case "android.provider.Telephony.SMS_RECEIVED":
                actionType = 3;
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                actionType = 4;
                break;
            default:
                actionType = -1;
                break;
        }

        switch (actionType) {
            case 0:
                context.sendBroadcast(new Intent(Constants.Intents.SCREEN_OFF));
                break;
            case 1:
                context.sendBroadcast(new Intent(Constants.Intents.HIDE_VIEW));
                break;
            case 2:
                context.sendBroadcast(new Intent(Constants.Intents.HIDE_VIEW));
                break;
            case 3:
                context.sendBroadcast(new Intent(Constants.Intents.HIDE_VIEW));
                break;
            case 4:
                if (PreferenceUtils.getServiceState(context))
                    context.startService(new Intent(context, MyService.class));
                break;
            default:
                // Register the call state listener only once
                try {
                    // checkCallState turns false only after listen returns. If getting the service
                    // or registering throws, it stays true and the next unmatched broadcast tries
                    // again.
                    if (checkCallState) {
                        TelephonyManager telephony = (TelephonyManager)
                                context.getSystemService(Context.TELEPHONY_SERVICE);
                        MyPhoneStateListener phoneListener = new MyPhoneStateListener();
                        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                        // The listener has no context of its own and sends its broadcast through
                        // this one.
                        mContext = context;
                        checkCallState = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Only ringing hides the view; idle and off-hook states just reach the superclass.
                case TelephonyManager.CALL_STATE_RINGING:
                    mContext.sendBroadcast(new Intent(Constants.Intents.HIDE_VIEW));
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
