/*
 * RecyclerView that shows either itself or a separate empty view, depending on the adapter's item
 * count. setAdapter moves one shared data observer from the old adapter to the new one and
 * refreshes visibility at once. After that, each whole-data change notification from the adapter
 * triggers the same refresh. setEmptyView does not refresh, so an empty view set after the adapter
 * keeps its old visibility until the next change notification.
 */
package misabex.vellerex.com.cloud.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
    /**
     * Only onChanged is overridden, so item-range notifications such as inserts or removals do not
     * update the empty view.
     */
    private AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        public void onChanged() {
            super.onChanged();
            EmptyRecyclerView.this.updateEmptyView();
        }
    };
    private View mEmptyView;

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until both an empty view and an adapter are set. With zero items the empty view
     * is VISIBLE and the list GONE; otherwise it is the reverse.
     */
    private void updateEmptyView() {
        boolean visible = true;
        if (this.mEmptyView != null && getAdapter() != null) {
            boolean empty;
            if (getAdapter().getItemCount() == 0) {
                empty = true;
            } else {
                empty = false;
            }
            View view = this.mEmptyView;
            if (!empty) {
                visible = false;
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering first keeps the observer off two adapters at once, and lets the same
        // adapter be set again without a duplicate-registration error.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(this.mDataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.mDataObserver);
        }
        super.setAdapter(adapter);
        // Runs after super.setAdapter so that getAdapter returns the new adapter when the item
        // count is read.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }
}
