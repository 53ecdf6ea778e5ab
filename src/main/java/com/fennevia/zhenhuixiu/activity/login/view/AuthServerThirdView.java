/*
 * Draws one leaf item as a name with a check icon, inflating its layout in the constructor so the
 * children exist before fillView. The second-level view owns click handling and calls
 * setTtServerTCheck after flipping the flag.
 */
package com.fennevia.zhenhuixiu.activity.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.login.entity.ServerAllEntity;

/**
 * 服务选择三级view
 */
public class AuthServerThirdView extends RelativeLayout {

	Context context;
	private ImageView ttServerTCheck;
	private TextView ttServerTName;

	public AuthServerThirdView(Context context) {
		super(context);
		this.context = context;
		onFinishInflate();
	}
	
	public AuthServerThirdView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		onFinishInflate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(context).inflate(R.layout.tt_server_third_layout, this);
		initView(view);
	}
	
	private void initView(View view){
		ttServerTCheck = (ImageView)view.findViewById(R.id.tt_server_t_check);
		ttServerTName = (TextView)view.findViewById(R.id.tt_server_t_name);
	}
	
	public void fillView(ServerAllEntity.InfoListEntity.SubInfoListEntity.SubInfoList2Entity subInfoList2Entity){
		ttServerTName.setText(subInfoList2Entity.getName());
		// Initial icon mirrors the entity's current flag.
		setTtServerTCheck(subInfoList2Entity.getIsChecked());
	}

	/**
	 * Only 1 shows the selected icon; 0 and any other value show the normal one, matching the 1/0
	 * convention of isChecked.
	 */
	public void setTtServerTCheck(int isChecked){
		if(isChecked == 1){
			ttServerTCheck.setImageResource(R.drawable.tt_login_check_selectd);
		}else {
			ttServerTCheck.setImageResource(R.drawable.tt_login_check_normal);
		}
	}
}
