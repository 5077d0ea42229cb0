/*
 * Subclasses supply the size, the drawable and drawContent. This base class keeps the placement
 * matrix and the flip flag, and does all the work that depends on them. draw applies the matrix,
 * then the flip, then the subclass content. getMappedBoundPoints and getMappedCenterPoint map the
 * sticker's own box through the same matrix into view coordinates, and contains goes the other way
 * with the inverse matrix.
 */
package os.com.editing.Extera;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * One item drawn by StickerView over its children. Its size is its own; where it sits (moved,
 * zoomed, rotated) is kept in a matrix. A horizontal flip mirrors only how it is drawn, so the
 * corners, and the icons placed on them, stay where they are.
 */
public abstract class Sticker {

    /**
     * Maps sticker coordinates to view coordinates. getMatrix returns this object itself, so
     * changing the returned matrix moves the sticker, while setMatrix copies values in.
     */
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract Sticker setAlpha(int alpha);

    /**
     * Draws the content in the sticker's own coordinates, 0,0 to getWidth(),getHeight().
     */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // save and restore stop the matrix and the flip from affecting whatever the canvas draws
        // next.
        canvas.save();
        canvas.concat(matrix);
        if (flippedHorizontally) {
            // Mirrors the content about its vertical centre line, in sticker coordinates, before
            // the matrix applies. For example, with width 100, a point at x = 10 is drawn at 90.
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
        return this;
    }

    /**
     * The four corners as placed on the view, as x,y pairs: left-top, right-top, left-bottom,
     * right-bottom (the order of the BitmapStickerIcon gravities).
     */
    public float[] getMappedBoundPoints() {
        // With an identity matrix and a 100 x 50 sticker this gives 0,0, 100,0, 0,50, 100,50.
        // mapPoints rewrites the array in place.
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Whether the view point x,y falls on the sticker, whatever its rotation.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to 0, covers no area, so no point
        // is inside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Points on the edges count as inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
