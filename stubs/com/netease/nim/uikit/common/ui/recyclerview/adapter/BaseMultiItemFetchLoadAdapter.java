/*
 * Replacement for the NetEase IM UIKit's BaseMultiItemFetchLoadAdapter (the UIKit is a source
 * module that no registry serves): the RecyclerView adapter of a message list. Each message is
 * shown by the MsgViewHolderBase subclass that getViewHolderClass picks (one view type per
 * class); a holder class is made through its (BaseMultiItemFetchLoadAdapter) constructor, or its
 * no-argument one. Messages come in once each (by uuid), in the order added.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T extends IMMessage>
        extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.ItemHolder> {

    private final List<T> data = new ArrayList<>();
    private final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();

    /** The class that shows the message, or null when this list does not show it. */
    protected abstract Class<? extends MsgViewHolderBase> getViewHolderClass(T message);

    public boolean canShow(T message) {
        return message != null && getViewHolderClass(message) != null;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Adds the messages not in the list yet at its end; returns how many were added. */
    public int appendData(List<? extends T> messages) {
        int start = data.size();
        for (T message : messages) {
            if (indexOf(message) < 0) {
                data.add(message);
            }
        }
        int added = data.size() - start;
        if (added > 0) {
            notifyItemRangeInserted(start, added);
        }
        return added;
    }

    /** Drops the oldest messages so that at most max stay. */
    public void keepLast(int max) {
        int extra = data.size() - max;
        if (extra > 0) {
            data.subList(0, extra).clear();
            notifyItemRangeRemoved(0, extra);
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /** Position of the message with the same uuid, or -1. */
    public int indexOf(IMMessage message) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = getViewHolderClass(data.get(position));
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder = newViewHolder(viewTypes.get(viewType));
        return new ItemHolder(holder.createView(parent), holder);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.viewHolder.bind(data.get(position));
    }

    private MsgViewHolderBase newViewHolder(Class<? extends MsgViewHolderBase> type) {
        try {
            MsgViewHolderBase holder;
            Constructor<? extends MsgViewHolderBase> constructor;
            try {
                constructor = type.getDeclaredConstructor(BaseMultiItemFetchLoadAdapter.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(this);
            } catch (NoSuchMethodException e) {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                holder = constructor.newInstance();
            }
            holder.setAdapter(this);
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create view holder " + type.getName(), e);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        final MsgViewHolderBase viewHolder;

        ItemHolder(View itemView, MsgViewHolderBase viewHolder) {
            super(itemView);
            this.viewHolder = viewHolder;
        }
    }
}
