/*
 * A pager adapter that shows ImageViews built in advance. The page count comes from urls while the
 * pages come from views, so the two must have the same length and order. instantiateItem adds the
 * view at that index and returns it as the page key. destroyItem removes it, and isViewFromObject
 * matches a view to its key by identity.
 */
package cn.pelnoro.car.maintenance;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the outlet's picture carousel: one page per picture address, showing the ImageView
 * built for it at the same index.
 */
public class TopViewAdapter extends PagerAdapter {

	private String[] urls;
	private List<ImageView> views;

	public TopViewAdapter(String[] urls, List<ImageView> views) {
		this.urls = urls;
		this.views = views;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each ImageView is reused rather than created. Adding one that still has a parent throws,
		// which is why destroyItem removes it first.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
