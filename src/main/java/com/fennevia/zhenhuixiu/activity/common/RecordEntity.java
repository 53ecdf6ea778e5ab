/*
 * Groups one recording's duration, file and path; DialogRecord fills all three when it stops
 * recording.
 */
package com.fennevia.zhenhuixiu.activity.common;

import java.io.File;
import java.io.Serializable;

/** 
 * 录音对象
 * @package :com.fennevia.zhenhuixiu.activity.common
 */
public class RecordEntity implements Serializable {
	/**
	 * Counts whole timer ticks from DialogRecord, one per second at its default period.
	 */
	private int recordTime;
	private File recordFile;
	/**
	 * Set from the same file's getPath(), so it duplicates recordFile.
	 */
	private String recordPath;
	
	
	public int getRecordTime() {
		return recordTime;
	}
	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}
	public File getRecordFile() {
		return recordFile;
	}
	public void setRecordFile(File recordFile) {
		this.recordFile = recordFile;
	}
	public String getRecordPath() {
		return recordPath;
	}
	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}

}
