/*
 * Builds one quote item of an order as a composite layout: a description field, a material price
 * input, a road fee input, a displayed price sum and a grid of recorded audio and photos backed by
 * GAdapter. Media reaches the grid from the record dialog, from the host's camera flow through
 * returnPhotoPath, and leaves it through delete broadcasts caught by DelReceiver. The host first
 * shows or hides rows with the visibility setters and sets the fault type, then reads the input
 * through getContent, getContent2 or getContent3. All three fill and return the same QuoteEntity.
 */
package com.fennevia.zhenhuixiu.activity.order.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrolin.util.core.Utils;
import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.common.IRecodeCallBack;
import com.fennevia.zhenhuixiu.activity.common.RecordEntity;
import com.fennevia.zhenhuixiu.activity.common.adapter.GAdapter;
import com.fennevia.zhenhuixiu.activity.common.view.DialogRecord;
import com.fennevia.zhenhuixiu.activity.common.view.ICameraCallBack;
import com.fennevia.zhenhuixiu.activity.order.entity.QuoteEntity;

import java.util.List;

public class OrderQuoteOverView extends RelativeLayout implements View.OnClickListener, ICameraCallBack
{
    Context context;
    private NoScroolGridView quoteMediaGridview;
    GAdapter mGAdapter;
    /**
     * Host that opens the camera; it must be set before the photo button is tapped, since onClick
     * calls it without a null check.
     */
    private ICameraCallBack mICameraCallBack;
    private StringBuffer mediaIds = new StringBuffer();
    private EditText faultPrice1;
    private TextView priceSum;
    private TextView priceSumHint;
    private TextView quoteItemLabel;
    private TextView quoteItemLabel2;
    private TextView quoteLabel;
    private TextView quoteLabelAdd;
    private RelativeLayout quoteLabelLayout;
    private RelativeLayout quoteItemFaultLayout;
    private TextView quoteItemHint;
    private TextView quoteReasonLabel;
    private View priceLine1;
    private View priceLine2;
    private View priceLine3;
    private View priceLine4;
    private LinearLayout quotePriceLayout;
    private RelativeLayout quotePriceLayout1;
    // 是否支持拍照
    boolean isPhoto = false;
    private EditText roadFeeInput;
    private RelativeLayout roadFeeLayout;
    private View roadFeeLine;

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
    }

    public void setmICameraCallBack(ICameraCallBack mICameraCallBack) {
        this.mICameraCallBack = mICameraCallBack;
    }

    /**
     * Both constructors call onFinishInflate directly, so the layout is inflated and the delete
     * receiver registered as soon as the view is constructed.
     */
    public OrderQuoteOverView(Context context)
    {
        super(context);
        this.context = context;
        onFinishInflate();
    }

    public OrderQuoteOverView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Inflating with this as root attaches the children to this view and returns this view, so
        // later findViewById calls on this or on view reach the same children.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_order_quote_over_item, this);
        initView(view);
        // Registers on the given context for the delete-photo action; it stays registered until a
        // broadcast with the un_register_quote_view extra triggers unReg.
        context.registerReceiver(delReceiver, new IntentFilter("zhhx_del_order_photo"));
    }

    private void initView(View view)
    {
        quoteLabelLayout = (RelativeLayout) view.findViewById(R.id.quote_label_layout);
        quoteLabel = (TextView) view.findViewById(R.id.quote_label);
        quoteLabelAdd = (TextView) view.findViewById(R.id.quote_label_add);
        quoteItemLabel = (TextView) view.findViewById(R.id.quote_item_fault);
        quoteItemLabel2 = (TextView) view.findViewById(R.id.quote_item_label);
        quoteItemHint = (TextView) view.findViewById(R.id.quote_item_fault_hint);
        quoteReasonLabel = (TextView) view.findViewById(R.id.quote_reason_label);
        findViewById(R.id.quote_record_btn).setOnClickListener(this);
        findViewById(R.id.quote_photo_btn).setOnClickListener(this);

        quoteMediaGridview = (NoScroolGridView) view.findViewById(R.id.quote_media_gridview);
        priceSum = (TextView) view.findViewById(R.id.quote_item_fault_sum);
        priceSumHint = (TextView) view.findViewById(R.id.quote_item_fault_hint2);
        faultPrice1 = (EditText) view.findViewById(R.id.quote_item_material_price1);
        priceLine1 = view.findViewById(R.id.price_line1);
        priceLine2 = view.findViewById(R.id.price_line2);
        priceLine3 = view.findViewById(R.id.price_line3);
        priceLine4 = view.findViewById(R.id.price_line4);
        quotePriceLayout1 = (RelativeLayout) view.findViewById(R.id.price_layout1);
        quoteItemFaultLayout = (RelativeLayout) view.findViewById(R.id.quote_item_fault_layout);
        quotePriceLayout = (LinearLayout) view.findViewById(R.id.quote_price_layout);

        roadFeeLayout = (RelativeLayout) view.findViewById(R.id.road_fee_layout);
        roadFeeLine = view.findViewById(R.id.road_fee_line);
        roadFeeInput = (EditText) view.findViewById(R.id.road_fee_input);

        // The adapter owns the media list that getMediaList and the getContent methods read.
        mGAdapter = new GAdapter(context);
        quoteMediaGridview.setAdapter(mGAdapter);
        quoteMediaGridview.setVisibility(View.VISIBLE);
    }

    private String getPriceSum()
    {
        double sum = 0;
        try
        {
            sum += Double.parseDouble(faultPrice1.getText().toString());
        } catch (Exception e)
        {
        }
        return Utils.d4d(sum);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.quote_record_btn:
                // The record dialog hands its result to the adapter through the callback rather
                // than returning a path here.
                DialogRecord mDialogRecord = DialogRecord.getInstance(context);
                mDialogRecord.setCallBack(new IRecodeCallBack()
                {
                    @Override
                    public void returnRecordPath(String path, RecordEntity mRecordEntity)
                    {
                        mGAdapter.setRecordEntity(mRecordEntity);
                    }
                });
                mDialogRecord.show();
                break;
            case R.id.quote_photo_btn:
                // Passes this view as the callback, so the host reports the chosen photo back
                // through returnPhotoPath, which appends it to the grid.
                mICameraCallBack.getPhotoPath(view, this);
                break;
        }
    }

    public void setQuotePriceEdt(String price)
    {
        priceSum.setText(price);
    }
    
    public void setQuotePriceEdtHint(String price)
    {
        // A null or empty hint hides the hint text instead of showing a blank line.
        if (TextUtils.isEmpty(price))
        {
            priceSumHint.setVisibility(View.GONE);
        }
        else
        {
            priceSumHint.setVisibility(View.VISIBLE);
            priceSumHint.setText(price);
        }
    }
    
    public void setQuotePriceEnabled(boolean isAbled)
    {
    }

    public EditText getQuoteItemDesc()
    {
        return (EditText) findViewById(R.id.quote_item_desc);
    }

    @Override
    public void returnPhotoPath(String path)
    {
        mGAdapter.addOne(path);
    }

    public List<String> getMediaList()
    {
        // Returns the adapter's own list through a field access, so QuoteEntity.setResList
        // receives that same list object and later grid edits show up in it.
        return mGAdapter.lsg;
    }
    
    public void setQuoteItemHint(String label)
    {
        quoteItemHint.setText(label);
    }
    
    public void setQuoteItemLabel(String label)
    {
        quoteItemLabel.setText(label);
    }
    
    public void setQuoteReasonLabel(String label)
    {
        quoteReasonLabel.setText(label);
    }
    
    public void setQuoteItemLabelDrawRight(int rightResId)
    {
        quoteItemLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightResId, 0);
    }
    
    public void setRecordGone()
    {
        findViewById(R.id.quote_record_btn).setVisibility(View.INVISIBLE);
    }
    
    public String getMediaIds()
    {
        return mediaIds.toString();
    }
    private QuoteEntity mQuoteEntity = new QuoteEntity();
    public void setFaultTypeId(String faultTypeId){
        mQuoteEntity.setFaultTypeId(faultTypeId);
    }
    public QuoteEntity getContent() {
        // Returns null when no fault type is set, or when the description and the media list are
        // both empty; for example, fault type "3" with an empty description and one photo passes
        // and is filled in.
        if(TextUtils.isEmpty(mQuoteEntity.getFaultTypeId()) || (TextUtils.isEmpty(getQuoteItemDesc().getText().toString())&&(getMediaList().size()==0))){
            return null;
        }
        mQuoteEntity.setDescription(getQuoteItemDesc().getText().toString());
        // The same material price text is stored as both the makings price and the fact makings
        // price.
        mQuoteEntity.setMakingsPrice(faultPrice1.getText().toString());
        mQuoteEntity.setResList(getMediaList());
        mQuoteEntity.setFactMakingsPrice(faultPrice1.getText().toString());
       // The road fee is read even when its row is hidden by showRoadFee, so it is sent as
       // whatever the input holds.
       mQuoteEntity.setRoadFee(roadFeeInput.getText().toString());
        return mQuoteEntity;
    }

    public QuoteEntity getContent2(){
        // Stricter than getContent: fault type, description and at least one media item are all
        // required, and the price comes from the displayed sum instead of the material price
        // input.
        if(TextUtils.isEmpty(mQuoteEntity.getFaultTypeId()) || TextUtils.isEmpty(getQuoteItemDesc().getText().toString()) || (getMediaList().size()==0)){
            return null;
        }
        mQuoteEntity.setDescription(getQuoteItemDesc().getText().toString());
        mQuoteEntity.setOfferPrice(priceSum.getText().toString());
        mQuoteEntity.setResList(getMediaList());
        return mQuoteEntity;
    }

    public QuoteEntity getContent3(){
        // Needs no fault type; it returns null only when both the media list and the description
        // are empty, and it fills just those two fields.
        if((getMediaList().size()==0) && TextUtils.isEmpty(getQuoteItemDesc().getText().toString())){
            return null;
        }
        mQuoteEntity.setDescription(getQuoteItemDesc().getText().toString());
        mQuoteEntity.setResList(getMediaList());
        return mQuoteEntity;
    }
    
    /**
     * 报价标题是否显示
     */
    public void setQuoteLabelVisible(boolean visible)
    {
        if (visible)
        {
            quoteLabelLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            quoteLabelLayout.setVisibility(View.GONE);
            // Hiding the title also hides priceLine3, while showing it again leaves priceLine3 as
            // it is.
            priceLine3.setVisibility(View.GONE);
        }
    }
    
    /**
     * 报价项中收费项是否显示
     */
    public void setQuotePriceVisible(boolean visible)
    {
        if (visible)
        {
            quotePriceLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            quotePriceLayout.setVisibility(View.GONE);
            // Resetting the input to "0" when the price rows are hidden means getContent then
            // reports a price of "0" instead of an earlier value.
            faultPrice1.setText("0");
        }
    }
    
    public void setQuoteItemLabelClick(OnClickListener mClick)
    {
        quoteItemLabel.setOnClickListener(mClick);
    }
    
    public void setAddClick(OnClickListener mClick)
    {
        quoteLabelAdd.setOnClickListener(mClick);
    }
    
    @Override
    public void getPhotoPath(View v, ICameraCallBack mICameraCallBack)
    {
        
    }

    @Override
    public void delPhotoPath(String path)
    {
        mGAdapter.delOne(path);
        mGAdapter.notifyDataSetChanged();
    }
    
    /**
     * Shows or hides the actual price row together with its two separator lines; hiding also
     * resets the material price to "0", as setQuotePriceVisible does.
     */
    public void setPriceQuoteVisi(boolean isShow)
    {
        if (isShow)
        {
            priceLine1.setVisibility(View.VISIBLE);
            priceLine2.setVisibility(View.VISIBLE);
            quotePriceLayout1.setVisibility(View.VISIBLE);
        }
        else
        {
            priceLine1.setVisibility(View.GONE);
            priceLine2.setVisibility(View.GONE);
            quotePriceLayout1.setVisibility(View.GONE);
            faultPrice1.setText("0");
        }
    }
    
    /**
     * Same as setPriceQuoteVisi but leaves the separator lines untouched.
     */
    public void setActualPriceLayout(boolean isShow)
    {
        if (isShow)
        {
            quotePriceLayout1.setVisibility(View.VISIBLE);
        }
        else
        {
            quotePriceLayout1.setVisibility(View.GONE);
            faultPrice1.setText("0");
        }
    }
    
    public void setQuoteItemLabel2Visi(boolean isShow)
    {
        if (isShow)
        {
            quoteItemLabel2.setVisibility(View.VISIBLE);
            priceLine4.setVisibility(View.VISIBLE);
        }
        else
        {
            quoteItemLabel2.setVisibility(View.GONE);
            priceLine4.setVisibility(View.GONE);
        }
    }
    
    public void setQuoteLabelAddVisi(boolean isShow)
    {
        if (isShow)
        {
            quoteLabelAdd.setVisibility(View.VISIBLE);
        }
        else
        {
            quoteLabelAdd.setVisibility(View.GONE);
        }
    }
    
    public void setPriceSumVisi(boolean isShow)
    {
        if (isShow)
        {
            priceSum.setVisibility(View.VISIBLE);
        }
        else
        {
            priceSum.setVisibility(View.GONE);
        }
    }
    public void setQuoteItemFaultLayout(boolean isShow)
    {
        if (isShow)
        {
            quoteItemFaultLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            quoteItemFaultLayout.setVisibility(View.GONE);
        }
    }
    
    public void setMakingsPrice(double makingsPrice)
    {
    }
    public void setOfferPrice(double offerPrice)
    {
        // Writes the formatted offer price into the material price input, so getContent later
        // reads it as both makings prices.
        faultPrice1.setText(Utils.d4d(offerPrice));
    }
    private DelReceiver delReceiver = new DelReceiver();

    /**
     * Handles the delete-photo broadcast; both extras are checked independently, so one broadcast
     * can delete a photo and unregister the receiver.
     */
    class DelReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (!TextUtils.isEmpty(intent.getStringExtra("zhhx_photo_url")))
            {
                // Removes the path from the adapter and refreshes the grid through delPhotoPath.
                delPhotoPath(intent.getStringExtra("zhhx_photo_url"));
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("un_register_quote_view")))
            {
                unReg();
            }
        }
    }

    private void unReg()
    {
        try
        {
            // The catch keeps a second unregister, or one for a receiver that is not registered,
            // from throwing out of onReceive.
            context.unregisterReceiver(delReceiver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 显示路费
     */
    public void showRoadFee(boolean isShow) {
        // Only the road fee row toggles; roadFeeLine stays GONE in both branches.
        if(isShow){
            roadFeeLayout.setVisibility(VISIBLE);
            roadFeeLine.setVisibility(GONE);
        }else{
            roadFeeLayout.setVisibility(GONE);
            roadFeeLine.setVisibility(GONE);
        }

    }
}
