/*
 * Feeds a grid of 50dp thumbnails from the public imageIdList of image URIs, followed by one extra
 * trailing cell. getCount reports one more than the list size and stores that size in endLen,
 * which getView compares against to spot the trailing cell. Tapping the trailing cell calls the
 * IGetPhoto callback if one is set. Tapping a thumbnail opens PhotoActivity with the whole list,
 * the tapped index and a flag to show a delete button.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class AddDevicePhotoAdapter extends BaseAdapter {
    /**
     * Optional; while null, taps on the trailing cell do nothing.
     */
    IGetPhoto mIGetPhoto;

    public interface IGetPhoto {

	void doGetPhoto();
    }
    Context context;

    public AddDevicePhotoAdapter(Context c) {
	context = c;
    }

    public IGetPhoto getmIGetPhoto() {
        return mIGetPhoto;
    }

    public void setmIGetPhoto(IGetPhoto iGetPhoto) {
        mIGetPhoto = iGetPhoto;
    }

    /**
     * Callers add URIs here directly and then notify the adapter; each entry adds one thumbnail
     * cell before the trailing one.
     */
    public List<String> imageIdList  = new ArrayList<String>();
    
    DisplayImageOptions roundOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(14)).build();
    
    StringBuffer sb = new StringBuffer();

    /**
     * Written by getCount, so getView relies on getCount having run since the list last changed.
     */
    public int endLen = 0;

    @Override
    public int getCount() {
        endLen = imageIdList.size();
        // Example: two images give a count of 3, with positions 0 and 1 as thumbnails and position
        // 2 as the trailing cell.
        return imageIdList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
	return null;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams lp;
        // convertView is never reused; each call builds a new ImageView, so no listener or image
        // carries over between cells.
        final ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.tt_order_add_device_default);
	lp = new AbsListView.LayoutParams(ScreenUtil.dip2px(50), ScreenUtil.dip2px(50));
	imageView.setLayoutParams(lp);
	
	// the last cell is the "add photo" button
	if(position == endLen){
	    imageView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		    if(mIGetPhoto != null){
			mIGetPhoto.doGetPhoto();
		    }
		}
	    });
	} else{
            // The same default drawable covers loading, empty URI and failure, layered on the
            // shared round options.
            ImageLoader.getInstance().displayImage(imageIdList.get(position), imageView,
                    new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, PhotoActivity.class);
                    // The list goes as an Object array, together with the tapped position so the
                    // viewer can open at that image.
                    intent.putExtra("IMAGES", imageIdList.toArray());
                    intent.putExtra("showDelBtn", true);
                    intent.putExtra("IMAGE_POSITION", position);
                    
                    context.startActivity(intent);
                }
            });
        }
        return imageView;
    }
}
