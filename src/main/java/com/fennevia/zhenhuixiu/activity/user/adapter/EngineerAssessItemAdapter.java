/*
 * Binds a list of assessment entries to rows that show a logo, a name, a numeric level as both
 * text and rating stars, a description, and up to four colored tag labels. Rows are recycled
 * through a ViewHolder kept in the view's tag, so every bind must reset each view that an earlier
 * bind may have changed. Tags and their colors arrive as two comma-separated strings that are
 * matched by position.
 */
package com.fennevia.zhenhuixiu.activity.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.user.entity.ServerAssessEntity;

import java.util.ArrayList;
import java.util.List;

public class EngineerAssessItemAdapter extends BaseAdapter {
	private List<ServerAssessEntity> serverAssessEntityList = new ArrayList<ServerAssessEntity>();
	private Context context;
	private LayoutInflater layoutInflater;

	public EngineerAssessItemAdapter(Context context,
			List<ServerAssessEntity> serverAssessEntityList) {
		this.context = context;
		this.serverAssessEntityList = serverAssessEntityList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list view shows no rows instead of failing.
		return serverAssessEntityList == null ? 0 : serverAssessEntityList
				.size();
	}

	@Override
	public ServerAssessEntity getItem(int position) {
		return serverAssessEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is offered; the holder caches the child lookups so a
		// rebind skips findViewById.
		if (convertView == null) {
			convertView = (View) layoutInflater.inflate(
					R.layout.activity_engineer_assess_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	private void initializeViews(ServerAssessEntity object,
			ViewHolder holder) {
		holder.serverName.setText(object.getName());
		// getLevel must be a numeric string, because it is shown as text and also parsed for the
		// stars; "4.5" is set as 4.5f, while a non-numeric value throws NumberFormatException.
		holder.serverRatingNum.setText(object.getLevel());
		holder.serverTradeCount.setText(object.getDescription());
		holder.serverRating.setRating(Float.parseFloat(object.getLevel()));
        // Copies the shared round options and sets the default image for loading, for an empty URL
        // and for failure, so a recycled row never keeps the previous row's logo while the new one
        // loads.
        ImageLoader.getInstance().displayImage(object.getImgUrl(), holder.serverLogoImg, new DisplayImageOptions.Builder().cloneFrom(Options.roundOptions).showImageOnLoading(R.drawable.defaultimage).showImageForEmptyUri(R.drawable.defaultimage).showImageOnFail(R.drawable.defaultimage).build());
        // With no tags all four labels are hidden, since a recycled row may still show labels from
        // an earlier item.
        if (TextUtils.isEmpty(object.getTagNames())) {
        	holder.serverLabel1.setVisibility(View.GONE);
        	holder.serverLabel2.setVisibility(View.GONE);
        	holder.serverLabel3.setVisibility(View.GONE);
        	holder.serverLabel4.setVisibility(View.GONE);
		} else {
			GradientDrawable mGradient2;
        	// split drops trailing empty strings, so "a,b," yields two tags. tagColorArr must have
        	// at least as many entries as the tags shown, and each entry must be a color string
        	// that Color.parseColor accepts, such as #RRGGBB, or an exception is thrown.
        	String[] tagArr = object.getTagNames().split(",");
        	String[] tagColorArr = object.getTagColors().split(",");
        	// The cases fall through on purpose: a length of 3 fills labels 3, 2 and 1. All labels
        	// are hidden first, and at most the first four tags are shown.
        	holder.serverLabel1.setVisibility(View.GONE);
        	holder.serverLabel2.setVisibility(View.GONE);
        	holder.serverLabel3.setVisibility(View.GONE);
        	holder.serverLabel4.setVisibility(View.GONE);
        	// Five tags give min(5, 4) = 4, so the first four are shown and the fifth is dropped.
        	switch (Math.min(tagArr.length, 4)) {
			case 4:
				holder.serverLabel4.setVisibility(View.VISIBLE);
				holder.serverLabel4.setText(tagArr[3]);
	       		// mutate() gives this view its own drawable state, so setting the color does not
	       		// tint other labels that share the same background resource.
	       		GradientDrawable mGradient4 = (GradientDrawable) holder.serverLabel4.getBackground().mutate();
	       		mGradient4.setColor(Color.parseColor(tagColorArr[3]));
			case 3:
				holder.serverLabel3.setVisibility(View.VISIBLE);
				holder.serverLabel3.setText(tagArr[2]);
	       		GradientDrawable mGradient3 = (GradientDrawable) holder.serverLabel3.getBackground().mutate();
	       		mGradient3.setColor(Color.parseColor(tagColorArr[2]));
			case 2:
				holder.serverLabel2.setText(tagArr[1]);
	       		holder.serverLabel2.setVisibility(View.VISIBLE);
	       		mGradient2 = (GradientDrawable) holder.serverLabel2.getBackground().mutate();
	       		mGradient2.setColor(Color.parseColor(tagColorArr[1]));
			case 1:
				holder.serverLabel1.setVisibility(View.VISIBLE);
				holder.serverLabel1.setText(tagArr[0]);
	       		GradientDrawable mGradient1 = (GradientDrawable) holder.serverLabel1.getBackground().mutate();
	       		mGradient1.setColor(Color.parseColor(tagColorArr[0]));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Holds the child views, found once per inflated row.
	 */
	protected class ViewHolder {
		private ImageView serverLogoImg;
		private TextView serverName;
		private TextView serverLabel1;
		private TextView serverLabel2;
		private TextView serverLabel3;
		private TextView serverLabel4;
		private RatingBar serverRating;
		private TextView serverRatingNum;
		private TextView serverTradeCount;

		public ViewHolder(View view) {
			serverLogoImg = (ImageView) view.findViewById(R.id.server_logo_img);
			serverName = (TextView) view.findViewById(R.id.server_name);
			serverLabel1 = (TextView) view.findViewById(R.id.server_label1);
			serverLabel2 = (TextView) view.findViewById(R.id.server_label2);
			serverLabel3 = (TextView) view.findViewById(R.id.server_label3);
			serverLabel4 = (TextView) view.findViewById(R.id.server_label4);
			serverRating = (RatingBar) view.findViewById(R.id.server_rating);
			serverRatingNum = (TextView) view.findViewById(R.id.server_rating_num);
			serverTradeCount = (TextView) view.findViewById(R.id.server_trade_count);
		}

	}

}
