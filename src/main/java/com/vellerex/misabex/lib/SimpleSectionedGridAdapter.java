/*
 * Maps each grid position to an entry of the cells array. buildCells computes that array from the
 * wrapped adapter's count, the sorted sections and the grid's column count. Every Adapter method
 * then looks up the array and either forwards to the wrapped adapter or serves a header or filler
 * view. The cells are rebuilt whenever an input changes: the wrapped adapter's observer,
 * setSections and a change of column count each call buildCells and then notify the grid. Until
 * setGridView is called, one column is assumed.
 */
package com.vellerex.misabex.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a grid adapter and puts a header row before each section. A header takes a whole row of a
 * plain GridView: it is drawn across the grid's width in the row's first cell, and the rest of that
 * row is empty cells. The last row of a section is filled up with empty cells too, so the next
 * header starts a row. Positions of the wrapped adapter are kept as they are: a Section names the
 * wrapped position its items start at.
 */
public class SimpleSectionedGridAdapter extends BaseAdapter {

    /**
     * firstPosition is a position of the wrapped adapter, and setSections sorts by it. A section
     * whose position is past the wrapped count never gets a header.
     */
    public static class Section {
        int firstPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    /**
     * Cells that are not items: headers are HEADER - section index, fillers FILLER.
     */
    private static final int HEADER = -1;
    /**
     * MIN_VALUE lies below every header value HEADER - s for any real section index, so a header
     * and a filler never share a value.
     */
    private static final int FILLER = Integer.MIN_VALUE;

    private final Context context;
    private final LayoutInflater inflater;
    private final BaseAdapter baseAdapter;
    private final int headerLayout;
    private final int headerLayoutId;
    private final int headerTextId;
    private GridView gridView;
    private Section[] sections = new Section[0];
    /**
     * For each grid position: the wrapped position (0 or more), a header or a filler.
     */
    private int[] cells = new int[0];
    /**
     * The column count the current cells were built for. It is compared with the grid's count to
     * decide when to rebuild.
     */
    private int columns = 1;

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int headerLayout, int headerLayoutId, int headerTextId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.baseAdapter = baseAdapter;
        this.headerLayout = headerLayout;
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Cells are rebuilt before notifying, so the grid's next getCount and getView
                // already see the new layout.
                buildCells();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildCells();
                notifyDataSetInvalidated();
            }
        });
        buildCells();
    }

    /**
     * The grid this adapter is shown in: its column count decides where rows end. The count is
     * known once the grid has been measured, so the cells are rebuilt when it changes.
     */
    public void setGridView(final GridView gridView) {
        this.gridView = gridView;
        gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (gridView.getAdapter() != SimpleSectionedGridAdapter.this
                        || SimpleSectionedGridAdapter.this.gridView != gridView) {
                    // A newer adapter (or grid) took over: this one no longer follows the grid.
                    gridView.removeOnLayoutChangeListener(this);
                    return;
                }
                if (gridColumns() != columns) {
                    // The rebuild is posted rather than done at once, so the data change reaches
                    // the grid after the layout pass that reported the new columns, not in the
                    // middle of it.
                    gridView.post(new Runnable() {
                        @Override
                        public void run() {
                            buildCells();
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        buildCells();
    }

    public void setSections(Section[] sections) {
        // Cloned so the sort does not reorder the caller's array. The sort is stable, so sections
        // with equal positions keep the caller's order, and each gets its own header row.
        this.sections = sections.clone();
        Arrays.sort(this.sections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition < b.firstPosition ? -1 : (a.firstPosition == b.firstPosition ? 0 : 1);
            }
        });
        buildCells();
        notifyDataSetChanged();
    }

    private int gridColumns() {
        int n = gridView == null ? 1 : gridView.getNumColumns();
        // A count of 0 or less becomes 1, which also keeps fillRow's modulo from dividing by zero.
        return n > 0 ? n : 1;
    }

    /**
     * Example with 3 columns, 5 items and sections at 0 and 2. The first header gives -1, F, F,
     * then items 0 and 1 follow and one filler closes their row. Next come -2, F, F and items 2, 3
     * and 4, for 12 cells in 4 full rows. With no items the result is empty and no header is
     * shown.
     */
    private void buildCells() {
        columns = gridColumns();
        int count = baseAdapter.getCount();
        ArrayList<Integer> list = new ArrayList<>(count + sections.length * columns);
        int s = 0;
        for (int position = 0; position < count; position++) {
            // Sections are sorted, so s only moves forward. A section whose position is below the
            // current one, a negative one for instance, is passed over without a header.
            while (s < sections.length && sections[s].firstPosition <= position) {
                if (sections[s].firstPosition == position) {
                    // The first fill closes the previous section's last row, and the second pads
                    // the header's own row.
                    fillRow(list);
                    list.add(HEADER - s);
                    fillRow(list);
                }
                s++;
            }
            list.add(position);
        }
        fillRow(list);
        cells = new int[list.size()];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = list.get(i);
        }
    }

    private void fillRow(ArrayList<Integer> list) {
        while (list.size() % columns != 0) {
            list.add(FILLER);
        }
    }

    private boolean isHeader(int cell) {
        return cell <= HEADER && cell != FILLER;
    }

    @Override
    public int getCount() {
        return cells.length;
    }

    @Override
    public Object getItem(int position) {
        int cell = cells[position];
        if (cell >= 0) {
            return baseAdapter.getItem(cell);
        }
        // Header cell -1 - s maps back to sections[s]. Fillers have no item and give null.
        return isHeader(cell) ? sections[HEADER - cell] : null;
    }

    @Override
    public long getItemId(int position) {
        int cell = cells[position];
        return cell >= 0 ? baseAdapter.getItemId(cell) : -1 - position;
    }

    @Override
    public boolean hasStableIds() {
        // False because a header's or filler's id comes from its grid position, and that position
        // moves whenever the sections or the columns change.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Two extra types, headers then fillers, are numbered after the wrapped adapter's own
        // types. That way a recycled header or filler view is never passed to the wrapped
        // adapter's getView.
        return baseAdapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int cell = cells[position];
        if (cell >= 0) {
            return baseAdapter.getItemViewType(cell);
        }
        return baseAdapter.getViewTypeCount() + (isHeader(cell) ? 0 : 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False so the grid asks isEnabled, which turns headers and fillers off for clicks and
        // selection.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int cell = cells[position];
        return cell >= 0 && baseAdapter.isEnabled(cell);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cell = cells[position];
        if (cell >= 0) {
            return baseAdapter.getView(cell, convertView, parent);
        }
        if (isHeader(cell)) {
            HeaderLayout header = convertView instanceof HeaderLayout ? (HeaderLayout) convertView : new HeaderLayout(context);
            // A new HeaderLayout is empty and gets the header layout inflated into it once. A
            // recycled one keeps its children and only has its title set again.
            if (header.getChildCount() == 0) {
                inflater.inflate(headerLayout, header, true);
            }
            View layout = header.findViewById(headerLayoutId);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
            TextView title = header.findViewById(headerTextId);
            if (title != null) {
                title.setText(sections[HEADER - cell].title);
            }
            return header;
        }
        FillerView filler = convertView instanceof FillerView ? (FillerView) convertView : new FillerView(context);
        filler.setVisibility(View.INVISIBLE);
        // A recycled filler is measured again, since its row may be of another height.
        filler.forceLayout();
        return filler;
    }

    /**
     * A header cell: measured as wide as the whole grid, so it covers its row.
     */
    private class HeaderLayout extends FrameLayout {
        HeaderLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (gridView != null && gridView.getWidth() > 0) {
                // Before the grid has a width, the given spec is kept. After that, the header
                // spans the grid's content width, padding excluded.
                width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell as high as the cell before it in its row, so the row keeps one height.
     */
    private static class FillerView extends View {
        FillerView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // fillRow adds fillers only after a row has started, so a filler is never first in its
            // row. When there is no earlier sibling, the height stays 0.
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
