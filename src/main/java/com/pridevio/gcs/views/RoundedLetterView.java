package com.pridevio.gcs.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The letter badge of a list row.
 */
public class RoundedLetterView extends View {
    /**
     * The constructor used by layout inflation. It draws nothing beyond the view's background.
     */
    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
