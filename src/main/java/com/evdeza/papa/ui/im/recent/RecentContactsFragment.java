/*
 * Shows the IM recent sessions as a list built entirely in code, newest first, with nickname,
 * avatar, last-message digest, time and an unread badge. The shared items list is filled by a full
 * query when the view is created and then patched by a session observer. Every change goes through
 * notifyChanged, which re-sorts the list, redraws it, switches the empty text and reports the
 * total unread count to the callback when it changes. The observer is registered in onViewCreated
 * and removed in onDestroyView. Row taps and digests of tips and attachments are passed to the
 * host's callback when one is set.
 */
package com.evdeza.papa.ui.im.recent;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.EvnImUIdParseUtil;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 最近联系人列表（云信最近会话）：头像、昵称、最后一条消息的摘要、时间和未读数，按时间从新到旧。
 * 点击、加载完成、未读数变化交给宿主的 {@link RecentContactsCallback}；附件和提示消息的摘要也由宿主给出。
 * 视图在代码里创建，不用布局文件。
 */
public class RecentContactsFragment extends TFragment {

    /**
     * The argument key for the type passed to newInstance.
     */
    private static final String KEY_TYPE = "type";

    /**
     * This single list backs the adapter. It is changed only by the query result and the observer,
     * and both are followed by notifyChanged.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactsCallback callback;
    private TextView emptyView;
    private RecentAdapter adapter;
    /**
     * Starts at −1 so the first count, even 0, is always reported.
     */
    private int lastUnread = -1;

    /**
     * Kept in a field so that the same observer instance is both registered and unregistered.
     */
    private final Observer<List<RecentContact>> recentObserver = this::onRecentContactsChanged;

    /**
     * @param type 列表所在的位置，存在参数里给宿主读（1 消息页，2 房间里的消息面板），列表本身的样子一样
     */
    public static RecentContactsFragment newInstance(int type) {
        RecentContactsFragment fragment = new RecentContactsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A FrameLayout stacks the empty text on top of the list. The empty text stays visible
        // until the first notifyChanged hides it.
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new RecentAdapter();
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无消息");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is registered before the first query, so changes that arrive while the
        // query runs are still applied.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        refreshMessages(true);
    }

    @Override
    public void onDestroyView() {
        // This mirrors the registration in onViewCreated. emptyView is cleared so a late
        // notifyChanged skips it.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        emptyView = null;
        super.onDestroyView();
    }

    /**
     * @param reload true 时重新向云信查询会话列表，false 时只按现有数据重画（例如用户资料更新后）
     */
    public void refreshMessages(boolean reload) {
        // A redraw without a query still re-sorts the list and re-checks the unread total.
        if (!reload) {
            notifyChanged();
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // Only code 200 with a list counts as success. Any other result leaves the current
                // items unchanged.
                if (code != 200 || result == null) {
                    return;
                }
                // The query result replaces the list completely instead of merging with it.
                items.clear();
                items.addAll(result);
                notifyChanged();
                if (callback != null) {
                    // The loaded callback fires after the list and the unread count are already
                    // updated.
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    /**
     * 变化的会话替换同一联系人的旧会话，新会话加进来，然后重新排序
     */
    private void onRecentContactsChanged(List<RecentContact> changed) {
        if (changed == null) {
            return;
        }
        for (RecentContact contact : changed) {
            if (contact == null) {
                continue;
            }
            // The loop walks backwards so that removing an entry does not skip the next one. Every
            // old entry with the same contact id and session type is dropped.
            for (int i = items.size() - 1; i >= 0; i--) {
                RecentContact old = items.get(i);
                if (old.getContactId().equals(contact.getContactId()) && old.getSessionType() == contact.getSessionType()) {
                    items.remove(i);
                }
            }
            // The new entry is appended; notifyChanged puts it in time order afterwards.
            items.add(contact);
        }
        notifyChanged();
    }

    private void notifyChanged() {
        // Sorts in place, newest first: times 100, 300 and 200 become 300, 200, 100. The sort runs
        // before the redraw so adapter positions match the sorted list.
        Collections.sort(items, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        // The badge total is summed again over all sessions on every change.
        int unread = 0;
        for (RecentContact contact : items) {
            unread += contact.getUnreadCount();
        }
        // The callback hears only about changes, so repeated redraws with the same total stay
        // silent.
        if (unread != lastUnread) {
            lastUnread = unread;
            if (callback != null) {
                callback.onUnreadCountChange(unread);
            }
        }
    }

    /**
     * 消息摘要：文字消息为内容；提示和附件先问宿主，宿主不给（null）时用通用的说法
     */
    private String digestOf(RecentContact recent) {
        MsgTypeEnum type = recent.getMsgType();
        if (type == MsgTypeEnum.text) {
            return recent.getContent();
        }
        // Tips and notifications use the host's text when it gives one; otherwise they show the
        // raw content.
        if (type == MsgTypeEnum.tip || type == MsgTypeEnum.notification) {
            String digest = callback == null ? null : callback.getDigestOfTipMsg(recent);
            return digest != null ? digest : recent.getContent();
        }
        // An attachment digest is asked for only when a callback exists. A null answer falls
        // through to the generic labels below.
        if (recent.getAttachment() != null && callback != null) {
            String digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            if (digest != null) {
                return digest;
            }
        }
        if (type == MsgTypeEnum.image) {
            return "[图片]";
        }
        if (type == MsgTypeEnum.audio) {
            return "[语音]";
        }
        return "[消息]";
    }

    /**
     * Converts dp to pixels and drops any fraction: 16 dp at density 2.0 is 32 px, and 10 dp at
     * 1.5 is 15 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Reads straight from items, so the list must already be sorted when notifyDataSetChanged
     * runs.
     */
    private class RecentAdapter extends RecyclerView.Adapter<RecentHolder> {

        @NonNull
        @Override
        public RecentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecentHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecentHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * One row: avatar on the left, name and digest in the middle, time and unread badge on the
     * right. It holds the bound contact so a tap can report it.
     */
    private class RecentHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView name;
        private final TextView digest;
        private final TextView time;
        private final TextView unread;
        /**
         * Updated on each bind, so the click listener always reports the row's current contact.
         */
        private RecentContact recent;

        RecentHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(15), dp(10), dp(15), dp(10));

            avatar = new ImageView(parent.getContext());
            row.addView(avatar, new LinearLayout.LayoutParams(dp(48), dp(48)));

            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 gives the text column all the leftover space, which pushes the
            // time and badge column to the right edge.
            LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textsParams.leftMargin = dp(10);
            row.addView(texts, textsParams);
            name = new TextView(parent.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(Color.parseColor("#333333"));
            name.setSingleLine(true);
            texts.addView(name);
            digest = new TextView(parent.getContext());
            digest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            digest.setTextColor(Color.parseColor("#999999"));
            digest.setSingleLine(true);
            digest.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(digest);

            LinearLayout side = new LinearLayout(parent.getContext());
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            row.addView(side, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            time = new TextView(parent.getContext());
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            time.setTextColor(Color.parseColor("#999999"));
            side.addView(time);
            unread = new TextView(parent.getContext());
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            unread.setTextColor(Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(dp(16));
            unread.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.parseColor("#FF3B30"));
            // A corner radius of 8 dp on a badge 16 dp tall rounds the ends fully.
            badge.setCornerRadius(dp(8));
            unread.setBackground(badge);
            LinearLayout.LayoutParams unreadParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
            unreadParams.topMargin = dp(4);
            unreadParams.gravity = Gravity.END;
            side.addView(unread, unreadParams);

            // The listener is set once per holder and reads recent when the row is tapped, so it
            // stays correct after the row is rebound.
            row.setOnClickListener(v -> {
                if (callback != null && recent != null) {
                    callback.onItemClick(recent);
                }
            });
        }

        /**
         * 昵称和头像先取 App 的用户资料缓存（没有时它会在后台请求），再取云信的资料，都没有时显示账号
         */
        void bind(RecentContact contact) {
            recent = contact;
            String account = contact.getContactId();
            String nick = null;
            String avatarUrl = null;
            // The contact id is turned into an app uid and looked up in the app's user cache
            // first.
            UserInfo userInfo = CoreManager2.getCore(IUserCore.class)
                    .getCacheUserInfoByUid(EvnImUIdParseUtil.strToLong(EvnImUIdParseUtil.getPlatformUid(account)));
            if (userInfo != null) {
                nick = userInfo.getNick();
                avatarUrl = userInfo.getAvatar();
            } else {
                NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(account);
                if (nimUserInfo != null) {
                    nick = nimUserInfo.getName();
                    avatarUrl = nimUserInfo.getAvatar();
                }
            }
            // The raw account id is shown when neither source has a nickname.
            name.setText(TextUtils.isEmpty(nick) ? account : nick);
            ImageLoader.loadAvatar(itemView.getContext(), avatarUrl, avatar, true);
            digest.setText(digestOf(contact));
            // Shown as a relative time at minute resolution. A time of 0 or less leaves the label
            // empty.
            time.setText(contact.getTime() > 0 ? DateUtils.getRelativeTimeSpanString(contact.getTime(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) : "");
            int count = contact.getUnreadCount();
            // INVISIBLE instead of GONE keeps the badge's space, so the time label stays in the
            // same place on every row.
            unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            // Counts above 99 are capped: 150 shows as "99+".
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
