/*
 * Callback that receives a finished recording's path and its RecordEntity.
 */
package com.fennevia.zhenhuixiu.activity.common;

/**
 * 录音回调
 * @package :com.fennevia.zhenhuixiu.activity.common
 */
public interface IRecodeCallBack {
	
	void returnRecordPath(String path,RecordEntity mRecordEntity);

}
