/*
 * Shows a set of media URLs as rounded thumbnails. Entries ending in .mp3 get a play icon that
 * opens AudioPlayActivity, and the rest are images that open PhotoActivity at the tapped image.
 * The constructor builds photoList, the non-audio subset, which the image click uses to turn an
 * adapter position into a gallery index. The rest of the class is a small player: doPlay starts or
 * stops a MediaPlayer on audioFile, downloading the file first through AudioTask and downloadNet.
 * A Timer and mHandler share audioState and the second counters to track playback.
 */
package com.fennevia.zhenhuixiu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telrolin.util.bitmap.Options;
import com.telrolin.util.core.AsyncTask;
import com.telrolin.util.core.ScreenUtil;
import com.telrolin.widget.CustomToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.AudioPlayActivity;
import com.fennevia.zhenhuixiu.activity.PhotoActivity;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class AudioAdapter extends BaseAdapter {
    Context mContext;
    public String[] photoList;
    public String[] imageIdList;
    /**
     * Rounded-corner options, cached in memory and on disk, used for the first image load in
     * getView.
     */
    DisplayImageOptions roundOptions;

    public AudioAdapter(String[] imageIdList, Context mContext) {
        roundOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(14)).build();
        this.imageIdList = imageIdList;
        this.mContext = mContext;
        // Joins each non-.mp3 entry into sb with commas and splits it back, so photoList keeps the
        // image order without audio. For [a.jpg, b.mp3, c.jpg], sb becomes a.jpg,c.jpg and
        // photoList is [a.jpg, c.jpg]. If every entry is audio, sb stays empty and the split gives
        // one empty string. A null list leaves photoList null.
        if (imageIdList != null) {
            for (int i = 0, len = imageIdList.length; i < len; i++) {
                String p = imageIdList[i];
                if (!p.endsWith(".mp3")) {
                    // A comma goes before every entry except the first.
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(",");
                    }
                    sb.append(p);
                }
            }
            photoList = sb.toString().split(",");
        }
    }

    /**
     * Field initializers run before the constructor body, so sb already exists when the
     * constructor appends to it, even though it is declared further down.
     */
    StringBuffer sb = new StringBuffer();


    @Override
    public int getCount() {
        // One row per entry, audio included.
        return imageIdList.length;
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
        // A new row is inflated on every call and convertView is ignored, so each row gets fresh
        // listeners.
        View item = null;
        item = LayoutInflater.from(mContext).inflate(R.layout.audio_play_item,
                null);
        final ImageView apiImage = (ImageView) item.findViewById(R.id.api_image);
        ProgressBar horProProgress = (ProgressBar) item
                .findViewById(R.id.hr_pro_progress);
        // Every row shows the same fixed progress of 30.
        horProProgress.setProgress((int) (30));
        apiImage.setBackgroundResource(R.drawable.defaultimage);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ScreenUtil.dip2px(84), ScreenUtil.dip2px(84));
        ImageLoader.getInstance().displayImage(imageIdList[position], apiImage,
                roundOptions);
        apiImage.setLayoutParams(lp);
        // For audio the play icon is set on the image view, and its click passes the URL itself to
        // AudioPlayActivity with hideDel true.
        if (imageIdList[position].endsWith(".mp3")) {
            apiImage.setImageResource(R.drawable.zicon_video_play);
            apiImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AudioPlayActivity.class);
                    intent.putExtra("audioUrl", imageIdList[position]);
                    intent.putExtra("hideDel", true);
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Images are loaded again with the shared round options plus the default picture for
            // loading, empty and failed URLs.
            ImageLoader.getInstance().displayImage(imageIdList[position], apiImage,
                    new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());

            apiImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PhotoActivity.class);
                    // Finds the tapped URL's index in photoList; setting i to len ends the loop at
                    // the first match, so duplicate URLs open at their first copy. In the example
                    // above, c.jpg at position 2 opens at index 1. With no match, index 0 is used.
                    int position2 = 0;
                    int len = photoList.length;
                    for (int i = 0; i < len; i++) {
                        if (imageIdList[position].equals(photoList[i])) {
                            position2 = i;
                            i = len;
                        }
                    }
                    intent.putExtra("IMAGES", photoList);
                    intent.putExtra("showDelBtn", false);
                    intent.putExtra("IMAGE_POSITION", position2);
                    mContext.startActivity(intent);
                }
            });
        }
        return item;
    }

    private MediaPlayer mediaPlayer = null;

    // 录音文件
    private File audioFile = null;
    /**
     * PLAYING here means no playback is running and doPlay may start one; RECORDED means playback
     * is running and doPlay will stop it.
     */
    private int audioState = this.PLAYING;
    /**
     * Message codes for mHandler; PLAYING and RECORDED serve both as states and as messages.
     */
    public final int DOWNLOAD_OK = 5;
    public final int DO_PLAY = 6;
    public final int PLAYING = 2;
    public final int RECORDED = 3;

    /**
     * Streams the URL into a new temp file "record_*.mp3" in the audio record directory. The file
     * is stored in the audioFile field.
     */
    public void downloadNet(String audioPath) {
        // Without an SD card the method only shows a toast, so audioFile keeps its previous value.
        if (!ToolUtil.haveSdCard()) {
            CustomToast.showToast(mContext, "没有SD卡，无法录音！");
            return;
        }
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            URL url = new URL(audioPath);
            URLConnection connection = url.openConnection();
            inStream = connection.getInputStream();

            audioFile = File.createTempFile("record_", ".mp3",
                    ToolUtil.getAudioRecordDir());
            fs = new FileOutputStream(audioFile);
            // Copies in chunks of up to 1204 bytes until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1204];
            int byteread = 0;
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }

        } catch (FileNotFoundException e) {
            // Any failure is only printed; audioFile may then point to a partial or empty file, or
            // keep its old value if the failure came before the file was created.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            {
                // Closes the streams whether or not the copy succeeded.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (fs != null) {
                        fs.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isTouch decides whether a missing audioFile starts a download. The call made after a
     * download passes false, so a failed download does not start another one. downUrl is used only
     * for that download.
     */
    private void doPlay(boolean isTouch, String downUrl) {
        try {
            switch (audioState) {
                case PLAYING:
                    if (audioFile != null) {
                        // The counter is reset and playback is marked as running before the player
                        // starts, so the next call stops playback instead of starting it again.
                        mTimeSecond = 0;
                        audioState = RECORDED;
                        mediaPlayer = new MediaPlayer();
                        timerTask = null;
                        timer = new Timer();
                        timerTask = new TimerTask() {

                            @Override
                            public void run() {
                                if (mTimeSecond >= timeSecond) {
                                    Message msg = new Message();
                                    msg.what = RECORDED;
                                    mHandler.sendMessage(msg);
                                } else {
                                    mTimeSecond++;
                                    Message msg = new Message();
                                    msg.what = PLAYING;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        };
                        // Ticks every second after a one-second delay. With timeSecond 1, the
                        // first tick sees 0 < 1, raises mTimeSecond to 1 and sends PLAYING; the
                        // handler then finds the two equal and cancels the timer.
                        timer.schedule(timerTask, 1000, 1000);
                        // prepare() reads the local file synchronously before start().
                        mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                        mediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                        // When playback ends, the state returns to PLAYING so the
                                        // next call plays again, and RECORDED is sent to cancel
                                        // the timer.
                                        audioState = PLAYING;
                                        mediaPlayer.stop();
                                        Message msg = new Message();
                                        msg.what = RECORDED;
                                        mHandler.sendMessage(msg);
                                    }
                                });
                        mediaPlayer.prepare();
                        // 播放
                        mediaPlayer.start();
                    } else {
                        if (isTouch) {
                            AudioTask audioTask = new AudioTask(downUrl);
                            audioTask.execute();
                        }
                    }
                    break;
                case RECORDED:
                    // Stops only when a player exists, then flips the state back to PLAYING and
                    // cancels the timer through RECORDED.
                    if (mediaPlayer != null) {
                        Message msg = new Message();
                        msg.what = RECORDED;
                        mHandler.sendMessage(msg);
                        audioState = PLAYING;
                        mediaPlayer.stop();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs downloadNet with the URL, then sends DOWNLOAD_OK whether or not the download worked;
     * the resulting doPlay(false, …) call plays if audioFile was set and otherwise does nothing.
     */
    class AudioTask extends AsyncTask {
        String downUrl;

        public AudioTask(String downUrl) {
            this.downUrl = downUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            downloadNet(downUrl);
            mHandler.sendEmptyMessage(DOWNLOAD_OK);
            return null;
        }

    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Number of timer ticks allowed before the timer stops; mTimeSecond counts ticks, is written
     * by the timer task and is read by the handler.
     */
    private int timeSecond = 1;
    private int mTimeSecond = 0;

    /**
     * Built with no Looper argument, so it handles messages on the thread that created the
     * adapter; timer ticks and download results reach doPlay and the timer through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECORDED:
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                case DOWNLOAD_OK:
                    // Messages from sendEmptyMessage carry no data, so getData() returns an empty
                    // bundle and downUrl arrives as null, which doPlay does not use when isTouch
                    // is false.
                    doPlay(false, msg.getData().getString("downUrl"));
                    break;
                case DO_PLAY:
                    // DO_PLAY is the only message that lets doPlay download a missing file.
                    doPlay(true, msg.getData().getString("downUrl"));
                    break;
                case PLAYING:
                    if (timeSecond == mTimeSecond) {
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                    break;
            }
        }
    };
}
