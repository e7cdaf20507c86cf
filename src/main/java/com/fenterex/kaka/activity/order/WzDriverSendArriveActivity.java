/*
 * Shows a text-posted shipment's route, type, date and description, read from the Intent extras
 * start, end, type, date and desc. onCreate must look up every view before setOrder runs, because
 * setOrder writes into them directly.
 */
package com.fenterex.kaka.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka_lh.R;

/**
 * 文字快递货主接单司机送到
 */
public class WzDriverSendArriveActivity extends BaseActivity {

    private TextView origin;
    private TextView destination;
    private TextView categray;
    private TextView time;
    private TextView describe;
    private Button have_send_btn;

    private void setOrder() {
        Intent intent = getIntent();
        if (intent != null) {
            origin.setText(intent.getStringExtra("start"));
            destination.setText(intent.getStringExtra("end"));
            // A type of "1" shows the local short-haul label; any other value, or none at all,
            // shows the long-haul label.
            if ("1".equals(intent.getStringExtra("type"))) {
                categray.setText("本市短途");
            } else {
                categray.setText("长途货物");
            }
        }
        time.setText(intent.getStringExtra("date"));
        describe.setText(intent.getStringExtra("desc"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.have_send_activity_for_wz);
        origin = (TextView) findViewById(R.id.origin1);
        destination = (TextView) findViewById(R.id.destination1);
        categray = (TextView) findViewById(R.id.categray1);
        time = (TextView) findViewById(R.id.time1);
        describe = (TextView) findViewById(R.id.describe1);
        have_send_btn = (Button) findViewById(R.id.sure_have_got);
        addBackClick();
        setOrder();
    }
}
