/*
 * An AppCompatImageView with only the attribute constructor that layout inflation calls. It adds
 * no behavior of its own.
 */
package com.pridevio.gcs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The showcase header's image.
 */
public class TouchImageView extends AppCompatImageView {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
