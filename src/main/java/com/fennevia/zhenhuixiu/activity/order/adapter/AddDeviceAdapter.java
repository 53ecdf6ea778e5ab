/*
 * Backs a list of selectable add-on devices, each row showing name, description, price unit, sale
 * price, a crossed-out original price and a circular logo. Tapping a row's selector flips that
 * entity's selected flag, calls the registered IUPPrice listener and redraws the list. The
 * listener can then call getAllPrice, which sums the sale prices of selected entities and rebuilds
 * the comma-separated id string that getAllIds returns. getAllIds therefore reflects the selection
 * as of the last getAllPrice call, not the current one.
 */
package com.fennevia.zhenhuixiu.activity.order.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.util.bitmap.Options;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.order.entity.AddDeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list reference, so toggling selection here changes the
     * entities in the caller's list too.
     */
    private List<AddDeviceEntity> objects = new ArrayList<AddDeviceEntity>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Optional callback fired after each selection toggle; when null, a toggle only redraws.
     */
    private IUPPrice IUPPrice;
    
    public IUPPrice getIUPPrice() {
        return IUPPrice;
    }

    public void setIUPPrice(IUPPrice iUPPrice) {
        IUPPrice = iUPPrice;
    }

    /**
     * Built only by getAllPrice, so it stays null until that runs and getAllIds returns null
     * before then.
     */
    StringBuffer sb = null;
    
    public String getAllIds(){
        return sb == null ? null : sb.toString();
    }

    public AddDeviceAdapter(Context context, List<AddDeviceEntity> objects) {
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, but getAllPrice and getItem still need it non-null.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public AddDeviceEntity getItem(int position) {
        return objects.get(position);
    }
    
    /**
     * Example: selected entities with sale prices 10.5 and 20 and ids 3 and 7 give 30.5 and ids
     * "3,7". With nothing selected it returns 0 and the id string becomes empty rather than null.
     */
    public double getAllPrice(){
        double allPrice = 0;
        sb = new StringBuffer();
        for(AddDeviceEntity entity : objects){
            if(entity.isSelected()){
                allPrice += entity.getSalePrice();
                // The separator goes before every id but the first, so the string has no leading
                // or trailing comma.
                if(sb.toString().length() > 0){
                    sb.append(",");
                }
                sb.append(entity.getId());
            }
        }
        return allPrice;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new ViewHolder; recycled rows reuse the tagged one,
        // so initializeViews must reset every field.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_add_device_item,
                    null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final AddDeviceEntity object, ViewHolder holder) {
        holder.deviceNameTxt.setText(object.getName());
        holder.deviceDescTxt.setText(object.getDescription());
        holder.devicePriceUnitTxt.setText(object.getPriceUnit());
        holder.devicePriceTxt.setText(String.valueOf(object.getSalePrice()));
        holder.deviceCostPriceTxt.setText(object.getPrice());
        // Both branches set a background so a recycled row never keeps the previous entity's
        // selector state.
        if(object.isSelected()){
            holder.deviceSelected.setBackgroundResource(R.drawable.tt_device_selected);
        }else{
            holder.deviceSelected.setBackgroundResource(R.drawable.tt_device_normal);
        }
        // A new listener is bound on each bind so it captures this row's entity, not the one the
        // recycled view showed before.
        holder.deviceSelected.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The flag flips before upPrice so any total the listener computes already
                // includes this toggle.
                object.setIsSelected(!object.isSelected());
                if(IUPPrice != null){
                    IUPPrice.upPrice();
                }
                notifyDataSetChanged();
            }
        });
        ImageLoader.getInstance().displayImage(object.getImgUrl(), holder.deviceLogoImg,  Options.circularOptions);
    }

    protected class ViewHolder {
        private ImageView deviceLogoImg;
        private TextView deviceNameTxt,deviceDescTxt,devicePriceUnitTxt,devicePriceTxt,deviceCostPriceTxt;
        private View deviceSelected;

        public ViewHolder(View view) {
            deviceLogoImg = (ImageView) view.findViewById(R.id.device_logo_img);
            deviceNameTxt = (TextView) view.findViewById(R.id.device_name_txt);
            deviceSelected = (View) view.findViewById(R.id.device_selected);
            deviceDescTxt = (TextView) view.findViewById(R.id.device_desc_txt);
            devicePriceUnitTxt = (TextView) view.findViewById(R.id.device_price_unit_txt);
            devicePriceTxt = (TextView) view.findViewById(R.id.device_price_txt);
            deviceCostPriceTxt = (TextView) view.findViewById(R.id.device_cost_price_txt);
            // setFlags replaces all existing paint flags, so anti-aliasing has to be switched back
            // on right after adding the strike-through.
            deviceCostPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            deviceCostPriceTxt.getPaint().setAntiAlias(true);
        }

    }
    /**
     * Takes no arguments; the receiver reads totals and ids back from the adapter.
     */
    public interface IUPPrice{
        
        void upPrice(); 
    }
}
