/*
 * Shows a list of category labels, each with an icon and a name, and draws one of them as
 * selected. Taps are forwarded as positions to an external listener. The selection moves only
 * through selectPosition, which rebinds the old and the new item. Every bind plays a 400 ms
 * animation: the selected item's name grows to full size and its icon scales in, while every other
 * name shrinks to 0.8 and fades to 0.4 alpha.
 */
package com.evdeza.papa.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.animation.ObjectAnimator;
import com.evdeza.papa.R;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.home.bean.LabelInfo;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list. setCategories refills it rather than holding the caller's list.
     */
    private List<LabelInfo> categories = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * selectedIndex is the item drawn as selected. previousIndex remembers which item must be
     * redrawn when the selection moves.
     */
    private int selectedIndex = 0;
    private int previousIndex = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent,viewType);
    }

    private Context context;
    /**
     * A negative starting index is clamped to 0, so the first item starts selected. An index at or
     * past the list size matches no position, so no item is drawn as selected.
     */
    public CategoryAdapter(@NonNull Context ct, int selectedIndex) {
        context = ct;
        if (selectedIndex < 0) {
            this.selectedIndex = 0;
            this.previousIndex = 0;
        } else {
            this.selectedIndex = selectedIndex;
            this.previousIndex = selectedIndex;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty input simply clears the list. Every item is then rebound, which restarts each
     * visible item's animation.
     */
    public void setCategories(List<LabelInfo> categories) {
        this.categories.clear();
        if (categories != null && categories.size() > 0)
            this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Worked example: with previousIndex 1, selectPosition(3) rebinds item 1, which plays the
     * unselect animation, and item 3, which plays the select animation, then stores 3 as
     * previousIndex. The position is not checked against the list size.
     */
    public void selectPosition(int position) {
        selectedIndex = position;
        notifyItemChanged(previousIndex);
        notifyItemChanged(position);
        previousIndex = position;
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_category, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        LabelInfo category = categories.get(position);
        if (category == null)
            return;
        ImageLoader.loadImage(context,category.getIconUrl(),holder.icon);
        holder.nameView.setText(category.getName());
        // The trailing space view is visible only on the last item.
        holder.spaceView.setVisibility(position == categories.size() - 1 ? View.VISIBLE : View.GONE);
        // The animations run on every bind, including binds caused by scrolling, so items animate
        // again when they come back into view.
        if (position == selectedIndex) {
            // Selected item: enlarge the name and reveal the icon
            holder.icon.setVisibility(View.VISIBLE);
            ObjectAnimator scaleXAnimatorN = ObjectAnimator.ofFloat(holder.nameView, "scaleX", new float[]{0.8f, 1.0f});
            ObjectAnimator scaleYAnimatorN = ObjectAnimator.ofFloat(holder.nameView, "scaleY", new float[]{0.8f, 1.0f});
            ObjectAnimator alphaAnimatorN = ObjectAnimator.ofFloat(holder.nameView, "alpha", new float[]{0.4f, 1.0f});
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.icon, "scaleX", new float[]{0.0f, 1.0f});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.icon, "scaleY", new float[]{0.0f, 1.0f});
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(holder.icon, "alpha", new float[]{0.0f, 1.0f});
            android.animation.AnimatorSet set = new android.animation.AnimatorSet();
            set.play(alphaAnimatorN)
                    .with(scaleXAnimatorN)
                    .with(scaleYAnimatorN)
                    .with(alphaAnimator)
                    .with(scaleXAnimator)
                    .with(scaleYAnimator);
            set.setDuration(400L);
            set.start();
        } else {
            // Unselected item: shrink and fade the name, hide the icon
            holder.icon.setVisibility(View.GONE);

            ObjectAnimator scaleXAnimatorN = ObjectAnimator.ofFloat(holder.nameView, "scaleX", new float[]{1.0f, 0.8f});
            ObjectAnimator scaleYAnimatorN = ObjectAnimator.ofFloat(holder.nameView, "scaleY", new float[]{1.0f, 0.8f});
            ObjectAnimator alphaAnimatorN = ObjectAnimator.ofFloat(holder.nameView, "alpha", new float[]{1.0f, 0.4f});
            android.animation.AnimatorSet set = new android.animation.AnimatorSet();
            set.play(alphaAnimatorN)
                    .with(scaleXAnimatorN)
                    .with(scaleYAnimatorN);
            set.setDuration(400L);
            set.start();
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView nameView;
        private TextView spaceView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            spaceView = (TextView) itemView.findViewById(R.id.space);
            // Taps are taken on the inner container view, not on the whole item view.
            itemView.findViewById(R.id.ll_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter's data is
            // being updated, and that value is passed to the listener unchanged.
            if (listener != null)
                listener.onItemClick(getAdapterPosition());
        }
    }

}
