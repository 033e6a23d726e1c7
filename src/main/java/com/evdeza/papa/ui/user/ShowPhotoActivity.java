/*
 * Full-screen pager over a list of UserPhoto items passed in the launching intent, with a counter
 * showing the current page out of the total; tapping a photo closes the screen. onCreate must bind
 * views first, then read the intent, which creates the adapter, and only then attach listeners,
 * because the click listener can only be set once the adapter exists.
 */
package com.evdeza.papa.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evdeza.papa.R;
import com.evdeza.papa.base.BaseActivity;
import com.evdeza.xchat_core.user.bean.UserPhoto;

import io.realm.RealmList;

import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {

    private TextView countView;
    private ViewPager viewPager;
    private ShowPhotoActivity activity;
    private int position;
    private ArrayList<UserPhoto> photos;
    private PhotoPagerAdapter photoAdapter;
    private RealmList<UserPhoto> userPhotos = new RealmList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);

        activity = this;
        bindViews();
        loadIntentData();
        setupListeners();
    }

    private void setupListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The counter is 1-based, so selecting page index 2 of 5 shows "3/5".
                if (i == 0)
                    countView.setText((i + 1) + "/" + photoAdapter.getCount());

                countView.setText((i + 1) + "/" + photoAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The adapter only exists when the intent carried a photo list
        if (photoAdapter != null) {
            photoAdapter.setListener(new PhotoPagerAdapter.OnPhotoClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }
    }

    private void loadIntentData() {
        // Defaults to index 1 when the intent has no position extra.
        position = getIntent().getIntExtra("position", 1);

        System.out.println("position===" + position);

        photos = (ArrayList<UserPhoto>) getIntent().getSerializableExtra("photoList");
        // Without a photo list no adapter is set, the pager stays empty, and the counter is never
        // written.
        if (photos != null) {
            photoAdapter = new PhotoPagerAdapter(activity, photos);
            viewPager.setAdapter(photoAdapter);
            viewPager.setCurrentItem(position);

            // The counter is set here because setCurrentItem runs before the page listener is
            // attached, so onPageSelected does not report this first page.
            countView.setText((position + 1) + "/" + photoAdapter.getCount());
        }
    }

    private void bindViews() {
        countView = findViewById(R.id.tv_count);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }
}
