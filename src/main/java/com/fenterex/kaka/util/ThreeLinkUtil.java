/*
 * Builds a province, city and county picker from one shared static list of code and name pairs,
 * which is loaded in the background from the address API. Codes are six characters: a province
 * ends in 0000 and a city ends in 00, and lower levels are found by matching the first two or four
 * characters. Each Mc and Bm method pair rebuilds a name list and a code list in step, so a
 * spinner position also indexes the code list of the same level. Call initView before setSpinner
 * or createDialog1, since both use the view and spinners it assigns. Once set up, choosing a
 * province refills the city spinner, and choosing a city refills the county spinner.
 */
package com.fenterex.kaka.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.AddressDetail;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：三级联动
 */
public class ThreeLinkUtil {
    /**
     * 三级联动的城市编码数据
     */
    public static List<AddressDetail> addlist = new ArrayList<>();
    /**
     * 三级地址的编码
     */
    private List<String> provincebmlist = new ArrayList<>(), citybmlist = new ArrayList<String>(),
            countybmlist = new ArrayList<String>();
    /**
     * 上下文
     */
    private Context context;
    /**
     * 用于加载对话框布局
     */
    private LayoutInflater layoutInflater;
    /**
     * 三级地址的名称
     */
    private List<String> provincemclist = new ArrayList<>(), citymclist = new ArrayList<String>(),
            countymclist = new ArrayList<String>();
    /**
     * 需要绑定到界面的填充器
     */
    private ArrayAdapter<String> provinceAdapter = null, cityAdapter = null,
            countyAdapter = null;
    /**
     * 对话框中的控件
     */
    private Spinner provincespinner, cityspinner, countyspinner;
    /**
     * 对话框的view
     */
    private View view;

    /**
     * Starts the background load at once, so addlist may still be empty or only partly filled when
     * the lists are first built.
     */
    public ThreeLinkUtil(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        getData();
    }

    /**
     * 功能描述：加载内存中的数据
     */
    public void initData() {
        // Fills all six lists with the same defaults setSpinner uses: the provinces, the cities
        // whose code starts with 11, and the entries whose code starts with 1100.
        getProvinceMc();
        getCityMc("11");
        getCountyMc("1100");
        System.out.println(provincemclist.size() + "======" + citymclist.size()
                + "----------------------" + countymclist.size());
    }

    /**
     * 功能描述：获取省的名称
     */
    public List<String> getProvinceMc() {
        provincebmlist.clear();
        provincemclist.clear();
        for (int i = 0; i < addlist.size(); i++) {
            // Every bm must be at least six characters long, or substring throws. For example,
            // 110000 passes and 110100 does not.
            if (addlist.get(i).getBm().substring(2, 6).equals("0000")) {
                provincebmlist.add(addlist.get(i).getBm());
                provincemclist.add(addlist.get(i).getMc());
            }
        }
        return provincemclist;
    }

    /**
     * 功能描述：获取省的编码
     */
    public List<String> getProvinceBm() {
        provincebmlist.clear();
        provincemclist.clear();
        // Uses the same filter as getProvinceMc and also refills provincemclist, so calling either
        // method keeps both lists in step.
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getBm().substring(2, 6).equals("0000")) {
                provincebmlist.add(addlist.get(i).getBm());
                provincemclist.add(addlist.get(i).getMc());
            }
        }
        return provincebmlist;
    }

    /**
     * 功能描述：获取市的名称
     */
    public List<String> getCityMc(String city_bm) {
        citybmlist.clear();
        citymclist.clear();
        for (int i = 0; i < addlist.size(); i++) {
            // Only the first two characters of the argument count, so 11 and 110000 give the same
            // result. With 11, both 110000 and 110100 pass because each ends in 00, so the
            // province's own entry is listed among the cities.
            if (addlist.get(i).getBm().substring(0, 2)
                    .equals(city_bm.substring(0, 2))
                    && addlist.get(i).getBm().substring(4, 6).equals("00")) {
                citybmlist.add(addlist.get(i).getBm());
                citymclist.add(addlist.get(i).getMc());
            }
        }
        return citymclist;
    }

    /**
     * 功能描述：获取市的编码
     */
    public List<String> getCityBm(String city_bm) {
        citybmlist.clear();
        citymclist.clear();
        for (int i = 0; i < addlist.size(); i++) {
            // Uses the same filter as getCityMc and refills both city lists together.
            if (addlist.get(i).getBm().substring(0, 2)
                    .equals(city_bm.substring(0, 2))
                    && addlist.get(i).getBm().substring(4, 6).equals("00")) {
                citybmlist.add(addlist.get(i).getBm());
                citymclist.add(addlist.get(i).getMc());
            }
        }
        return citybmlist;
    }

    /**
     * 功能描述：获取市县的名称
     */
    public List<String> getCountyMc(String city_county_bm) {
        countybmlist.clear();
        countymclist.clear();
        for (int i = 0; i < addlist.size(); i++) {
            // Matches on the first four characters only and does not test the last two, so with
            // 1100 the codes 110000, 110100 and 110101 all pass. The argument needs at least four
            // characters.
            if (addlist.get(i).getBm().substring(0, 4)
                    .equals(city_county_bm.substring(0, 4))) {
                countybmlist.add(addlist.get(i).getBm());
                countymclist.add(addlist.get(i).getMc());
            }
        }
        return countymclist;
    }

    /**
     * 功能描述：获取市县的编码
     */
    public List<String> getCountyBm(String city_county_bm) {
        countybmlist.clear();
        countymclist.clear();
        for (int i = 0; i < addlist.size(); i++) {
            // Uses the same filter as getCountyMc and refills both county lists together.
            if (addlist.get(i).getBm().substring(0, 4)
                    .equals(city_county_bm.substring(0, 4))) {
                countybmlist.add(addlist.get(i).getBm());
                countymclist.add(addlist.get(i).getMc());
            }
        }
        return countybmlist;
    }

    /**
     * 功能描述：初始化view
     */
    public View initView() {
        // Must run before setSpinner and createDialog1, which read the spinners and view set here.
        // The layout is inflated with no parent.
        view = layoutInflater.inflate(R.layout.getaddressdetail, null);
        provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
        cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
        countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
        return view;
    }

    /**
     * 功能描述：生成对话框
     */
    public AlertDialog createDialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The dialog is shown before it is returned, so callers receive a dialog that is already
        // visible.
        dialog.show();
        return dialog;
    }

    /**
     * 功能描述：设置三个下拉框的具体操作
     */
    public void setSpinner() {
        // Each adapter wraps the list object returned by its Mc call. That object is the same
        // field that the next call of that method clears and refills.
        provinceAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, getProvinceMc());
        provincespinner.setAdapter(provinceAdapter);
        provincespinner.setSelection(0, true);
        provinceAdapter.notifyDataSetChanged();

        // Starts with the cities under code 11 and the entries under 1100, matching initData.
        cityAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, getCityMc("11"));
        cityspinner.setAdapter(cityAdapter);
        cityspinner.setSelection(0, true);
        cityAdapter.notifyDataSetChanged();

        countyAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, getCountyMc("1100"));
        countyspinner.setAdapter(countyAdapter);
        countyspinner.setSelection(0, true);
        countyAdapter.notifyDataSetChanged();

        provincespinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // position indexes provincebmlist because getProvinceMc filled it in step
                        // with the names shown. The chosen province's code then narrows the city
                        // list.
                        System.out.println(provincebmlist.get(position));
                        citymclist = getCityMc(provincebmlist.get(position));
                        cityAdapter = new ArrayAdapter<String>(context,
                                android.R.layout.simple_spinner_item, citymclist);
                        cityspinner.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        cityspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Works the same way for cities: the first four characters of the chosen city's
                // code select the county list.
                System.out.println(citybmlist.get(arg2));
                countymclist = getCountyMc(citybmlist.get(arg2));
                countyAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, countymclist);
                countyspinner.setAdapter(countyAdapter);
                countyAdapter.notifyDataSetChanged();
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * 操作内存中的数据
     */
    public Handler myHandler = new Handler() {
        // The handler is created with no Looper argument, so it runs on the looper of the thread
        // that constructs ThreeLinkUtil, and that thread must have one.
        @Override
        public void handleMessage(Message msg) {
            // Switches on msg.what: 1 shows a toast with empty text, 2 rebuilds the lists through
            // initData, and any other value does nothing.
            switch (msg.what) {
                case 1:
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    initData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 三级联动的数据初始化
     */
    public static void initAddressList() {
        // Runs the request on a new thread and returns at once, so callers cannot tell when
        // addlist has been filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sign = Tool.getNetGet(URLs.API_BASE + "/APIxzqyb/GetBybm?bm=______");
                    JSONObject jsonObject1 = JSONObject.parseObject(sign);
                    // A Data value of empty string means no entries. Otherwise Data is read as an
                    // array of objects, each with bm and mc fields.
                    if (!jsonObject1.getString("Data").equals("")) {

                        JSONArray js = jsonObject1.getJSONArray("Data");
                        if (js.size() != 0) {

                            for (int i = 0; i < js.size(); i++) {
                                AddressDetail addressDetail = new AddressDetail();
                                String bm = js.getJSONObject(i).getString("bm");
                                String mc = js.getJSONObject(i).getString("mc");

                                addressDetail.setBm(bm);
                                addressDetail.setMc(mc);

                                // Appends to the static list without clearing it first, so a
                                // second load adds every entry again. getData starts a load only
                                // while addlist is empty.
                                addlist.add(addressDetail);
                            }
                        }

                    }

                } catch (Exception e) {
                    // Any exception from the request or parsing is printed and swallowed. Entries
                    // added before the exception stay in addlist.
                    e.printStackTrace();
                }

            }

        }).start();
    }

    /**
     * 功能描述：异步加载三级地址列表
     */
    public void getData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends message 1 to myHandler and starts the load only when no entries are
                    // held yet. If data is already present, nothing happens.
                    if (addlist.size() == 0) {
                        myHandler.sendEmptyMessage(1);
                        initAddressList();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
