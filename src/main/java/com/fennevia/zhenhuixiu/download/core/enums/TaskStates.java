package com.fennevia.zhenhuixiu.download.core.enums;

/**
 * The numbers are not in lifecycle order: both wait states, 6 and 7, come after END, so ordering
 * comparisons such as "state < END" do not mean "still running".
 */
public class TaskStates {
	/** 第一步,初始下载 */
	public static final int INIT = 0;
	/** 第二步,奔跑吧 */
	public static final int READY = 1;
	/** 奔跑中 */
	public static final int DOWNLOADING = 2;
	/** 暂停 */
	public static final int PAUSED = 3;
	/** 下载完毕 */
	public static final int DOWNLOAD_FINISHED = 4;
	/** 结束 */
	public static final int END = 5;
	/** 初始状态, 等待 */
	public static final int INIT_WAIT = 6;
	/** 暂停过的, 等待 */
	public static final int PAUSE_WAIT = 7;
}
