/*
 * Draws a switch on a Canvas and moves the thumb by changing progress between 0 and 1. The track
 * colour is blended from the unchecked colour to the checked colour by that same value.
 * setChecked, toggle and taps all go through moveThumb, which either slides or jumps the thumb to
 * match the checked state. setCheckedColor and setEnableEffect set the state directly and do not
 * call the listener.
 */
package com.vellerex.misabex.Extera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.vellerex.misabex.R;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it; setChecked tells
 * the listener whenever the state changes. The track takes the checked colour when on. With the
 * effect enabled the thumb slides, otherwise it jumps; a disabled switch is drawn faded and ignores
 * taps.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final long EFFECT_DURATION = 200;

    private boolean checked;
    private boolean enableEffect = true;
    private int checkedColor;
    private int uncheckedColor;
    /**
     * 0 draws the off state, 1 the on state.
     */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        uncheckedColor = ContextCompat.getColor(context, R.color.colorlightGray);
        setClickable(true);
        setFocusable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the state it already has does nothing, so the listener only hears about real
        // changes.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        moveThumb();
        // The listener is called after the thumb starts moving, so it runs while the slide is
        // still going.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Sets the colour of the track when on, and shows the given state without telling the
     * listener.
     */
    public void setCheckedColor(int color, boolean checked) {
        this.checkedColor = color;
        this.checked = checked;
        // A running slide is cancelled first, or it would keep writing progress after this snap.
        stopEffect();
        progress = checked ? 1f : 0f;
        invalidate();
    }

    /**
     * true slides the thumb on every change, false moves it at once.
     */
    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
        if (!enableEffect) {
            stopEffect();
            progress = checked ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public boolean performClick() {
        // A disabled view gets no click from a tap, so only enabled taps reach here.
        toggle();
        return super.performClick();
    }

    private void moveThumb() {
        // Cancelling here lets the new slide start from the current progress: reversing halfway
        // slides from 0.5 back to 0.
        stopEffect();
        float target = checked ? 1f : 0f;
        // A view that is not attached to a window would not draw the frames, so it jumps straight
        // to the end state.
        if (!enableEffect || !ViewCompat.isAttachedToWindow(this)) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(EFFECT_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stopEffect() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopEffect();
        // Snaps to the final state, so a view that is attached again does not show a slide cut off
        // halfway.
        progress = checked ? 1f : 0f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 52 by 32 dp plus padding, and resolveSize keeps it within the
        // limits the parent sets.
        int width = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (32 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding as large as the view leaves no room to draw, so nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A disabled switch is drawn at half opacity (128 of 255).
        int alpha = isEnabled() ? 255 : 128;
        float radius = height / 2f;

        track.set(left, top, left + width, top + height);
        paint.setColor(blend(uncheckedColor, checkedColor, progress));
        // setColor resets the paint's alpha, so the alpha has to be set again after each setColor
        // call.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb sits inside the track by at least 1 px: a 64 px tall track gives an inset of 4
        // and a thumb radius of 28.
        float inset = Math.max(1f, height / 16f);
        float thumbRadius = radius - inset;
        // The centre runs from left + radius at progress 0 to left + width - radius at progress 1.
        // With width 104 and height 64 that is 32 to 72, and 52 at 0.5.
        float cx = left + radius + (width - 2 * radius) * progress;
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    /**
     * Mixes each ARGB channel in a straight line: a ratio of 0 gives from, 1 gives to, and 0.5
     * gives the channel averages.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
