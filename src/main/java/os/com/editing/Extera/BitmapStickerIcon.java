/*
 * Reuses DrawableSticker for the icon's picture, but draws it at a point of its own, set through
 * setPosition, rather than through the sticker matrix. getRadius sizes both the circle drawn
 * behind the picture and the round hit test in isTouched. The three touch callbacks are passed on
 * to the StickerIconEvent given through setIconEvent. That lets actions such as delete or flip be
 * plugged in without subclassing.
 */
package os.com.editing.Extera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * An icon drawn on one corner of the selected sticker, in a circle that is also its touch area.
 * Touches on it go to its StickerIconEvent.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private final int gravity;
    private StickerIconEvent iconEvent;
    /**
     * The centre of the icon, in the same coordinates as the touch points. It stays at 0,0 until
     * setPosition is called.
     */
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public float getRadius() {
        // Takes 0.6 of the larger side. For example, a 40 x 30 drawable gives a radius of 24.
        return Math.max(getWidth(), getHeight()) * 0.6f;
    }

    void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    boolean isTouched(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        // Compares squared distances to avoid a square root. For example, a touch 20 to the right
        // of the centre and 10 below it gives 400 + 100 = 500, which is within 24 * 24 = 576.
        return dx * dx + dy * dy <= getRadius() * getRadius();
    }

    void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, getRadius(), paint);
        canvas.save();
        // Shifts the origin so that the picture's 0,0 to width,height box is centred on x,y, on
        // top of the circle drawn first.
        canvas.translate(x - getWidth() / 2f, y - getHeight() / 2f);
        drawContent(canvas);
        canvas.restore();
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        // With no event set, touches on the icon do nothing.
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
