/*
 * Shows the first-run guide as a swipeable pager backed by GuidePagerAdapter. A page-change
 * listener shows the enter button only while the last page is selected. Tapping the button clears
 * the first-user preference, opens MainActivity and finishes this screen, so Back does not return
 * to the guide.
 */
package com.evdeza.papa;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evdeza.papa.base.BaseActivity;
import com.evdeza.papa.common.widget.AppStartView;
import com.evdeza.xchat_core.PreferencesUtils;

public class UserGuideActivity extends BaseActivity {

    private ViewPager viewPager;

    private ImageView enterHomeView;

    private GuidePagerAdapter guideAdapter;
    private AppStartView appStartView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        initViews();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_page);
        enterHomeView = findViewById(R.id.enter_home);

        // guideAdapter is kept only for its page count in the listener; the pager gets its own
        // adapter built the same way, so both report three pages.
        guideAdapter = new GuidePagerAdapter(this);
        viewPager.setAdapter(new GuidePagerAdapter(this));
        // onPageSelected is not called for the initial page 0, so the enter button's starting
        // visibility comes from the layout.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The enter button only shows on the last guide page
                if (position == guideAdapter.getCount() - 1) {
                    // With three pages, selecting index 2 shows the button; moving back to index 0
                    // or 1 hides it again.
                    enterHomeView.setVisibility(View.VISIBLE);
                } else {
                    enterHomeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        enterHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is cleared before leaving, and finish removes the guide from the
                // back stack after MainActivity has been started.
                PreferencesUtils.setFristUser(false);
                MainActivity.start(UserGuideActivity.this);
                UserGuideActivity.this.finish();

            }
        });
    }
}
