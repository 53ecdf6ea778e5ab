/*
 * Binds the user's service ranges to rows that show the joined provider, the application state and
 * a VIP badge, and routes taps on each row's option button. For rows with applyState "1" or "2", a
 * tap is reported through the IOptionSelectedServer callback with join type 0. Any other state
 * opens SelectedServerActivity with the row's service ids and no isFinish extra, so that screen
 * posts a join request. The type given at construction only changes what an approved row shows as
 * its status.
 */
package com.fennevia.zhenhuixiu.activity.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.user.IOptionSelectedServer;
import com.fennevia.zhenhuixiu.activity.user.SelectedServerActivity;
import com.fennevia.zhenhuixiu.activity.user.entity.MyServicErangeEntity;

import java.util.ArrayList;
import java.util.List;

public class MySelectedServerItemAdapter extends BaseAdapter {
	private List<MyServicErangeEntity> objects = new ArrayList<MyServicErangeEntity>();
	private Context context;
	private LayoutInflater layoutInflater;
	private IOptionSelectedServer mIOptionSelectedServer;
	/**
	 * A value of 2 makes approved rows show role names; any other value makes them show the
	 * retention percentage.
	 */
	int type = 0;
	public IOptionSelectedServer getmIOptionSelectedServer() {
		return mIOptionSelectedServer;
	}

	public void setmIOptionSelectedServer(
			IOptionSelectedServer mIOptionSelectedServer) {
		this.mIOptionSelectedServer = mIOptionSelectedServer;
	}

	public MySelectedServerItemAdapter(Context context,
			List<MyServicErangeEntity> erangeEntityList, int type) {
		this.context = context;
		this.type = type;
		this.objects = erangeEntityList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return objects == null ? 0 : objects.size();
	}

	@Override
	public MyServicErangeEntity getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (View) layoutInflater.inflate(
					R.layout.activity_my_selected_server_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		initializeViews(getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(final MyServicErangeEntity object,
			ViewHolder holder) {
		holder.serverNameTxt.setText(object.getName());
		// A null or empty company name shows the no-provider text and ignores the join type.
		// Otherwise joinType "1" and "2" prefix the name with different labels, "0" shows the name
		// as it is, and any other value clears the text.
		if (TextUtils.isEmpty(object.getJoinCompanyName())) {
			holder.serverInfoTxt.setText("暂无服务商");
		} else {
			switch (object.getJoinType()) {
			case "0":
				holder.serverInfoTxt.setText(object.getJoinCompanyName());
				holder.serverApplyStatuTxt.setText("暂未申请");
				break;
			case "1":
				holder.serverInfoTxt.setText("加入：" + object.getJoinCompanyName());
				break;
			case "2":
				holder.serverInfoTxt.setText("挂靠：" + object.getJoinCompanyName());
				break;
			default:
				holder.serverInfoTxt.setText("");
				break;
			}
		}
		// applyState must be non-null. Every branch sets both the status text and its color, so a
		// recycled row never keeps the previous row's state. "2" with type 2 shows role names;
		// otherwise a divide of 30 shows "留存30%".
		if (object.getApplyState().equals("2")) {
			holder.serverApplyOptionTxt.setText("操作");
			if (type == 2) {
				holder.serverApplyStatuTxt.setTextColor(context.getResources()
						.getColor(R.color.cf1b409));
				holder.serverApplyStatuTxt.setText(object.getRoleNames());
			} else {
				holder.serverApplyStatuTxt.setTextColor(context.getResources()
						.getColor(R.color.cf1b409));
				holder.serverApplyStatuTxt.setText("留存" + object.getDivide()
						+ "%");
			}
		} else if (object.getApplyState().equals("1")) {
			holder.serverApplyOptionTxt.setText("操作");
			holder.serverApplyStatuTxt.setTextColor(context.getResources()
					.getColor(R.color.cf1b409));
			holder.serverApplyStatuTxt.setText(object.getApplyStateLabel());
		} else {
			// Gray marks rows that have not applied, and the button text invites an application.
			holder.serverApplyStatuTxt.setText(object.getApplyStateLabel());
			holder.serverApplyOptionTxt.setText("去申请");
			holder.serverApplyStatuTxt.setTextColor(context.getResources()
					.getColor(R.color.gray));
		}
		ImageLoader.getInstance().displayImage(object.getImgUrl(),
				holder.serverLogoImg, new DisplayImageOptions.Builder().cloneFrom(Options.options).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
		// The listener is replaced on each bind so it acts on this row's entity; for applied rows,
		// a null callback makes the tap do nothing.
		holder.serverApplyOptionTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (object.getApplyState().equals("2")
						|| object.getApplyState().equals("1")) {
					if (mIOptionSelectedServer != null) {
						mIOptionSelectedServer.doSelectedServer(object, 0);
					}
				}else {
					Intent intent = new Intent(context,
							SelectedServerActivity.class);
					intent.putExtra("serviceId", object.getServiceId());
					intent.putExtra("serviceClassId", object.getServiceClassId());
					context.startActivity(intent);
				}

			}
		});
		// VIP levels 1 and 2 get a gold or platinum badge, each with its own text color. Other
		// levels hide both views with INVISIBLE, which keeps their layout space, and this reset is
		// needed because recycled rows may still carry a badge.
		if (object.getVipLevel() == 1) {
			holder.serverLevelTxt.setVisibility(View.VISIBLE);
			holder.serverLevelImg.setVisibility(View.VISIBLE);
			holder.serverLevelTxt.setText("金牌");
			holder.serverLevelTxt.setTextColor(Color.parseColor("#f8c006"));
			holder.serverLevelImg
					.setImageResource(R.drawable.enginner_level_gold);
		} else if (object.getVipLevel() == 2) {
			holder.serverLevelTxt.setVisibility(View.VISIBLE);
			holder.serverLevelImg.setVisibility(View.VISIBLE);
			holder.serverLevelTxt.setText("铂金");
			holder.serverLevelTxt.setTextColor(Color.parseColor("#959fb5"));
			holder.serverLevelImg
					.setImageResource(R.drawable.enginner_level_platinum);
		} else {
			holder.serverLevelTxt.setVisibility(View.INVISIBLE);
			holder.serverLevelImg.setVisibility(View.INVISIBLE);
		}
	}

	protected class ViewHolder {
		private ImageView serverLogoImg;
		private TextView serverNameTxt;
		private TextView serverInfoTxt;
		private TextView serverApplyStatuTxt;
		private TextView serverApplyOptionTxt;
		private TextView serverLevelTxt;
		private ImageView serverLevelImg;

		public ViewHolder(View view) {
			serverLogoImg = (ImageView) view.findViewById(R.id.server_logo_img);
			serverNameTxt = (TextView) view.findViewById(R.id.server_name_txt);
			serverInfoTxt = (TextView) view.findViewById(R.id.server_info_txt);
			serverApplyStatuTxt = (TextView) view
					.findViewById(R.id.server_apply_statu_txt);
			serverApplyOptionTxt = (TextView) view
					.findViewById(R.id.server_apply_option_txt);
			serverLevelTxt = (TextView) view
					.findViewById(R.id.server_engineer_level_name);
			serverLevelImg = (ImageView) view
					.findViewById(R.id.server_engineer_level_img);
		}

	}
}
