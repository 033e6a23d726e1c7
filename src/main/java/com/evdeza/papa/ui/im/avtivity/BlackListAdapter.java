/*
 * Shows blacklisted users as swipe-to-reveal rows and removes a user when the revealed remove
 * button is tapped. Each row is a SwipeDeleteItemView whose holder binds avatar and name. The
 * adapter is itself the touch listener on every row's content layout, so a new touch on one row
 * animates all other visible rows closed. A tap on the button drops the user from the list given
 * to setItems, notifies the removal, asks BlackListManager to remove the account and toasts the
 * outcome. The list is mutated in place, so the caller's list changes too.
 */
package com.evdeza.papa.ui.im.avtivity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evdeza.papa.R;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.papa.ui.image.ImageLoader;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnTouchListener {

    /**
     * Held by reference from setItems; null until then, which getItemCount treats as zero rows.
     */
    private List<NimUserInfo> items;
    /**
     * Its visible children are scanned in onTouch to close rows other than the touched one.
     */
    private RecyclerView recyclerView;

    BlackListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated from parent, and viewType is ignored, so
        // every row has the same type.
        View view = new SwipeDeleteItemView(parent.getContext());
        return new BlackListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BlackListViewHolder)
            ((BlackListViewHolder) holder).bind(items.get(position));
    }

    public void setItems(List<NimUserInfo> items) {
        this.items = items;
        // Full rebind of all rows; no per-item diff is computed.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class BlackListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatarView;
        private RelativeLayout contentLayout;
        private TextView nameView;
        private TextView removeView;
        private NimUserInfo userInfo;

        BlackListViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            contentLayout = itemView.findViewById(R.id.rl_content);
            // The shared adapter listener returns false, so touches still reach the content layout
            // and its parent's swipe handling.
            contentLayout.setOnTouchListener(BlackListAdapter.this);
            nameView = itemView.findViewById(R.id.tv_name);
            removeView = itemView.findViewById(R.id.tv_remove);
            removeView.setOnClickListener(this);
        }

        void bind(NimUserInfo userInfo) {
            this.userInfo = userInfo;
            ImageLoader.load(itemView.getContext(), userInfo.getAvatar(), avatarView, true);
            nameView.setText(userInfo.getName());
            // A recycled holder may still carry a swiped-open offset from an earlier row;
            // resetting to 0 without animation makes each newly bound row start closed.
            contentLayout.setTranslationX(0);
        }

        /**
         * Animated close over 70 ms, called from onTouch for rows other than the one being
         * touched.
         */
        void resetSwipe() {
            contentLayout.animate()
                    .setDuration(70)
                    .translationX(0)
                    .start();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_remove) {
                // only act when the row is fully swiped open
                if (contentLayout.getTranslationX() > -removeView.getWidth())
                    return;
                // A null or empty list means there is nothing to remove.
                if (ListUtils.isEmpty(items))
                    return;
                // remove() matches by equals and returns false when the user is already gone, so
                // repeated taps do nothing further.
                if (items.remove(userInfo)) {
                    // The holder still reports the removed row's index, because notifyItemRemoved
                    // has not been called yet.
                    notifyItemRemoved(getAdapterPosition());
                    // The manager delivers on the main thread, so the toast is shown from there.
                    BlackListManager.getInstance().removeFromBlackList2(userInfo.getAccount())
                            .subscribe((removed, throwable) -> onRemoveResult(removed, throwable));
                }
            }
        }

        /**
         * A non-null throwable selects the failure message; the removed flag is not read.
         */
        private void onRemoveResult(Boolean removed, Throwable throwable) throws Exception {
            if (throwable != null) {
                Toast.makeText(itemView.getContext(), "移除黑名单失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(itemView.getContext(), "移除黑名单成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // close every other swiped-open row when a new touch starts
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof BlackListViewHolder) {
                    BlackListViewHolder h = (BlackListViewHolder) holder;
                    // Identity comparison: the touched row keeps its offset so it can continue
                    // being dragged.
                    if (h.contentLayout != v)
                        h.resetSwipe();
                }
            }
        }
        // Returning false lets the event continue to the content layout's normal handling.
        return false;
    }
}
