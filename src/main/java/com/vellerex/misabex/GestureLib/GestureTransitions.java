/*
 * Connects a GridView to the gesture-views library's transition animator. The library only offers
 * list and recycler view starts, so a RequestListener is supplied that asks the tracker which grid
 * cell belongs to an item id. The returned builder is then finished with the library's into(...)
 * for the pager side.
 */
package com.vellerex.misabex.GestureLib;

import android.view.View;
import android.widget.GridView;

import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.FromTracker;

/**
 * Adds a GridView start to gesture-views' transitions, which start from ListView and RecyclerView
 * only. from(grid, tracker).into(viewPager, tracker) gives the animator between a grid item and the
 * pager page of the same position; the library's pager side shows the pager when the viewer opens
 * and hides it again once the viewer has closed.
 */
public class GestureTransitions {

    /**
     * The library class is written out in full because it has the same name as this class.
     */
    public static com.alexvasilkov.gestures.transition.GestureTransitions<Integer> from(GridView gridView, FromTracker<Integer> tracker) {
        return com.alexvasilkov.gestures.transition.GestureTransitions.from(new FromGridViewListener(gridView, tracker));
    }

    /**
     * Gives the animator the grid cell of the requested item, the tracker's view for it. Without
     * one (not on screen, or not tracked) the viewer opens and closes without a starting view.
     */
    static class FromGridViewListener extends ViewsTransitionAnimator.RequestListener<Integer> {
        private final GridView gridView;
        private final FromTracker<Integer> tracker;

        FromGridViewListener(GridView gridView, FromTracker<Integer> tracker) {
            this.gridView = gridView;
            this.tracker = tracker;
        }

        @Override
        public void onRequestView(Integer id) {
            View view = null;
            // An item without a position, or a grid with no adapter, yields no view here.
            if (gridView.getAdapter() != null && tracker.getPositionById(id) != FromTracker.NO_POSITION) {
                view = tracker.getViewById(id);
            }
            if (view == null) {
                // setFromNone lets the animation run without a starting view.
                getAnimator().setFromNone(id);
            } else {
                getAnimator().setFromView(id, view);
            }
        }
    }
}
