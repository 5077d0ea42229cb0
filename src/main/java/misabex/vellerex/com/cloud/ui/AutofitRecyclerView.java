/*
 * Extends EmptyRecyclerView with a GridLayoutManager whose span count is recomputed on every
 * measure from the measured width and the styled columnWidth.
 */
package misabex.vellerex.com.cloud.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * A grid that fits as many columns of android:columnWidth as its width holds (at least one). Without
 * a column width it keeps a single column.
 */
public class AutofitRecyclerView extends EmptyRecyclerView {
    private GridLayoutManager mManager;
    private int mColumnWidth = -1;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            // A value of -1 marks a missing attribute, and onMeasure then leaves the span count
            // alone.
            mColumnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        mManager = new GridLayoutManager(context, 1);
        setLayoutManager(mManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mColumnWidth > 0) {
            // Integer division rounds down. For example, 1080 px wide with 300 px columns gives 3
            // columns. A width narrower than one column gives 0, which is raised to 1.
            mManager.setSpanCount(Math.max(1, getMeasuredWidth() / mColumnWidth));
        }
    }
}
