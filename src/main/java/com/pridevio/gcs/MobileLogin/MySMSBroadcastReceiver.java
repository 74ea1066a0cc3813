package com.pridevio.gcs.MobileLogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver extends BroadcastReceiver {
    SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            Status status = (Status) bundle.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
            switch (status.getStatusCode()){
                case 0: // success

                    String message=(String) bundle.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    listener.onSmsReceived(message);
                    break;
                case 15: // timeout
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
