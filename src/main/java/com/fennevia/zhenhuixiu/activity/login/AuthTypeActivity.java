/*
 * Shows a list of three service categories, each row with a logo, name and description. Tapping a
 * row forwards this activity's own incoming intent to ServiceRangeActivity with a range type code
 * and a title, then closes this screen. The adapter fills rows by position from three parallel
 * arrays, and the click handler's position-to-code mapping must follow the same order.
 */
package com.fennevia.zhenhuixiu.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;
import com.fennevia.zhenhuixiu.activity.ServiceRangeActivity;

public class AuthTypeActivity extends CommonActivity {

	
	private ListView atListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_type_activity);
		
		findView();
		
	}

	private void findView() {
		findTitle("服务范围");
		atListview=(ListView)findViewById(R.id.at_listview);
		atListview.setAdapter(new AuthTypeItemAdapter(this));
		atListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reusing the incoming intent carries any extras this screen received on to the
				// next one; setClass only changes its target.
				Intent intent = getIntent();
				intent.setClass(AuthTypeActivity.this, ServiceRangeActivity.class);
				switch (position) {
				case 0:
					intent.putExtra("rangeType","1");
					intent.putExtra("rangeTitle","维修");
					break;
				case 1:
					intent.putExtra("rangeType","2");
					intent.putExtra("rangeTitle","回收");
					break;
				case 2:
					intent.putExtra("rangeType","3");
					intent.putExtra("rangeTitle","安装清洗");
					break;
				// Any position past 2 starts the next screen with no range extras, but the adapter
				// only ever has three rows.
				default:
					break;
				}
				startActivity(intent);
				// Finishing here means pressing back on the next screen does not return to this
				// list.
				finish();
			}
		});
	}

	class AuthTypeItemAdapter extends BaseAdapter
	{
		private Context context;
		private LayoutInflater layoutInflater;
		/**
		 * getCount uses nameArr's length, so descArr and logoArr must be at least as long, or
		 * binding a row throws ArrayIndexOutOfBoundsException. Index 0 here pairs with rangeType
		 * "1" in the click handler.
		 */
		private String[] nameArr = {"维修","回收","安装清洗"};
		private String[] descArr = {"适用于各项维修的个人和企业", 
				"适用于回收再利用的个人和企业",
				"适用于保洁清洗和安装的个人和企业"};
		private int[] logoArr={R.drawable.auth_type_1,
				R.drawable.auth_type_2,
				R.drawable.auth_type_3};
		
		public AuthTypeItemAdapter(Context context)
		{
			this.context=context;
			this.layoutInflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return nameArr.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are bound straight from the arrays, so no item object is needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and looks up child views only for a new row; a recycled row reuses the
			// holder cached in its tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.auth_type_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.atiLogoImg = (ImageView) convertView
						.findViewById(R.id.ati_logo_img);
				viewHolder.atiNameTxt = (TextView) convertView
						.findViewById(R.id.ati_name_txt);
				viewHolder.atiDescTxt = (TextView) convertView
						.findViewById(R.id.ati_desc_txt);
				
				convertView.setTag(viewHolder);
			}
			// Rebinding on every call is needed because a recycled row still shows the data of its
			// previous position.
			initializeViews(position, (ViewHolder) convertView.getTag());
			return convertView;
		}
		
		private void initializeViews(int postion, ViewHolder holder) {
			
			holder.atiLogoImg.setImageResource(logoArr[postion]);
			holder.atiNameTxt.setText(nameArr[postion]);
			holder.atiDescTxt.setText(descArr[postion]);
			
		}

		protected class ViewHolder {
			
			private ImageView atiLogoImg;
			private TextView atiNameTxt;
			private TextView atiDescTxt;
		}
	}
}
