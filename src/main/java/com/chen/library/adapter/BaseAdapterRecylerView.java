/*
 * Base RecyclerView adapter over a list the caller owns. Subclasses build each holder in
 * onCreateViewHolderM; this class attaches the click and long-click handlers once per holder. On
 * every bind it stores the position as the item view's tag and hands the item from getItem to the
 * holder's own onBindViewHolder. The handlers read that tag, so listeners receive the position of
 * the most recent bind. Loading-dialog calls go to the context when it is a BaseActivity and are
 * ignored otherwise.
 */
package com.chen.library.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chen.library.activity.BaseActivity;

import java.util.List;

/**
 * BaseAdapterRecylerView:列表适配器基类,条目的tag为其位置(Integer),点击和长按交给监听器
 */
public abstract class BaseAdapterRecylerView<T> extends RecyclerView.Adapter<BaseAdapterRecylerView.BaseViewHolder> {

    private final Context context;
    /**
     * Read on every count and bind, never copied: callers change this list in place and then call
     * notifyDataSetChanged.
     */
    protected List<T> list;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseAdapterRecylerView(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = onCreateViewHolderM(parent, viewType);
        // The handler is set once per holder and reads the listener field at click time, so a
        // listener set after the holders exist still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        });
        // Returns false, leaving the event unconsumed, when no long-click listener is set.
        holder.itemView.setOnLongClickListener(v -> onItemLongClickListener != null
                && onItemLongClickListener.onLongClick(v, (Integer) v.getTag()));
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Refreshed on each bind because a recycled view may now show another position; the click
        // handlers cast this tag back to Integer.
        holder.itemView.setTag(position);
        holder.onBindViewHolder(getItem(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing; subclasses may
        // also keep null rows, so holders must accept null.
        return list != null && position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public Context getContext() {
        return context;
    }

    public void showLoadingView() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingView();
        }
    }

    public void disMissLoadingView() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).disMissLoadingView();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View view, int position);
    }

    /**
     * Inflated into parent without attaching, because RecyclerView attaches item views itself.
     */
    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        public abstract void onBindViewHolder(T data);
    }
}
