/*
 * Supplies one page per ad entry, each showing the entry's image and, when clicks are enabled,
 * reacting to taps on its link. With isInfiniteLoop on, getCount reports Integer.MAX_VALUE and
 * getPosition folds any page number back into the list by modulo, so the pager can keep scrolling.
 * A tap goes to the IViewClick callback if one is set, and otherwise opens WebActivity on the
 * link.
 */
package com.fennevia.zhenhuixiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.entity.AdEntity;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
    public void setmIViewClick(IViewClick mIViewClick) {
        this.mIViewClick = mIViewClick;
    }

    IViewClick mIViewClick;
    private Context context;
    private List<AdEntity.ImgInfoListEntity> imageIdList;
    private int size;
    private boolean isInfiniteLoop;
    ViewGroup.LayoutParams layoutParams;
    /**
     * Read when each page is built in getView, so changing it or the callback only affects pages
     * built afterwards.
     */
    boolean canClick = true;

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public ImagePagerAdapter(Context context, List<AdEntity.ImgInfoListEntity> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        // size is taken once from the list passed in; getPosition reads the current list size
        // instead, so later changes to the list are followed.
        this.size = ListUtils.getSize(imageIdList);
        isInfiniteLoop = false;
    }

    public ImagePagerAdapter(Context context, List<AdEntity.ImgInfoListEntity> imageIdList, ViewGroup.LayoutParams layoutParams) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = ListUtils.getSize(imageIdList);
        isInfiniteLoop = false;
        this.layoutParams = layoutParams;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(imageIdList);
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // With 3 entries, for example, page 7 maps to 7 % 3 = 1; without the loop the page number
        // is used as it is.
        return isInfiniteLoop ? position % ListUtils.getSize(imageIdList) : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // Each call inflates a new page and ignores the passed-in view, so the holder is only
        // stored in the tag.
        ViewHolder holder = new ViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.ad_img_item, null);
        holder.imageView = (ImageView) view.findViewById(R.id.img_content);
        view.setTag(holder);
        // Layout params given to the three-argument constructor are applied to every page.
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
        ImageLoader.getInstance().displayImage(imageIdList.get(getPosition(position)).getImgUrl(), holder.imageView, Options.options);
        // The link is read once here and captured by the listener, so a tap uses the link of the
        // entry this page was built for.
        final String linkUrl = imageIdList.get(getPosition(position)).getLinkUrl();
        if (canClick) {
            // The callback gets the link even when it is empty; only the default path below checks
            // for an empty link before opening WebActivity.
            if (mIViewClick != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIViewClick.cViewClick(linkUrl);
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("titleName", "详情");
                            intent.putExtra("serverUrl", linkUrl);
                            intent.putExtra("showBottom", false);
                            intent.putExtra("showShare", true);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained after the constructor.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Implemented by callers that handle a page tap themselves; it receives the entry's link,
     * which may be empty or null.
     */
    public interface IViewClick {
        public void cViewClick(String linkUr);
    }
}
