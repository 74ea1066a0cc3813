/*
 * Receives SMS Retriever broadcasts and passes them to the SmsListener in its listener field: the
 * message text on success, and a timeout call on timeout.
 */
package com.pridevio.gcs.MobileLogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Must be set before the receiver is registered, because onReceive calls it without a null
     * check.
     */
    SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);
            // Status codes other than SUCCESS and TIMEOUT are ignored.
            switch (status.getStatusCode()){
                case CommonStatusCodes.SUCCESS:

                    String message=(String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    listener.onSmsReceived(message);
                    break;
                case CommonStatusCodes.TIMEOUT:
                    listener.onTimeout();
                    break;
            }
        }
    }

    public interface SmsListener {
        void onSmsReceived(String message);
        void onTimeout();
    }
}
