/*
 * Shows one engineer's profile and a paged list of comments about them. onCreate reads the
 * engineer id from the intent, binds the views and sends two POST requests: one fills the header
 * through fillView, the other fills the list through fillAdapter. The comment request and the two
 * pull-to-refresh tasks share currentPage and infoList. Pull-down resets to page 1 and replaces
 * the list, while pull-up asks for the next page and appends it. Each comment row is bound by
 * MyAdapter, and its media URLs go into a GAdapter grid where .mp3 entries open an audio player
 * and other entries open a photo viewer.
 */
package com.fennevia.zhenhuixiu.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.ListUtils;
import com.telrolin.util.core.ScreenUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.AudioPlayActivity;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.activity.WebActivity;
import com.fennevia.zhenhuixiu.entity.EngineerCommentListEntity;
import com.fennevia.zhenhuixiu.entity.EngineerInfoEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class EngineerDetailActivity extends CommonActivity {
    private ImageView itemIcon;
    private TextView itemTitle, itemLevel;
    private TextView commentCount;
    private TextView itemEvaluate;
    private TextView itemLabel1;
    private TextView itemLabel2;
    private TextView itemLabel3;
    private TextView itemDanbao;
    private RatingBar itemRatingBar;
    private Button okButton;
    private PullToRefreshListView listView;
    /**
     * Comments now shown in the list. A page-1 load replaces this reference and a later page is
     * appended to it, and the adapter is then pointed at it again through fillAdapter.
     */
    private List<EngineerCommentListEntity.InfoListEntity> infoList = new ArrayList<>();
    private MyAdapter myAdapter;
    private String engineerId;
    /**
     * Page number sent as pageNo on the next comment request. It starts at 1, is advanced only
     * after a non-empty page arrives and is set back to 1 by pull-down.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer_detail);

        // A missing extra becomes an empty string so that params.put always gets a non-null value;
        // both requests are still sent with it.
        engineerId = getIntent().getStringExtra("engineerId") == null ? "" : getIntent().getStringExtra("engineerId");

        // Views must be looked up before addListener attaches listeners to them and before either
        // response callback fills them.
        findView();
        addListener();
        getEngineerInfo();
        // false means the first page replaces infoList instead of being appended.
        getEngineerCommentList(false);
    }

    private void findView() {
        findTitle();
        listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
        itemIcon = (ImageView) findViewById(R.id.item_image);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemLevel = (TextView) findViewById(R.id.user_level);
        itemEvaluate = (TextView) findViewById(R.id.item_evaluate);
        itemRatingBar = (RatingBar) findViewById(R.id.item_ratingbar);
        okButton = (Button) findViewById(R.id.make_order);
        commentCount = (TextView) findViewById(R.id.comment_count);
        itemLabel1 = (TextView) findViewById(R.id.item_label1);
        itemLabel2 = (TextView) findViewById(R.id.item_label2);
        itemLabel3 = (TextView) findViewById(R.id.item_label3);
        itemDanbao = (TextView) findViewById(R.id.user_danbao);
    }

    /**
     * Parses the engineer's level string as the star rating. A null, empty or non-numeric value
     * gives 0; for example "4.5" gives 4.5, and "abc" prints a stack trace and gives 0.
     */
    public float getRating(EngineerInfoEntity infoEntity) {
        float f = 0;
        if (infoEntity.getLevel() != null && infoEntity.getLevel().length() > 0) {
            try {
                f = Float.parseFloat(infoEntity.getLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                f = 0;
            }
        }
        return f;
    }

    /**
     * Binds the engineer header: avatar, name, level badge, guarantee badge, counts, stars, title
     * and up to three coloured labels.
     */
    private void fillView(EngineerInfoEntity infoEntity) {
        // 头像显示
        mImageLoader.displayImage(infoEntity.getImgUrl(), itemIcon, Options.roundOptions);
        // 工程师姓名
        itemTitle.setText(infoEntity.getName());
        // 工程师等级
        if (TextUtils.isEmpty(infoEntity.getLevel()) || infoEntity.getLevel().equals("0")) {
            itemLevel.setVisibility(View.VISIBLE);
            itemLevel.setBackgroundResource(R.drawable.level_1);
        } else {
            itemLevel.setVisibility(View.VISIBLE);
            // A null work level is turned into "" because switching on a null String throws
            // NullPointerException; "" and any value outside "0" to "5" fall to level_1.
            switch (infoEntity.getWorkLevel() == null ? "" : infoEntity.getWorkLevel()) {
                case "0":
                case "1":
                    itemLevel.setBackgroundResource(R.drawable.level_1);
                    break;
                case "2":
                    itemLevel.setBackgroundResource(R.drawable.level_2);
                    break;
                case "3":
                    itemLevel.setBackgroundResource(R.drawable.level_3);
                    break;
                case "4":
                    itemLevel.setBackgroundResource(R.drawable.level_4);
                    break;
                case "5":
                    itemLevel.setBackgroundResource(R.drawable.level_5);
                    break;
                default:
                    itemLevel.setBackgroundResource(R.drawable.level_1);
                    break;
            }
        }
        // 判断是否是是担保工程师
        if (TextUtils.isEmpty(infoEntity.getIsGuarantee()) || infoEntity.getIsGuarantee().equals("0")) {
            itemDanbao.setVisibility(View.GONE);
        } else {
            itemDanbao.setVisibility(View.VISIBLE);
        }
        // 成交  评价数量
        itemEvaluate.setText("近3月成交" + infoEntity.getWorkCount() + "次，评价" + infoEntity.getAppraiseCount() + "次");
        // 评级
        if (getRating(infoEntity) > 0) {
            itemRatingBar.setRating(getRating(infoEntity));
            itemRatingBar.setVisibility(View.VISIBLE);
        } else {
            itemRatingBar.setVisibility(View.GONE);
        }
        title.setText(infoEntity.getName());
        // INVISIBLE keeps the space of the label row, so the layout does not shift when an
        // engineer has no labels.
        if (TextUtils.isEmpty(infoEntity.getLabels())) {
            itemLabel1.setVisibility(View.INVISIBLE);
            itemLabel2.setVisibility(View.INVISIBLE);
            itemLabel3.setVisibility(View.INVISIBLE);
        } else {
            // Labels and colours are paired by index after splitting on commas. Each colour goes
            // through Color.parseColor, which accepts forms such as "#RRGGBB".
            String labelArr[] = infoEntity.getLabels().split(",");
            String labelColorArr[] = infoEntity.getLabelColors().split(",");
            // 标签数量从多到少依次显示，并设置各自的背景颜色
            switch (labelArr.length) {
                case 3:
                    itemLabel3.setVisibility(View.VISIBLE);
                    itemLabel3.setText(labelArr[2]);
                    // mutate() gives this view its own copy of the drawable state, so setting the
                    // colour does not recolour other views that share the same background
                    // resource.
                    GradientDrawable myGrad3 = (GradientDrawable) itemLabel3.getBackground().mutate();
                    myGrad3.setColor(Color.parseColor(labelColorArr[2]));
                case 2:
                    itemLabel2.setVisibility(View.VISIBLE);
                    itemLabel2.setText(labelArr[1]);
                    GradientDrawable myGrad2 = (GradientDrawable) itemLabel2.getBackground().mutate();
                    myGrad2.setColor(Color.parseColor(labelColorArr[1]));
                case 1:
                    itemLabel1.setVisibility(View.VISIBLE);
                    itemLabel1.setText(labelArr[0]);
                    GradientDrawable myGrad1 = (GradientDrawable) itemLabel1.getBackground().mutate();
                    myGrad1.setColor(Color.parseColor(labelColorArr[0]));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls only hand it the
     * current list reference, which is needed after a page-1 load replaces infoList with a new
     * object.
     */
    private void fillAdapter(List<EngineerCommentListEntity.InfoListEntity> infoList) {
        if (myAdapter != null) {
            myAdapter.refreshAdapter(infoList);
        } else {
            myAdapter = new MyAdapter(this, infoList);
            listView.setAdapter(myAdapter);
        }
    }

    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // OnRefreshListener2 tells the two gestures apart. Pull-down reloads from page 1 and
        // pull-up loads the next page, each after its task's delay.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new HeaderRefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FooterRefreshTask().execute();
            }
        });

        // Opens WebActivity on the URL stored under the app_level_url preference, falling back to
        // the built-in default when no value is stored.
        itemLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转html网页
                Intent intent = new Intent(EngineerDetailActivity.this, WebActivity.class);
                intent.putExtra("titleName", "详情");
                intent.putExtra(
                        "serverUrl",
                        getCoreApplication().getPreferenceConfig().getString(
                                "app_level_url", "http://www.repairapp.example/m/app/HtmlSetting?key=EngineerWorkLevel"));
                intent.putExtra("showBottom", false);
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Row view holder stored in the row's tag, so recycled rows skip the findViewById calls.
     */
    static class MyView{
        TextView itemTime;
        TextView itemContent;
        TextView orderUserType;
        RatingBar itemRatingBar;
        TextView itemName;
        GridView itemGridview;
        LinearLayout gridviewLayout;
    }

    /**
     * Binds each comment to a row: date, text, star rating, masked name, order-type tag and an
     * optional media grid sized to its item count.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        private List<EngineerCommentListEntity.InfoListEntity> infoList;

        public MyAdapter(Context context, List<EngineerCommentListEntity.InfoListEntity> infoList) {
            this.mInflater = LayoutInflater.from(context);
            this.infoList = infoList;
        }

        /**
         * Swaps in the given list and redraws. The adapter reads from whatever list it was last
         * given, not from the activity field directly.
         */
        public void refreshAdapter(List<EngineerCommentListEntity.InfoListEntity> infoList) {
            this.infoList = infoList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same parsing as the activity's getRating, applied to the comment at this position: null,
         * empty or non-numeric gives 0.
         */
        public float getRating(int position) {
            float f = 0;
            if (this.infoList.get(position).getLevel() != null && this.infoList.get(position).getLevel().length() > 0) {
                try {
                    f = Float.parseFloat(this.infoList.get(position).getLevel());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    f = 0;
                }
            }
            return f;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyView holder;
            // A new row is inflated only when no recycled view is offered; otherwise the holder is
            // read back from the tag.
            if (convertView == null) {
                holder = new MyView();
                convertView = this.mInflater.inflate(R.layout.activity_engineer_comment_list_item, parent, false);
                holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
                holder.orderUserType = (TextView) convertView.findViewById(R.id.order_user_type);
                holder.itemContent = (TextView) convertView.findViewById(R.id.item_content);
                holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                holder.itemRatingBar = (RatingBar) convertView.findViewById(R.id.item_ratingbar);
                holder.itemGridview = (GridView) convertView.findViewById(R.id.item_gridview);
                holder.gridviewLayout = (LinearLayout) convertView.findViewById(R.id.item_gridview_layout);
                convertView.setTag(holder);
            } else {
                holder = (MyView) convertView.getTag();
            }

            holder.itemTime.setText(this.infoList.get(position).getDealOn());
            holder.itemContent.setText(this.infoList.get(position).getDescription());
            holder.itemRatingBar.setRating(getRating(position));
            // Shows "**" followed by the last character, so "Zhang" becomes "**g". When the name
            // is empty, setText is skipped.
            if(!TextUtils.isEmpty(this.infoList.get(position).getEngineerName())) {
                holder.itemName.setText("**" + this.infoList.get(position).getEngineerName().substring(this.infoList.get(position).getEngineerName().length() - 1));
            }
            // The order-user-type tag is shown only for the value 1 and hidden for every other
            // value.
            if(this.infoList.get(position).getOrderUserType() == 1){
                holder.orderUserType.setVisibility(View.VISIBLE);
            }else{
                holder.orderUserType.setVisibility(View.GONE);
            }
            if(TextUtils.isEmpty(this.infoList.get(position).getImgUrls())){
                holder.gridviewLayout.setVisibility(View.GONE);
            }else{
                // Splits the comma-separated media URLs and builds a new GAdapter on every bind.
                String[] imgsUrl = this.infoList.get(position).getImgUrls().split(",");
                GAdapter gAdapter = new GAdapter(imgsUrl);
                holder.itemGridview.setAdapter(gAdapter);
                holder.gridviewLayout.setVisibility(View.VISIBLE);
                // 根据数量，设置Gridview的高度
                int lines = gAdapter.getCount() / 3 + (gAdapter.getCount() % 3 > 0 ? 1 : 0);
                // Gridview的宽度为屏幕宽度减去两侧边距
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay()
                        .getWidth() - ScreenUtil.dip2px(40), ScreenUtil.dip2px(85) * lines
                        + ScreenUtil.dip2px(10) * (lines - 1));
                holder.itemGridview.setLayoutParams(lParams);
            }
            return convertView;
        }
    }

    /**
     * Grid of media for one comment. lsg keeps every URL in its original order, and photoList
     * keeps only the non-.mp3 ones for the photo viewer.
     */
    class GAdapter extends BaseAdapter {

        public String[] lsg;
        public String[] photoList;

        public GAdapter(String[] lsg) {
            this.lsg = lsg;
            // 获取照片集合
            if (lsg != null) {
                // Joins the non-.mp3 URLs with commas and then splits them again. For example,
                // ["a.jpg","b.mp3","c.jpg"] becomes ["a.jpg","c.jpg"].
                StringBuffer sb = new StringBuffer();
                for (String str : lsg) {
                    if (!str.endsWith(".mp3")) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append(",");
                        }
                        sb.append(str);
                    }
                }
                photoList = sb.toString().split(",");
            }
        }

        @Override
        public int getCount() {
            // The count includes .mp3 entries, so each entry gets a cell, audio and image alike.
            return lsg == null ? 0 : lsg.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            // A fresh 84dp square ImageView is built on every call; the recycled view argument is
            // not used.
            ImageView imageView = new ImageView(EngineerDetailActivity.this);
            imageView.setBackgroundResource(R.drawable.defaultimage);

            AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(ScreenUtil.dip2px(84), ScreenUtil.dip2px(84));// 设置ImageView对象布局
            imageView.setLayoutParams(layoutParam);
            // 声音的点击事件
            if (lsg[position].endsWith(".mp3")) {
                imageView.setImageResource(R.drawable.zicon_video_play);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(EngineerDetailActivity.this, AudioPlayActivity.class);
                        intent.putExtra("audioUrl", lsg[position]);
                        intent.putExtra("hideDel", true);
                        startActivity(intent);
                    }
                });
            } else {
                // The options are cloned from the shared round options with defaultimage added for
                // the loading, empty-URI and failure states, leaving the shared object unchanged.
                ImageLoader.getInstance().displayImage(lsg[position],
                        imageView, new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(EngineerDetailActivity.this, PhotoActivity.class);
                        // Converts the grid position to an index in photoList by counting the
                        // non-.mp3 entries before it. For example, position 2 in [jpg, mp3, jpg]
                        // gives 1.
                        int photoIndex = 0;
                        for (int i = 0; i < position; i++) {
                            if (!lsg[i].endsWith(".mp3")) {
                                photoIndex++;
                            }
                        }
                        intent.putExtra("IMAGE_POSITION", photoIndex);
                        intent.putExtra("showDelBtn", false);
                        intent.putExtra("IMAGES", photoList);
                        EngineerDetailActivity.this.startActivity(intent);
                    }
                };
                imageView.setOnClickListener(listener);
            }
            return imageView;
        }
    }

    /**
     * Sleeps two seconds off the UI thread, then loads the next page in onPostExecute on the UI
     * thread with isMore true. An interruption only shortens the wait.
     */
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            getEngineerCommentList(true);
        }
    }

    /**
     * Same two-second delay, then sets currentPage to 1 before requesting, so the reply replaces
     * the list.
     */
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            currentPage = 1;
            getEngineerCommentList(false);
        }
    }

    /**
     * 获取工程师评价列表
     */
    private void getEngineerCommentList(final boolean isMore) {
        // Posts the common parameters plus pageNo and engineerId. The reply either replaces or
        // extends infoList, depending on isMore.
        RequestParams params = getCommonParams();
        params.put("pageNo", String.valueOf(currentPage));
        params.put("engineerId", engineerId);
        MyHttpClient.post(this, "https://www.repairapi.example/wx/m/app2/engineerappraiselist", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The refresh indicator is stopped before parsing, so it ends even if parsing
                // throws. hideProgress also dismisses the spinner that getEngineerInfo shows.
                listView.onRefreshComplete();
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    EngineerCommentListEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), EngineerCommentListEntity.class);
                    // Only a returnValue of "1" updates the screen. Other values are ignored, and
                    // any exception, such as a null returnValue, is caught and printed.
                    if (entity.getReturnValue().equals("1")) {
                        commentCount.setText("评价详情(" + entity.getAppraiseCount() + ")");
                        // 添加数据
                        if (!ListUtils.isEmpty(entity.getInfoList())) {
                            currentPage++;
                            if (isMore) {
                                infoList.addAll(entity.getInfoList());
                            } else {
                                // A first-page reply replaces the reference, which is why
                                // fillAdapter must pass the new list to the adapter.
                                infoList = entity.getInfoList();
                            }
                            fillAdapter(infoList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                listView.onRefreshComplete();
            }

            // A non-JSON failure body is sent to the JSON overload with null, so the indicator is
            // stopped in one place.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * 获取工程师信息
     */
    private void getEngineerInfo() {
        // Shows the progress spinner; the success and failure handlers below both hide it again.
        showProgress();
        RequestParams params = getCommonParams();
        params.put("engineerId", engineerId);
        MyHttpClient.post(this, "https://www.repairapi.example/wx/m/app2/engineerinfo", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideProgress();
                try {
                    LogUtil.getLogger().d(response.toString());
                    EngineerInfoEntity entity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), EngineerInfoEntity.class);
                    if (entity.getReturnValue().equals("1")) {
                        // The comment count is also set from the comment-list reply, so whichever
                        // reply arrives last decides the text shown.
                        commentCount.setText("评价详情(" + entity.getAppraiseCount() + ")");
                        // 显示视图数据
                        fillView(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }
}
