/*
 * Lets the user pick services from a list fetched from the server and hands the picks back to the
 * caller as an "ids" result. onCreate binds the views, attaches listeners, then posts the
 * servicerange request, whose parsed info list fills MyAdapter. Tapping a row opens
 * SecondServiceActivity with that row's brand list and index, and its result writes sub-ids back
 * onto the same entity through setItemSubIds. Check marks toggle isSelected on the shared entity
 * objects, and checkSelected reads those flags and sub-ids when the user leaves by the title-bar
 * button or the back key.
 */
package com.fennevia.zhenhuixiu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.entity.ServiceEntity;
import com.fennevia.zhenhuixiu.entity.ServiceListEntity;
import com.fennevia.zhenhuixiu.http.MyHttpClient;
import com.fennevia.zhenhuixiu.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ServiceActivity extends CommonActivity {
	
	private PullToRefreshListView listView;
	private TextView confirm;
	private MyAdapter adapter;
	/**
	 * Shown as text by the confirm button's handler and then emptied.
	 */
	public List<String> islist = new ArrayList<String>();
	/**
	 * Kept in a field so the dialog's button handlers, which are built before the dialog exists,
	 * can dismiss it once getServiceDialog assigns it.
	 */
	AlertDialog alertDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		initView();
		addListener();
		getServicerange();
	}
	
	private void initView(){
		listView = (PullToRefreshListView) findViewById(R.id.main_pull_refresh_view);
		confirm = (TextView) findViewById(R.id.next);
		
		findTitle("服务认证", 0, 0, null);
		// go is inherited from the base activity; its click handler in addListener sets the
		// selection result and closes.
		go.setImageResource(R.drawable.com_bt_ttb_finish_normal); 
	}
	
	/**
	 * The first call creates MyAdapter; later calls pass the new list to refreshAdapter, so the
	 * adapter object stays the same while the list it holds, which checkSelected reads, is
	 * replaced.
	 */
	private void fillView(List<ServiceEntity> serviceEntity){
		if(adapter != null){
			adapter.refreshAdapter(serviceEntity);
		}else{
			adapter = new MyAdapter(this, serviceEntity);
			listView.setAdapter(adapter);
		}
		listView.setAdapter(adapter);
	}
	
	private void addListener(){
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				Toast.makeText(ServiceActivity.this, islist.toString(), Toast.LENGTH_SHORT).show();
				islist.clear();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The click position is reduced by one before indexing the adapter, so position 1
				// reads entity 0. The same index goes out as "index" and comes back in
				// onActivityResult to choose the entity that receives the sub-ids.
				intent.putExtra("data", (Serializable)((ServiceEntity) adapter.getItem(position - 1)).getBrandList());
				intent.putExtra("index",position - 1);
				intent.setClass(ServiceActivity.this, SecondServiceActivity.class);
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(intent, 0);
			}
		});
		go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// The selection string is handed back as the result before finish(). The back key
				// does the same in onBackPressed, so both exits take the same path.
				checkSelected();
				finish();
			}
		});
	}

	private void getServicerange() {
		RequestParams params = getCommonParams();
		
		// Posts the common parameters to servicerange. The failure handler does nothing, so a
		// failed request leaves the list as it was.
		MyHttpClient.post(this, "https://www.service-api.example/wx/m/app2/servicerange", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					LogUtil.getLogger().d(new String(responseBody));
					ServiceListEntity entity = JSONObject.parseObject(new String(responseBody), ServiceListEntity.class);
					// Replaces the rows on each response. A body that does not parse is logged by
					// the catch; with it, or with no info list, the list keeps its old contents.
					if (entity.getInfoList() != null) {
						fillView(entity.getInfoList());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				//异常返回，responseBody 是返回信息
			}	
		});
	}
	
	/**
	 * Shows a grid over the same entity list that the main adapter holds, so toggles made in the
	 * dialog change the same isSelected flags; both buttons only dismiss. adapter must already be
	 * set, which needs a servicerange response to have filled the list.
	 */
	private void getServiceDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_service, null);
        GridView gridView = (GridView) view.findViewById(R.id.main_pull_refresh_view);
        gridView.setAdapter(new MyAdapter2(this, adapter.serviceEntity));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                        alertDialog.dismiss();

                }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                        alertDialog.dismiss();

                }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }
	
	/**
	 * Holds the entity list by reference. The isSelected and subIds fields on those objects are
	 * the selection state, so they survive scrolling and are what checkSelected reads.
	 */
	private class MyAdapter extends BaseAdapter{
		public List<ServiceEntity> serviceEntity = new ArrayList<ServiceEntity>();
		private LayoutInflater mInflater;
		private ViewHolder holder;
		
		public MyAdapter(Context context, List<ServiceEntity> entitys){
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			serviceEntity = entitys;
		}
		
		public void refreshAdapter(List<ServiceEntity> entitys){
			serviceEntity = entitys;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return serviceEntity.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceEntity.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every id is 0; callers here go by position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// A row is inflated only when no recycled view is offered; otherwise its holder comes
			// back from the tag. Title, check icon and listener are set on every bind, the image
			// only when the entity has a non-empty URL.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.activity_service_item, viewGroup, false);
				holder.img = (SimpleDraweeView) view.findViewById(R.id.service_img);
                holder.title = (TextView) view.findViewById(R.id.title);
				holder.checked = (TextView) view.findViewById(R.id.checkbox);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			holder.title.setText(serviceEntity.get(position).getServiceName());
			if(!TextUtils.isEmpty(serviceEntity.get(position).getImgUrl())){
                holder.img.setImageURI(Uri.parse(serviceEntity.get(position).getImgUrl()));
			}
			if(serviceEntity.get(position).isSelected()){
				holder.checked.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.auth_follow_cb_chd, 0, 0);
			} else {
				holder.checked.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.auth_follow_cb_unc, 0, 0);
			}
			// A fresh listener is attached on each bind so a click toggles the entity at this
			// row's current position; notifyDataSetChanged then rebinds the rows and swaps the
			// icon.
			holder.checked.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					serviceEntity.get(position).setIsSelected(!serviceEntity.get(position).isSelected());
					
					notifyDataSetChanged();
				}
			});
			return view;
		}
		/**
		 * Stores the string SecondServiceActivity returned on the entity at the position that was
		 * sent out with the request.
		 */
		public void setItemSubIds(int position,String str){
			serviceEntity.get(position).setSubIds(str);
		}
	}
	/**
	 * Shared by both adapters; the three views are looked up once per inflated row and kept in its
	 * tag.
	 */
	class ViewHolder{
		private TextView checked;
		private TextView title;
		private SimpleDraweeView img;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 0 is used. A missing index reads as -1 and is ignored.
		if(resultCode==RESULT_OK&&requestCode==0){
			int mIndex = data.getIntExtra("index", -1);
			if(mIndex>=0){
				String ids = data.getStringExtra("ids");
				adapter.setItemSubIds(mIndex, ids);
			}
		}
	}
	/**
	 * Grid adapter for the dialog. Cell, image, title and box share one listener, so a tap
	 * anywhere on a cell toggles its entity, and the state shows as the box's background rather
	 * than as a top drawable.
	 */
	private class MyAdapter2 extends BaseAdapter{
		private List<ServiceEntity> serviceEntity = new ArrayList<ServiceEntity>();
		private LayoutInflater mInflater;
		private ViewHolder holder;
		
		public MyAdapter2(Context context, List<ServiceEntity> entitys){
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			serviceEntity = entitys;
		}
		
		public void refreshAdapter(List<ServiceEntity> entitys){
			serviceEntity = entitys;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return serviceEntity.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceEntity.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.activity_second_service_item, viewGroup, false);
				holder.img = (SimpleDraweeView) view.findViewById(R.id.service_img);
                holder.title = (TextView) view.findViewById(R.id.title);
				holder.checked = (TextView) view.findViewById(R.id.checkbox);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			holder.title.setText(serviceEntity.get(position).getServiceName());
			holder.img.setImageURI(Uri.parse("http://img06.taobaocdn.com/bao/uploaded/i4/i1/19767037472616383/T1YOFOFh8bXXXXXXXX_!!0-item_pic.jpg"));
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					serviceEntity.get(position).setIsSelected(!serviceEntity.get(position).isSelected());
					notifyDataSetChanged();
				}
			};
			holder.checked.setOnClickListener(clickListener);
			holder.title.setOnClickListener(clickListener);
			holder.img.setOnClickListener(clickListener);
			view.setOnClickListener(clickListener);
			if(serviceEntity.get(position).isSelected()){
				holder.checked.setBackgroundResource(R.drawable.auth_follow_cb_chd);
			} else {
				holder.checked.setBackgroundResource(R.drawable.auth_follow_cb_unc);
			}
			return view;
		}
		
	}
	/**
	 * Builds "serviceId|subIds" for each selected entity, joined by commas, for example "3|7,8,5"
	 * for entity 3 with sub-ids "7,8" and entity 5 with none. A "|" is added only when sub-ids are
	 * non-empty. The string is set as the result under "ids".
	 */
	private void checkSelected(){
		StringBuffer sb = new StringBuffer();
		if(adapter!=null&&adapter.serviceEntity!=null){
			for (ServiceEntity se : adapter.serviceEntity) {
				if(se.isSelected()){
					// The comma goes before each entry after the first, so the string has no
					// leading or trailing comma.
					if(sb.toString().length()>0){
						sb.append(",");
					}
					sb.append(se.getServiceId());
					if(!TextUtils.isEmpty(se.getSubIds())){
						sb.append("|");
						sb.append(se.getSubIds());
					}
				}
			}
		}
		// RESULT_OK is set even when nothing is selected; the caller then gets an empty "ids".
		setResult(RESULT_OK, new Intent().putExtra("ids", sb.toString()));
	}
	@Override
	public void onBackPressed() {
		// Runs before super so the result is already set when the activity finishes.
		checkSelected();
		super.onBackPressed();
	}
}
