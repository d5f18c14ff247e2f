/*
 * setProgress clamps its argument to 0..MAX and requests a redraw through postInvalidate, so it
 * can be called off the UI thread. onDraw strokes a grey full circle and then an orange arc of the
 * same radius over it, recolouring one shared Paint between the two.
 */
package com.ry.unionshop.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring showing a percentage: a grey full circle with the share 0..100 drawn over it clockwise
 * from the top. The figure itself is shown by a TextView beside it.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float roundWidth;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > MAX) {
            progress = MAX;
        }
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is reduced by half the stroke so the ring stays inside the view. In a 100 px
        // square with a 10 px stroke, the radius is 45 and the stroke spans 40 to 50 from the
        // centre.
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0xff, 0x99, 0x00));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top. A progress of 25 sweeps 360 * 25 / 100 = 90 degrees, a quarter
        // turn clockwise.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
