/*
 * Splash screen that decides where the app starts. onCreate initialises the push SDK, opens the
 * "Message" and "YanZheng" preference stores, writes first-run defaults and may start
 * LocationService. checknet then either runs item() or asks the user to open wireless settings.
 * item() fetches the splash image list on a worker thread and posts message 0 to myHandler. Case 0
 * shows the first image and posts 1, and case 1 waits one second before opening YanZhengActivity
 * on the first launch or MainActivity otherwise.
 */
package com.fenterex.kaka.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.service.LocationService;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.ThreeLinkUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AppStartActivity extends BaseActivity {

	private ImageView imageview;
	private ProgressBar progressBar;
	private FinalBitmap fb;
	/**
	 * shared is the "Message" store; yanzheng is the "YanZheng" store, whose "flag" decides
	 * whether the verification screen is shown.
	 */
	private SharedPrefUtil shared,yanzheng;
	/**
	 * Filled by the worker thread in item() before message 0 is sent, and read by the handler in
	 * case 0.
	 */
	private List<Data> list=new ArrayList<Data>();
	
	/**
	 * Replaces the yanzheng field with a fresh store and commits the flag at once.
	 */
	public void putyanzheng(boolean flag) {
		yanzheng = new SharedPrefUtil(this, "YanZheng");
		yanzheng.putBoolean("flag", flag);
		yanzheng.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		this.getIntent();
		
		yanzheng = new SharedPrefUtil(this,"YanZheng");	
		shared = new SharedPrefUtil(this, "Message"); // 用户信息存储
		
		System.out.println(shared.getString("msg", "").split("#")[0]);		
		// The Message store's own flag marks that the defaults exist. The default msg "00#50#33"
		// has three '#' segments, so index 1 used below exists.
		if(!shared.getBoolean("flag", false)) {
			// 首次启动时写入默认值，msg 各段用#分割
			shared.putString("msg", "00#50#33"); 
			shared.putInt("login", 30);
			shared.putString("name", "");
			shared.putBoolean("flag", true);
			shared.putString("open", "0");
			shared.commit();
		}
		
		// msg 第二段为1时启动定位服务
		if(shared.getString("msg", "").split("#")[1].equals("1")) {
			System.out.println("用户类型"+shared.getString("msg", "").split("#")[1].equals("1"));
			// With the default msg, the split gives "00", "50" and "33", so index 1 is "50" and
			// this service start is skipped.
			startService(new Intent(this, LocationService.class));
		}
		
		// Views are looked up before checknet because it touches progressBar immediately.
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		fb=FinalBitmap.create(this);
        imageview = (ImageView) findViewById(R.id.imageview);
		checknet();
		ThreeLinkUtil.initAddressList();
	}

	public void checknet() {
		 progressBar.setVisibility(View.VISIBLE);
		    	if (Tool.checkNet(getApplicationContext())) {
				item();
			}
			else {
				progressBar.setVisibility(View.GONE);
				new AlertDialog.Builder(this)
					.setTitle("对不起，您的网络未连接，请确认网络连接！")
		            .setPositiveButton("去连接", new DialogInterface.OnClickListener() {
		            	@Override
						public void onClick(DialogInterface dialog, int which) {
		                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		                    // Request code 0 is handled in onActivityResult, which reruns checknet
		                    // whatever the settings screen returns.
		                    startActivityForResult(intent,0);
		                    dialog.dismiss();
		                }
		            }).show();
			}
	}
	 /**
	  * Created during field initialisation on the main thread, so handleMessage runs on the UI
	  * thread and may touch views.
	  */
	 public Handler myHandler = new Handler() {  
	        // 定义一个Handler，用于处理下载线程与UI间通讯  
	        @Override
	        public void handleMessage (Message msg) {   
	             switch (msg.what) {  
	                    case 0:  
	                    	progressBar.setVisibility(View.GONE);
	                    	// An empty list, for example after a failed request, leaves the
	                    	// layout's own image in place.
	                    	if (!list.isEmpty()) {
	                    		String imgurl=list.get(0).getImg();
	                    		fb.display(imageview, imgurl);
	                    	}
	                    	Message mes=new Message();
							mes.what=1;
							myHandler.sendMessage(mes);
	                        break;  
	                    case 1:
	                    	new Handler().postDelayed(new Runnable() {  
	                    		@Override
	            		        public void run() {  
	            		        	System.out.println(yanzheng.getBoolean("flag", false));
	            		        	if(!yanzheng.getBoolean("flag", false)) {// 延时1秒后执行这里的内容  
	            		        		// The flag is set before launching, so the verification
	            		        		// screen appears only once unless onActivityResult clears
	            		        		// the flag again.
	            		        		putyanzheng(true);
	    	            		    	Intent intent = new Intent(AppStartActivity.this, YanZhengActivity.class);
	    	            				// The splash stays open in this branch, unlike the
	    	            				// MainActivity branch, so it can receive the result for
	    	            				// request 1000.
	    	            				startActivityForResult(intent, 1000);  
	    	            				overridePendingTransition(R.anim.push_top_in,R.anim.push_top_out); 
	            		        	}else {
	            		    			Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
	            		    			startActivity(intent);  
	            		    			overridePendingTransition(R.anim.push_top_in,R.anim.push_top_out); 
	            		    			AppStartActivity.this.finish();
	            		        	}
	            		        }  
	            		     }, 1000);
	                        break;  
	             }  
	    super.handleMessage(msg);  
	        }  
	    };
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==0){
			checknet();
		}else if(resultCode==1000){
			// Result code 1000 from a child clears the flag, so the verification screen shows
			// again on the next launch, and the splash is closed.
			putyanzheng(false);
			finish();
		}
			super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs the network GET off the main thread. Each element of the Data array becomes a Data item
	 * holding its ImgUrl and LinkUrl.
	 */
	private void item() {
		new Thread(new Runnable() {  
			@Override  
  	      public void run() {  
  	    	Message ms=new Message();
  	    	try{
	  	    	List<String> list_key=new ArrayList<String>();
				Data menu=null;
				String urlpath=URLs.API_BASE+"/advertis/GetkaijiAll";
				String str=Tool.getNetGet(urlpath);
				JSONObject jsonObject1=JSONObject.parseObject(str);
				// If Data is an empty string, no message is sent and the splash does not advance;
				// if the request or parse throws, message 0 is still sent.
				if(!(jsonObject1.getString("Data").equals(""))) {
					JSONArray js=jsonObject1.getJSONArray("Data");
					// An empty array leaves the list unchanged but still sends message 0.
					if(js.size()!=0) {
					list.clear();
						for(int i=0;i<js.size();i++) {
							menu=new Data();
							String ImgUrl=js.getJSONObject(i).getString("ImgUrl");
							String LinkUrl=js.getJSONObject(i).getString("LinkUrl");
							menu.setImg(ImgUrl);
							menu.setLinkurl(LinkUrl);
							list.add(menu);
						}
					}
					ms.what=0;
					myHandler.sendMessage(ms);
				}
  	    	}catch(Exception e){
  	    		e.printStackTrace();
  	    		// Any failure in the request or parse still sends 0, so the splash moves on with
  	    		// whatever the list holds.
  	    		myHandler.sendEmptyMessage(0);
  	    	}
  	      }
	}).start();
  }
	}
