/*
 * Drives a screen for either submitting a price quote or reporting a finished job, depending on
 * the orderStatus extra. The user can enter a price and descriptions, attach up to a few photos to
 * two grids, and record one voice clip of at most audioTime seconds with MP3Recorder; a Timer
 * posts ticks to mHandler, which updates the countdown and finally adds the recording to the first
 * grid. On submit, checkData validates the inputs, then submitQuote uploads every entry of the
 * first grid and then the second, one request at a time, collecting returned ids in sb and sbOver.
 * Once the last upload finishes, rejectOrder posts the order status change with those ids.
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.telrolin.widget.CustomToast;
import com.czt.mp3recorder.MP3Recorder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.altetra.pmc.PopupMenuCompat;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.CommonEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Both grid adapters, the recorder and the upload callbacks share the recording fields below
 * (audioState, audioFile, timeSecond), so any of them may reset the recording.
 */
public class ProQuoteOverActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Shows gAdapter's entries: first-grid photos plus the recorded clip, whose ids are later sent
     * as reasonResIds.
     */
    private GridView orderGridview;
    /**
     * Shows gAdapter2's entries, whose uploaded ids are later sent as imgIds.
     */
    private GridView orderGridviewOver;
    /**
     * Recording panel. It is bound to the same view id as orderVoiceLayout, so both fields point
     * at one view.
     */
    RelativeLayout audioLayout;
    private EditText orderPrice;
    private EditText orderDesc;
    private EditText orderDesc2;
    private LinearLayout layout1;
    /**
     * Comma-separated ids returned by the server for first-grid uploads; for example, ids 11 then
     * 12 give "11,12".
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * Comma-separated ids returned for second-grid uploads, built the same way as sb.
     */
    private StringBuffer sbOver = new StringBuffer();
    GAdapter gAdapter;
    private TextView jcText, pqGongqiTxt;
    private RelativeLayout pqAddressLayout;
    private TextView pqAddressTxt;
    private RelativeLayout pqZibenLayout;
    private TextView pqZibenTxt;
    private RelativeLayout pqGongqiLayout;
    private TextView proCountMsg;
    private TextView proCountDesc;
    private LinearLayout bottomLayout;
    private LinearLayout reasonLayout;
    private RelativeLayout orderVoiceLayout;
    private ImageView orderVoiceImg;
    private TextView orderVoiceTime;
    private TextView orderVoiceTimeLabel;

    @Override
    public void onBackPressed() {
        // When the recording panel is open, Back abandons the recording instead of leaving the
        // screen.
        if (audioLayout.getVisibility() == View.VISIBLE) {
            audioTimeText.setText(getResources().getString(R.string.audio_info));
            audioTimeText.setTextColor(getResources().getColor(R.color.homepage_text_color_normal));
            // The recorder exists only after a recording has started, so the null check covers a
            // panel that was opened but never recorded.
            if (mRecorder != null) {
                mRecorder.stop();
            }
            audioLayout.setVisibility(View.GONE);
            audioFile = null;
            timeSecond = 0;
            mTimeSecond = 0;
            audioState = 0;
            // Removes any finished clip from the first grid, so nothing abandoned here is uploaded
            // later.
            gAdapter.delAmr();
            imageAudio.setText("开始");
            imgAudio.setImageResource(R.drawable.record_animate_00);
            // Cancelling the task stops further ticks; without this, a running countdown would
            // keep posting messages after the reset.
            if (timeTask != null) {
                timeTask.cancel();
            }
        } else {
            finish();
        }
    }

    /**
     * Listens for the "zhhx_del_order_photo" broadcast and removes the named URL from both grids,
     * because this screen cannot tell which grid the entry came from.
     */
    class DelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or empty extra is ignored, so delOne is never called with a null URL.
            if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url"))) {
                gAdapter.delOne(intent.getStringExtra("zhhx_photo_url"));
                gAdapter2.delOne(intent.getStringExtra("zhhx_photo_url"));
            }

        }
    }

    /**
     * Binds the recording panel's views and wires its buttons. It runs from findView, before
     * addListener attaches the other listeners.
     */
    private void aboutAudio() {
        imgAudio = (ImageView) findViewById(R.id.order_voice_img);
        imageAudio = (Button) findViewById(R.id.order_voice_option_btn);
        imageCancel = (Button) findViewById(R.id.order_voice_cancel_btn);
        audioTimeText = (TextView) findViewById(R.id.order_voice_time);
        audioLayout = (RelativeLayout) findViewById(R.id.order_voice_layout);
        // Passing null still marks the panel clickable, so taps on the panel are consumed and do
        // not reach views beneath it.
        audioLayout.setOnClickListener(null);
        imageCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Restores the idle prompt and colour, hides the panel and clears every recording
                // field, the same reset that onBackPressed performs.
                audioTimeText.setText(getResources().getString(R.string.audio_info));
                audioTimeText.setTextColor(getResources().getColor(R.color.homepage_text_color_normal));
                audioLayout.setVisibility(View.GONE);
                audioFile = null;
                timeSecond = 0;
                mTimeSecond = 0;
                audioState = 0;
                gAdapter.delAmr();
                imageAudio.setText("开始");
                imgAudio.setImageResource(R.drawable.record_animate_00);
                if (timeTask != null) {
                    timeTask.cancel();
                }
            }
        });

        imageAudio.setOnClickListener(onClickListener);
    }

    /**
     * Start/stop button of the recording panel. audioState selects the action: 0 starts a new
     * recording and RECORDING asks the handler to stop. State 2 (recorded) matches no case, so a
     * tap then only shows the panel.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {
                // The panel is made visible on every tap, whichever case runs below.
                audioLayout.setVisibility(View.VISIBLE);
                switch (audioState) {

                    case RECORDING:
                        // Stopping goes through mHandler with AUDIO_IS_OVER, the same path a
                        // timeout takes, so both endings share one cleanup.
                        if (audioFile != null) {
                            Message m = new Message();
                            m.what = AUDIO_IS_OVER;
                            mHandler.sendMessage(m);
                        }
                        break;


                    case 0:

                        // Recording needs mounted external storage, because the file is created in
                        // getAudioRecordDir.
                        if (!haveSdCard()) {
                            CustomToast.showToast(ProQuoteOverActivity.this, "没有SD卡，无法录音！");
                            break;
                        }
                        audioState = RECORDING;
                        imageAudio.setText("停止");
                        imageAudio.setSelected(true);
                        // The .mp3 suffix matters: the adapters and the upload code recognise the
                        // clip only by that ending.
                        audioFile = File.createTempFile("record_", ".mp3", getAudioRecordDir());
                        mRecorder = null;
                        mRecorder = new MP3Recorder(audioFile);
                        mRecorder.start();
                        timeTask = null;
                        timer = new Timer();
                        // The task runs on the Timer's own thread, so it only counts seconds and
                        // posts messages; every view update happens in mHandler.
                        timeTask = new TimerTask() {

                            @Override
                            public void run() {

                                // Once timeSecond reaches audioTime (60), each tick posts
                                // AUDIO_IS_OVER; before that, each tick adds one second and posts
                                // a RECORDING refresh.
                                if (timeSecond >= audioTime) {

                                    Message m = new Message();
                                    m.what = 0;
                                    mHandler.sendMessage(m);
                                } else {
                                    timeSecond++;
                                    Message m = new Message();
                                    m.what = 1;
                                    mHandler.sendMessage(m);
                                }
                            }
                        };
                        // The first tick comes one second after the start and then one follows
                        // every second, so timeSecond counts whole seconds recorded.
                        timer.schedule(timeTask, 1000, 1000);
                        audioTimeText.setTextColor(getResources().getColor(R.color.red));
                        // Shows the seconds left as mm:ss. With timeSecond 52, 60 - 52 = 8 is not
                        // above 9, so it prints "00:08"; with 45 it prints "00:15".
                        audioTimeText.setText(audioTime - timeSecond > 9 ? "00:" + (audioTime - timeSecond) : "00:0" + (audioTime - timeSecond));
                        imgAudio.setImageResource(resId[0]);
                        break;


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Button imageAudio, imageCancel;
    private TextView audioTimeText;

    /**
     * Backs one grid with a list of strings. Image URIs are loaded as pictures, and any entry
     * ending in .mp3 is the recorded clip. The same class serves both grids, and the instance is
     * compared with gAdapter2 to know which grid it drives.
     */
    class GAdapter extends BaseAdapter {

        /**
         * Public so the upload chain and click handlers can read entries directly; it is changed
         * only through the methods below.
         */
        public List<String> lsg = new ArrayList<String>();

        @Override
        public int getCount() {
            // Besides returning the size, this call hides its own grid when the list is empty and
            // shows it otherwise, so any caller (the GridView, checkData, submitQuote) refreshes
            // that visibility.
            if (lsg.size() == 0) {
                (this == gAdapter2 ? orderGridviewOver : orderGridview).setVisibility(View.GONE);
            } else {
                (this == gAdapter2 ? orderGridviewOver : orderGridview).setVisibility(View.VISIBLE);
            }
            return lsg.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public void delOne(final int position) {
            // Removing the clip also resets the recording state, so the user may record again.
            if (lsg.get(position).endsWith(".mp3")) {
                audioFile = null;
                timeSecond = 0;
                mTimeSecond = 0;
                audioState = 0;
            }
            lsg.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Matches by full string equality and resets the recording state when the matched entry is
         * a clip.
         */
        public void delOne(String url) {
            for (int i = 0; i < lsg.size(); i++) {
                if (lsg.get(i).equals(url)) {
                    if (url.endsWith(".mp3")) {
                        audioFile = null;
                        timeSecond = 0;
                        mTimeSecond = 0;
                        audioState = 0;
                    }
                    lsg.remove(i);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Deletes .mp3 entries and clears the recording fields; it is used whenever the recording
         * panel is cancelled.
         */
        public void delAmr() {
            for (int i = 0; i < lsg.size(); i++) {
                if (lsg.get(i).endsWith(".mp3")) {
                    audioFile = null;
                    timeSecond = 0;
                    mTimeSecond = 0;
                    audioState = 0;
                    lsg.remove(i);
                    notifyDataSetChanged();
                }
            }
        }

        public void addOne(String msg) {
            lsg.add(msg);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call, and the delete icon stays invisible in
            // this grid.
            View v1 = LayoutInflater.from(ProQuoteOverActivity.this).inflate(R.layout.activity_order_gridview_item, null);
            ImageView imageView = (ImageView) v1.findViewById(R.id.order_gridview_item_img);
            final ImageView imageViewDel = (ImageView) v1.findViewById(R.id.order_gridview_item_del);
            imageViewDel.setVisibility(View.INVISIBLE);
            // A clip is shown as a play icon that opens AudioPlayActivity. Any other entry is
            // treated as an image URI for ImageLoader.
            if (lsg.get(i).endsWith(".mp3")) {
                imageView.setImageResource(R.drawable.zicon_video_play);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(ProQuoteOverActivity.this, AudioPlayActivity.class);
                        // The entry is read when the icon is clicked, and the current recording
                        // state is passed along with the clip path.
                        intent.putExtra("audioPath", lsg.get(i));
                        intent.putExtra("mTimeSecond", mTimeSecond);
                        intent.putExtra("timeSecond", timeSecond);
                        intent.putExtra("audioState", audioState);
                        intent.putExtra("audioFile", audioFile);
                        startActivity(intent);
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(lsg.get(i), imageView, Options.roundOptions);
            }
            return v1;
        }
    }

    private EditText getOrderIntroduce() {
        return (EditText) findViewById(R.id.order_introduce);
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED; the record button checks this before
     * creating a file.
     */
    public boolean haveSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the external storage root plus "/zhhx", e.g. "/storage/emulated/0/zhhx". mkdir
     * creates only that last folder, so the root must already exist.
     */
    public static File getAudioRecordDir() {
        File audioRecordFile = new File(getSdCardAbsolutePath() + "/zhhx");
        if (!audioRecordFile.exists()) {
            audioRecordFile.mkdir();
        }
        return audioRecordFile;
    }

    public static String getSdCardAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private TimerTask timeTask;
    private Timer timer;
    /**
     * Recording state: 0 idle, RECORDING (1) while capturing, 2 once a clip has been added to the
     * first grid.
     */
    public int audioState = 0;
    /**
     * Maximum recording length in seconds; it drives both the countdown and the automatic stop.
     */
    private int audioTime = 60;
    private ImageView imgAudio;
    public File audioFile = null;
    /**
     * Seconds recorded so far. The reset paths set it to 0, while the first recording after launch
     * starts from this initial 1.
     */
    public int timeSecond = 1;
    public int mTimeSecond = 0;
    /**
     * Message codes for mHandler. AUDIO_IS_OVER doubles as the 0 that the timer task posts on
     * timeout, and RECORDING as the 1 it posts on each tick.
     */
    public final int AUDIO_IS_OVER = 0;
    public final int RECORDING = 1;
    private MP3Recorder mRecorder;


    /**
     * 录音计时刷新，以及录音时间到或者手动点击停止时触发
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Ends a recording, whether it timed out or the user stopped it: cancels the
                    // timer, stops the recorder and resets the panel to idle.
                    case AUDIO_IS_OVER:

                        if (timer != null) {
                            timer.cancel();
                        }

                        if (audioFile != null) {
                            try {
                                // Exceptions from stopping are only logged, so the clip is still
                                // added below.
                                mRecorder.stop();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        audioLayout.setVisibility(View.GONE);
                        imageAudio.setText("开始");
                        imgAudio.setImageResource(R.drawable.record_animate_00);
                        audioTimeText.setText(getResources().getString(R.string.audio_info));
                        audioTimeText.setTextColor(getResources().getColor(R.color.homepage_text_color_normal));
                        // Clamps the stored duration so it never exceeds audioTime.
                        if (timeSecond > audioTime) {
                            timeSecond = audioTime;
                        }
                        audioState = 2;
                        // The finished clip joins the first grid, so it is uploaded with the
                        // first-grid images and its id lands in sb.
                        gAdapter.addOne(audioFile.getPath());
                        break;
                    case RECORDING:
                        // Picks the animation frame by elapsed second; from second 30 on, the
                        // index passes the 30-entry table, so the last frame stays.
                        if (timeSecond >= resId.length) {
                            imgAudio.setImageResource(resId[resId.length - 1]);
                        } else {
                            imgAudio.setImageResource(resId[timeSecond]);
                        }
                        audioTimeText.setTextColor(getResources().getColor(R.color.red));
                        audioTimeText.setText(audioTime - timeSecond > 9 ? "00:" + (audioTime - timeSecond) : "00:0" + (audioTime - timeSecond));
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Which grid the next picked image goes to: 1 for gAdapter, 2 for gAdapter2. It is also passed
     * to PhotoActivity.
     */
    int type = 1;
    /**
     * Thirty animation frames, most repeated twice, so the recording image changes roughly every
     * two seconds.
     */
    int[] resId = new int[]{R.drawable.record_animate_01, R.drawable.record_animate_01, R.drawable.record_animate_02,
            R.drawable.record_animate_02, R.drawable.record_animate_03, R.drawable.record_animate_03,
            R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_04,
            R.drawable.record_animate_05, R.drawable.record_animate_05, R.drawable.record_animate_06,
            R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_07,
            R.drawable.record_animate_08, R.drawable.record_animate_08, R.drawable.record_animate_08,
            R.drawable.record_animate_09, R.drawable.record_animate_09, R.drawable.record_animate_10,
            R.drawable.record_animate_10, R.drawable.record_animate_11, R.drawable.record_animate_11,
            R.drawable.record_animate_12, R.drawable.record_animate_12, R.drawable.record_animate_13,
            R.drawable.record_animate_13, R.drawable.record_animate_14, R.drawable.record_animate_14
    };
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private DelReceiver delReceiver = new DelReceiver();

    String orderType;
    GAdapter gAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_over_submit);
        // Missing string extras become "" and a missing serviceClassId becomes 1.
        orderType = getIntent().getStringExtra("orderType") == null ? "" : getIntent().getStringExtra("orderType");
        locationId = getIntent().getStringExtra("locationId") == null ? "" : getIntent().getStringExtra("locationId");
        serviceClassId = getIntent().getIntExtra("serviceClassId", 1);
        findView();
        addListener();
        // Registration happens after findView, so the adapters that the receiver uses already
        // exist.
        registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
    }

    private void findView() {
        findTitle("提交完成");
        orderGridview = (GridView) findViewById(R.id.order_gridview);
        orderGridviewOver = (GridView) findViewById(R.id.order_gridview_over);
        pqGongqiLayout = (RelativeLayout) findViewById(R.id.pq_gongqi_layout);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        reasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
        pqGongqiTxt = (TextView) findViewById(R.id.pq_gongqi_txt);
        pqAddressLayout = (RelativeLayout) findViewById(R.id.pq_address_layout);
        pqAddressTxt = (TextView) findViewById(R.id.pq_address_txt);
        pqZibenLayout = (RelativeLayout) findViewById(R.id.pq_ziben_layout);
        pqZibenTxt = (TextView) findViewById(R.id.pq_ziben_txt);
        proCountMsg = (TextView) findViewById(R.id.pro_count_msg);
        proCountDesc = (TextView) findViewById(R.id.pro_count_desc);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        // Same view id as audioLayout in aboutAudio, so this toggle and the recording code act on
        // one panel.
        orderVoiceLayout = (RelativeLayout) findViewById(R.id.order_voice_layout);
        orderVoiceImg = (ImageView) findViewById(R.id.order_voice_img);
        orderVoiceTime = (TextView) findViewById(R.id.order_voice_time);
        orderVoiceTimeLabel = (TextView) findViewById(R.id.order_voice_time_label);
        orderPrice = (EditText) findViewById(R.id.order_price2);
        orderDesc = (EditText) findViewById(R.id.order_introduce);
        orderDesc2 = (EditText) findViewById(R.id.order_introduce_over);
        jcText = (TextView) findViewById(R.id.jc_text);
        aboutAudio();
        gAdapter = new GAdapter();
        orderGridview.setAdapter(gAdapter);

        gAdapter2 = new GAdapter();
        orderGridviewOver.setAdapter(gAdapter2);
        // The orderStatus and needGoHome extras must be present, since equals is called on them
        // directly. Status "3" sets quote wording; any other value sets job-completion wording.
        if (getIntent().getStringExtra("orderStatus").equals("3")) {
            title.setText("报价");
            ((Button) findViewById(R.id.make_order)).setText("报价");
            orderDesc.setHint("请输入报价明细或价目表（文字、图片、语音）");
            ((TextView) findViewById(R.id.order_price_label2)).setText("温馨提示：预估的价格要有详细的报价缘由说明！对于不确定的部分要用语音或者图片等方式加以说明，比如报价明细表。");
        } else {
            ((TextView) findViewById(R.id.order_voice_label)).setText("故障原因");
            ((TextView) findViewById(R.id.order_price_label2)).setText("温馨提示：请如实输入最终的成交价格，并详细列举每一个报价条目。完成情况请拍照留存。这些将是后期仲裁的重要依据。");
            orderDesc2.setHint("请将完工照片以及用户确认单拍照上传。");
        }


        if (getIntent().getStringExtra("needGoHome").equals("1")) {
            layout1.setVisibility(View.GONE);
        }

        // The reason section is shown only for serviceClassId 1, which is also the default.
        if (serviceClassId == 1) {
            reasonLayout.setVisibility(View.VISIBLE);
        } else {
            reasonLayout.setVisibility(View.GONE);
        }
    }

    private void addListener() {
        findViewById(R.id.order_voice_btn).setOnClickListener(this);
        findViewById(R.id.order_photo_btn).setOnClickListener(this);
        findViewById(R.id.order_photo_btn_over).setOnClickListener(this);
        findViewById(R.id.make_order).setOnClickListener(this);
        findViewById(R.id.order_voice_option_btn).setOnClickListener(onClickListener);
        findViewById(R.id.order_voice_cancel_btn).setOnClickListener(this);
        findViewById(R.id.pq_ziben_txt).setOnClickListener(this);
        findViewById(R.id.pq_ziben_layout).setOnClickListener(this);
        findViewById(R.id.pq_gongqi_layout).setOnClickListener(this);
        findViewById(R.id.pq_gongqi_txt).setOnClickListener(this);
        findViewById(R.id.pq_address_layout).setOnClickListener(this);
        findViewById(R.id.pq_address_txt).setOnClickListener(this);
        // Tapping an item opens PhotoActivity with only the first grid's images, with .mp3 entries
        // filtered out. Nothing opens if the grid holds only the clip.
        orderGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> ls = new ArrayList<String>();
                int size = gAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    if (!gAdapter.lsg.get(i).endsWith(".mp3")) {
                        ls.add(gAdapter.lsg.get(i));
                    }
                }
                if (ls.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(ProQuoteOverActivity.this, PhotoActivity.class);
                    intent.putExtra("IMAGES", (Serializable) ls);
                    intent.putExtra("showDelBtn", true);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });
        // The same viewer flow for the second grid. It reads the list size directly instead of
        // calling getCount.
        orderGridviewOver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> ls = new ArrayList<String>();
                int size = gAdapter2.lsg.size();
                for (int i = 0; i < size; i++) {
                    if (!gAdapter2.lsg.get(i).endsWith(".mp3")) {
                        ls.add(gAdapter2.lsg.get(i));
                    }
                }
                if (ls.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(ProQuoteOverActivity.this, PhotoActivity.class);
                    intent.putExtra("IMAGES", (Serializable) ls);
                    intent.putExtra("showDelBtn", true);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });

        orderPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A larger font once a price is typed, and the smaller hint size when the field is
                // empty.
                if (TextUtils.isEmpty(s.toString())) {
                    orderPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else {
                    orderPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                }
            }
        });

        jcText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed help article in WebActivity, with its bottom bar and share action
                // turned off.
                Intent intent = new Intent(ProQuoteOverActivity.this, WebActivity.class);
                intent.putExtra("titleName", "详情");
                intent.putExtra("serverUrl", "http://mp.weixin.qq.com/s?__biz=MzIwNzA3NjY5Nw==&mid=410197772&idx=2&sn=765a5b711f4dea00ed5e3a671d0c78ff#rd");
                intent.putExtra("showBottom", false);
                intent.putExtra("showShare", false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.make_order:
                checkData();
                break;
            case R.id.order_voice_btn:
                // Toggles the recording panel. Opening it is refused while a clip exists; the user
                // must delete that clip first.
                if (orderVoiceLayout.getVisibility() == View.VISIBLE) {
                    orderVoiceLayout.setVisibility(View.GONE);
                } else {
                    if (audioFile != null) {
                        CustomToast.showToast(ProQuoteOverActivity.this, "如需重录，请先删除录音");
                    } else {
                        imgAudio.setImageResource(R.drawable.record_animate_00);
                        orderVoiceLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.order_photo_btn:
                // The picker is refused once a grid already holds more than three entries.
                // Otherwise type records the target grid for onReturnImageUri.
                if (gAdapter.lsg.size() > 3) {
                    CustomToast.showToast(ProQuoteOverActivity.this, "最多只能选择三张图片，如需替换请先删除");
                } else {
                    type = 1;
                    showPopu(view);
                }
                break;
            case R.id.order_photo_btn_over:
                if (gAdapter2.lsg.size() > 3) {
                    CustomToast.showToast(ProQuoteOverActivity.this, "最多只能选择三张图片，如需替换请先删除");
                } else {
                    type = 2;
                    showPopu(view);
                }
                break;
            // Same reset as onBackPressed: stops the recorder, clears the recording fields and
            // removes any clip from the first grid.
            case R.id.order_voice_cancel_btn:
                audioTimeText.setText(getResources().getString(R.string.audio_info));
                audioTimeText.setTextColor(getResources().getColor(R.color.homepage_text_color_normal));
                if (mRecorder != null) {
                    mRecorder.stop();
                }
                audioLayout.setVisibility(View.GONE);
                audioFile = null;
                timeSecond = 0;
                mTimeSecond = 0;
                audioState = 0;
                gAdapter.delAmr();
                imageAudio.setText("开始");
                imgAudio.setImageResource(R.drawable.record_animate_00);
                if (timeTask != null) {
                    timeTask.cancel();
                }
                break;
        }
    }

    String locationId;

    /**
     * Uploads one entry and then continues the chain. imgs and imageIndex locate the entry, type
     * is the server upload type ("1" image, "13" audio), and mtype picks the collector (1 is sb, 2
     * is sbOver).
     */
    private void uploadFile(String imageUri, final int imageIndex, final String type, final List<String> imgs, final int mtype) {
        RequestParams params = getCommonParams();
        params.put("imgIndex", String.valueOf(imageIndex));
        params.put("uploadType", type);
        params.put("type", type);

        try {
            if (type.equals("1")) {
                params.put("uploadFile", new FileInputStream(imageUri.substring(7, imageUri.length())), UUID.randomUUID().toString(), "image/jpeg");
            } else {
                params.put("uploadFile", new FileInputStream(imageUri), UUID.randomUUID().toString(), "audio/mp3");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        MyHttpClient.post(ProQuoteOverActivity.this, "https://www.repairshop.example/wx/m/app2/addimg", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    LogUtil.getLogger().d(response.toString());

                    // Absent fields become "", so only a returnValue of "1" records an id.
                    String returnValue = response.isNull("returnValue") ? "" : response.getString("returnValue");
                    String register = response.isNull("imgId") ? "" : response.getString("imgId");
                    if (returnValue.equals("1")) {
                        if (mtype == 1) {
                            if (sb.toString().length() > 0) {
                                sb.append(",");
                            }
                            sb.append(register);
                        } else {
                            if (sbOver.toString().length() > 0) {
                                sbOver.append(",");
                            }
                            sbOver.append(register);
                        }
                    }
                    // Continues the chain: next entry of the same list; when the first list is
                    // done, the second list from index 0; when the second is done, the order
                    // itself.
                    if (mtype == 1 && imgs.size() > imageIndex + 1) {
                        sendFile(imgs, imageIndex + 1, mtype);
                    } else if (mtype == 2 && imgs.size() > imageIndex + 1) {
                        sendFile(imgs, imageIndex + 1, mtype);
                    } else if (mtype == 1) {
                        sendFile(gAdapter2.lsg, 0, 2);
                    } else {
                        sendOrder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mtype == 1 && imgs.size() > imageIndex + 1) {
                        sendFile(imgs, imageIndex + 1, mtype);
                    } else if (mtype == 2 && imgs.size() > imageIndex + 1) {
                        sendFile(imgs, imageIndex + 1, mtype);
                    } else if (mtype == 1) {
                        sendFile(gAdapter2.lsg, 0, 2);
                    } else {
                        sendOrder();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (mtype == 1 && imgs.size() > imageIndex + 1) {
                    sendFile(imgs, imageIndex + 1, mtype);
                } else if (mtype == 1 && imgs.size() > imageIndex + 1) {
                    sendFile(imgs, imageIndex + 1, mtype);
                } else if (mtype == 2 && imgs.size() > imageIndex + 1) {
                    sendFile(imgs, imageIndex + 1, mtype);
                } else if (mtype == 1) {
                    sendFile(gAdapter2.lsg, 0, 2);
                } else {
                    sendOrder();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON failure variant reuses the string variant, so the routing lives in one
                // place.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Uploads entry index of imgs, or sends the order when the index is past the end. An empty or
     * null list therefore goes straight to sendOrder.
     */
    private void sendFile(List<String> imgs, int index, int type) {
        // Called for every file, and the progress indicator is hidden only in rejectOrder's
        // callbacks.
        showProgress();
        if (imgs != null && imgs.size() != 0 && imgs.size() > index) {
            if (imgs.get(index).endsWith(".mp3")) {
                uploadFile(imgs.get(index), index, "13", imgs, type);
            } else {
                uploadFile(imgs.get(index), index, "1", imgs, type);
            }
        } else {
            sendOrder();
        }
    }

    private void sendOrder() {
        // Sends the price and the first description field. The second description and the
        // collected ids are read inside rejectOrder.
        rejectOrder(orderPrice.getText().toString(), getOrderIntroduce().getText().toString());
    }

    /**
     * Posts the status change. The orderStatus extra is sent as status, the first-grid ids as
     * reasonResIds and the second-grid ids as imgIds; optional fields are added only when
     * non-empty.
     */
    private void rejectOrder(String price, String desc) {
        showProgress();
        RequestParams requestParams = getCommonParams();
        requestParams.put("orderId", getIntent().getStringExtra("orderId"));
        requestParams.put("status", getIntent().getStringExtra("orderStatus"));
        requestParams.put("reasonResIds", sb.toString());
        requestParams.put("imgIds", sbOver.toString());
        if (!TextUtils.isEmpty(price)) {
            requestParams.put("price", price);
        }
        if (!TextUtils.isEmpty(otherPrice)) {
            requestParams.put("otherPrice", otherPrice);
        }
        if (!TextUtils.isEmpty(desc)) {
            requestParams.put("reasonDescription", desc);
        }
        if (!TextUtils.isEmpty(orderDesc2.getText().toString())) {
            requestParams.put("description", orderDesc2.getText().toString());
        }

        MyHttpClient.post(ProQuoteOverActivity.this, "https://www.repairshop.example/wx/m/app2/changeorderstatus", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                hideProgress();
                try {
                    // The server's tip message is shown and the screen closes; if parsing fails,
                    // the screen stays open but the refresh broadcast below is still sent.
                    CommonEntity commonEntity = com.alibaba.fastjson.JSONObject.parseObject(response.toString(), CommonEntity.class);
                    CustomToast.showToast(ProQuoteOverActivity.this, commonEntity.getTipMsg());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tells other screens listening for "historyOrderRefresh" to reload after any
                // successful response.
                ProQuoteOverActivity.this.sendBroadcast(new Intent("historyOrderRefresh"));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The string failure variant delegates, so both failure paths hide the progress
                // indicator.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Writes a received non-empty "address" extra into pqAddressTxt; a null extra is treated as
     * empty.
     */
    class AddressResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String address = intent.getStringExtra("address") == null ? "" : intent.getStringExtra("address");
            if (!TextUtils.isEmpty(address)) {
                pqAddressTxt.setText(address);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(delReceiver);
    }

    @Override
    public void onReturnImageUri(String imageUri) {
        super.onReturnImageUri(imageUri);
        if (imageUri != null) {
            LogUtil.getLogger().d(imageUri);
            if (type == 1) {
                gAdapter.addOne(imageUri);
            } else {
                gAdapter2.addOne(imageUri);
            }
        }
    }

    /**
     * Shows a popup anchored to the tapped button. The item titles are compared to choose between
     * the camera and the gallery, both asked for 300 by 300 output.
     */
    public void showPopu(View v2) {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(this, v2);
        menu.inflate(R.menu.setting_bg);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getTitle().equals("拍照")) {
                    ProQuoteOverActivity.this.doCamera(false, 300, 300);
                } else if (menuItem.getTitle().equals("相册")) {
                    ProQuoteOverActivity.this.doGallery(false, 300, 300);
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
        menu.show();
    }

    String otherPrice;

    /**
     * Starts the upload chain with the first grid if it has entries, otherwise with the second;
     * with both empty, only the order is sent.
     */
    private void submitQuote() {
        if (gAdapter.getCount() > 0) {
            sendFile(gAdapter.lsg, 0, 1);
        } else {
            if (gAdapter2.getCount() > 0) {
                sendFile(gAdapter2.lsg, 0, 2);
            } else {
                sendOrder();
            }
        }
    }

    int serviceClassId = 1;

    /**
     * Validates the inputs before submitting. A stored preference value of "4" or "5" skips every
     * check. In quote mode (status "3") a price and at least one of a grid entry or the
     * description are needed. Otherwise a second-grid photo and a price are needed.
     */
    private void checkData() {
        String devToken = getCoreApplication().getPreferenceConfig().getString("", "");
        if (devToken.equals("4") || devToken.equals("5")) {
            submitQuote();
        } else if (getIntent().getStringExtra("orderStatus").equals("3")) {
            if (TextUtils.isEmpty(orderPrice.getText().toString())) {
                CustomToast.showToast(this, "请输入成交总价");
            } else if (gAdapter.getCount() == 0 && gAdapter2.getCount() == 0 && TextUtils.isEmpty(orderDesc.getText().toString())) {
                CustomToast.showToast(this, "请输入文字或者语音或者图片");
            } else {
                submitQuote();
            }
        } else {
            if (gAdapter2.getCount() == 0) {
                CustomToast.showToast(this, "请选择图片");
            } else if (TextUtils.isEmpty(orderPrice.getText().toString())) {
                CustomToast.showToast(this, "请输入成交总价");
            } else {
                submitQuote();
            }
        }
    }
}
