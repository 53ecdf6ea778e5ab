/*
 * Plays one audio clip, either a local file whose state is handed over in the intent extras or a
 * clip downloaded from the audioUrl extra into a temp file. audioState flips between PLAYING
 * (ready, player idle) and RECORDED (a MediaPlayer is running). While playing, a java.util.Timer
 * bumps mTimeSecond once a second and posts to mHandler, which redraws the time label and cancels
 * the timer at the end. onCreate reads the extras and posts DO_PLAY after 500 ms. doPlay then
 * starts or stops playback, or starts AudioTask, whose DOWNLOAD_OK message calls doPlay(false).
 */
package com.fennevia.zhenhuixiu.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.telrolin.util.core.AsyncTask;
import com.telrolin.widget.CustomToast;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class AudioPlayActivity extends CommonActivity {

	TextView audioTimeText;
	Button playBtn, backBtn, delBtn;
	boolean hideDel = false;
	private MediaPlayer mediaPlayer = null;// 播放器
	private File audioFile = null;// 临时录制音频文件
	private int audioState = 2;// 2 可以播放 3 播放中
	/**
	 * PLAYING and RECORDED serve both as audioState values and as mHandler message codes, while
	 * DOWNLOAD_OK and DO_PLAY are message codes only.
	 */
	public final int DOWNLOAD_OK = 5, DO_PLAY = 6, PLAYING = 2, RECORDED = 3;
	private int timeSecond = 1, mTimeSecond = 0;// 总时长与已播放秒数
	String audioPath;
	/**
	 * Set before AudioTask starts and cleared on DOWNLOAD_OK, so repeated taps during a download
	 * start no second one.
	 */
	private boolean downloading = false;// 下载中
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			doPlay(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_play);
		setStatusBar(R.color.black);
		findView();
		// A URL clip has no known length, so the counter is capped at a fixed 30 seconds; the file
		// is fetched later by doPlay.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("audioUrl"))) {
			timeSecond = 30;
			audioState = PLAYING;
			mTimeSecond = 0;
		} else {
			audioPath = getIntent().getStringExtra("audioPath");
			timeSecond = getIntent().getIntExtra("timeSecond", -1);
			// A negative timeSecond means no state was passed, so audioFile stays null and
			// audioState keeps its default.
			if (timeSecond >= 0) {
				timeSecond = getIntent().getIntExtra("timeSecond", -1);
				mTimeSecond = getIntent().getIntExtra("mTimeSecond", 0);
				audioState = getIntent().getIntExtra("audioState", PLAYING);
				audioFile = (File) getIntent().getSerializableExtra("audioFile");
			}
		}
		mHandler.sendEmptyMessageDelayed(DO_PLAY, 500);
	}

	private void findView() {
		audioTimeText = (TextView) findViewById(R.id.audio_play_text);
		playBtn = (Button) findViewById(R.id.audio_play_btn);
		backBtn = (Button) findViewById(R.id.audio_back_btn);
		delBtn = (Button) findViewById(R.id.audio_del_btn);
		playBtn.setBackgroundResource(R.drawable.voice_play);
		playBtn.setOnClickListener(onClickListener);
		hideDel = getIntent().getBooleanExtra("hideDel", false);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				finish();
			}
		});
		if (hideDel) {// 隐藏删除按钮
			delBtn.setVisibility(View.INVISIBLE);
		} else {
			delBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mediaPlayer != null) {
						mediaPlayer.stop();
					}
					// Sends the local path, or the URL when no path was given, so a receiver of
					// this action can drop the matching entry.
					Intent intent = new Intent("zhhx_del_order_photo");
					intent.putExtra(
							"zhhx_photo_url",
							TextUtils.isEmpty(audioPath) ? getIntent().getStringExtra("audioUrl")
									: audioPath);
					sendBroadcast(intent);
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	@Override
	public void onBackPressed() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		audioFile = null;
		System.gc();
		super.onBackPressed();
	}

	/**
	 * Runs on the thread that built the activity, so timer ticks from the Timer thread reach the
	 * views only through these messages.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PLAYING:// 播放计时刷新
				playBtn.setBackgroundResource(R.drawable.vioce_pause);
				audioTimeText.setText(getTime());
				// Once elapsed equals the total, the timer is cancelled so the label stops
				// advancing.
				if (timeSecond == mTimeSecond) {
					if (t != null) {
						t.cancel();
					}
					audioTimeText.setText(getTime());
				}
				break;
			case RECORDED:
				playBtn.setBackgroundResource(R.drawable.voice_play);
				if (t != null) {
					t.cancel();
				}
				audioTimeText.setText(getTime());
				break;
			case DOWNLOAD_OK:
				System.out.println("*************DOWNLOAD_OK*************");
				downloading = false;
				doPlay(false);
				break;
			case DO_PLAY:
				doPlay(true);
				break;
			}
		};
	};

	/**
	 * Pads single digits only, e.g. elapsed 7 of 30 gives "00:07/00:30"; with hideDel just
	 * "00:07". Values of 60 or more are not turned into minutes, so 75 shows as "00:75".
	 */
	private String getTime() {
		return hideDel ? String.valueOf(mTimeSecond > 9 ? "00:" + mTimeSecond : "00:0"
				+ mTimeSecond) : String.valueOf((mTimeSecond > 9 ? "00:" + mTimeSecond : "00:0"
				+ mTimeSecond)
				+ "/"
				+ (timeSecond > 9 ? "00:" + timeSecond : "00:0" + timeSecond));
	}

	/**
	 * Streams the URL into a new "record_*.mp3" temp file in the audio record dir and stores it in
	 * audioFile. Errors are only printed, and AudioTask posts DOWNLOAD_OK either way.
	 */
	public void downloadNet(String audioPath) {
		FileOutputStream fs = null;
		InputStream is = null;
		if (!ToolUtil.haveSdCard()) {
			CustomToast.showToast(AudioPlayActivity.this, "没有SD卡，无法录音！");
			return;
		}
		try {
			int byteread = 0;

			// 根据URL地址创建URL对象
			URL url = new URL(audioPath);
			// 根据URL对象打开链接
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(30 * 1000);
			urlConnection.setReadTimeout(30 * 1000);

			is = urlConnection.getInputStream();
			// audioFile is assigned as soon as the empty temp file exists, before any bytes are
			// copied.
			audioFile = File.createTempFile("record_", ".mp3", ToolUtil.getAudioRecordDir());

			fs = new FileOutputStream(audioFile);
			byte[] buffer = new byte[1204];
			while ((byteread = is.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here so the file handle is freed even when the copy throws.
			try {
				if (is != null) {
					is.close();
				}
				if (fs != null) {
					fs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	class miTM implements TrustManager, X509TrustManager {
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		public boolean isServerTrusted(X509Certificate[] certs) {
			return true;
		}

		public boolean isClientTrusted(X509Certificate[] certs) {
			return true;
		}

		public void checkServerTrusted(X509Certificate[] certs, String authType)
				throws CertificateException {
			return;
		}

		public void checkClientTrusted(X509Certificate[] certs, String authType)
				throws CertificateException {
			return;
		}
	}

	public SSLContext sslContextForTrustedCertificates() {
		SSLContext sc = null;
		try {
			TrustManager[] trustAllCerts = new TrustManager[] { new miTM() };

			sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, null);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return sc;

	}

	/**
	 * haveUrl is true only for user or auto-start requests. When no local file exists, those
	 * requests start the download unless one is running. Nothing plays once the screen finishes.
	 */
	private void doPlay(boolean haveUrl) {
		if (isFinishing()) {
			return;
		}
		try {
			switch (audioState) {
			case PLAYING:
				if (audioFile != null) {
					playBtn.setBackgroundResource(R.drawable.vioce_pause);
					// Each start counts from zero; onCompletion leaves mTimeSecond at its last
					// value until the next start.
					mTimeSecond = 0;
					audioState = RECORDED;
					// The previous player is released before a replay creates a new one, so only
					// one MediaPlayer is held at a time.
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = new MediaPlayer();
					tk = null;
					t = new java.util.Timer();
					tk = new TimerTask() {

						@Override
						public void run() {
							// Keeps counting only up to timeSecond. For a 30 second limit, ticks 1
							// to 30 post PLAYING, and later ticks post RECORDED, which cancels the
							// timer.
							if (mTimeSecond >= timeSecond) {
								Message message = new Message();
								message.what = RECORDED;
								mHandler.sendMessage(message);
							} else {
								mTimeSecond++;
								Message message = new Message();
								message.what = PLAYING;
								mHandler.sendMessage(message);
							}
						}
					};
					// The first tick comes one second after start, so the label shows 00:01 after
					// the first full second.
					t.schedule(tk, 1000, 1000);
					mediaPlayer.setDataSource(audioFile.getAbsolutePath());
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {// 播放结束停止
									audioTimeText.setText(getTime());
									audioState = PLAYING;
									mediaPlayer.stop();
									Message msg = new Message();
									msg.what = RECORDED;
									mHandler.sendMessage(msg);
									playBtn.setBackgroundResource(R.drawable.voice_play);
								}
							});
					// prepare() loads the file synchronously; if it or setDataSource throws, the
					// outer catch only logs, and audioState stays RECORDED.
					mediaPlayer.prepare();
					mediaPlayer.start();
				} else {
					// Only a user tap or the startup message passes true. The DOWNLOAD_OK callback
					// passes false, so if the download leaves audioFile null it does not loop into
					// another download.
					if (haveUrl && !downloading) {
						downloading = true;
						AudioTask audioTask = new AudioTask();
						audioTask.execute();
					}
				}
				break;
			// A tap while playing stops the player and posts RECORDED so the timer is cancelled on
			// the handler thread.
			case RECORDED: {// 停止播放
				playBtn.setBackgroundResource(R.drawable.voice_play);
				if (mediaPlayer != null) {
					Message message = new Message();
					message.what = RECORDED;
					mHandler.sendMessage(message);
					audioState = PLAYING;
					audioTimeText.setText(getTime());
					mediaPlayer.stop();
				}
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private java.util.Timer t;
	private java.util.TimerTask tk;

	/**
	 * Downloads the clip named by the audioUrl extra, then posts DOWNLOAD_OK so mHandler clears
	 * downloading and retries playback with doPlay(false).
	 */
	class AudioTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			downloadNet(getIntent().getStringExtra("audioUrl"));
			mHandler.sendEmptyMessage(DOWNLOAD_OK);
			return null;
		}
	}
}
