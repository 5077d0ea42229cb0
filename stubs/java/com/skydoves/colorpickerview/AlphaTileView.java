/*
 * Stand-in for AlphaTileView of colorpickerview 2.0.x (com.github.skydoves:colorpickerview), whose
 * 2.0.x API is not served. A swatch: the colour painted over a checkerboard, so its alpha shows.
 * Only the members the editor calls.
 */
package com.skydoves.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AlphaTileView extends View {

    private final Paint colorPaint = new Paint();
    private final Paint tilePaint = new Paint();
    private final float tileSize;

    public AlphaTileView(Context context) {
        this(context, null);
    }

    public AlphaTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tileSize = 4 * context.getResources().getDisplayMetrics().density;
        tilePaint.setColor(0xFFCCCCCC);
        colorPaint.setColor(Color.WHITE);
    }

    public void setPaintColor(int color) {
        colorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        for (int row = 0; row * tileSize < getHeight(); row++) {
            for (int col = row % 2; col * tileSize < getWidth(); col += 2) {
                canvas.drawRect(col * tileSize, row * tileSize, (col + 1) * tileSize, (row + 1) * tileSize, tilePaint);
            }
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), colorPaint);
    }
}
