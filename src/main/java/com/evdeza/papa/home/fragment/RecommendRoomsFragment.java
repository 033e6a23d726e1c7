/*
 * Shows recommended rooms as horizontally swiped ChatRoomFragment pages that loop by padding the
 * list with a copy of the last room at the front and the first room at the end. resetRooms reads
 * RecommendsDataManager, drops null, zero-id and password rooms, and updateAdapter builds the
 * padded list. The page listener jumps from a padding page to its real page once scrolling stops.
 * While resumed, the fragment listens to chat room events, and an enter-room failure removes one
 * room and moves the pager to a valid page.
 */
package com.evdeza.papa.home.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.chatroom.ChatRoomFragment;
import com.evdeza.papa.avroom.chatroom.ChatRoomFragment2;
import com.evdeza.papa.base.BaseFragment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RecommendsDataManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.trello.rxlifecycle2.android.FragmentEvent;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RecommendRoomsFragment extends BaseFragment {
    private Disposable disposable;

    private ViewPager viewPager;
    private RoomPagerAdapter pagerAdapter;
    private List<RoomInfo> recommendRooms = new ArrayList<>();
    /**
     * Last selected page index in the padded list, not in recommendRooms.
     */
    private int currentPosition;

    @Override
    public void initViews() {
        viewPager = rootView.findViewById(R.id.vp_home_rooms);
        pagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // With rooms A, B, C the pages are C, A, B, C, A (count 5): landing on page 0
                // jumps to 3, the real C, and landing on page 4 jumps to 1, the real A.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    if (recommendRooms.size() == 1) {
                        toast("沒有更多的推荐房间");
                    } else {
                        if (currentPosition == 0) {
                            viewPager.setCurrentItem(pagerAdapter.getCount() - 2, false);
                        } else if (currentPosition == pagerAdapter.getCount() - 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        resetRooms();
    }

    private void onRoomEvent(RoomEvent event) {
        // A null event or NONE is ignored; only ENTER_ROOM_FAIL leads to removal.
        if (event == null || event.getEvent() == RoomEvent.NONE) {
            return;
        }

        if (event.getEvent() == RoomEvent.ENTER_ROOM_FAIL) {
            removeRoom(event.getRoomId());
        }
    }

    /**
     * 移除指定房间（或有密码的房间）并刷新列表
     */
    private void removeRoom(long roomUid) {
        if (roomUid <= 0 || pagerAdapter == null) {
            return;
        }
        int position = 0;
        RoomInfo removedRoom = null;
        // Scans from the end and stops at the first room that matches the uid or has a password,
        // so at most one room is removed per call. If nothing matches, nothing is removed and
        // the adapter is left as it is.
        for (int i = recommendRooms.size() - 1; i >= 0; i--) {
            RoomInfo room = recommendRooms.get(i);
            if (room.getRoomUid() == roomUid || !TextUtils.isEmpty(room.getRoomPwd())) {
                position = i;
                removedRoom = room;
                break;
            }
        }
        if (removedRoom == null) {
            return;
        }
        recommendRooms.remove(removedRoom);
        updateAdapter();
        if (recommendRooms.size() > 1) {
            // Position is the removed room's old real index. Removing the last of A, B, C leaves
            // position 2 equal to the new size, so page 1 (A) is shown; removing A at 0 shows page
            // 1, which is now B.
            if (position == recommendRooms.size()) {
                viewPager.setCurrentItem(1, false);
            } else {
                viewPager.setCurrentItem(position + 1, false);
            }
        } else if (recommendRooms.size() == 1) {
            viewPager.setCurrentItem(0, false);
        }
    }

    public void resetRooms() {
        com.orhanobut.logger.Logger.e("resetRoomsInfo--推荐房间刷pk房切换");
        // A fresh adapter is set on each reset, so fragments from an earlier room list are not
        // reused.
        pagerAdapter = null;
        pagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        hideStatus();
        List<RoomInfo> rooms = RecommendsDataManager.get().getRecommendRooms();
        // If the source list is null or empty, recommendRooms is cleared and only the no-data
        // view is shown.
        if (rooms != null && rooms.size() > 0) {
            recommendRooms.clear();
            for (RoomInfo roomInfo : rooms) {
                if (roomInfo == null) continue;
                // Rooms with a zero uid or zero id are left out, as are rooms with a password,
                // matching the removal rule in removeRoom.
                if (roomInfo.getRoomUid() == 0 || roomInfo.getRoomId() == 0) continue;
                if (!TextUtils.isEmpty(roomInfo.getRoomPwd())) continue;

                recommendRooms.add(roomInfo);
            }
            updateAdapter();
            com.orhanobut.logger.Logger.e("resetRoomsInfo--推荐房间刷pk房切换--mRecommendRooms.size()==" + recommendRooms.size());
            // Page 1 is the first real room once the list is padded; a single room stays on page
            // 0.
            if (recommendRooms.size() > 1) {
                viewPager.setCurrentItem(1, false);
            }
        } else {
            recommendRooms.clear();
            showNoData();
        }
    }

    /**
     * Zero rooms clear the pager and show no data, one room gives one unpadded page, and n rooms
     * give n + 2 pages with the wrap copies at both ends.
     */
    private void updateAdapter() {
        if (recommendRooms.size() == 0) {
            pagerAdapter.setRooms(null);
            showNoData();
        } else if (recommendRooms.size() == 1) {
            pagerAdapter.setRooms(recommendRooms);
        } else if (recommendRooms.size() > 1) {
            List<RoomInfo> rooms = new ArrayList<>();
            rooms.addAll(recommendRooms);
            rooms.add(0, recommendRooms.get(recommendRooms.size() - 1));
            rooms.add(recommendRooms.get(0));
            pagerAdapter.setRooms(rooms);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposes here because onResume makes a new subscription each time the fragment resumes.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        disposable = IMNetEaseManager.get().getChatRoomEventObservable().compose(bindUntilEvent(FragmentEvent.STOP)).subscribe(roomEvent -> onRoomEvent(roomEvent));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // Asks the pager adapter for the current page's fragment and hides its cover layer
                // when it is a ChatRoomFragment; any exception is only printed.
                Fragment fragment = pagerAdapter.getItem(currentPosition);
                if (fragment instanceof ChatRoomFragment) {
                    ((ChatRoomFragment) fragment).hideCoverLayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_rooms;
    }

    /**
     * Holds one ChatRoomFragment per entry in the list passed to setRooms, padding copies
     * included.
     */
    class RoomPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setRooms(List<RoomInfo> rooms) {
            fragments.clear();
            if (rooms != null && rooms.size() > 0) {
                for (RoomInfo room : rooms) {
                    ChatRoomFragment fragment = ChatRoomFragment.newInstance();
                    fragment.setRoomUid(room.getRoomUid());
                    fragments.add(fragment);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
            // so a new room list is always shown.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            // With more than two pages, the first and last positions are served by a new
            // ChatRoomFragment2 instead of the stored fragment.
            if (fragments.size() > 2 && (i == 0 || i == fragments.size() - 1)) {
                return  new ChatRoomFragment2();
            } else {
                return fragments.get(i);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
