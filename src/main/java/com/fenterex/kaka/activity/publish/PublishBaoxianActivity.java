/*
 * Collects an insurance listing from a form and posts it to the server. onCreate binds the views,
 * then starts two background threads that fetch the company list (Typeid=7) and the insurance type
 * list (Typeid=8) into Brand lists; each thread signals myHandler, which builds the spinner
 * adapters on the main thread. Spinner selections store the chosen Brand IDs, and the area dialog
 * stores a county code, in fields that submit reads later. Saving first checks the stored login
 * data, then submit posts the form on a worker thread whose outcome returns through myHandler as
 * code 2 or 4.
 */
package com.fenterex.kaka.activity.publish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.user.LoginActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Brand;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布保险信息界面
 */
@SuppressLint("HandlerLeak")public class PublishBaoxianActivity extends BaseActivity implements View.OnClickListener{
	private EditText bxname; //保险名称
	private EditText cuxiao; // 促销信息
	private Spinner compname; // 保险公司名称
	private EditText name; // 联系人姓名
	private EditText lxrtel; //联系人电话
	private String desc;	//备注
	
	
	private EditText descs;	//详细描述
	
	
	private Spinner bxtype;	// 保险种类
	/**
	 * These strings are copied from the form in submit on the main thread and then read by the
	 * posting thread.
	 */
	private String conname;
	private String tell;
	private String bxcuxiao;
	private ProgressDialog progressDialog;
	private String title;	//标题
	private String insurancetype;
	/**
	 * Set by the company spinner listener and sent as insuranceCompanyID; it stays null until a
	 * selection event fires.
	 */
	private String insuranceCompanyid;
	private String UserID;
	private TextView back;	//返回
	private TextView save;	//保存
	private String message;
	private TextView area;
	/**
	 * County code chosen in the area dialog and sent as userArea; null until that dialog's commit
	 * button is pressed.
	 */
	private String code;
	private AlertDialog alertDialog;
	/**
	 * Injected by ViewUtils.inject in onCreate rather than findViewById, so it is only usable
	 * after that call.
	 */
	@ViewInject(R.id.editPrice)
	private EditText editPrice;//发布保险的价格
	
	/**
	 * Preferences named "Message", read for the "login" int and the '#'-separated "msg" string.
	 */
	private SharedPrefUtil shared;
	private ArrayAdapter<String> bxgsname;
	private ArrayAdapter<String> bxtypename;
	/**
	 * Filled by the loader threads; spinner positions index these lists directly because the
	 * adapters are built from their names in the same order.
	 */
	private ArrayList<Brand> bxnamelist=new ArrayList<Brand>();
	private ArrayList<Brand> bxtypelist=new ArrayList<Brand>();
	/**
	 * getname and gettype clear and refill these same objects, so each adapter shares the list it
	 * was built from.
	 */
	private List<String> namelist=new ArrayList<String>();
	private List<String> typelist=new ArrayList<String>();
	private ThreeLinkUtil threeLinkUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu_baoxian);
		ViewUtils.inject(this);
		threeLinkUtil=new ThreeLinkUtil(this);
		shared=new SharedPrefUtil(this, "Message");
		bxname=(EditText) findViewById(R.id.bxtitle);
		cuxiao=(EditText) findViewById(R.id.cxxx);
		compname=(Spinner) findViewById(R.id.bxgs);
		name=(EditText) findViewById(R.id.bx_name);
		lxrtel=(EditText) findViewById(R.id.bx_tel);
		descs=(EditText) findViewById(R.id.bx_desc);
		save=(TextView) findViewById(R.id.save);
		bxtype=(Spinner) findViewById(R.id.bxtype);
		area=(TextView) findViewById(R.id.bx_area);
		back=(TextView) findViewById(R.id.back);
		// Both loads run concurrently and may finish in either order, since each reports with its
		// own message code (0 for companies, 1 for types).
		loadComDate();
		loadBxType();
		compname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position arg2 maps straight into bxnamelist; picking the third item stores
				// bxnamelist.get(2)'s ID.
				insuranceCompanyid=bxnamelist.get(arg2).getBrandID();
				Toast.makeText(PublishBaoxianActivity.this, insuranceCompanyid,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		bxtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same position mapping as the company spinner, into bxtypelist.
				insurancetype=bxtypelist.get(arg2).getBrandID();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		area.setOnClickListener(this);
	}
	private void loadBxType(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url=URLs.API_BASE+"/APIBrand/GetByid?Typeid=8";
					String sessionIDs=Tool.getNetGet(url);
					JSONObject jsonObject1=JSONObject.parseObject(sessionIDs);
					// A Data field that is an empty string counts as no data and is reported with
					// code 3; a non-empty array with zero entries sends no message at all.
					if(!"".equals(jsonObject1.getString("Data"))){
					JSONArray js=jsonObject1.getJSONArray("Data");
					if(js.size()!=0){
						for(int i=0;i<js.size();i++){
							Brand brand=new Brand();
							String comID=js.getJSONObject(i).getString("BrandId");
							String comName=js.getJSONObject(i).getString("BrandName");
							brand.setBrandID(comID);
							brand.setBrandName(comName);
							bxtypelist.add(brand);
						}
						// Code 1 tells myHandler the type list is ready; it is sent only after
						// every entry is added, so the adapter sees the whole list.
						Message mes=new Message();
						mes.what=1;
						myHandler.sendMessage(mes);
					}
						
					}else{
						Message mes=new Message();
						mes.what=3;
						myHandler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void loadComDate(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url=URLs.API_BASE+"/APIBrand/GetByid?Typeid=7";
					String sessionIDs=Tool.getNetGet(url);
					JSONObject jsonObject1=JSONObject.parseObject(sessionIDs);
					if(!"".equals(jsonObject1.getString("Data"))){
					JSONArray js=jsonObject1.getJSONArray("Data");
					if(js.size()!=0){
						for(int i=0;i<js.size();i++){
							Brand icy=new Brand();
							String comID=js.getJSONObject(i).getString("BrandId");
							String comName=js.getJSONObject(i).getString("BrandName");
							icy.setBrandID(comID);
							icy.setBrandName(comName);
							bxnamelist.add(icy);
						}
						Message mes=new Message();
						mes.what=0;
						myHandler.sendMessage(mes);
					}
						
					}else{
						// Here the no-data case reaches myHandler after a 200 ms delay rather than
						// immediately.
						myHandler.sendEmptyMessageDelayed(3,200);
					}
				} catch (Exception e) {
					e.printStackTrace();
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
		case R.id.save:
			// Publishing needs login flag 1 and a stored msg whose second '#' field is "8"; for
			// "123#8" submit runs, while "123#5" sends the user to LoginActivity and closes this
			// screen.
			if(shared.getInt("login", 0)==1){
				
				if("8".equals((shared.getString("msg", "").split("#")[1]))){
				submit();
				}else{
					Intent intent=new Intent(PublishBaoxianActivity.this,LoginActivity.class);
					startActivity(intent);
					Toast.makeText(this, "请登陆保险用户账号", Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}else{
				Intent intent=new Intent(PublishBaoxianActivity.this,LoginActivity.class);
				startActivity(intent);
				Toast.makeText(this, "请登陆保险账号", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			break;
		case R.id.bx_area:
			// The helper builds the province/city/county picker and its dialog; initView then
			// wires the commit button found on that same view.
			View view = threeLinkUtil.initView();
			threeLinkUtil.setSpinner();
			alertDialog=threeLinkUtil.createDialog1();
			initView(view);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns the three selected spinner positions into a county code: each level's code list is
	 * looked up with the code chosen at the level above.
	 */
	public void initView(View view){
		Button address_commit = (Button) view.findViewById(R.id.address_commit);
		Spinner provincespinner = (Spinner) view
				.findViewById(R.id.provinve_spinner);
		Spinner cityspinner = (Spinner) view.findViewById(R.id.city_spinner);
		Spinner countyspinner = (Spinner) view.findViewById(R.id.county_spinner);
		address_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> countylist = new ArrayList<String>();
				List<String> citylist = new ArrayList<String>();
				List<String> provincelist = new ArrayList<String>();
				// Spinner positions index these code lists, so each list must be in the same order
				// as its spinner's items.
				List<String> provincebmlist = threeLinkUtil.getProvinceBm();
				citylist = threeLinkUtil.getCityBm(provincebmlist.get(provincespinner
						.getSelectedItemPosition()));
				countylist = threeLinkUtil.getCountyBm(citylist.get(cityspinner
						.getSelectedItemPosition()));
				// Only the county code is kept; the province and city codes serve just to reach
				// it.
				code=countylist.get(countyspinner.getSelectedItemPosition());
				// 地区
				area.setText(provincespinner.getSelectedItem().toString() + "  "
						+ cityspinner.getSelectedItem().toString() + "  "
						+ countyspinner.getSelectedItem().toString());
				Toast.makeText(PublishBaoxianActivity.this, code, Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
		
	}
	
	
	/**
	 * Copies the form text into fields, shows a progress dialog, then posts all values on a worker
	 * thread.
	 */
	public void submit(){
		// UserID is the first '#' field of the stored msg, so "123#8" gives "123".
		UserID=shared.getString("msg", "").split("#")[0];
		title=bxname.getText().toString();
		bxcuxiao=cuxiao.getText().toString();		
		conname=name.getText().toString();	//联系人
		tell=lxrtel.getText().toString();	//联系人电话
		desc=descs.getText().toString();	//详细描述
		progressDialog=showProgressDialog("正在发布请稍后");
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<NameValuePair> param=new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("UserID", UserID));
					param.add(new BasicNameValuePair("insuranceName", title));
					param.add(new BasicNameValuePair("insuranceCompanyID", insuranceCompanyid));
					param.add(new BasicNameValuePair("insuranceType", insurancetype));
					param.add(new BasicNameValuePair("promotions", bxcuxiao));
					param.add(new BasicNameValuePair("description", desc));
					param.add(new BasicNameValuePair("contactsName", conname));
					param.add(new BasicNameValuePair("contactsTel", tell));
					param.add(new BasicNameValuePair("userArea", code));
					// The price is the one value read from its EditText inside the worker thread
					// instead of being copied beforehand.
					param.add(new BasicNameValuePair("price", editPrice.getText().toString()));
					String url=URLs.API_BASE+"/APIInsuranceInfo/InsertInsuranceInfo";
					String sessionIDs=Tool.getNetPost(url, param);
					JSONObject jsonObject1=JSONObject.parseObject(sessionIDs);
					// Message is stored in the field so myHandler can show the server's text for
					// either outcome.
					String result=jsonObject1.getString("State");
					message=jsonObject1.getString("Message");
					// State "0" means success (code 2, which closes the screen); any other state
					// uses code 4 and keeps the form open for another try.
					if(result.equals("0")){
						Message m=new Message();
						m.what=2;
						myHandler.sendMessage(m);
					}else{
						Message m=new Message();
						m.what=4;
						myHandler.sendMessage(m);
					}
				} catch (Exception e) {
					// A network or parse failure replaces the message with a fixed failure text
					// and uses the same code 4 path.
					e.printStackTrace();
					message="发布失败";
					myHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}
	
	
	
	/**
	 * Rebuilds namelist from the company names in bxnamelist and returns that same list object.
	 */
	public List<String> getname(){
		namelist.clear();
		for(int i=0;i<bxnamelist.size();i++){
			namelist.add(bxnamelist.get(i).getBrandName());
		}
		return namelist;
		
	}
	/**
	 * Same as getname, for the insurance type names in bxtypelist.
	 */
	public List<String> gettype(){
		typelist.clear();
		for(int i=0;i<bxtypelist.size();i++){
			typelist.add(bxtypelist.get(i).getBrandName());
		}
		return typelist;
		
	}
	
	
	/**
	 * Created by the activity on its own thread, so every case runs on the main thread where views
	 * and dialogs may be touched.
	 */
	public Handler myHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				// The adapter is rebuilt from the fresh list; setSelection(0, true) selects the
				// first company.
				namelist=getname();
				bxgsname=new ArrayAdapter<String>(PublishBaoxianActivity.this, android.R.layout.simple_spinner_item,namelist);
				compname.setAdapter(bxgsname);
				compname.setSelection(0, true);
				break;
			case 1:
				for(int i=0;i<bxtypelist.size();i++){
					System.out.println(bxtypelist.get(i).getBrandName()+"--=================");
				}
				// Same pattern as case 0, filling the type spinner from bxtypelist.
				typelist=gettype();
				System.out.println("执行了？");
				bxtypename=new ArrayAdapter<String>(PublishBaoxianActivity.this, android.R.layout.simple_spinner_item,typelist);
				bxtype.setAdapter(bxtypename);
				bxtype.setSelection(0, true);
				break;
			case 2:
				// Codes 2 and 4 both dismiss the dialog that submit showed; only 2 also finishes
				// the activity.
				progressDialog.dismiss();
				Toast.makeText(PublishBaoxianActivity.this, message, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				System.out.print("没有数据");
				// Code 3 only shows a notice; the spinner for the empty list gets no adapter.
				Toast.makeText(PublishBaoxianActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				progressDialog.dismiss();
				Toast.makeText(PublishBaoxianActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
}
