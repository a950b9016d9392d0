/*
 * Pools page views that a pager has removed so they can be handed back for reuse, keeping one
 * SparseArray per view type keyed by page position. setViewTypeCount must run first, because it
 * builds the pools that every other method reads. addScrapView stores a view and obtainView takes
 * one back, preferring the view scrapped for the same position. scrapActiveViews moves whatever is
 * held in activeViews into the pools and then trims each pool.
 */
package com.rennevan.lib.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

public class ViewRecycler {

    private SparseArray<View> singleScrapViews;
    private SparseArray<View>[] typedScrapViews;
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    private int viewTypeCount;

    public ViewRecycler() {

    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // One pool per type; with a count of 1 the single pool is also the one used through
        // singleScrapViews.
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        // singleScrapViews aliases slot 0, so the single-type shortcut and typedScrapViews[0]
        // share one pool.
        singleScrapViews = scrapViews[0];
        typedScrapViews = scrapViews;
    }

    /**
     * Negative types such as AdapterView.ITEM_VIEW_TYPE_IGNORE (-1) are not pooled; subclasses can
     * widen or narrow this rule.
     */
    protected boolean isViewTypeRecyclable(int viewType) {
        return viewType >= 0;
    }

    View obtainView(int position, int viewType) {
        View result = null;
        // With one type the requested viewType is ignored; with several, an out-of-range type
        // yields null, so getView must create the view.
        if (viewTypeCount == 1) {
            result = retrieveFromScrap(singleScrapViews, position);
        } else if (viewType >= 0 && viewType < typedScrapViews.length) {
            result = retrieveFromScrap(typedScrapViews[viewType], position);
        }
        return result;
    }

    void addScrapView(View scrap, int position, int viewType) {
        if (viewTypeCount == 1) {
            // Keyed by position, so scrapping a second view at the same position replaces the
            // first in the pool.
            singleScrapViews.put(position, scrap);
        } else {
            typedScrapViews[viewType].put(position, scrap);
        }
        // setAccessibilityDelegate exists from API 14, so older versions skip clearing the
        // delegate left by the previous use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = (viewTypeCount > 1);
        SparseArray<View> scrapViews = singleScrapViews;
        // Each emptied slot is reset to ITEM_VIEW_TYPE_IGNORE, and views of non-recyclable types
        // are simply dropped; kept views are pooled under their slot index.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = AdapterView.ITEM_VIEW_TYPE_IGNORE;
                if (!isViewTypeRecyclable(whichScrap))
                    continue;
                if (multipleScraps) {
                    scrapViews = typedScrapViews[whichScrap];
                }
                scrapViews.put(i, victim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        trimScrapViews();
    }

    private void trimScrapViews() {
        final int activeViewCount = activeViews.length;
        final int typeCount = viewTypeCount;
        final SparseArray<View>[] typedScrapViews = this.typedScrapViews;
        for (int i = 0; i < typeCount; i++) {
            final SparseArray<View> scrap = typedScrapViews[i];
            final int scrapCount = scrap.size();
            // Removes entries from the highest keys down until the pool holds no more than
            // activeViews.length views; a negative difference removes nothing.
            final int scrapExtras = scrapCount - activeViewCount;
            int victimIndex = scrapCount - 1;
            for (int j = 0; j < scrapExtras; j++) {
                scrap.remove(scrap.keyAt(victimIndex));
                victimIndex--;
            }
        }
    }

    /**
     * Returns the view stored at exactly this position if there is one, otherwise the one with the
     * highest key, since SparseArray keeps keys sorted. Example: keys {2, 5, 9} and position 5
     * give the view at 5; position 4 gives the view at 9. The returned view is removed from the
     * pool, and an empty pool gives null.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        final int size = scrapViews.size();
        if (size > 0) {
            View r;
            int index, matchingPosition;
            for (index = 0; index < size; index++) {
                matchingPosition = scrapViews.keyAt(index);
                r = scrapViews.get(matchingPosition);
                if (matchingPosition == position) {
                    scrapViews.remove(matchingPosition);
                    return r;
                }
            }
            index = size - 1;
            matchingPosition = scrapViews.keyAt(index);
            r = scrapViews.valueAt(index);
            scrapViews.remove(matchingPosition);
            return r;
        } else {
            return null;
        }
    }
}
