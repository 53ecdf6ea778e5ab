/*
 * Holds string codes for queue, connection and URL failures, each value its constant's name in
 * lower camelCase, so a code read from a log maps straight back to its field.
 */
package com.fennevia.zhenhuixiu.download.appConstants;

/** 多任务调度层返回的错误码 */
public class DispatchElevel {
	public static final String QUEUE_DOWNLOAD_NOT_STARTED_EXCEPTION = "queueDownloadNotStartedException";
	public static final String QUEUE_DOWNLOAD_IN_PROGRESS_EXCEPTION = "queueDownloadInProgressException";
	public static final String OPEN_CONNECTION = "openConnection";
	public static final String URL_INVALID = "urlInvalid";
	public static final String START_DOWNLOAD_EXCEPTION = "startDownloadException";
	public static final String CONNECTION_ERROR = "connectionError";

}
