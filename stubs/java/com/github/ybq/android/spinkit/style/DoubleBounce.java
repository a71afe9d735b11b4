// Stand-in for the Android-SpinKit library (com.github.ybq.android.spinkit), which no registry serves.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A loading animation: two half-transparent circles in the middle of the bounds that grow and
 * shrink in turn, one cycle every two seconds. It redraws itself as long as it is drawn.
 */
public class DoubleBounce extends Drawable {

    private static final long CYCLE_MS = 2000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor;
    private int mAlpha = 255;

    public DoubleBounce() {
        setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        mColor = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float maxRadius = Math.min(bounds.width(), bounds.height()) / 2f;
        double angle = 2 * Math.PI * (SystemClock.uptimeMillis() % CYCLE_MS) / CYCLE_MS;
        // The two scales are half a cycle apart: when one circle is full size the other is gone.
        float scale = (float) (1 - Math.cos(angle)) / 2f;

        // Each circle is drawn at 60% of the colour's own alpha.
        mPaint.setColor(mColor);
        mPaint.setAlpha(Math.round(((mColor >>> 24) * 0.6f) * mAlpha / 255f));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), maxRadius * scale, mPaint);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), maxRadius * (1 - scale), mPaint);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
