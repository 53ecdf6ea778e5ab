/*
 * Adapter for a list of product reviews, with one review per row. Each row is built from the
 * review layout, and a ViewHolder keeps its child views so that recycled rows are only refilled.
 * The row count is fixed at two, and every row shows the same constant rating, name, info line,
 * review text, avatar and a grid of three pictures.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.adapter.PhotoAdapter;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;

import java.util.List;

public class JianmaiAssessAdapter extends BaseAdapter {
    Context mContext;
    List<String> listEntity;

    public JianmaiAssessAdapter(Context mContext,List<String> listEntity) {
        this.mContext = mContext;
        this.listEntity = listEntity;
    }

    @Override
    public int getCount() {
        // The row count is constant and does not depend on the list given to the constructor.
        return 2;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHoder;
        // A new row is inflated and its child views are looked up once and stored in the tag; a
        // recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jianmai_assess_item, null);
            mViewHoder = new ViewHolder();
            mViewHoder.assessUserHeader = (ImageView) convertView.findViewById(R.id.assess_user_header_img);
            mViewHoder.appraiseGridview = (NoScroolGridView) convertView.findViewById(R.id.appraise_gridview);
            mViewHoder.assessUserName = (TextView) convertView.findViewById(R.id.assess_user_name_txt);
            mViewHoder.assessInfo = (TextView) convertView.findViewById(R.id.assess_user_info_txt);
            mViewHoder.assessContent = (TextView) convertView.findViewById(R.id.assess_content_txt);
            mViewHoder.assessRating = (RatingBar) convertView.findViewById(R.id.assess_user_level_bar);
            convertView.setTag(mViewHoder);
        } else {
            mViewHoder = (ViewHolder) convertView.getTag();
        }

        // The same values are set on every row, whatever its position.
        mViewHoder.assessRating.setRating(4);
        mViewHoder.assessUserName.setText("用**户");
        mViewHoder.assessInfo.setText("2017.05.16 规格：500ml 分类：二等品");
        mViewHoder.assessContent.setText("这种酒的味道还是一如既往的好，验证了那句老话，物美价廉，希望这种酒能够长期的供应，毕竟这种酒我已经喝了好几年了，无论是自己喝还是送亲朋好友都合适。");

        ImageLoader.getInstance().displayImage("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1517313259847&di=96f296c43bb4938158298a51621f0eb6&imgtype=0&src=http%3A%2F%2Fuploads.xuexila.com%2Fallimg%2F1704%2F20231530E-3.jpg", mViewHoder.assessUserHeader, Options.circularOptions);


        // These picture addresses are passed to PhotoAdapter, which fills the grid inside the row.
        String[] ls = new String[]{
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1517313259846&di=d4a5e35a13ba2e7578220e114d66ee8e&imgtype=0&src=http%3A%2F%2Fimg.duoziwang.com%2F2016%2F10%2F02%2F144704557.jpg",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1517313259846&di=0d6a5c0315d673e1e3cfcd02afea0c2e&imgtype=0&src=http%3A%2F%2Fimg.duoziwang.com%2F2018%2F04%2F2412140031809.jpg",
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1517313259847&di=96f296c43bb4938158298a51621f0eb6&imgtype=0&src=http%3A%2F%2Fuploads.xuexila.com%2Fallimg%2F1704%2F20231530E-3.jpg"
        };
        // A new PhotoAdapter is created on every getView call, including for recycled rows.
        mViewHoder.appraiseGridview.setAdapter(new PhotoAdapter(mContext, ls));
        return convertView;
    }

    /**
     * Caches the row's child views so that getView can refill a recycled row without calling
     * findViewById again.
     */
    class ViewHolder {
        ImageView assessUserHeader;
        NoScroolGridView appraiseGridview;
        TextView assessUserName, assessInfo, assessContent;
        RatingBar assessRating;
    }
}
