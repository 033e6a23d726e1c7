/*
 * Fills the me-page card from a UserInfo and routes the clicks of fourteen views to one listener.
 * The constructor maps the 23 view slots, hands them to FragmentMeBinding's constructor, clears
 * the layout tags and marks everything dirty. Each setter stores its value, sets its dirty bit and
 * requests a rebind. executeBindings then takes and clears the bits and applies only the parts
 * whose bits are set, with the full-invalidation bit covering both the card and the listeners.
 */
package com.evdeza.papa.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.evdeza.papa.R;
import com.evdeza.papa.bindadapter.ViewAdapter;
import com.evdeza.xchat_core.user.bean.UserInfo;

/**
 * Binds fragment_me: avatar, nick, id, following and fans counts from userInfo, and the clicks of
 * the card, the counts, the noble centre and the entries to clickHandler.
 */
public class FragmentMeBinding2 extends FragmentMeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array; mapBindings fills these slots by id, and
     * executeBindings gives these six views no data and no listener.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.head_wear, 17);
        sViewsWithIds.put(R.id.iv_user_level, 18);
        sViewsWithIds.put(R.id.iv_charm_level, 19);
        sViewsWithIds.put(R.id.label_view, 20);
        sViewsWithIds.put(R.id.tv_noble_remain_time, 21);
        sViewsWithIds.put(R.id.tv_unread, 22);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The nick text; FragmentMeBinding has no field for it, so this class keeps its own reference.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * The id line; its resources also supply the me_user_id format string.
     */
    @NonNull
    private final android.widget.TextView mboundView4;

    /**
     * Bit 0x1 means userInfo changed, 0x2 means clickHandler changed and 0x4 means full
     * invalidation.
     */
    private long mDirtyFlags = -1L;


    public FragmentMeBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 slots: root at 0, the bound views at 1 to 16, the id-only views at 17 to 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    /**
     * Argument order follows FragmentMeBinding's field names, not slot numbers: slot 10
     * (flMeNoble) comes first and slot 19 (ivCharmLevel) third.
     */
    private FragmentMeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[10]
                , (com.evdeza.views.svga.HeadwearView) bindings[17]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
        );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Removes the binding tag that mapBindings used to find this view; the same is done for
        // every tagged view below.
        this.mboundView0.setTag(null);
        this.ivUserHead.setTag(null);
        this.llUserName.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvUserEdit.setTag(null);
        this.tvUserAttentions.setTag(null);
        this.tvUserAttentionText.setTag(null);
        this.tvUserFans.setTag(null);
        this.tvUserFanText.setTag(null);
        this.flMeNoble.setTag(null);
        this.meItemCharge.setTag(null);
        this.meItemWallet.setTag(null);
        this.meItemCarShop.setTag(null);
        this.meItemSetting.setTag(null);
        this.meItemContactUs.setTag(null);
        this.meItemHelp.setTag(null);

        // Stores this binding in the root view's tag, so a later lookup from the root returns this
        // object.
        setRootTag(root);
        // Sets the full bit 0x4, so the first pass fills the card and attaches listeners even if
        // no setter is ever called; with null variables that means empty texts, zeros and no
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 0x4 alone already matches both masks 0x5 and 0x6, so
            // earlier bits add nothing.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including 0x4 after invalidateAll, means executeBindings still has
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any other id, so the caller learns this layout has no such variable; a
        // value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        // 1 is the id of the userInfo variable
        if (1 == variableId) {
            setUserInfo((UserInfo) variable);
        // 9 is the id of the click variable
        } else if (9 == variableId) {
            setClickHandler((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable UserInfo UserInfo) {
        // The field is written before the bit is set, so a pass that sees bit 0x1 also reads the
        // new value.
        this.mUserInfo = UserInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 1 is the userInfo id also used by setVariable; property observers are told before the
        // rebind is requested.
        notifyPropertyChanged(1);
        // Schedules a pass; setters called before it runs only add their bits, so one pass applies
        // them all.
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@Nullable View.OnClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized (this) {
            // Only 0x2 is set, so the next pass reattaches listeners but leaves the avatar and
            // texts alone unless 0x1 or 0x4 is also set.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter running during this
            // pass marks bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserInfo userInfo = mUserInfo;
        String userInfoAvatar = null;
        String userInfoNick = null;
        // Zero stays as the value shown for the id and both counts when userInfo is null.
        long userInfoPapaNo = 0;
        long userInfoFollowNum = 0;
        long userInfoFansNum = 0;
        String userIdText = null;
        String followNumText = null;
        String fansNumText = null;

        // 0x5 is userInfo changed (0x1) or full invalidation (0x4); a pass caused only by
        // setClickHandler (0x2) skips all these reads.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null userInfo clears the avatar and nick and shows 0 for the id and both counts.
            if (userInfo != null) {
                // read userInfo.getAvatar()
                userInfoAvatar = userInfo.getAvatar();
                // read userInfo.getNick()
                userInfoNick = userInfo.getNick();
                // read userInfo.getPapaNo()
                userInfoPapaNo = userInfo.getPapaNo();
                // read userInfo.getFollowNum()
                userInfoFollowNum = userInfo.getFollowNum();
                // read userInfo.getFansNum()
                userInfoFansNum = userInfo.getFansNum();
            }
            // read @string/me_user_id with userInfo.getPapaNo()
            userIdText = mboundView4.getResources().getString(R.string.me_user_id, String.valueOf(userInfoPapaNo));
            // read String.valueOf(userInfo.getFollowNum())
            followNumText = String.valueOf(userInfoFollowNum);
            // read String.valueOf(userInfo.getFansNum())
            fansNumText = String.valueOf(userInfoFansNum);
        }
        // Same 0x5 mask as above, so the views are written only when the values were just
        // computed; for example follow count 12 and fans count 3 are shown as "12" and "3".
        if ((dirtyFlags & 0x5L) != 0) {

            // Receives a null avatar when userInfo is null.
            ViewAdapter.setCircleUrl(this.ivUserHead, userInfoAvatar);
            TextViewBindingAdapter.setText(this.mboundView3, userInfoNick);
            // userIdText is me_user_id formatted with the id as decimal text, so id 10086 is
            // passed in as "10086".
            TextViewBindingAdapter.setText(this.mboundView4, userIdText);
            TextViewBindingAdapter.setText(this.tvUserAttentions, followNumText);
            TextViewBindingAdapter.setText(this.tvUserFans, fansNumText);
        }

        // Read after the user block; the 0x6 mask below means clickHandler changed (0x2) or full
        // invalidation (0x4).
        View.OnClickListener clickHandler = mClickHandler;

        // A null clickHandler removes the listener from every one of these views.
        if ((dirtyFlags & 0x6L) != 0) {
            // All clickable views share one listener, which tells them apart by id.
            this.ivUserHead.setOnClickListener(clickHandler);
            this.llUserName.setOnClickListener(clickHandler);
            this.tvUserEdit.setOnClickListener(clickHandler);
            this.tvUserAttentions.setOnClickListener(clickHandler);
            this.tvUserAttentionText.setOnClickListener(clickHandler);
            this.tvUserFans.setOnClickListener(clickHandler);
            this.tvUserFanText.setOnClickListener(clickHandler);
            this.flMeNoble.setOnClickListener(clickHandler);
            this.meItemCharge.setOnClickListener(clickHandler);
            this.meItemWallet.setOnClickListener(clickHandler);
            this.meItemCarShop.setOnClickListener(clickHandler);
            this.meItemSetting.setOnClickListener(clickHandler);
            this.meItemContactUs.setOnClickListener(clickHandler);
            this.meItemHelp.setOnClickListener(clickHandler);
        }
    }
}
