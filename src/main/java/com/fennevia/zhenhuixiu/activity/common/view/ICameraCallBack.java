package com.fennevia.zhenhuixiu.activity.common.view;

import android.view.View;

/**
 * 相机界面回调
 * @package :com.fennevia.zhenhuixiu.activity.common.view
 */
public interface ICameraCallBack {

	/**
	* 添加本地路径地址
	* @methodName : returnPhotoPath
	* @param path
	*/
	void returnPhotoPath( String path);
	
	/**
	* 删除本地路径地址
	* @methodName : delPhotoPath
	* @param path
	*/
	void delPhotoPath(String path);

	/** 
	* 获取所有图片集合
	* @methodName : getPhotoPath
	*/
	void getPhotoPath(View v,ICameraCallBack mICameraCallBack);

}
