/*
 * Supplies Sticker's size and drawing from one Drawable, which setDrawable can swap out.
 */
package os.com.editing.Extera;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable (an emoji or a sticker picture) at its intrinsic size.
 */
public class DrawableSticker extends Sticker {

    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        // Android returns -1 for a drawable without an intrinsic size. The floor of 1 keeps the
        // sticker's box from being empty.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        // mutate() gives this drawable its own state, so the alpha does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate().setAlpha(alpha);
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The bounds are set on every draw because setDrawable may have swapped in a drawable with
        // different bounds.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
