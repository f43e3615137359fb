/*
 * Supplies rows to an AdapterView, one per topic: a title, an author, a circle name, a like count,
 * a like button and up to six image thumbnails. getView inflates a row once, sizes its thumbnails
 * from the screen width and wires the like button, then refills the row from the list item at its
 * position on every call. A like tap plays a short scale animation. It then flips the item's
 * is_like and like_number in the shared list and in the row's text, and posts the change through
 * postZan. Tapping a thumbnail opens ImagePreActivity with the item's image names and the tapped
 * index.
 */
package com.norvelin.weijianzhi.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvelin.weijianzhi.R;
import com.norvelin.weijianzhi.circle.bean.TopicEntitys;
import com.norvelin.weijianzhi.circle.photo.ImagePreActivity;
import com.norvelin.weijianzhi.http.HttpRequestUtils;
import com.norvelin.weijianzhi.http.HttpUrls;
import com.norvelin.weijianzhi.newmy.CommonUtil;
import com.norvelin.weijianzhi.utils.sharedUtils;
import com.ihgoo.allinone.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import org.apache.http.Header;

public class TopicListAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because getImgSize casts it to read the screen width and
     * ImageClickLister starts activities from it.
     */
    private Context ct;
    /**
     * Read by getView, the like handler and postZan, and replaced by onBind. Items are changed in
     * place when a like is toggled.
     */
    private List<TopicEntitys> list;
    /**
     * Empty URIs show the launcher icon and failed loads show pictures_no. Resetting before
     * loading keeps a recycled view from showing the previous row's picture while the new one
     * arrives.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_launcher).cacheOnDisk(true)
            .resetViewBeforeLoading(true).showImageOnFail(R.drawable.pictures_no)
            .displayer(new SimpleBitmapDisplayer()).build();

    public TopicListAdapter(Context ct, List list) {
        this.ct = ct;
        this.list = list;
    }

    /**
     * Swaps in the whole data list and redraws the visible rows; the old list is not read
     * afterwards.
     */
    public void onBind(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across onBind.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Work needed once per row view (inflation, the like listener, thumbnail sizing) lives in
        // this branch. Recycled views skip it and are only refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(ct).inflate(R.layout.friends_mainlist_item_1, null);
            holder = new ViewHolder(convertView);
            // The listener keeps this holder, which stays tied to the same row view. The item it
            // acts on is read from the view id at tap time, so a recycled row updates whatever
            // item it currently shows.
            final ViewHolder rowHolder = holder;
            holder.friendsZanIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setBackgroundResource(R.drawable.icon_friend_zan_red_big);
                    // Grows the button to 1.5 times its size about its centre over 200 ms; the
                    // state change and request run only when the animation ends.
                    Animation scale = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale.setDuration(200);
                    v.setAnimation(scale);
                    scale.start();
                    scale.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            v.setBackgroundResource(R.drawable.bg_zan);
                            // the view id holds the item position (set in getView)
                            int id = v.getId();
                            // Reads the count from the displayed text rather than from the item;
                            // an empty or non-numeric text makes parseInt throw.
                            int num = Integer.parseInt("" + rowHolder.friendsZanNumIv.getText());
                            String url;
                            // A null is_like counts as liked, as the row shows it.
                            if (list.get(id).is_like == null || list.get(id).is_like.equals("Y")) {
                                url = HttpUrls.UnLikeTopic;
                                // Example: a liked item with like_number "5" becomes "4" and the
                                // button is deselected; the else branch turns "5" into "6" and
                                // selects it.
                                list.get(id).like_number = "" + (Integer.parseInt(list.get(id).like_number) - 1);
                                rowHolder.friendsZanNumIv.setText((num - 1) + "");
                                v.setSelected(false);
                            } else {
                                url = HttpUrls.LikeTopic;
                                list.get(id).like_number = "" + (Integer.parseInt(list.get(id).like_number) + 1);
                                rowHolder.friendsZanNumIv.setText((num + 1) + "");
                                v.setSelected(true);
                            }
                            // The flip happens after the branch, which has set the button's new
                            // state.
                            list.get(id).is_like = v.isSelected() ? "Y" : "N";
                            // The local list and text are already changed before the request, and
                            // postZan only logs the outcome, so a failed post leaves the local
                            // change in place.
                            postZan(url, id);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
            // Sizing runs only on a fresh view; a recycled view keeps the sizes already set on it.
            ImageView[] imageViews = new ImageView[]{holder.iv0, holder.iv1, holder.iv2, holder.iv3, holder.iv4, holder.iv5};
            convertView.setTag(holder);
            setImgParams(imageViews, getImgSize());
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewriting the id on every bind lets the like handler find the right item for a recycled
        // row.
        holder.friendsZanIv.setId(position);
        // A null is_like shows as liked here, and the click handler takes it as liked.
        if (list.get(position).is_like == null || list.get(position).is_like.contains("Y")) {
            holder.friendsZanIv.setSelected(true);
        } else {
            holder.friendsZanIv.setSelected(false);
        }
        holder.friendMainlistTitle.setText(list.get(position).content_text);
        holder.friendsAuthor.setText("by:" + list.get(position).nick_name);
        holder.friendsCicleName.setText(list.get(position).circle_name);
        holder.friendsZanNumIv.setText(list.get(position).like_number);
        final String imgUrls = list.get(position).content_image;
        // Image names are joined by '|'. For example, "a.jpg|b.jpg" fills iv0 and iv1 and hides
        // iv2 to iv5; names past the sixth are not shown.
        String[] content_images = list.get(position).content_image.split("\\|");
        ImageView[] imageViews = new ImageView[]{holder.iv0, holder.iv1, holder.iv2, holder.iv3, holder.iv4, holder.iv5};
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imgView = imageViews[i];
            if (content_images.length > i) {
                // Clearing the bitmap first keeps the old row's image from staying visible. Each
                // name is then appended to a fixed host prefix to form the URL.
                imgView.setImageBitmap(null);
                ImageLoader.getInstance().displayImage("http://image-cdn.example/" + content_images[i], imgView, options);
                imgView.setVisibility(View.VISIBLE);
                // When CommonUtil.isEmepty reports the first name empty, each thumbnail this loop
                // shows is hidden again. An item whose content_image is "" splits into one empty
                // name, so it shows no images.
                if (CommonUtil.isEmepty(content_images[0]))
                    imgView.setVisibility(View.GONE);
                // The listener is replaced on every bind so it carries this item's image string
                // and this thumbnail's index.
                imgView.setOnClickListener(new ImageClickLister(imgUrls, i));
            } else {
                imgView.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Posts the access token and the item's topic id to the like or unlike URL chosen by the
     * caller. The response body is only logged, on success or failure.
     */
    private void postZan(final String url, int position) {
        RequestParams params = new RequestParams();
        params.put("access_token", sharedUtils.getAccess_token());
        params.put("topic_id", list.get(position).id);
        HttpRequestUtils.doPost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                LogUtils.e("点赞成功:" + url + ":--" + new String(bytes));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtils.e("点赞失败:" + url + ":--" + (bytes == null ? "" : new String(bytes)));
            }
        });
    }

    /**
     * Makes each thumbnail a square of imgSize. Views without layout params are skipped, and the
     * cast requires each view's parent to be a RelativeLayout.
     */
    private void setImgParams(ImageView[] imageViews, int imgSize) {
        for (ImageView view : imageViews) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (params != null) {
                params.width = imgSize;
                params.height = imgSize;
                view.setLayoutParams(params);
            }
        }
    }

    private int getImgSize() {
        int gap = (int) ct.getResources().getDimension(R.dimen.chat_room_list_item_image_gap);
        int gap1 = (int) ct.getResources().getDimension(R.dimen.chat_room_list_item_image_gap_1);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ct).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Three thumbnails fit across the width after two outer margins and four inner gaps.
        // Example: a 1080 px width with gap1 20 and gap 10 gives (1080 - 40 - 40) / 3 = 333 px.
        int imgSize = (width - gap1 * 2 - gap * (4)) / 3;
        return imgSize;
    }

    /**
     * The field types must match the views in friends_mainlist_item_1, because the ViewBinder
     * casts each one on bind.
     */
    static class ViewHolder {
        @Bind(R.id.friend_mainlist_title)
        TextView friendMainlistTitle;
        @Bind(R.id.iv0)
        ImageView iv0;
        @Bind(R.id.iv1)
        ImageView iv1;
        @Bind(R.id.iv2)
        ImageView iv2;
        @Bind(R.id.iv3)
        ImageView iv3;
        @Bind(R.id.iv4)
        ImageView iv4;
        @Bind(R.id.iv5)
        ImageView iv5;
        @Bind(R.id.ry__iv_group)
        RelativeLayout ryIvGroup;
        @Bind(R.id.friends_author)
        TextView friendsAuthor;
        @Bind(R.id.friends_cicle_name)
        TextView friendsCicleName;
        @Bind(R.id.friends_comment)
        TextView friendsComment;
        @Bind(R.id.friends_zan_iv)
        ImageView friendsZanIv;
        @Bind(R.id.friends_zan_num_iv)
        TextView friendsZanNumIv;

        ViewHolder(View view) {
            // Fills every field at once, so a missing view id fails here, inside getView.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A new instance is created for each thumbnail on each bind, so it always reflects the item
     * bound when it was set.
     */
    private class ImageClickLister implements View.OnClickListener {
        private String imgUrls;
        private int index;

        public ImageClickLister(String imgUrls, int index) {
            this.imgUrls = imgUrls;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Passes the unsplit '|'-joined string under "imgUrls" and the tapped thumbnail's
            // index under "num".
            Intent intent = new Intent(ct, ImagePreActivity.class);
            intent.putExtra("imgUrls", imgUrls);
            intent.putExtra("num", index);
            ct.startActivity(intent);
        }
    }
}
