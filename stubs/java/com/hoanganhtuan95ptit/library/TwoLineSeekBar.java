/*
 * Stand-in for TwoLineSeekBar (com.hoanganhtuan95ptit:library), which no registry here serves.
 * A horizontal seek bar from a start to an end value with a centre mark: a line runs from the
 * centre to the thumb, and dragging the thumb reports the value (in steps) and its distance from
 * the centre. Only the members the editor calls.
 */
package com.hoanganhtuan95ptit.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {

    public interface OnSeekChangeListener {
        void onSeekChanged(float value, float fromCenter);

        void onSeekStopped(float value, float fromCenter);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float start = 0f;
    private float end = 100f;
    private float center = 0f;
    private float step = 1f;
    private float value = 0f;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context) {
        this(context, null);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(0xFF9E9E9E);
        trackPaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF1E88E5);
        linePaint.setStrokeWidth(4 * density);
    }

    public void setSeekLength(int start, int end, int center, float step) {
        this.start = start;
        this.end = end;
        this.center = center;
        this.step = step > 0 ? step : 1f;
        value = toStep(value);
        invalidate();
    }

    public void setValue(float value) {
        this.value = toStep(value);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float toStep(float v) {
        float clamped = Math.max(Math.min(start, end), Math.min(Math.max(start, end), v));
        return start + Math.round((clamped - start) / step) * step;
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float v) {
        return end == start ? left() : left() + (v - start) / (end - start) * (right() - left());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || right() <= left()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            case MotionEvent.ACTION_MOVE:
                value = toStep(start + (event.getX() - left()) / (right() - left()) * (end - start));
                invalidate();
                if (listener != null) {
                    listener.onSeekChanged(value, value - center);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSeekStopped(value, value - center);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(left(), y, right(), y, trackPaint);
        canvas.drawLine(xOf(center), y - thumbRadius, xOf(center), y + thumbRadius, trackPaint);
        canvas.drawLine(xOf(center), y, xOf(value), y, linePaint);
        canvas.drawCircle(xOf(value), y, thumbRadius, linePaint);
    }
}
