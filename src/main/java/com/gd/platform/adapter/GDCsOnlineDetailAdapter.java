/*
 * Shows a customer-service conversation as a chat list. Messages whose from field is "player" use
 * the right-side layout and all others use the left-side layout, and setView binds both the same
 * way. Each message shows its Base64-decoded text, which is hidden when blank, and up to three
 * thumbnails loaded through Glide. Tapping a thumbnail opens GdCsImagePagerActivity with the full
 * URL list and the tapped index.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.platform.activity.GdCsImagePagerActivity;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDUtil;
import com.gd.utils.ResLoader;
import com.gd.view.GDFixHelper;
import com.gd.view.GDFixRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GDCsOnlineDetailAdapter extends GDBaseAdapter<GDCsOnlineDetailInfo> {


    //为ListView每个Item定义一个类型，在Adapter中就可以区分两个Item了，填充View的时候就知道要设置的是哪个View
    private final int VIEW_TYPE_COUNT = 2;//视图类型数目等于2
    private final int TYPE_RIGHT = 0;//右边
    private final int TYPE_LEFT = 1;//左边


    public GDCsOnlineDetailAdapter(List list, Context context) {
        super(context, list);
    }


    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // getFrom must be non-null. Any value other than "player" is drawn on the left.
        GDCsOnlineDetailInfo gdCsOnlineDetailInfo = (GDCsOnlineDetailInfo) getItem(position);
        if (!gdCsOnlineDetailInfo.getFrom().equals("player")) {//游戏方
            return TYPE_LEFT;
        }
        return TYPE_RIGHT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which layout to inflate and which holder variable is filled.
        // Because getViewTypeCount reports two types, the list hands back only a convertView
        // inflated for the same type, so the cast of the tag matches.
        int type = getItemViewType(position);//得到每一个类型
        ViewHolder holderRight = null;
        ViewHolder holderLeft = null;
        if (convertView == null) {
            if (type == TYPE_RIGHT) {
                convertView = View.inflate(context, ResLoader.getId(context, "layout", "gd_cs_online_detail_right"), null);
                holderRight = new ViewHolder(convertView, context);
                convertView.setTag(holderRight);
            } else if (type == TYPE_LEFT) {
                convertView = View.inflate(context, ResLoader.getId(context, "layout", "gd_cs_online_detail_left"), null);
                holderLeft = new ViewHolder(convertView, context);
                convertView.setTag(holderLeft);
            }
        } else {
            if (type == TYPE_RIGHT) {
                holderRight = (ViewHolder) convertView.getTag();
            } else if (type == TYPE_LEFT) {
                holderLeft = (ViewHolder) convertView.getTag();
            }
        }

        switch (type) {
            case TYPE_RIGHT:
                setView((GDCsOnlineDetailInfo) getItem(position), holderRight);
                break;
            case TYPE_LEFT:
                setView((GDCsOnlineDetailInfo) getItem(position), holderLeft);
                break;
        }

        return convertView;
    }

    /**
     * 设置参数
     *
     * @param info   值
     * @param holder 对象
     */
    private void setView(GDCsOnlineDetailInfo info, ViewHolder holder) {
        // Null, empty or whitespace-only content hides the text view and sets an empty string. Any
        // other content is Base64-decoded before it is displayed.
        boolean content_null = info.getContent() == null || info.getContent().trim().equals("");
        holder.gd_content.setVisibility(content_null ? View.GONE : View.VISIBLE);
        String s = content_null ? "" : GDUtil.base64Decode(info.getContent());
        holder.gd_content.setText(s);

        final List<String> imgUrls = info.getImgUrls();
        // getImgUrls must be non-null. An empty list hides the whole image area, and the
        // thumbnails are left untouched.
        int size = imgUrls.size();
        holder.gd_imgs_content.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        if (size > 0) {
            // The holder has exactly three ImageViews, so URLs after the third are never shown,
            // but the count label still shows the full size. For example, 5 URLs give three
            // thumbnails and the label "5".
            for (int i = 0; i < 3; i++) {
                if (i < size) {
                    holder.imgs.get(i).setVisibility(View.VISIBLE);
                } else {
                    holder.imgs.get(i).setVisibility(View.GONE);
                }
            }
            // The container width grows with the URL count as 10 + size × 140. For example, 2
            // images gives 10 + 280 = 290.
            GDFixHelper.on(holder.gd_imgs_content).setWidth(10 + (size * (100 + 40))).builder(GDFixHelper.ViewType.WINDOWS);
            for (int i = 0; i < holder.imgs.size(); i++) {
                final ImageView imageView = holder.imgs.get(i);
                if (imageView.getVisibility() == View.VISIBLE) {//显示
                    String s1 = "";
                    if (imgUrls.get(i).startsWith("http")) {
                        s1 = imgUrls.get(i);
                    } else {
                        s1 = "file://" + imgUrls.get(i);
                    }
                    Glide.with(context).load(s1).placeholder(ResLoader.getDrawable(context, "gd_cs_no_img")).into(imageView);
                }
                // Copying the index to a final local lets each click listener capture its own
                // index. Listeners are set on all three views, hidden ones included.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        go2ImagePager(finalI, imgUrls);
                    }
                });
            }
            //设置图片个数
            holder.gd_imgs_count.setText(size + "");
        }

    }

    /**
     * 进行图片浏览页面去
     *
     * @param position 位置
     * @param imgUrls  值
     */
    private void go2ImagePager(int position, List<String> imgUrls) {
        // The list is cast to ArrayList to use putExtra's Serializable overload, so getImgUrls
        // must return an ArrayList or the cast throws ClassCastException.
        Intent intent = new Intent(context, GdCsImagePagerActivity.class);
        intent.putExtra("img_position", position);
        intent.putExtra("img_urls", (ArrayList) imgUrls);
        GDPluginActivityHelper.startActivity(context, intent);
    }

    public class ViewHolder extends GDViewHolder {

        TextView gd_content;
        GDFixRelativeLayout gd_imgs_content;
        List<ImageView> imgs;
        //图片
        ImageView gd_img0, gd_img1, gd_img2;
        TextView gd_imgs_count;

        public ViewHolder(View itemView, Context context) {
            super(itemView, context);
            // The add order matters: index i of imgs is the view that setView fills from URL i.
            imgs = new ArrayList<>();
            imgs.add(gd_img0);
            imgs.add(gd_img1);
            imgs.add(gd_img2);
        }
    }


}
