/*
 * Lets the user browse owned cars and headwear in two pager tabs, preview them, and use, cancel or
 * renew them. Each list fragment reports its item back through the DecorationListener methods.
 * refreshState then takes the item of the visible tab and shows at most one of the use, cancel-use
 * or disabled controls. Use, cancel and renewal requests go to the presenter, whose callbacks
 * update userInfo, the user caches and the lists. userInfo is fetched at start and replaced by
 * presenter results and user-update events, and it decides which item counts as in use.
 */
package com.evdeza.papa.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseMvpActivity;
import com.evdeza.papa.bindadapter.ImFragmentPagerAdapter;
import com.evdeza.papa.common.widget.CircleImageView;
import com.evdeza.papa.common.widget.dialog.DialogManager;
import com.evdeza.papa.libcommon.base.presenter.CreatePresenter;
import com.evdeza.papa.market.adapter.DecorationItem;
import com.evdeza.papa.market.adapter.TabNavigatorAdapter;
import com.evdeza.papa.market.callback.DecorationListener;
import com.evdeza.papa.market.decoration.CarListFragment;
import com.evdeza.papa.market.decoration.HeadWearListFragment;
import com.evdeza.papa.ui.image.ImageLoader;
import com.evdeza.papa.ui.pay.ChargeActivity;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicator;
import com.evdeza.papa.ui.widget.magicindicator.MagicIndicatorHelper;
import com.evdeza.papa.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.views.svga.SvgaLoadCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicUserManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.presenter.MyDecorationsPresent;
import com.evdeza.xchat_core.market.view.MyDecorationsView;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@CreatePresenter(presenterClass = MyDecorationsPresent.class)
public class MyDecorationsActivity extends BaseMvpActivity<MyDecorationsView, MyDecorationsPresent>
		implements ViewPager.OnPageChangeListener, View.OnClickListener
		, TabNavigatorAdapter.OnTabClickListener, DecorationListener, MyDecorationsView {

	private CircleImageView avatarView;
	private MagicIndicator indicator;
	private ViewPager viewPager;
	private TabNavigatorAdapter tabAdapter;
	private TextView useButton;
	private TextView cancelUseButton;
	private TextView useDisabledView;
	private SVGAImageView svgaImageView;
	private SVGAParser svgaParser;
	/**
	 * Item of the visible tab, picked in refreshState from carAdapter or headwearAdapter. It stays
	 * null until a fragment reports an item.
	 */
	private DecorationItem currentAdapter;
	private DecorationItem headwearAdapter;
	private DecorationItem carAdapter;
	private HeadwearView headwearView;

	private UserInfo userInfo;
	/**
	 * Visible tab: 0 is the car list and 1 is the headwear list, matching the order of fragments
	 * in initFragments and tabs in initTabs.
	 */
	private int currentPosition = 0;
	private CarListFragment carFragment;
	private HeadWearListFragment headwearFragment;
	/**
	 * URL of the headwear animation currently loaded in headwearView. refreshState compares
	 * against it so it does not reload the same animation on every state change.
	 */
	private String lastSvgaUrl;


	public static void start(Context context) {
		Intent intent = new Intent(context, MyDecorationsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_decorations);
		// initViews must run first because initFragments uses the pager and indicator it looks up.
		initViews();
		initFragments();
		IMNetEaseManager.get().noticeDecorationToExpireRead();
	}

	private void initFragments() {
		List<Fragment> list = new ArrayList<>(2);
		carFragment = CarListFragment.newInstance(1);
		carFragment.setListener(this);
		headwearFragment = HeadWearListFragment.newInstance(1);
		headwearFragment.setListener(this);
		list.add(carFragment);
		list.add(headwearFragment);
		// Tabs are built before the pager adapter is set and the bind call runs, so the indicator
		// already has its navigator when it is linked to the pager.
		initTabs();
		viewPager.setAdapter(new ImFragmentPagerAdapter(getSupportFragmentManager(), list));
		MagicIndicatorHelper.bind(indicator, viewPager);
		viewPager.addOnPageChangeListener(this);
		svgaParser = new SVGAParser(this);

		//获取用户头饰
		long currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
		// Sends the uid as a string. On success, only the avatar and current headwear are loaded.
		// On failure, userInfo stays null, and refreshState then shows no use or cancel control
		// for type 3 items.
		CoreManager2.getCore(IUserCore.class).getUserInfo(currentUid+"")
				.subscribe(new OldHttpObserver<UserInfo>(){
					@Override
					public void onSuccess(UserInfo s) {
						handleUserInfo(s);
					}

					@Override
					public void onFail(RequestError error) {
						toast("获取用户信息失败");
					}
				});

	}

	private void handleUserInfo(UserInfo s){
		userInfo = s;
		ImageLoader.loadAvatar(this, s.getAvatar(), avatarView);
		// Records the shown URL so refreshState skips reloading this headwear when the same item
		// is selected.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.ornamentsUrl)) {
			headwearView.loadHeadwear(userInfo.ornamentsUrl);
			lastSvgaUrl = userInfo.ornamentsUrl;
		}
	}


	private void initViews() {
		findViewById(R.id.back_bt).setOnClickListener(this);
		avatarView = findViewById(R.id.avatar);
		indicator = findViewById(R.id.top_indicator);
		viewPager = findViewById(R.id.view_pager);
		useButton = findViewById(R.id.action_use);
		cancelUseButton = findViewById(R.id.action_cancel_use);
		useDisabledView = findViewById(R.id.use_disable);
		svgaImageView = findViewById(R.id.svga_image_view);
		headwearView = (HeadwearView) findViewById(R.id.iv_avatar_headwear);

		useButton.setOnClickListener(this);
		cancelUseButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.my_decoration);
		TextView recordView = (TextView) findViewById(R.id.tv_right);
		recordView.setText(R.string.shopping_record);
		recordView.setOnClickListener(this);
	}

	private void initTabs() {
		List<TabInfo> list = new ArrayList<>();
		list.add(new TabInfo(100, getString(R.string.car)));
		list.add(new TabInfo(101, getString(R.string.head_wear)));
		tabAdapter = new TabNavigatorAdapter(this, list, 0);
		tabAdapter.setOnTabClickListener(this);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(tabAdapter);
		indicator.setNavigator(commonNavigator);
		LinearLayout titleContainer = commonNavigator.getTitleContainer();
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
	}

	@Override
	protected void onRoomEventReceived(RoomEvent event) {
		super.onRoomEventReceived(event);
		// Only DECORATION_RECEIVED is handled. The event does not say which list changed, so both
		// lists reload.
		if(event == null || event.getEvent() == RoomEvent.NONE){
			return;
		}
		switch (event.getEvent()) {
			case RoomEvent.DECORATION_RECEIVED:
				if(carFragment != null && headwearFragment != null) {
					carFragment.refresh();
					headwearFragment.refresh();
				}
				break;
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping here and clicking a tab in onTabClick both end in refreshState, so the controls
		// follow the visible tab.
		currentPosition = position;
		refreshState();
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_bt:
				finish();
				break;
			case R.id.tv_right:
				DecorationRecordsActivity.start(this);
				break;
			case R.id.action_use:
				useDecoration2();
				break;
			case R.id.action_cancel_use:
				cancelUse();
				break;
		}
	}

	private void cancelUse() {
		// Does nothing until a fragment has reported an item with a decoration for the visible
		// tab. Only the item id is sent to the presenter.
		if (currentAdapter == null || currentAdapter.decoration == null) {
			return;
		}
		getMvpPresenter().cancelUseDecoration(currentAdapter.decoration.id);
	}


	private void useDecoration2() {
		if (currentAdapter == null || currentAdapter.decoration == null) {
			return;
		}
		getMvpPresenter().useDecoration(currentAdapter.decoration.id);
	}

	@Override
	public void onTabClick(int index) {
		viewPager.setCurrentItem(index);
		currentPosition = index;
		refreshState();
	}

	@Override
	public void buyDecorationSuccess(Decoration decoration) {

		// Reloads the wallet after a purchase, then reloads only the list of the visible tab.
		CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());

		if (currentPosition == 0 && null != carFragment) {
			carFragment.refresh();
		} else if (currentPosition == 1 && null != headwearFragment) {
			headwearFragment.refresh();
		}

		// A null decoration stops after the refresh. Otherwise the confirmation offers to apply
		// the renewed item at once through useDecoration.
		if (decoration == null) {
			return;
		}
		new DialogManager(this).showConfirmDialog("续费成功", "", true, new DialogManager.OkCancelDialogListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onOk() {
				getMvpPresenter().useDecoration(decoration.id);
			}
		}, R.string.use_now);
	}

	@Override
	public void buyDecorationFailed(int errno, String message) {

		// Errno 403 opens the recharge prompt instead of a toast. Any other code shows the message
		// as given.
		if (errno == 403) {
			showRechargeDialog();
		} else {
			toast(message);
		}

	}

	@Override
	public void changeDecorationStateSuccess(final UserInfo userInfo, int event) {
		// Event 0 is reported as used and any other value as cancelled. The new userInfo is stored
		// before refreshState so the use/cancel choice reflects the change. It is then written to
		// the user cache and the room mic-queue cache.
		toast(event == 0 ? "已使用" : "已取消使用");
		this.userInfo = userInfo;
		refreshState();
		UserInfoCacheManager.getInstance().updateUserInfo(userInfo);//缓存个人信息
		MicUserManager.getInstance().updateQueueUserInfo(userInfo);//更新本地房间麦序缓存
	}

	@Override
	public void changeDecorationStateFailed(String message) {
		toast(message);
	}

	@Override
	public void bindAdapter(DecorationItem adapter) {
		// The item passed here is kept as the car tab's item, while unbindAdapter keeps its item
		// as the headwear tab's. Each then feeds refreshState.
		carAdapter = adapter;
		refreshState();
	}

	@Override
	public void unbindAdapter(DecorationItem adapter) {
		headwearAdapter = adapter;
		refreshState();
	}

	@Override
	public void apply(Decoration decoration) {
		// Only car items with an animation URL are previewed here. Headwear previews are handled
		// in refreshState.
		if (decoration.isCar() && !TextUtils.isEmpty(decoration.svgaUrl)) {
			playSvga(decoration.svgaUrl);
		}
	}

	@Override
	public void remove(final Decoration decoration) {//续费头饰/座驾

		// A null decoration is ignored. The dialog title picks car or headwear wording from
		// isCar() and shows goldNum with getOriginal(). Confirming calls buyDecoration, whose
		// outcome arrives in buyDecorationSuccess or buyDecorationFailed.
		if (decoration != null) {
			new DialogManager(this).showConfirmDialog("是否续费此" + (decoration.isCar() ? "座驾" : "头饰"), (decoration.goldNum + "金币/" + decoration.getOriginal()), true, new DialogManager.OkCancelDialogListener() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onOk() {
					getMvpPresenter().buyDecoration(decoration);
				}
			});
		}
	}

	private void showRechargeDialog() {
		new DialogManager(this).showConfirmDialog(getString(R.string.notice_recharge), "", true, new DialogManager.OkCancelDialogListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onOk() {
				ChargeActivity.start(MyDecorationsActivity.this);
			}
		}, R.string.recharge);
	}


	private void playSvga(String svgaUrl) {
		// Halts the current preview before loading the new one.
		if (svgaImageView != null) svgaImageView.stopAnimation();

		// A cached entity plays at once. On a cache miss, the URL is parsed, stored in the cache
		// and then played, so picking the same car again skips the parse. A malformed URL only
		// prints a stack trace, and a parse error is ignored, leaving the preview stopped.
		SvgaCache.getInstance().loadCardSvga(svgaUrl, new SvgaLoadCallback() {
			@Override
			public void onComplete(SVGAVideoEntity videoItem) {
				super.onComplete(videoItem);
				SVGADrawable drawable = new SVGADrawable(videoItem);
				svgaImageView.setImageDrawable(drawable);
				svgaImageView.startAnimation();
			}

			@Override
			public void onCacheMiss(final String url) {
				super.onCacheMiss(url);

				try {
					svgaParser.parse(new URL(url), new SVGAParser.ParseCompletion() {
						@Override
						public void onComplete(SVGAVideoEntity videoItem) {
							SvgaCache.getInstance().putCardCached(url, videoItem);
							SVGADrawable drawable = new SVGADrawable(videoItem);
							svgaImageView.setImageDrawable(drawable);
							svgaImageView.startAnimation();
						}

						@Override
						public void onError() {

						}
					});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void refreshState() {
		// Position 0 takes the car item and 1 takes the headwear item. Any other value keeps the
		// previous currentAdapter.
		if (currentPosition == 0) {
			currentAdapter = carAdapter;
		} else if (currentPosition == 1) {
			currentAdapter = headwearAdapter;
		}
		// All three controls are hidden first, so at most one becomes visible and a tab without an
		// item shows none.
		useButton.setVisibility(View.GONE);
		cancelUseButton.setVisibility(View.GONE);
		useDisabledView.setVisibility(View.GONE);
		if (currentAdapter == null || currentAdapter.decoration == null) {
			return;
		}
		Decoration decoration = currentAdapter.decoration;
		// Type 3 shows cancel-use when the user's driverId or ornamentsId equals the item id, and
		// use otherwise. It shows nothing while userInfo is null. Type 4 shows the disabled view,
		// and other types show no control. For example, driverId 12 with a selected item whose id
		// is 12 shows cancel-use.
		switch (currentAdapter.getItemType()) {
			case 3:
				if (userInfo != null) {
					if (userInfo.driverId == decoration.id || userInfo.ornamentsId == decoration.id) {
						cancelUseButton.setVisibility(View.VISIBLE);
					} else {
						useButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 4:
				useDisabledView.setVisibility(View.VISIBLE);
				break;
		}
		// Headwear is previewed on the avatar only when its URL is non-empty and differs from
		// lastSvgaUrl.
		if (decoration != null && decoration.isHeadWear()) {
			String svgaUrl = decoration.svgaUrl;
			if (!TextUtils.isEmpty(svgaUrl) && !svgaUrl.equals(lastSvgaUrl)) {
				headwearView.loadHeadwear(svgaUrl);
				lastSvgaUrl = svgaUrl;
			}
		}
	}

	@CoreEvent(clientType = IUserClient.class)
	public void onCurrentUserInfoUpdate(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}

		// userInfo is replaced only when one is already held for the same uid. The avatar then
		// reloads, and the headwear view is hidden unless an ornament id above 0 with a URL is
		// set.
		if (this.userInfo != null && this.userInfo.getUid() == userInfo.getUid()) {
			this.userInfo = userInfo;

			ImageLoader.loadAvatar(this, this.userInfo.getAvatar(), avatarView);

			if (this.userInfo.ornamentsId > 0 && !TextUtils.isEmpty(this.userInfo.ornamentsUrl)) {
				headwearView.loadHeadwear(this.userInfo.ornamentsUrl);
			} else {
				headwearView.setVisibility(View.GONE);
			}
		}

		// Both lists reload and the controls refresh on every non-null update, including one for a
		// different uid.
		if (null != carFragment && null != headwearFragment) {
			carFragment.refresh();
			headwearFragment.refresh();
		}

		refreshState();
	}

	@Override
	protected int getBackgroundColorRes() {
		return R.color.theme_black;
	}

}
