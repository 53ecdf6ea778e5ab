/*
 * Builds one top-level group block: inflates its own layout, sets the group title, and adds one
 * second-level row per subcategory. Each row gets its position j and the group's index
 * mFirstIndex, so later selection launches can locate it.
 */
package com.fennevia.zhenhuixiu.activity.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.login.entity.ServerAllEntity;

/**
 * 服务选择一级view
 */
public class AuthServerParentView extends LinearLayout {

	Context context;
	
	private LinearLayout ttServerParentLayout;
	private TextView ttServerParentLabel;
	
	public AuthServerParentView(Context context) {
		super(context);
		this.context = context;
		// The layout is inflated here by calling onFinishInflate directly, so the child views
		// exist as soon as the object is built.
		onFinishInflate();
	}
	
	public AuthServerParentView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		onFinishInflate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(context).inflate(R.layout.tt_server_parent_layout, this);
		initView(view);
	}
	
	private void initView(View view){ 
		ttServerParentLayout = (LinearLayout)view.findViewById(R.id.tt_server_parent_layout);
		ttServerParentLabel = (TextView)view.findViewById(R.id.tt_server_parent_label);
	}
	
	public void fillView(ServerAllEntity.InfoListEntity infoListEntity, int mFirstIndex){
		ttServerParentLabel.setText(infoListEntity.getName());
		
		// getSubInfoList must be non-null; rows are appended to whatever the container already
		// holds.
		int size = infoListEntity.getSubInfoList().size();
		
		for(int j = 0; j < size; j++){
			AuthServerSecondView serverSecondView = new AuthServerSecondView(context);
			serverSecondView.fillView(infoListEntity.getSubInfoList().get(j), j, mFirstIndex);
			ttServerParentLayout.addView(serverSecondView);
		}
	}
}
