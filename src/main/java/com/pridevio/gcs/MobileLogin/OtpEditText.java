/*
 * An AppCompatEditText for the OTP. It adds only the constructor that layout inflation calls with
 * attributes.
 */
package com.pridevio.gcs.MobileLogin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The field that takes the OTP.
 */
public class OtpEditText extends AppCompatEditText {
    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
