/*
 * Shows one product review inside a RelativeLayout. Both constructors inflate the review layout
 * into the view themselves and bind its child views, so setData can be called right after
 * construction. setData fills in the rating, user name, formatted info line, text and round
 * avatar. It also fills the photo grid, which is hidden when the review has no photos. showTopLine
 * switches the divider above the review on or off.
 */
package com.fennevia.zhenhuixiu.activity.jianmai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.jianmai.entity.JianmaiAssessEntity;
import com.fennevia.zhenhuixiu.activity.order.adapter.PhotoAdapter;
import com.fennevia.zhenhuixiu.activity.order.view.NoScroolGridView;

public class JianmaiAssessView extends RelativeLayout {
    View topLine;
    Context context;

    public JianmaiAssessView(Context context) {
        super(context);
        this.context = context;
        // onFinishInflate is called here directly, so the child layout exists as soon as the
        // constructor returns.
        this.onFinishInflate();
    }

    public JianmaiAssessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.onFinishInflate();
    }

    /**
     * Inflates the review layout with this view as its parent, attaching its children here, and
     * then looks up the child views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(context).inflate(R.layout.jianmai_assess_item, this);
        initView(view);
    }

    ImageView assessUserHeader;
    NoScroolGridView appraiseGridview;
    TextView assessUserName, assessInfo, assessContent;
    RatingBar assessRating;
    DisplayImageOptions circularOptions;

    private void initView(View view) {
        // Avatar options: images are cached in memory and on disk, decoded as RGB_565, drawn as a
        // circle, and replaced by the default photo if loading fails.
        circularOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.default_photo)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
        topLine = view.findViewById(R.id.top_line);
        assessUserHeader = (ImageView) view.findViewById(R.id.assess_user_header_img);
        appraiseGridview = (NoScroolGridView) view.findViewById(R.id.appraise_gridview);
        assessUserName = (TextView) view.findViewById(R.id.assess_user_name_txt);
        assessInfo = (TextView) view.findViewById(R.id.assess_user_info_txt);
        assessContent = (TextView) view.findViewById(R.id.assess_content_txt);
        assessRating = (RatingBar) view.findViewById(R.id.assess_user_level_bar);
    }

    /**
     * 设置控件数据
     *
     * @param mJianmaiAssessEntity
     */
    public void setData(JianmaiAssessEntity mJianmaiAssessEntity) {
        // Expects a non-null entity; the view fields must already be bound, which the constructors
        // take care of.
        assessRating.setRating(mJianmaiAssessEntity.getStars());
        assessUserName.setText(mJianmaiAssessEntity.getUserName());
        try {
            // The info line fills a string resource with three values from the entity: the add
            // time, standard name and scope name.
            assessInfo.setText(getResources().getString(R.string.jianmai_details_info, mJianmaiAssessEntity.getAddOn(),
                    mJianmaiAssessEntity.getNameStandard(), mJianmaiAssessEntity.getNameScope()));
        } catch (Exception e) {
            // If building the info line throws, the same template is used with three empty values,
            // so the line is never left with old text.
            assessInfo.setText(getResources().getString(R.string.jianmai_details_info, "", "", ""));
        }
        assessContent.setText(mJianmaiAssessEntity.getDesc());
        ImageLoader.getInstance().displayImage(mJianmaiAssessEntity.getHeaderImg(), assessUserHeader, circularOptions);
        // A null or empty photo list hides the grid instead of showing an empty one.
        if (mJianmaiAssessEntity.getPhotos() != null && mJianmaiAssessEntity.getPhotos().size() > 0) {
            String[] assessArr = new String[mJianmaiAssessEntity.getPhotos().size()];
            for (int i = 0, len = assessArr.length; i < len; i++) {
                assessArr[i] = mJianmaiAssessEntity.getPhotos().get(i).getPathFile();
            }
            PhotoAdapter mPhotoAdapter = new PhotoAdapter(context, assessArr);
            // Each photo cell is set to 105dp wide.
            mPhotoAdapter.setImageWidth(ScreenUtil.dip2px(105));
            appraiseGridview.setAdapter(mPhotoAdapter);
            appraiseGridview.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a review without photos takes up no space for the
            // grid.
            appraiseGridview.setVisibility(GONE);
        }
    }

    /**
     * 显示头部是否需要line
     *
     * @param isShow
     */
    public void showTopLine(boolean isShow) {
        // GONE removes the divider from the layout completely, which lets the caller hide it, for
        // example on the first review.
        if (isShow) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }
    }
}
