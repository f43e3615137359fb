/*
 * Carousel whose pages are ImageViews built on demand by RollAdapter from uriList and loaded
 * through the shared ImageLoader. Auto-advance is a Runnable that reposts itself on one Handler.
 * startRoll posts it, touch-down and detaching from the window remove it, and touch-up or
 * reattaching repost it once isRolling is set. Every page change, manual or automatic, reaches
 * showDot through the page listener, so the dots follow the current page. startRoll is what
 * creates the adapter, so pages appear only after it is called.
 */
package com.norvelin.weijianzhi.newmy;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 自动轮播的图片 ViewPager: 图片地址由 setUriList 给出, startRoll 后每 4 秒换一页, 到最后一页后回到第一页.
 * 当前页的圆点用 focusedRes, 其余用 normalRes; 点击图片回调它的位置.
 */
public class RollViewPager extends ViewPager {

	/**
	 * Milliseconds between automatic page changes.
	 */
	private static final long ROLL_DELAY = 4000;

	private Context context;
	/**
	 * Caller-supplied dot views, matched to pages by index. Null skips dot handling, and if there
	 * are fewer dots than pages, the later pages light no dot.
	 */
	private ArrayList<View> dotList;
	private int focusedRes;
	private int normalRes;
	private OnPagerClickCallback onPagerClickCallback;
	private ArrayList<String> uriList = new ArrayList<String>();
	private RollAdapter adapter;
	/**
	 * Set by startRoll and never cleared here; touch-up and reattaching resume the carousel only
	 * once it is true.
	 */
	private boolean isRolling = false;
	/**
	 * Touch-down point, compared on move to tell a sideways swipe from a vertical scroll.
	 */
	private float downX;
	private float downY;
	/**
	 * Bound to the thread that creates the view, normally the main thread, so rollTask may change
	 * pages directly.
	 */
	private final Handler handler = new Handler();

	/**
	 * 图片被点击时回调, position 是图片在 uriList 里的位置.
	 */
	public interface OnPagerClickCallback {
		void onPagerClick(int position);
	}

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one image the task stops reposting, so the carousel halts until
			// something posts it again.
			if (uriList.size() > 1) {
				// Wraps around to the first page: with 3 images, page 2 becomes (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % uriList.size());
				handler.postDelayed(this, ROLL_DELAY);
			}
		}
	};

	public RollViewPager(Context context, ArrayList<View> dotList, int focusedRes,
			int normalRes, OnPagerClickCallback onPagerClickCallback) {
		super(context);
		this.context = context;
		this.dotList = dotList;
		this.focusedRes = focusedRes;
		this.normalRes = normalRes;
		this.onPagerClickCallback = onPagerClickCallback;
		// Every page change, swiped or automatic, moves the focused dot.
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * null 当作没有图片.
	 */
	public void setUriList(ArrayList<String> uriList) {
		// Keeps the caller's list itself rather than a copy, so later edits to it show after
		// notifyDataSetChanged.
		this.uriList = uriList == null ? new ArrayList<String>() : uriList;
		// Before startRoll there is no adapter, and the list is picked up when startRoll creates
		// one.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示图片并开始轮播; 只有一张或没有图片时不轮播.
	 */
	public void startRoll() {
		if (adapter == null) {
			adapter = new RollAdapter();
			setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Syncs the dots with the page shown now rather than waiting for a page change.
		showDot(getCurrentItem());
		isRolling = true;
		// Removing first keeps a single pending rollTask when startRoll is called again; otherwise
		// each call would add another chain and make paging faster.
		handler.removeCallbacks(rollTask);
		handler.postDelayed(rollTask, ROLL_DELAY);
	}

	private void showDot(int position) {
		if (dotList == null) {
			return;
		}
		for (int i = 0; i < dotList.size(); i++) {
			dotList.get(i).setBackgroundResource(i == position ? focusedRes : normalRes);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按住时暂停轮播
			handler.removeCallbacks(rollTask);
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向滑动时不让外层列表抢走事件
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				// For example, a move of 30 px across and 10 px down counts as horizontal; equal
				// distances do not.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A touch restarts the 4-second wait only after startRoll, so an unstarted pager stays
			// still.
			if (isRolling) {
				handler.removeCallbacks(rollTask);
				handler.postDelayed(rollTask, ROLL_DELAY);
			}
			break;
		}
		// Every action is passed on, so ViewPager still performs the swipe.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制时 (例如列表头部) 按宽度的三分之一显示
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, a width of 1080 px gives an exact height of 360. Integer division drops
			// the remainder, so 1000 gives 333.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the carousel when the pager comes back into the window.
		if (isRolling) {
			handler.removeCallbacks(rollTask);
			handler.postDelayed(rollTask, ROLL_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开界面后不再轮播, 重新显示时 onAttachedToWindow 接着轮播
		handler.removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return uriList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A fresh ImageView per page. destroyItem removes it again, so only pages near the
			// current one exist at a time.
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// No display options are passed, so ImageLoader's defaults apply.
			ImageLoader.getInstance().displayImage(uriList.get(position), imageView);
			// The position is captured when the page is built; rebuilding pages after a list
			// change keeps it matching uriList.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPagerClickCallback != null) {
						onPagerClickCallback.onPagerClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the ImageView returned by instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 换了图片列表后重新建立所有页面
			return POSITION_NONE;
		}
	}
}
