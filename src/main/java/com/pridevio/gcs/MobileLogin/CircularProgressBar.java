/*
 * Draws a gray ring inside the view's bounds with a text centered in it. setTitle and
 * setTitleColor change the text or its color and trigger a redraw.
 */
package com.pridevio.gcs.MobileLogin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle with a title in its middle: the OTP countdown.
 */
public class CircularProgressBar extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title = "";

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(6);
        circlePaint.setColor(Color.GRAY);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(40);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setTitleColor(int color) {
        titlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f;
        // The radius is the smaller half-side minus 6, the stroke width, so the ring stays inside
        // the view. A 200 by 120 view gives centre (100, 60) and radius 54.
        canvas.drawCircle(x, y, Math.min(x, y) - 6, circlePaint);
        // drawText takes a baseline. Ascent is negative, so subtracting half of descent plus
        // ascent moves the text down until it sits vertically centered on y.
        canvas.drawText(title, x, y - (titlePaint.descent() + titlePaint.ascent()) / 2, titlePaint);
    }
}
