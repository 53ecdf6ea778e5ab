/*
 * Shows a full-window dialog that records an MP3 for at most maxRecordTime seconds, counting down
 * and animating once per second, then hands the file to an IRecodeCallBack. The start button calls
 * doRecord, which in state 0 creates a temp file, starts the recorder and schedules a timer; in
 * state 1 it stops through returnRecordPath. The timer thread never touches views: it posts
 * messages to mHandler, which runs upUI on each tick and returnRecordPath at the limit. Cancel
 * stops everything without a callback, while back press and the stop button deliver the recording.
 */
package com.fennevia.zhenhuixiu.activity.common.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.widget.CustomToast;
import com.czt.mp3recorder.MP3Recorder;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.common.IRecodeCallBack;
import com.fennevia.zhenhuixiu.activity.common.RecordEntity;
import com.fennevia.zhenhuixiu.utils.ToolUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音画面
 * @package :com.fennevia.zhenhuixiu.activity.common.view
 */
public class DialogRecord extends Dialog {

	private static DialogRecord instance;
	private ImageView recordAnimationImg;
	private Button recordStartBtn;
	private Button recordCancelBtn;
	private TextView recordTimeTxt;
	/**
	 * Thirty frame ids, most repeated twice and a few three times; upUI picks index
	 * recordingTime/2, so recordingTime 7 shows entry 3, record_animate_02.
	 */
	int[] recordAniResArr = {
			R.drawable.record_animate_01,R.drawable.record_animate_01,
			R.drawable.record_animate_02,R.drawable.record_animate_02,
			R.drawable.record_animate_03,R.drawable.record_animate_03, R.drawable.record_animate_03,
			R.drawable.record_animate_04,R.drawable.record_animate_04,
			R.drawable.record_animate_05,R.drawable.record_animate_05,
			R.drawable.record_animate_06,R.drawable.record_animate_06,
			R.drawable.record_animate_07,R.drawable.record_animate_07,
			R.drawable.record_animate_08,R.drawable.record_animate_08, R.drawable.record_animate_08,
			R.drawable.record_animate_09,R.drawable.record_animate_09,
			R.drawable.record_animate_10,R.drawable.record_animate_10,
			R.drawable.record_animate_11,R.drawable.record_animate_11,
			R.drawable.record_animate_12,R.drawable.record_animate_12,
			R.drawable.record_animate_13,R.drawable.record_animate_13,
			R.drawable.record_animate_14,R.drawable.record_animate_14
	};
	
	/**
	 * 0 means idle and 1 means recording; doRecord branches on it, and it is set to 1 before the
	 * temp file is created.
	 */
	public int recordState = 0;
	private static final int RECORD_START = 0;
	private static final int RECORD_STOP = 1;
	public File audioFile = null;
	private MP3Recorder mRecorder;
	private Timer timer;
	private TimerTask timeTask;
	IRecodeCallBack mIRecodeCallBack;
	public int maxRecordTime = 60; //默认60秒
	public int recordingTime = 0;
	/**
	 * Used as both the first delay and the repeat interval of the timer, so the first tick comes
	 * one period after start.
	 */
	private long periodTime = 1000;
	private Context mContext;

	/**
	 * TimerTask.run executes on the Timer's own thread, so ticks reach the views through this
	 * Handler; any exception thrown while handling a message is caught and printed so it does not
	 * escape the message loop.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try{
				switch (msg.what) {
				case RECORD_START:
					upUI();
					break;
				case RECORD_STOP:
					returnRecordPath();
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};

	/**
	 * 初始化控件
	 * @methodName : initView
	 */
	private void initView() {
		View mDialogView = View.inflate(mContext,R.layout.dialog_record_layout, null);
		//录音动画
		recordAnimationImg = (ImageView) mDialogView.findViewById(R.id.record_animation_img);
		//开始或停止按钮
		recordStartBtn = (Button)mDialogView.findViewById(R.id.record_start_btn);
		//取消按钮
		recordCancelBtn = (Button)mDialogView.findViewById(R.id.record_cancel_btn);
		//录音时间
		recordTimeTxt = (TextView) mDialogView.findViewById(R.id.record_time);
		setContentView(mDialogView);
		addClick();
	}

	/**
	 * 添加点击事件
	 * @methodName : addClick
	 */
	private void addClick() {
		recordStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRecord();//录音或停止录音
			}
		});
		recordCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRecorder != null){
					mRecorder.stop();
				}
				if (timer != null)
					timer.cancel();
				// Clears ticks already queued so that no upUI or returnRecordPath runs after the
				// dialog is gone.
				mHandler.removeCallbacksAndMessages(null);
				dismiss();//取消录音界面
			}
		});
	}

	/**
	 * 录音动作
	 * @methodName : doRecord
	 */
	private void doRecord() {
		switch (recordState) {
		case 0:
			if(!ToolUtil.haveSdCard()){
				CustomToast.showToast(mContext, "没有SD卡，无法录音");
				dismiss();//取消录音界面
				return;
			}
			try {
				recordState = 1;
				// recordingTime is not reset here; it starts from its field value of 0 in a newly
				// built dialog.
				audioFile = File.createTempFile("record_", ".mp3",ToolUtil.getAudioRecordDir());
				mRecorder = new MP3Recorder(audioFile);
				mRecorder.start();
				timer = new Timer();
				//设定任务运行。
				timeTask = new TimerTask() {
					Message message;

					public void run() {
						//录音总长度
						if (recordingTime >= maxRecordTime) { 
							// At the limit the task posts RECORD_STOP instead of counting; with
							// the default 60 this happens on the 61st tick, after recordingTime
							// has reached 60.
							message = new Message();
							message.what = RECORD_STOP;
							mHandler.sendMessage(message);
						} else {
							recordingTime++;
							message = new Message();
							message.what = RECORD_START;
							mHandler.sendMessage(message);
						}
					}
				};
				timer.schedule(timeTask, periodTime, periodTime);  
				recordStartBtn.setText("停止");
				// Draws the full count and the first frame at once rather than waiting one period
				// for the first tick.
				upUI();
			}catch (Exception e) {
				e.printStackTrace();
				CustomToast.showToast(mContext,"录音失败");
				dismiss();//取消录音界面
				return;
			}
			break;
		case 1:
			returnRecordPath();
			break;
		}
	}

	
	/**
	 * 关闭录音窗口，返回录音路径
	 * @methodName : returnRecordPath
	 */
	private void returnRecordPath() {
		if(mRecorder != null){
			mRecorder.stop();
		}
		if (timer != null)
			timer.cancel();
		// The callback fires only when one is set and a file exists, so backing out before
		// recording just closes the dialog.
		if(mIRecodeCallBack != null && audioFile != null){
			RecordEntity mRecordEntity = new RecordEntity();
			mRecordEntity.setRecordTime(recordingTime);
			mRecordEntity.setRecordFile(audioFile);
			mRecordEntity.setRecordPath(audioFile.getPath());
			mIRecodeCallBack.returnRecordPath(audioFile.getPath(),mRecordEntity);
		}
		dismiss();
	}

	/** 
	 * 设置录音界面
	 * @methodName : upUI
	 */
	private void upUI() {
		//录音时间格式设置
		int sTime = maxRecordTime - recordingTime;
		recordTimeTxt.setTextColor(mContext.getResources().getColor(R.color.red));
		// Countdown text: recordingTime 55 gives sTime 5 and "00:05", while 15 gives 45 and
		// "00:45"; the "00:" prefix is fixed.
		recordTimeTxt.setText(String.valueOf(sTime > 9 ? "00:"+ sTime : "00:0"+ sTime));
		recordAnimationImg.setImageResource(recordAniResArr[recordingTime/2]);
	}

	/** 
	 * 构造函数
	 * @methodName : DialogRecord
	 * @param context
	 */
	public DialogRecord(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public DialogRecord(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		initView();
	}

	protected DialogRecord(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
		initView();
	}

	/**
	 * Builds a new dialog with the dialog_untran style on every call and stores it in instance; no
	 * earlier dialog is reused.
	 */
	public static DialogRecord getInstance(Context ctx) {
		instance = new DialogRecord(ctx,R.style.dialog_untran);
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to fill its parent in both directions.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = WindowManager.LayoutParams.FILL_PARENT;
		p.width = WindowManager.LayoutParams.FILL_PARENT;
		this.getWindow().setAttributes(p);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 返回键时结束录音并返回录音路径
	 */
	@Override
	public void onBackPressed() {
		// Delivers the recording through returnRecordPath before the default back handling runs.
		returnRecordPath();
		super.onBackPressed();
	}

	public void setCallBack(IRecodeCallBack mIRecodeCallBack) {
		this.mIRecodeCallBack = mIRecodeCallBack;
	}
}
