/*
 * RecyclerView adapter that shows each PopupItem as one TextView, with its title and an optional
 * icon above the text. Taps are reported back by list position through OnItemClickListener. The
 * items are added to the adapter's own list at construction, so adding to or removing from the
 * caller's list later has no effect here.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.widget.PopupItem;

import java.util.ArrayList;
import java.util.List;

public class PersonalButtonAdapter extends RecyclerView.Adapter<PersonalButtonAdapter.ButtonViewHolder> {

    private List<PopupItem> items = new ArrayList<>();
    private Context context;

    /**
     * A null or empty list gives an adapter with zero items instead of failing.
     */
    public PersonalButtonAdapter(Context context, List<PopupItem> items) {
        this.items.clear();
        if (null != items && items.size() > 0) {
            this.items.addAll(items);
        }
        this.context = context;
    }

    private OnItemClickListener itemClickListener = null;


    @NonNull
    @Override
    public ButtonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ButtonViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_personal_button, parent, false);
        return new ButtonViewHolder(view);
    }

    public void bindItem(ButtonViewHolder viewHolder, int position) {
        PopupItem popItem = items.get(position);
        viewHolder.titleView.setText(popItem.title);
        // The click is bound to the title view rather than the whole item view. It reports the
        // position passed in at bind time.
        viewHolder.titleView.setOnClickListener(v -> {
            notifyItemClick(position, v);
        });
        // An iconResId of -1 means no icon. Any other value is loaded as a drawable and placed
        // above the text at its intrinsic size.
        if (popItem.iconResId != -1) {
            Drawable drawable = context.getResources().getDrawable(popItem.iconResId);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

        }
    }

    /**
     * The View argument is not passed on; listeners receive only the position.
     */
    private void notifyItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public ButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.display);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }
}
