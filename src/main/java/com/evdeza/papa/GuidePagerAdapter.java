/*
 * Feeds a ViewPager a fixed list of three ImageViews created once in the constructor.
 * instantiateItem adds the stored view for a position to the container, destroyItem removes it,
 * and the view itself is the key that isViewFromObject compares.
 */
package com.evdeza.papa;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

	private List<ImageView> guideImages = new ArrayList<ImageView>();

	public GuidePagerAdapter(Context context) {
		addGuideImages(context);
	}

	private void addGuideImages(Context context) {

		ImageView image1 = new ImageView(context);
		guideImages.add(image1);
		ImageView image2 = new ImageView(context);
		guideImages.add(image2);
		ImageView image3 = new ImageView(context);
		guideImages.add(image3);

	}

	@Override
	public int getCount() {
		return guideImages.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view frees it to be added again when its page is next instantiated, since a
		// view can have only one parent.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView instance is reused for its position every time, so it must have been
		// removed by destroyItem first.
		container.addView(guideImages.get(position));
		return guideImages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return view == object;
	}
}
