package com.rennevan.lib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * Calls the overridable getViewTypeCount() during construction, before subclass fields are
     * set. Overrides must therefore return a constant of at least 1.
     */
    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycler = viewRecycler;
        viewRecycler.setViewTypeCount(getViewTypeCount());
    }

    /**
     * @return Number of view types that will be returned to
     * {@link #getView(int, android.view.View, android.view.ViewGroup)}
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get the type identifier for the item at the given position. the default
     * implementation of this method returns 0, making the assumption of a
     * single view type for the adapter.
     *
     * @param position
     *            Position to query.
     * @return integer identifying the type of the view currently needed.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set. You can either create a View manually or inflate it from an XML
     * layout file.
     *
     * @param position
     *            The position of the item within the adapter's data set of the
     *            item whose view we want.
     * @param convertView
     *            The old view to reuse, if possible. Note: You should check
     *            that this view is non-null and of an appropriate type before
     *            using. If it is not possible to convert this view to display
     *            the correct data, this method can create a new view.
     * @param parent
     *            The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A view type of -1 opts out of recycling: getView gets a null convertView and the view is
        // not scrapped later.
        final int itemViewType = getItemViewType(position);
        final View recycledView = (itemViewType != -1) ? recycler.obtainView(position, itemViewType) : null;
        // convertView may have been built for a different position, so getView must rebind all of
        // its data.
        final View v = getView(position, recycledView, container);
        container.addView(v);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);
        final int viewType = getItemViewType(position);
        if (viewType != -1) {
            // Scrapped under its position, so reopening the same page tends to get its own old
            // view back.
            recycler.addScrapView(view, position, viewType);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are scrapped before the pager is told to rebuild, so the rebuilt pages can
        // reuse them.
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }
}
