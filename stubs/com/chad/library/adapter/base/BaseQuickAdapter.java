/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper,
 * not served on Maven Central): a real RecyclerView adapter over a list, one row
 * layout (or rows made by onCreateDefViewHolder), an empty view shown as the only row while the
 * list is empty, row click / long-click listeners, and remove(position). Only the members this
 * app calls. The listener interfaces take a raw BaseQuickAdapter so Kotlin overrides of any
 * nullability and lambdas both fit.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** View type of the empty-view row. */
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private View mEmptyView;
    /** Whether the empty view was the row at the last change told to the RecyclerView. */
    private boolean mEmptyShown;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
        registerAdapterDataObserver(new EmptyViewWatcher());
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    /** The list the adapter shows (the same object that was passed in). */
    public List<T> getData() {
        return mData;
    }

    /** Removes the item at this position and tells the RecyclerView. */
    public void remove(int position) {
        mData.remove(position);
        if (showsEmptyView()) {
            // the last row went: the empty view takes its place
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    /** A view shown as the only row while the list is empty. */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return mEmptyView != null && (mData == null || mData.isEmpty());
    }

    /**
     * The callers add to or remove from the list and tell the RecyclerView of single rows
     * (notifyItemInserted ...). When that turns the empty-view row into a data row or back, the
     * row counts before and after do not match such a change, so the whole list is redrawn
     * instead.
     */
    private final class EmptyViewWatcher extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            mEmptyShown = showsEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            check();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            check();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            check();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            check();
        }

        private void check() {
            if (showsEmptyView() != mEmptyShown) {
                mEmptyShown = showsEmptyView();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        return getDefItemViewType(position);
    }

    /** View type of a data row; 0 unless a subclass tells rows apart. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == EMPTY_VIEW) {
            ViewGroup oldParent = (ViewGroup) mEmptyView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mEmptyView);
            }
            if (mEmptyView.getLayoutParams() == null) {
                mEmptyView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return createBaseViewHolder(mEmptyView);
        }
        K holder = onCreateDefViewHolder(parent, viewType);
        bindViewClickListener(holder);
        return holder;
    }

    /** Makes the holder of a data row: inflates the adapter's layout. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    /** Wraps a row view in a holder. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private void bindViewClickListener(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            return;
        }
        convert(holder, mData.get(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public final OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    /** Called when a row is clicked, with the row's adapter position. */
    @SuppressWarnings("rawtypes")
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Called when a row is long-clicked; returns true when the click was consumed. */
    @SuppressWarnings("rawtypes")
    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
