/*
 * Shows the details of one insurance item whose id comes from the launching intent's "id" extra.
 * onCreate inflates the layout, lets ViewUtils wire the annotated buy handler, then initData binds
 * the views and starts loadDate. loadDate fetches the record on a worker thread, copies the first
 * element's fields into this activity's fields and signals myHandler. myHandler fills the views on
 * the main thread. The back button closes the screen, the dial button calls the contact number,
 * and the buy button opens the order screen when the loaded price is not effectively zero.
 */
package com.fenterex.kaka.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrorex.util.AppLog;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.order.SubmitGoodsOrderActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.event.OnClick;

public class BaoXianDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView back, time;
    private TextView contactname, contatcTel, address, bxname, cuxiao, company_name, bx_type, bx_desc;
    private Button boda;
    private RatingBar starnum;

    /**
     * Read from the "id" extra; used both in the request URL and as the "goodsid" extra sent to
     * the order screen.
     */
    private String insuranceInfoID;
    private String userArea;
    private String comNum;

    private Button btnBuy;

    private String InsuranceName;
    private String InsuranceCompanyID;
    private String insuranceType;
    private String promotions;
    private String description;
    private String contactsName;
    private String contactsTel;
    private String companyAddress;
    private String addDate;
    private String companyName;
    /**
     * Kept as the response's text; null until a load fills it, which the buy handler checks before
     * parsing.
     */
    private String price;
    private String UserID;
    private int totalpage;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_baoxianxq);
        // Must run before the user can tap btnBuy, because onBtnBuyClick is wired only through
        // this injection; back and boda are wired by hand in initData.
        ViewUtils.inject(this);//事件注解

        initData();


    }


    /**
     * Views must be bound before loadDate starts, because myHandler writes into them once the
     * response arrives.
     */
    public void initData() {
        boda = (Button) findViewById(R.id.boda);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        back = (TextView) findViewById(R.id.back);
        contactname = (TextView) findViewById(R.id.bx_lxr);
        contatcTel = (TextView) findViewById(R.id.bx_tell);
        address = (TextView) findViewById(R.id.bx_address);
        bxname = (TextView) findViewById(R.id.bx_name);
        cuxiao = (TextView) findViewById(R.id.bx_cx);
        time = (TextView) findViewById(R.id.bx_time);
        company_name = (TextView) findViewById(R.id.company_name);
        bx_type = (TextView) findViewById(R.id.bx_type);
        bx_desc = (TextView) findViewById(R.id.bx_desc);

        // If the extra is absent this is null, and string concatenation then puts the text null
        // into the request URL.
        insuranceInfoID = getIntent().getStringExtra("id");
        System.out.println(insuranceInfoID);
        back.setOnClickListener(this);
        boda.setOnClickListener(this);

        loadDate();

    }

    /**
     * Fields are written on the worker thread and read only in handleMessage after message 0.
     * Message 0 or 1 dismisses the progress dialog. When "Data" is missing or an empty string,
     * message 1 is sent.
     */
    private void loadDate() {
        // Shown before the thread starts so that either handler message has a dialog to dismiss.
        progressDialog = showProgressDialog(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //网络请求
                String result = Tool.getNetGet(URLs.API_BASE + "/APIInsuranceInfo/GetByid?InsuranceInfoID=" + insuranceInfoID);
                // A null parse result falls through to the outer else branch.
                JSONObject mapjson = JSONObject.parseObject(result);
                // getString renders the array as JSON text, so an empty array "[]" passes this
                // test and is caught by the size check below instead.
                if (mapjson != null && mapjson.getString("Data") != null && !mapjson.getString("Data").equals("")) {
                    JSONArray json = mapjson.getJSONArray("Data");
                    String message = mapjson.getString("Message");
                    if (!"".equals(message)) {
                        // Only the part of Message before the first '#' is parsed, e.g. "4#20"
                        // gives 4; a non-numeric prefix makes parseInt throw on this worker
                        // thread.
                        totalpage = Integer.parseInt(message.split("#")[0]);

                    }

                    // Only the first array element is read; any further elements are ignored.
                    if (json.size() != 0) {
                        System.out.println("获取到具体数据了==="+json);
                        InsuranceName = json.getJSONObject(0).getString("InsuranceName");
                        InsuranceCompanyID = json.getJSONObject(0).getString("InsuranceCompanyID");
                        insuranceType = json.getJSONObject(0).getString("InsuranceType");
                        promotions = json.getJSONObject(0).getString("Promotions");
                        description = json.getJSONObject(0).getString("Description");
                        contactsName = json.getJSONObject(0).getString("ContactsName");
                        contactsTel = json.getJSONObject(0).getString("ContactsTel");
                        companyAddress = json.getJSONObject(0).getString("CompanyAddress");
                        userArea = json.getJSONObject(0).getString("UserArea");
                        addDate = json.getJSONObject(0).getString("AddDate");
                        price = json.getJSONObject(0).getString("Price");
                        UserID = json.getJSONObject(0).getString("UserID");
                        companyName = json.getJSONObject(0).getString("CompanyName");
                        // Sent after every field is assigned, so handleMessage sees the complete
                        // record.
                        myHandler.sendEmptyMessage(0);
                    } else {
                        myHandler.sendEmptyMessage(1);
                    }
                } else {
                    myHandler.sendEmptyMessage(1);
                }
            }

        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.boda:

                // ACTION_CALL starts the call directly rather than opening the dialer, so it needs
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactsTel));
                startActivity(intent);
                break;
        }
    }

    /**
     * Bound through ViewUtils.inject rather than the onClick switch.
     */
    @OnClick(R.id.btnBuy)
    void onBtnBuyClick(View v) {
        // A tap before a successful load does nothing.
        if (price == null) {
            return;
        }
        float pricei = Float.parseFloat(price);
        AppLog.log("buy ===== " + price);
        // Prices below 0.001, e.g. "0" or "0.0005", count as free and start no order; "12.5"
        // passes and opens the order screen.
        if (!(pricei < 0.001)) {
            Intent intent = new Intent(this, SubmitGoodsOrderActivity.class);
            // The order screen receives the item id, its name, the price text and the owner's
            // UserID.
            intent.putExtra("orderType", 5);
            intent.putExtra("goodsid", insuranceInfoID);
            intent.putExtra("goodsdesc", InsuranceName);
            intent.putExtra("price", price);
            intent.putExtra("hostuid", UserID);
            startActivity(intent);
        }
    }


    /**
     * Created on the main thread during construction, so handleMessage runs there and may touch
     * views.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    company_name.setText(companyName);
                    bx_type.setText(insuranceType);
                    bx_desc.setText(description);
                    contactname.setText(contactsName);
                    contatcTel.setText(contactsTel);
                    address.setText(companyAddress);
                    bxname.setText(InsuranceName);
                    cuxiao.setText(promotions);
                    time.setText(addDate);

                    progressDialog.dismiss();

                    // Same threshold as the buy handler, so a price of "0.00" hides the button and
                    // a tap can never reach it.
                    float pricei = Float.parseFloat(price);
                    if (pricei < 0.001) {
                        btnBuy.setVisibility(View.GONE);
                    }

                    break;

                case 1:
                    progressDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
