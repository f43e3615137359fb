/*
 * Shows banner images in a ViewPager that pages without end, loading each image through the shared
 * ImageLoader. A tap on a page first checks for a stored access token and sends a user without one
 * to the login screen. With a token, it opens either a web page or a task detail screen, depending
 * on the entry's data_type. The adapter keeps its own copy of the entry list, so changes to the
 * caller's list after construction do not change the pages.
 */
package com.norvelin.weijianzhi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.activity.LoginActivity;
import com.norvelin.weijianzhi.entity.MianIndexImageEntity;
import com.norvelin.weijianzhi.maincenter.SettingWebViewActivity;
import com.norvelin.weijianzhi.mainsort.TaskDetailsActivity;
import com.norvelin.weijianzhi.utils.Misc;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainBannerPagerAdapter extends PagerAdapter {
    /**
     * Owned by the adapter and filled only in the constructor; every page index maps into it.
     */
    private ArrayList<MianIndexImageEntity> datas = new ArrayList<MianIndexImageEntity>();
    private Context context;

    /**
     * Copies the entries, so a later change to the caller's list needs a new adapter. A null list
     * throws from addAll.
     */
    public MainBannerPagerAdapter(ArrayList<MianIndexImageEntity> list,
                                  Context con) {
        datas.clear();
        datas.addAll(list);
        this.context = con;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // The count is reported as unbounded so paging never reaches an end. Each real slot is
        // found by taking the position modulo the list size. An empty list has no pages.
        return datas.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 images, position 7 shows image 1.
        position = position % datas.size();
        // The layout's root view is cast to ImageView below. If any step in the try block throws,
        // the page stays in the pager without an image or a click handler.
        View view = View.inflate(context, R.layout.main_viewpage_image,
                null);
        // The page is added to the container here. The same view is returned as the page key,
        // which is what destroyItem and isViewFromObject rely on.
        container.addView(view);
        try {
            final MianIndexImageEntity entity = datas.get(position);
            ImageLoader.getInstance().displayImage(entity.imageUrl,
                    (ImageView) view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The login check runs before any navigation, so no screen opens for a user
                    // without a token.
                    if (!Misc.notNull(sharedUtils.getAccess_token())) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
                        return;
                    }
                    // Only "wap" and "task" lead anywhere; any other data_type makes the tap do
                    // nothing.
                    if ("wap".equals(entity.data_type)) {
                        Intent intent = new Intent(context,
                                SettingWebViewActivity.class);
                        intent.putExtra("Url", entity.link);
                        context.startActivity(intent);
                    } else if ("task".equals(entity.data_type)) {
                        Intent intent = new Intent(context,
                                TaskDetailsActivity.class);
                        // The task screen reads these extras. isFromList is false because the
                        // launch comes from the banner rather than from a task list.
                        intent.putExtra("id", entity.id);
                        intent.putExtra("type", entity.type);
                        intent.putExtra("mPackName", entity.package_name);
                        intent.putExtra("isFromList", false);
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {

        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Identity comparison works because instantiateItem returns the inflated view as its own
        // key.
        return view == object;
    }

}
