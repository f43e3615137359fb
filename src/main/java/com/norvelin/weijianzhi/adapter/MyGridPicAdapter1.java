/*
 * Fills a picture grid with two kinds of cell. Remote image names come first and are loaded by
 * URL. Local bitmaps follow, shown as backgrounds. onBind must run before the grid reads the
 * count, because getCount uses list. setHelper must run before a delete icon on a remote cell is
 * tapped, since the tap reports its position to the Helper.
 */
package com.norvelin.weijianzhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.newmy.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MyGridPicAdapter1 extends BaseAdapter {

    private Context con;
    /**
     * Owned copy of the local bitmaps; onBind replaces its contents.
     */
    private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
    public boolean isUpload = false;
    DisplayImageOptions options;
    private Helper helper;
    private List list;

    public MyGridPicAdapter1(Context context) {
        con = context;
        // An empty URI shows the logo and a failed load shows a placeholder. Each view is reset
        // before loading, so a stale image never shows while the new one arrives.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.logo_icon)
                .cacheOnDisk(true).resetViewBeforeLoading(true)
                .showImageOnFail(R.drawable.pictures_no)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setHelper(Helper helper) {
        this.helper = helper;
    }

    @Override
    public int getCount() {
        // Example: 2 remote names and 3 bitmaps give 5 cells.
        return images.size() + list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Bitmaps are copied into the adapter's own list, while the name list is kept by reference;
     * the grid redraws after both are set.
     */
    public void onBind(ArrayList<Bitmap> bms, List list) {
        this.images.clear();
        this.list = list;
        images.addAll(bms);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(con, R.layout.tz_image_delete_layout, null);
        ImageView mImage = (ImageView) view.findViewById(R.id.image);

        ImageView delete = (ImageView) view.findViewById(R.id.delete_image);
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progress_bar);

        // With 2 names, positions 0 and 1 load remote images, and position 3 shows images.get(1),
        // which is 3 minus 2.
        if (position < list.size()) {
            ImageLoader.getInstance().displayImage(
                    "http://images.example/" + list.get(position),
                    mImage, options);
            // Only remote cells get a delete handler; the handler passes the grid position to the
            // Helper.
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    helper.getPosi(position);
                }
            });
        } else {
            mImage.setBackgroundDrawable(new BitmapDrawable(images.get(position
                    - list.size())));
        }

        // The last cell, position 4 in the example, always hides both the delete icon and the
        // progress bar.
        if (position == images.size() + list.size() - 1) {
            delete.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
