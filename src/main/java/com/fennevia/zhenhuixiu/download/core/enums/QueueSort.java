/*
 * Defines six int codes, 0 through 5, each naming one way a download queue may be ordered, either
 * by priority or by the time an item was added.
 */
package com.fennevia.zhenhuixiu.download.core.enums;

public class QueueSort {	
		/** 队列排列方式, 高优先级*/
		public static final int HighPriority = 0;
		/** 队列排列方式,低优先级*/
		public static final int LowPriority = 1;
		/** 队列排列方式,高-&gt;低优先级*/
		public static final int  HighToLowPriority = 2;
		/** 队列排列方式,低-&gt;高优先级*/
		public static final int  LowToHighPriority = 3;
		/** 队列排列方式,最先添加的在前面*/
		public static final int  earlierFirst = 4;
		/** 队列排列方式,最先添加的在后面*/
		public static final int  oldestFirst = 5;
		
	}
