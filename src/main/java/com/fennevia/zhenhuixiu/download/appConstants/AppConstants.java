/*
 * Central string keys shared by the download service and whatever talks to it: broadcast actions
 * that control a download, state and query names, and extra keys for progress data. Matching is by
 * string value, so both sides must use the same constant.
 */
package com.fennevia.zhenhuixiu.download.appConstants;

public class AppConstants{
	public static final String APP_NAME = "zhenhuixiu";
	
	/**
	 * Keys for an update download entry and for its id.
	 */
	public static final String UPDATE_DOWNLOAD = "update_download";
	public static final String UPDATE_DOWNLOAD_ID = "update_download_id";
	
	/**
	 * Restart and pause are bare action strings, while start and cancel carry the "zhenhuixiu"
	 * prefix, e.g. "zhenhuixiucom.fennevia.zhhx.download.start". A sender and a receiver must use
	 * these constants, not typed literals.
	 */
	public static final String DOWNLOAD_STATE_TO_RESTART = "com.fennevia.zhhx.download.restart";
	public static final String DOWNLOAD_STATE_TO_PAUSE = "com.fennevia.zhhx.download.pause";
	/**
	 * APP_NAME is joined in at compile time, so renaming it also changes the start and cancel
	 * action strings, and a filter built on the old literal stops matching.
	 */
	public static final String DOWNLOAD_STATE_TO_START = APP_NAME+"com.fennevia.zhhx.download.start";
	public static final String DOWNLOAD_STATE_TO_CANCEL = APP_NAME+"com.fennevia.zhhx.download.cancel";
	
	/**
	 * Names for each download state a listener can be told about: progress, completion, pause,
	 * waiting, rebuild, lost connection, reset and deletion.
	 */
	public static final String DOWNLOAD_PROCESS = "download_process";
	public static final String DOWNLOAD_COMPLETED = "download_completed";
	public static final String DOWNLOAD_FINISHED = "download_finished";
	public static final String DOWNLOAD_PAUSED = "download_paused";
	public static final String DOWNLOAD_WAIT = "download_wait";
	public static final String DOWNLOAD_REBUILD_FINISHED = "download_rebuild_finished";
	public static final String DOWNLOAD_REBUILD_START = "download_rebuild_start";
	public static final String DOWNLOAD_STATE_REFRESH = "download_state_refresh";
	public static final String DOWNLOAD_CONNECTION_LOST = "download_connection_Lost";
	public static final String DOWNLOAD_STATE_RESET = "download_state_reset";
	public static final String DOWNLOAD_INFO_DELETE = "download_info_delete";
	
	/**
	 * Requests for the state of all downloads or of one, each paired with a matching RESULT name.
	 */
	public static final String GET_ALL_DOWNLOAD_STATE = "get_all_download_state";
	public static final String GET_SINGLE_DOWNLOAD_STATE = "get_single_download_state";
	public static final String GET_ALL_DOWNLOAD_STATE_RESULT = "get_all_download_state_result";
	public static final String GET_SINGLE_DOWNLOAD_STATE_RESULT = "get_single_download_state_result";
	
	/**
	 * Extra keys, as the progress receivers read them.
	 */
	public static final String PERCENT = "percent";
	public static final String DOWNLOAD_LENGHT = "downloadedLength";
	public static final String TOKEN = "token";
	public static final String SETTING_AUTO_INSTALL = "setting_auto_install";
}
