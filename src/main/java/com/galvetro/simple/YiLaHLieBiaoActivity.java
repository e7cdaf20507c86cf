/*
 * Shows a paged grid of goods listings fetched from the server, filtered by an area code and a
 * goods type, and opens a detail screen for a tapped item. onCreate wires the views and starts
 * loadInfo. loadInfo fetches one page on a background thread and posts each parsed item to
 * myHandler, which appends it to the shared list that MyAdapter renders. The dq and lx views open
 * dialogs whose commit buttons clear the list, reset paging and call loadInfo with the new area or
 * type, while a footer pull loads the next page until totalpage is reached. getData separately
 * fills addlist with area entries, from which getProvince, getCity and getCounty build parallel bm
 * and mc lists for the area spinners.
 */
package com.galvetro.simple;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.activity.FindGoodsDetailActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.AddressDetail;
import com.fenterex.kaka.model.GoodListInfo;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Registers itself in onCreate as the listener for its header views, the grid and the
 * pull-to-refresh view, so the callbacks below share the fields directly.
 */
public class YiLaHLieBiaoActivity extends Activity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
                PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private MyAdapter adapter;
    private TextView dq;
    private TextView lx;
    private TextView back;
    private FinalBitmap fb;
    private GridView listview;
    /**
     * Holds the loaded items in display order. MyAdapter reads it for the count and the rows, and
     * onItemClick indexes it by grid position. myHandler message 0 appends to it, and each new
     * filter clears it first.
     */
    private List<GoodListInfo> list = new ArrayList<GoodListInfo>();
    private AlertDialog dialog2;
    Context context = null;
    /**
     * 1-based page sent as Page; reset to 1 when the area or type changes and raised by
     * onFooterRefresh.
     */
    private int currentpage = 1;
    /**
     * Sent as GoodsType; starts at 0 and createDialog2 sets it to 1 or 2.
     */
    private int goodstype = 0;
    /**
     * Page count parsed from the response Message. It stays 0 until a response with a non-empty
     * Message arrives, and while it is 0 onFooterRefresh never requests another page.
     */
    private int totalpage;
    private View mView;
    private ProgressDialog progressDialog;
    private int page = 10;
    /**
     * Start coordinates copied from the launching intent; onItemClick forwards this pair, while
     * the end pair it sends comes from the tapped item.
     */
    private Double startLat;
    private Double startLong;
    private Double endLat;
    private Double endLong;
    private ThreeLinkUtil threeLinkUtil;
    /**
     * Area code sent as GoodsArea; replaced by the county bm picked in initView.
     */
    private String currentdq = "";
    private String currentlx = "";
    private Spinner provincespinner;
    private Spinner cityspinner;
    private Spinner countyspinner;
    private Spinner leixingspinner;
    /**
     * Area entries appended by getData; each bm must be at least six characters because the
     * filters below take substrings up to index 6 and a shorter one throws.
     */
    private List<AddressDetail> addlist = new ArrayList<AddressDetail>();

    /**
     * Each bm list and its mc list below are filled in the same loop iteration, so index i of one
     * matches index i of the other; the selection listeners rely on this to map a spinner
     * position, which indexes the mc list, back to a bm.
     */
    private List<String> provincebmlist = new ArrayList<String>();
    private List<String> citybmlist = new ArrayList<String>();
    private List<String> countybmlist = new ArrayList<String>();

    private List<String> provincemclist = new ArrayList<String>();
    private List<String> citymclist = new ArrayList<String>();
    private List<String> countymclist = new ArrayList<String>();
    private ArrayAdapter<String> provinceAdapter = null;
    private ArrayAdapter<String> cityAdapter = null;
    private ArrayAdapter<String> countyAdapter = null;
    private ArrayAdapter<String> leixingAdapter = null;

    /**
     * Entries offered by the type spinner in createDialog2.
     */
    private String[] leixings = {"", ""};

    /**
     * Keeps entries whose bm has "0000" at positions 2 to 5, so "110000" passes and "110100" does
     * not. Both province lists are cleared first, so repeated calls do not duplicate entries, and
     * the mc list is returned for a spinner adapter.
     */
    public List<String> getProvince() {
        provincebmlist.clear();
        provincemclist.clear();
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getBm().substring(2, 6).equals("0000")) {
                provincebmlist.add(addlist.get(i).getBm());
                provincemclist.add(addlist.get(i).getMc());
            }
        }

        return provincemclist;
    }

    /**
     * Matches entries that share the first two bm characters of the argument and have "00" at
     * positions 4 and 5. For getCity("11"), "110000" and "110100" match but "110101" does not, so
     * the province entry itself is part of the result. The argument needs at least two characters.
     */
    public List<String> getCity(String city_bm) {
        citybmlist.clear();
        citymclist.clear();
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getBm().substring(0, 2).equals(city_bm.substring(0, 2))
                    && addlist.get(i).getBm().substring(4, 6).equals("00")) {
                citybmlist.add(addlist.get(i).getBm());
                citymclist.add(addlist.get(i).getMc());
            }
        }

        return citymclist;
    }

    /**
     * Matches every entry whose first four characters equal those of the argument, with no check
     * on the last two. getCounty("1100") returns "110000" and any "1100xx" entries. The argument
     * needs at least four characters.
     */
    public List<String> getCounty(String city_county_bm) {
        countybmlist.clear();
        countymclist.clear();
        for (int i = 0; i < addlist.size(); i++) {
            if (addlist.get(i).getBm().substring(0, 4).equals(city_county_bm.substring(0, 4))) {
                countybmlist.add(addlist.get(i).getBm());
                countymclist.add(addlist.get(i).getMc());
            }
        }

        return countymclist;
    }

    /**
     * Builds an area dialog from its layout, fills the spinners through setSpinner and shows it.
     * The spinner fields are reassigned here, so setSpinner must run after these findViewById
     * calls.
     */
    public void createDialog1() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.getaddressdetail, null);
        Button address_commit = (Button) v.findViewById(R.id.address_commit);
        provincespinner = (Spinner) v.findViewById(R.id.provinve_spinner);
        cityspinner = (Spinner) v.findViewById(R.id.city_spinner);
        countyspinner = (Spinner) v.findViewById(R.id.county_spinner);
        setSpinner();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();

        address_commit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clears the list and reloads with the current page and type, passing the
                        // three selected names joined together as the area. currentdq and
                        // currentpage are left unchanged.
                        list.clear();
                        loadInfo(
                                currentpage,
                                goodstype,
                                provincespinner.getSelectedItem().toString()
                                        + cityspinner.getSelectedItem().toString()
                                        + countyspinner.getSelectedItem().toString());
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows the type picker over leixings. Committing restarts from page 1 with goodstype 1 or 2,
     * depending on the selected text, and keeps the current area code currentdq.
     */
    public void createDialog2() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.getleixingdetail, null);
        Button address_commit = (Button) v.findViewById(R.id.leixing_commit);
        leixingspinner = (Spinner) v.findViewById(R.id.leixing_spinner);
        leixingAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leixings);
        leixingspinner.setAdapter(leixingAdapter);
        leixingspinner.setSelection(0, true);
        leixingAdapter.notifyDataSetChanged();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        address_commit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (leixingspinner.getSelectedItem().toString().equals("")) {
                            list.clear();
                            currentpage = 1;
                            goodstype = 1;
                            loadInfo(currentpage, goodstype, currentdq);
                        } else {
                            list.clear();
                            currentpage = 1;
                            goodstype = 2;
                            loadInfo(currentpage, goodstype, currentdq);
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Fills the three spinners from the province list and the fixed prefixes "11" and "1100",
     * selects the first entry of each, and only then attaches the cascading listeners.
     */
    private void setSpinner() {
        provinceAdapter =
                new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, getProvince());
        provincespinner.setAdapter(provinceAdapter);
        provincespinner.setSelection(0, true);
        provinceAdapter.notifyDataSetChanged();
        cityAdapter =
                new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, getCity("11"));
        cityspinner.setAdapter(cityAdapter);
        cityspinner.setSelection(0, true);
        cityAdapter.notifyDataSetChanged();
        countyAdapter =
                new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, getCounty("1100"));
        countyspinner.setAdapter(countyAdapter);
        countyspinner.setSelection(0, true);
        countyAdapter.notifyDataSetChanged();

        provincespinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(
                            AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // arg2 is a position in the province spinner and maps to the same index in
                        // provincebmlist. getCity clears and refills the city pair lists, and a
                        // new adapter is set so the city spinner shows them.
                        System.out.println(provincebmlist.get(arg2));
                        citymclist = getCity(provincebmlist.get(arg2));
                        cityAdapter =
                                new ArrayAdapter<String>(
                                        YiLaHLieBiaoActivity.this,
                                        android.R.layout.simple_spinner_item,
                                        citymclist);
                        cityspinner.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {}
                });

        cityspinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(
                            AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // The same cascade one level down: the chosen city bm drives getCounty,
                        // and the county spinner gets a fresh adapter.
                        System.out.println(citybmlist.get(arg2));
                        countymclist = getCounty(citybmlist.get(arg2));
                        countyAdapter =
                                new ArrayAdapter<String>(
                                        YiLaHLieBiaoActivity.this,
                                        android.R.layout.simple_spinner_item,
                                        countymclist);
                        countyspinner.setAdapter(countyAdapter);
                        countyAdapter.notifyDataSetChanged();
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {}
                });
    }

    /**
     * Fetches the area table on a background thread and appends one AddressDetail per Data entry
     * to addlist. When entries were added it posts message 2 after 200 ms, so the spinner lists
     * are built on the UI thread. An empty Data string posts message 1 instead. An empty array
     * posts nothing, and any exception is printed without posting.
     */
    private void getData() {
        new Thread(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String url =
                                            URLs.API_BASE
                                                    + "";

                                    String Address = Tool.getNetGet(url);
                                    JSONObject jsonObject1 = JSONObject.parseObject(Address);
                                    if (!jsonObject1.getString("Data").equals("")) {
                                        JSONArray js = jsonObject1.getJSONArray("Data");
                                        if (js.size() != 0) {
                                            for (int i = 0; i < js.size(); i++) {
                                                AddressDetail addressDetail = new AddressDetail();
                                                String bm =
                                                        js.getJSONObject(i)
                                                                .getString(
                                                                        "");
                                                String mc =
                                                        js.getJSONObject(i)
                                                                .getString(
                                                                        "");
                                                addressDetail.setBm(bm);
                                                addressDetail.setMc(mc);
                                                addlist.add(addressDetail);
                                            }
                                            if (addlist.size() > 0)
                                                myHandler.sendEmptyMessageDelayed(2, 200);
                                        }
                                    } else {
                                        myHandler.sendEmptyMessageDelayed(1, 200);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_goods_list);
        threeLinkUtil = new ThreeLinkUtil(this);
        dq = (TextView) findViewById(R.id.dq);
        lx = (TextView) findViewById(R.id.lx);
        back = (TextView) findViewById(R.id.back);
        dq.setText("\ufffd\ufffd\ufffd\ufffd");
        dq.setOnClickListener(this);
        lx.setOnClickListener(this);
        back.setOnClickListener(this);
        listview = (GridView) findViewById(R.id.lh_gridview);
        // The adapter is attached before any data arrives; rows appear as myHandler appends items
        // and notifies it.
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
        // Configures FinalBitmap with a placeholder image, while MyAdapter loads row images
        // through GlobalContext.ImageLoder.
        fb = FinalBitmap.create(this);
        fb.configLoadingImage(R.drawable.ylhlbbg);
        // First load with the initial page, type and area values.
        loadInfo(currentpage, goodstype, currentdq);
        // Missing extras default to 0. They are read after loadInfo starts, which only matters to
        // onItemClick, the one place that uses the start pair.
        endLat = getIntent().getDoubleExtra("endlat", 0);
        endLong = getIntent().getDoubleExtra("endlong", 0);
        startLat = getIntent().getDoubleExtra("startlat", 0);
        startLong = getIntent().getDoubleExtra("startlong", 0);
        getData();
    }

    @Override
    public void onClick(View arg0) {
        // Dispatches the three header views by id.
        switch (arg0.getId()) {
            case R.id.back:
                {
                    finish();
                    break;
                }
            case R.id.dq:
                {
                    // The view from threeLinkUtil.initView is handed to this class's initView only
                    // after createDialog1's dialog is stored in dialog2, because the commit
                    // handler set there dismisses dialog2.
                    View view = threeLinkUtil.initView();
                    threeLinkUtil.setSpinner();
                    dialog2 = threeLinkUtil.createDialog1();
                    initView(view);
                    break;
                }
            case R.id.lx:
                {
                    createDialog2();
                    break;
                }
        }
    }

    /**
     * Attaches the commit handler for the ThreeLinkUtil area dialog. It maps spinner positions to
     * bm values through ThreeLinkUtil's lists, walking from province to city to county, so each
     * spinner position must index the matching list. These local spinners shadow the fields of the
     * same names, so createDialog1's spinners are not touched.
     */
    public void initView(View view) {
        Button address_commit = (Button) view.findViewById(R.id.address_commit);
        final Spinner provincespinner = (Spinner) view.findViewById(R.id.provinve_spinner);
        final Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
        final Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
        address_commit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        List<String> provincelist = new ArrayList<String>();
                        List<String> citylist = new ArrayList<String>();
                        List<String> countylist = new ArrayList<String>();
                        List<String> provincebmlist = threeLinkUtil.getProvinceBm();
                        List<String> citybmlist =
                                threeLinkUtil.getCityBm(
                                        provincebmlist.get(
                                                provincespinner.getSelectedItemPosition()));
                        List<String> countybmlist =
                                threeLinkUtil.getCountyBm(
                                        citybmlist.get(cityspinner.getSelectedItemPosition()));

                        // The county bm becomes currentdq and thus the next GoodsArea. The label
                        // shows the city name, or the province name when the city text is empty.
                        String code = countybmlist.get(countyspinner.getSelectedItemPosition());
                        if (!"".equals(cityspinner.getSelectedItem().toString())) {
                            dq.setText(cityspinner.getSelectedItem().toString());
                        } else {
                            dq.setText(provincespinner.getSelectedItem().toString());
                        }
                        // Clearing the list and resetting to page 1 before loading makes the new
                        // area replace the grid rather than add to it.
                        list.clear();
                        currentpage = 1;
                        currentdq = code;
                        loadInfo(currentpage, goodstype, currentdq);
                        dialog2.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Empties the shared list before the activity is torn down.
        list.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // arg2 indexes list directly, because MyAdapter reports list.size() and binds rows from
        // list.get(position).
        Intent intent = new Intent(this, FindGoodsDetailActivity.class);
        intent.putExtra("goodsId", list.get(arg2).getGoodsId());
        System.out.println(list.get(arg2).getLatitude() + "===========" + list.get(arg2).getLongitude());
        // The tapped item's coordinates go out as the end point, and the coordinates this screen
        // received go out as the start point.
        intent.putExtra("endlat", list.get(arg2).getLatitude());
        intent.putExtra("endlong", list.get(arg2).getLongitude());
        intent.putExtra("startlat", startLat);
        intent.putExtra("startlong", startLong);
        startActivity(intent);
    }

    /**
     * Adapts the outer list to the grid without keeping data of its own, so the grid shows
     * whatever list holds after notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Appends to the shared list without notifying, so callers must call notifyDataSetChanged
         * themselves.
         */
        public void addData(ArrayList<GoodListInfo> item) {
            if (list != null) {
                list.addAll(item);
            }
        }

        public void clear() {
            list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
            ViewHolder holder;
            if (convertView == null) {

                convertView = LayoutInflater.from(YiLaHLieBiaoActivity.this).inflate(R.layout.find_goods_list_cell, null);
                holder = new ViewHolder();
                holder.img = (ImageView)convertView.findViewById(R.id.img);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.jiage =(TextView)convertView.findViewById(R.id.jiage);
                holder.time =(TextView)convertView.findViewById(R.id.time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

                holder.title.setText(list.get(position).getGoodsDesc());
                holder.time.setText(list.get(position).getAddDate());
                // Joins the start and end addresses with fixed text around each.
                holder.jiage.setText("\ufffd\ufffd" + list.get(position).getAdressStart() + "\ufffd\ufffd" + list.get(position).getAdressEnd());
                // Passes the GoodsImgList string through as stored to GlobalContext for loading
                // into the row image.
                GlobalContext.ImageLoder(list.get(position).getGoodsImg(),holder.img);


            } catch (Exception e) {e.printStackTrace();}
            return convertView;

        }

        /**
         * Caches the four row views found when the row is inflated.
         */
        class ViewHolder {
            ImageView img;
            TextView title;
            TextView jiage;
            TextView time;
        }


    }

    /**
     * Set in onCreate; both refresh callbacks use this field rather than their view parameter.
     */
    private PullToRefreshView mPullToRefreshView;

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        mPullToRefreshView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (currentpage < totalpage) {
                            currentpage++;

                            loadInfo(currentpage, goodstype, currentdq);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(
                                            getApplicationContext(),
                                            "",
                                            Toast.LENGTH_SHORT)
                                    .show();
                        }

                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                },
                1000);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        mPullToRefreshView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onHeaderRefreshComplete("");
                    }
                },
                1000);
    }

    /**
     * Shows a non-cancelable progress dialog, replacing the previous one in progressDialog. It
     * then requests one page on a background thread with the given area, type and page, a PageSize
     * of 10 and empty coordinates. The parameters are final copies, so later field changes do not
     * alter a request already running.
     */
    private void loadInfo(final int currentpage2, final int goodstype2, final String currentdq2) {

        progressDialog = ProgressDialog.show(this, "Loading...", "", true, false);
        new Thread(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String url =
                                            URLs.API_BASE
                                                    + "/APIGoodsInfo/GetPgelist?GoodsArea="+currentdq2+"&GoodsType="+goodstype2+"&Longitude=&Latitude=&Page="+currentpage2+"&PageSize=10";

                                    String Address = Tool.getNetGet(url);
                                    JSONObject jsonObject1 = JSONObject.parseObject(Address);
                                    if (!jsonObject1.getString("Data").equals("")) {
                                        JSONArray js = jsonObject1.getJSONArray("Data");
                                        String msg = jsonObject1.getString("Message");
                                        // A Message whose part before '#' is not an integer throws
                                        // here; the catch posts message 6 and totalpage keeps its
                                        // previous value. With Message "4#x", totalpage becomes 4.
                                        if(!"".equals(msg)){
                                            // the page count is the part of Message before '#'
                                            totalpage = Integer.parseInt(msg.split("#")[0]);
                                            System.out.println("\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd===" + totalpage);
                                        }
                                        if (js.size() != 0) {
                                            System.out.println("" + js);
                                            // Each item is posted as soon as it is parsed. If a
                                            // later entry fails, the earlier ones stay in the list
                                            // and message 6 still follows.
                                            for (int i = 0; i < js.size(); i++) {
                                                GoodListInfo goodinfo = new GoodListInfo();
                                                String goodsId =
                                                        js.getJSONObject(i).getString("GoodsID");
                                                String contactsName =
                                                        js.getJSONObject(i)
                                                                .getString("ContactsName");
                                                String contactsTel =
                                                        js.getJSONObject(i).getString("ContactsTel");
                                                String goodsDesc =
                                                        js.getJSONObject(i).getString("GoodsDesc");
                                                String adressStart =
                                                        js.getJSONObject(i)
                                                                .getString("AddressStart");
                                                String adressEnd =
                                                        js.getJSONObject(i).getString("AddressEnd");
                                                String addDate =
                                                        js.getJSONObject(i).getString("AddDate");
                                                String goodsType =
                                                        js.getJSONObject(i).getString("GoodsType");
                                                String goodsImg =
                                                        js.getJSONObject(i)
                                                                .getString("GoodsImgList");
                                                String goodsState =
                                                        js.getJSONObject(i)
                                                                .getString("GoodsState");
                                                String latitude =
                                                        js.getJSONObject(i).getString("Latitude");
                                                String longitude =
                                                        js.getJSONObject(i).getString("Longitude");
                                                goodinfo.setGoodsId(goodsId);
                                                goodinfo.setContactsName(contactsName);
                                                goodinfo.setContactsTel(contactsTel);
                                                goodinfo.setGoodsDesc(goodsDesc);
                                                goodinfo.setAddDate(addDate);
                                                goodinfo.setAdressStart(adressStart);
                                                goodinfo.setAdressEnd(adressEnd);
                                                goodinfo.setGoodsState(goodsState);
                                                goodinfo.setGoodsImg(goodsImg);
                                                goodinfo.setGoodsType(goodsType);
                                                // Latitude and Longitude must parse as doubles; a
                                                // missing or non-numeric value throws into the catch
                                                // below.
                                                goodinfo.setLatitude(Double.parseDouble(latitude));
                                                goodinfo.setLongitude(
                                                        Double.parseDouble(longitude));
                                                myHandler.obtainMessage(0, goodinfo).sendToTarget();
                                            }
                                        }
                                        else{
                                            myHandler.sendEmptyMessage(6);
                                        }
                                    } else {
                                        myHandler.sendEmptyMessage(6);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    myHandler.sendEmptyMessage(6);
                                }
                            }
                        })
                .start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to the UI thread's looper. Every case below therefore runs where views and list may be
     * touched.
     */
    public Handler myHandler =
            new Handler() {

                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            {
                                // Message 0 carries one GoodListInfo. The first item dismisses the
                                // progress dialog, and later items call dismiss on it again.
                                list.add((GoodListInfo) msg.obj);
                                adapter.notifyDataSetChanged();
                                progressDialog.dismiss();
                                break;
                            }
                        case 1:
                            {
                                // Posted by getData when the area Data string is empty.
                                Toast.makeText(
                                                YiLaHLieBiaoActivity.this,
                                                "",
                                                Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                        case 2:
                            {
                                // Posted by getData once addlist has entries; it builds the
                                // parallel lists from the same default prefixes that setSpinner
                                // uses.
                                getProvince();
                                getCity("11");
                                getCounty("1100");
                                break;
                            }
                        case 6:
                            {
                                // Posted by loadInfo for an empty page or a failure; it closes the
                                // progress dialog and refreshes the grid with whatever list
                                // already holds.
                                progressDialog.dismiss();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(
                                                YiLaHLieBiaoActivity.this,
                                                "",
                                                Toast.LENGTH_SHORT)
                                        .show();
                            }
                    }
                    super.handleMessage(msg);
                }
            };
}
