/*
 * Renders one subcategory row with its logo, name and a collapsible list of leaf items, each drawn
 * by a third-level view. Tapping the row header toggles the list and the arrow icon. Tapping a
 * leaf flips its isChecked flag in the shared entity, refreshes that leaf's check icon, and
 * rebuilds the summary of selected names. When the leaf was unchecked, the tap also starts the
 * selection activity with its position and ids.
 */
package com.fennevia.zhenhuixiu.activity.login.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.login.entity.ServerAllEntity;
import com.fennevia.zhenhuixiu.activity.user.SelectedServerActivity;

/**
 * 服务选择二级view
 */
public class AuthServerSecondView extends LinearLayout {

	Context context;
	private ImageView ttServerSLogo;
	private TextView ttServerSName;
	private TextView ttServerTName;
	private LinearLayout ttServerThirdLayout;
	private RelativeLayout ttServerSecondLayout;
	
	ServerAllEntity.InfoListEntity.SubInfoListEntity mSubInfoListEntity;
	private String serviceId;
		
	public AuthServerSecondView(Context context) {
		super(context);
		this.context = context;
		onFinishInflate();
	}
	
	public AuthServerSecondView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		onFinishInflate();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View view = LayoutInflater.from(context).inflate(R.layout.tt_server_second_layout, this);
		initView(view);
	}
	
	private void initView(View view){
		ttServerSLogo = (ImageView)view.findViewById(R.id.tt_server_s_logo);
		ttServerSName = (TextView)view.findViewById(R.id.tt_server_s_name);
		ttServerTName = (TextView)view.findViewById(R.id.tt_server_t_name);
		ttServerThirdLayout = (LinearLayout)view.findViewById(R.id.tt_server_third_layout);
		ttServerSecondLayout = (RelativeLayout)view.findViewById(R.id.tt_server_second_layout);

		ttServerSecondLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility is the only expand state: visible collapses and shows the down arrow,
				// anything else expands with the up arrow.
				if(ttServerThirdLayout.getVisibility() == View.VISIBLE){
					ttServerThirdLayout.setVisibility(View.GONE);
					ttServerTName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tt_login_arrow_down, 0);
				}else{
					ttServerThirdLayout.setVisibility(View.VISIBLE);
					ttServerTName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tt_login_arrow_up, 0);
				}

			}
		});
	}
	
	/**
	 * parentId is this row's position within its group and mFirstIndex the group's position; both
	 * are captured by each leaf's listener.
	 */
	public void fillView(ServerAllEntity.InfoListEntity.SubInfoListEntity subInfoListEntity, final int parentId, final int mFirstIndex){
		mSubInfoListEntity = subInfoListEntity;
		serviceId = subInfoListEntity.getServiceId();
		ImageLoader.getInstance().displayImage(subInfoListEntity.getImgUrl(), ttServerSLogo, Options.options);
		ttServerSName.setText(subInfoListEntity.getServiceName());

		int size = subInfoListEntity.getSubInfoList2().size();
		
		for(int i = 0; i < size; i++){
			// index is copied into a final local so each listener reads its own leaf from the
			// entity at click time.
			final int index = i;
			final AuthServerThirdView serverThirdView = new AuthServerThirdView(context);
			serverThirdView.fillView(subInfoListEntity.getSubInfoList2().get(i));
			serverThirdView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a move from unchecked to checked opens the selection screen; unchecking
					// just flips the flag.
					if(mSubInfoListEntity.getSubInfoList2().get(index).getIsChecked() == 0){
						Intent intent = new Intent();
						intent.setClass(context, SelectedServerActivity.class);
						intent.putExtra("serviceId", serviceId);
						intent.putExtra("isFinish", true);
						intent.putExtra("mFirstIndex", mFirstIndex);
						intent.putExtra("parentId", parentId);
						intent.putExtra("index", index);
						intent.putExtra("serviceClassId", mSubInfoListEntity.getSubInfoList2().get(index).getId());
						context.startActivity(intent);
					}

					// The flag flips after the activity start: 1 becomes 0 and any other value
					// becomes 1.
					mSubInfoListEntity.getSubInfoList2().get(index).setIsChecked(mSubInfoListEntity.getSubInfoList2().get(index).getIsChecked() == 1 ? 0 : 1);
					serverThirdView.setTtServerTCheck(mSubInfoListEntity.getSubInfoList2().get(index).getIsChecked());
					setSelectedLabel();
				}
			});
			ttServerThirdLayout.addView(serverThirdView);
		}

		setSelectedLabel();
	}
	
	/**
	 * Joins the names of leaves whose flag is 1 with '、' in list order, e.g. flags A=1, B=0, C=1
	 * give "A、C"; with none checked the label is empty.
	 */
	private void setSelectedLabel() {
		StringBuffer sb = new StringBuffer();
		
		int size = mSubInfoListEntity.getSubInfoList2().size();
		
		for(int i = 0; i < size; i++){
			if(mSubInfoListEntity.getSubInfoList2().get(i).getIsChecked() == 1){
				// Separator goes only between names, so there is no leading mark.
				if(sb.toString().length() > 0){
					sb.append("、");
				}
				sb.append(mSubInfoListEntity.getSubInfoList2().get(i).getName());
			}
		}
		
		ttServerTName.setText(sb.toString());
	}
}
