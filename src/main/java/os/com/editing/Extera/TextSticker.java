package os.com.editing.Extera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker showing a text, optionally over a background drawable stretched to the text's box.
 * The box is the laid-out text plus a padding; lines wrap at the screen's width. The text is laid
 * out again (resizeText) whenever the text, its size or its typeface changes.
 */
public class TextSticker extends Sticker {

    private static final float PADDING_DP = 8f;

    private final DisplayMetrics metrics;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private int textColor = Color.BLACK;
    private int alpha = 255;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize;
    private StaticLayout staticLayout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, metrics));
        setMaxTextSize(24);
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        staticLayout = null;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textColor = color;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        staticLayout = null;
        return this;
    }

    /**
     * The text size in sp.
     */
    public TextSticker setMaxTextSize(float size) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics);
        staticLayout = null;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        staticLayout = null;
        return this;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable == null ? null : drawable.mutate();
        if (this.drawable != null) {
            this.drawable.setAlpha(alpha);
        }
        return this;
    }

    /**
     * 0 (invisible) to 255 (opaque), for the text and the background.
     */
    @Override
    public TextSticker setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        if (drawable != null) {
            drawable.setAlpha(this.alpha);
        }
        return this;
    }

    /**
     * Lays the text out at the text size and sizes the box to it.
     */
    public TextSticker resizeText() {
        textPaint.setTextSize(maxTextSize);
        int maxWidth = Math.max(1, metrics.widthPixels - 2 * padding);
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        int layoutWidth = Math.max(1, Math.min(maxWidth, textWidth));
        staticLayout = new StaticLayout(text, textPaint, layoutWidth, alignment, 1f, 0f, false);
        width = layoutWidth + 2 * padding;
        height = staticLayout.getHeight() + 2 * padding;
        return this;
    }

    private void ensureLayout() {
        if (staticLayout == null) {
            resizeText();
        }
    }

    @Override
    public int getWidth() {
        ensureLayout();
        return width;
    }

    @Override
    public int getHeight() {
        ensureLayout();
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        ensureLayout();
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        textPaint.setColor(textColor);
        textPaint.setAlpha(Color.alpha(textColor) * alpha / 255);
        canvas.save();
        canvas.translate(padding, padding);
        staticLayout.draw(canvas);
        canvas.restore();
    }
}
