/*
 * Static helpers that check which app or activity is in front, locate external storage, round and
 * format numbers, and open the dialer. The foreground checks read ActivityManager task or process
 * lists at call time and keep no state between calls. The three topActivity checks look only at
 * the first task returned by getRunningTasks(1) and compare its top activity's class name.
 * getAudioRecordDir creates its folder on demand under the external storage root. callPhone here
 * does the same steps as DeviceUtils.callPhone.
 */
package com.fennevia.zhenhuixiu.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telrolin.widget.CustomToast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ToolUtil {

	/**
	 * 判断该应用程序是否在运行
	 */
	public static boolean isRunning(Context context, String packagename) {
		boolean isAppRunning = false;
		// "activity" is the value of Context.ACTIVITY_SERVICE, the same service the other methods
		// request by constant.
		ActivityManager am = (ActivityManager) context.getSystemService("activity");
		// Scans up to 100 tasks and counts a match when either the top or the base activity
		// belongs to the package. The platform may restrict this list to the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packagename)||info.baseActivity.getPackageName().equals(packagename)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	/**
	 * 判断应用是否处于后台
	 *
	 * @param context
	 * @return true处于后台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
		  .getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager .getRunningAppProcesses();
		// Only the process whose name equals the package name is checked. Any importance other
		// than IMPORTANCE_FOREGROUND, such as visible or service, counts as background. If no such
		// process is listed, the loop ends and the method returns false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				Log.i(context.getPackageName(), "此appimportace ="
				  +appProcess.importance
				  +",context.getClass().getName()="
				  +context.getClass().getName());
				if (appProcess.importance !=ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i(context.getPackageName(), "处于后台"
					  +appProcess.processName);
					return true;
				} else {
					Log.i(context.getPackageName(), "处于前台"
					  +appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static boolean isCurrentActivity(Context context){
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
		// Index 0 is the most recent task. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
		ComponentName component = cinfo.topActivity;
		// Exact match against one fixed class name, so a subclass or any other activity returns
		// false.
		if(component.getClassName().equals("com.fennevia.zhenhuixiu.activity.order.GetOrderActivity")){
			LogUtil.getLogger().d("返回的是true**************GetOrderActivity在前台显示");
			return true;
		}
		LogUtil.getLogger().d("返回的是false**************GetOrderActivity不在前台显示");
		return false;
	}

	@SuppressWarnings("deprecation")
	public static boolean isRunCurrent(Context context){
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
		ComponentName component = cinfo.topActivity;
		// Prefix match, so any activity class under that package or its subpackages counts, for
		// example the order GetOrderActivity.
		if(component.getClassName().startsWith("com.fennevia.zhenhuixiu.activity")){
			LogUtil.getLogger().d("返回的是true**************在前台显示");
			return true;
		}
		LogUtil.getLogger().d("返回的是false**************不在前台显示");
		return false;
	}

	/**
	 * 判断是否有SD卡
	 */
	public static boolean haveSdCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取录音存储路径
	 */
	public static File getAudioRecordDir() {
		// mkdir creates only the last folder and its result is ignored. The returned File may
		// therefore not exist, for example when no SD card is mounted.
		File audioRecordFile = new File(getSdCardAbsolutePath() + "/ttkf");
		if (!audioRecordFile.exists()) {
			audioRecordFile.mkdir();
		}
		return audioRecordFile;
	}

	/**
	 * 获得SD卡的绝对路径
	 */
	public static String getSdCardAbsolutePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}


	@SuppressWarnings("deprecation")
	public static boolean isCurrentActivity(Context context,String activitClassname){
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo cinfo = runningTasks.get(0);
		ComponentName component = cinfo.topActivity;
		// Same check as the one-argument overload, but against a fully qualified class name
		// supplied by the caller.
		if(component.getClassName().equals(activitClassname)){
			LogUtil.getLogger().d("返回的是true**************在前台显示");
			return true;
		}
		LogUtil.getLogger().d("返回的是false**************不在前台显示");
		return false;
	}

	/**
	 * 保留两位小数
	 */
	public static double d4d(double size) {
		// "#.00" always keeps two decimals but drops the leading zero, e.g. 0.456 formats as
		// ".46", which parseDouble still reads as 0.46. The point is fixed whatever the default
		// locale, as parseDouble reads no comma.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		// DecimalFormat rounds HALF_EVEN by default, so 0.125 formats as ".12" and returns 0.12,
		// not 0.13.
		return Double.parseDouble(df.format(size));
	}


	public static String d4s(double size){
		// The "0" before the point keeps at least one integer digit, so 0.456 gives "0.46". The
		// default locale's symbols apply, so some locales produce "0,46".
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(size);
	}

	//调用系统拨打电话功能
	public static void callPhone(Context context,String phoneNum) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
				CustomToast.showToast(context,"您使用的设备无电话功能");
			}else {
				// The number is appended unencoded, so Uri.parse treats any '#' or '?' in it as
				// URI syntax.
				String tel = "tel:" + phoneNum;
				Uri uri = Uri.parse(tel);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				context.startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
