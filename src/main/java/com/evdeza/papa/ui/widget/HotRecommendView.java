/*
 * A vertical block of up to five HomeRecommendItemView slots inflated from
 * home_hot_recommend_layout. setData shows as many slots as there are rooms, binds room i to slot
 * i with i as its background position, and gives each bound slot a click listener that enters that
 * room. Input that ListUtils reports as empty leaves the view unchanged.
 */
package com.evdeza.papa.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeza.papa.R;
import com.evdeza.papa.avroom.activity.AVRoomActivity;
import com.evdeza.papa.libcommon.utils.ListUtils;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendView extends LinearLayout {

    private HomeRecommendItemView item1;

    private HomeRecommendItemView item2;

    private HomeRecommendItemView item3;

    private HomeRecommendItemView item4;

    private HomeRecommendItemView item5;

    private Context context;

    /**
     * The same five views in slot order, so index i is item i+1.
     */
    private List<HomeRecommendItemView> items;

    public HotRecommendView(Context context) {
        this(context, null);
    }

    public HotRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HotRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.home_hot_recommend_layout, this);

        setOrientation(VERTICAL);

        item1 = findViewById(R.id.item_1);
        item2 = findViewById(R.id.item_2);
        item3 = findViewById(R.id.item_3);
        item4 = findViewById(R.id.item_4);
        item5 = findViewById(R.id.item_5);

        items = new ArrayList<>(5);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
    }

    public void setData(List<HomeRoom> rooms) {

        if (ListUtils.isEmpty(rooms)) {
            return;
        }

        // setItemVisible gets the full size; any size above five shows all five slots. For
        // example, 3 rooms show item1 to item3 and hide item4 and item5.
        int size = rooms.size();

        // 根据 home_hot_recommend_layout 设置排列方式
        setItemVisible(size);

        // The loop stops at five, so rooms past the fifth are neither bound nor clickable.
        for (int i = 0, len = Math.min(size, 5); i < len; i++) {
            HomeRecommendItemView homeRecommendItemView = items.get(i);
            homeRecommendItemView.bind(rooms.get(i), i);
            // Copies i into a final local for the listener. The listener reads the list passed to
            // this call at click time and skips a null room.
            final int position = i;
            homeRecommendItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeRoom info = rooms.get(position);
                    if (info != null) {
                        AVRoomActivity.enterRoomByType(context, info.getUid());
                    }
                }
            });
        }
    }

    /**
     * A slot is visible once count reaches its 1-based index, so count 2 shows only item1 and
     * item2.
     */
    private void setItemVisible(int count) {
        item1.setVisibility(count >= 1 ? VISIBLE : GONE);
        item2.setVisibility(count >= 2 ? VISIBLE : GONE);
        item3.setVisibility(count >= 3 ? VISIBLE : GONE);
        item4.setVisibility(count >= 4 ? VISIBLE : GONE);
        item5.setVisibility(count >= 5 ? VISIBLE : GONE);
    }

}
