// Stand-in for the pull-to-refresh library com.chanven.lib.cptr, which no registry serves: wraps a
// RecyclerView adapter, makes its rows clickable through OnItemClickListener, and adds the
// "load more" footer row while the enclosing PtrClassicFrameLayout has load-more enabled. There is
// no header row, so positions are the wrapped adapter's positions; the wrapped adapter's own change
// notifications are passed on.
package com.chanven.lib.cptr.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;

public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public interface OnItemClickListener {
        void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position);
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    private final RecyclerView.Adapter adapter;
    private DefaultLoadMoreViewFooter.LoadMoreHelper footer;
    private boolean footerShown;
    private OnItemClickListener onItemClickListener;

    public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Changes announced on the wrapped adapter reach the RecyclerView through this wrapper.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public int getWrappedItemCount() {
        return adapter.getItemCount();
    }

    public void setFooter(DefaultLoadMoreViewFooter.LoadMoreHelper footer, boolean shown) {
        this.footer = footer;
        setFooterShown(shown);
    }

    public void setFooterShown(boolean shown) {
        if (footer != null && footerShown != shown) {
            footerShown = shown;
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChangedHF() {
        notifyDataSetChanged();
    }

    public void notifyItemChangedHF(int position) {
        notifyItemChanged(position);
    }

    public void notifyItemRangeInsertedHF(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyItemRemovedHF(int position) {
        notifyItemRemoved(position);
    }

    /**
     * This stub links itself to the nearest enclosing PtrClassicFrameLayout when the RecyclerView
     * takes it. In the library, it is the layout's setLoadMoreEnable that adds the footer to the
     * adapter of its RecyclerView content.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ViewParent parent = recyclerView.getParent();
        while (parent != null && !(parent instanceof PtrClassicFrameLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((PtrClassicFrameLayout) parent).attachAdapter(recyclerView, this);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < adapter.getItemCount() ? adapter.getItemViewType(position) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(row);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            // One footer TextView moves into whichever footer row is being bound.
            TextView tv = footer.geFooterTv();
            if (tv.getParent() != holder.itemView) {
                if (tv.getParent() != null) {
                    ((ViewGroup) tv.getParent()).removeView(tv);
                }
                ((FrameLayout) holder.itemView).addView(tv);
            }
            return;
        }
        adapter.onBindViewHolder(holder, position);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = holder.getAdapterPosition();
                    if (p != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(RecyclerAdapterWithHF.this, holder, p);
                    }
                }
            });
        }
    }
}
