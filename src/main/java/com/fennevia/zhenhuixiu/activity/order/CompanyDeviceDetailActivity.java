/*
 * Builds a device detail screen: onCreate inflates the layout and then calls init, which sets the
 * screen title and looks up seven text views into fields for later use.
 */
package com.fennevia.zhenhuixiu.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import com.fennevia.zhenhuixiu.R;
import com.fennevia.zhenhuixiu.activity.CommonActivity;

public class CompanyDeviceDetailActivity extends CommonActivity {

    /**
     * These fields are assigned only in init, so they stay null until onCreate has run.
     */
    private TextView deviceName;
    private TextView deviceSerialNumberInfo;
    private TextView deviceAdviserInfo;
    private TextView deviceGuaranteeTimeInfo;
    private TextView deviceFreeNumInfo;
    private TextView deviceRemarkInfo;
    private TextView deviceAttachInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_device_detail);
        // init must come after setContentView, because findViewById searches the layout set there;
        // called earlier, each lookup would return null.
        init();
    }

    private void init() {
        findTitle("我的设备");
        deviceName = (TextView) findViewById(R.id.device_name);
        deviceSerialNumberInfo = (TextView) findViewById(R.id.device_serial_number_info);
        deviceAdviserInfo = (TextView) findViewById(R.id.device_adviser_info);
        deviceGuaranteeTimeInfo = (TextView) findViewById(R.id.device_guarantee_time_info);
        deviceFreeNumInfo = (TextView) findViewById(R.id.device_free_num_info);
        deviceRemarkInfo = (TextView) findViewById(R.id.device_remark_info);
        deviceAttachInfo = (TextView) findViewById(R.id.device_attach_info);
    }

}
