/*
 * Shows a paged list of articles fetched from a news endpoint with tid 4 and xid 2, inside a
 * pull-to-refresh container. Each onCreateView binds the list view to MyAdapter over the shared
 * list, empties that list, resets currentpage to 0 and queues item1 for the first page. Pulling
 * the footer raises currentpage and queues item2, whose get() fills molist and whose update()
 * appends it or rolls the page back. Pulling the header only closes the header after a second with
 * a fixed no-updates label. One static instance is handed out until onDestroy clears it.
 */
package com.fenterex.kaka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.fragment.BaseFragment;
import com.fenterex.kaka.adapter.BaseObjectListAdapter;
import com.fenterex.kaka.model.Data;
import com.fenterex.kaka.task.AbTaskItem;
import com.fenterex.kaka.task.AbTaskListener;
import com.fenterex.kaka.task.AbTaskPool;
import com.fenterex.kaka.util.PullToRefreshView;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment takes activity and context in its constructor instead of having a no-argument one,
 * so the lint check for valid fragments is suppressed; getInstance caches one instance in
 * mFragment.
 */
@SuppressLint("ValidFragment")
public class ZiXunThreeFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{
	private PullToRefreshView pullToRefreshView;
	/**
	 * Cached instance returned by getInstance; onDestroy sets it back to null so the next call
	 * builds a fresh fragment.
	 */
	private static ZiXunThreeFragment mFragment;
	
	/**
	 * Rows shown by the list view. MyAdapter holds this same list object, so any change here
	 * appears after notifyDataSetChanged.
	 */
	private List<Data> list =new ArrayList<Data>();
	/**
	 * Batch for one footer load, cleared and refilled by item2's get() and read by its update().
	 */
	private List<Data> molist =new ArrayList<Data>();
	/**
	 * Holds the rows fetched by item1 until its update() appends them to list.
	 */
	private List<Data> firstlist =new ArrayList<Data>();
	Context context=null;
	
	private ListView listview;
	private MyAdapter myAdapter;
	private AbTaskPool mAbTaskQueue = null;
	
	private FinalBitmap fb;
	/**
	 * Value sent as the page parameter. onCreateView resets it to 0, each footer pull raises it,
	 * and an empty page lowers it again.
	 */
	private int currentpage=0;
	
	
	final AbTaskItem item1 = new AbTaskItem();
	/**
	 * Footer loader; its listener is assigned near the end of onCreateView, before any footer pull
	 * can queue it.
	 */
	final AbTaskItem item2 = new AbTaskItem();
	public ZiXunThreeFragment(Activity activity, Context context) {
		super(activity, context);
	}

	
	
	
	
	/**
	 * Returns the cached fragment and creates it only on first use, so the arguments of later
	 * calls are ignored while an instance exists.
	 */
	public static ZiXunThreeFragment getInstance(Activity activity, Context context) {
		if (mFragment == null)
			mFragment = new ZiXunThreeFragment(activity, context);
		return mFragment;
	}
	/**
	 * Message code 0 refreshes the adapter and scrolls the pull container back to its origin; any
	 * other code does nothing.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				myAdapter.notifyDataSetChanged();
				pullToRefreshView.scrollTo(0, 0);
				break;
				
			default:
				break;
			}
		
			super.handleMessage(msg);
		}
	};
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	// The hosting activity serves as the context for the adapter, the row inflater and the bitmap
	// loader.
	context=getActivity();
	mView = inflater.inflate(R.layout.zixunone, container, false);
	
	pullToRefreshView=(PullToRefreshView) findViewById(R.id.pullToRefreshView);
	listview=(ListView)findViewById(R.id.listview);
	
	
		
	
	// The adapter wraps list itself, so both tasks update the display by mutating list and then
	// notifying.
	myAdapter=new MyAdapter(context,list);
	
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(this);
	
		pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());
        fb = FinalBitmap.create(context);
        // Placeholder drawn in each row's image view while FinalBitmap loads the real picture.
        fb.configLoadingImage(R.drawable.ylhlbbg);
       
	
	
      // item1's listener must be in place before item1 is queued below.
      item();
      
      mAbTaskQueue = AbTaskPool.getInstance();
      
      // Initial load, requesting page currentpage, which is reset to 0 here.
      list.clear();
      // With list emptied just above, a recreated view shows only a fresh first page instead of
      // appending it after rows kept from the previous view.
      currentpage=0;
      mAbTaskQueue.execute(item1);
	  
	  
	  // Loads the next page; on an empty result the page counter is rolled back
	  item2.listener = new AbTaskListener() {
          // A non-empty batch is appended, the adapter is refreshed and the container scrolls to
          // its origin. An empty batch undoes the footer's increment. Example: with page 2 loaded,
          // a pull requests page 3; if it is empty, currentpage returns to 2 and the next pull
          // asks for page 3 again. The footer is closed in both cases.
          public void update() {
        	  
        		  
        	  if(molist.size()>0){
        		  list.addAll(molist);
        		  myAdapter.notifyDataSetChanged();
          			pullToRefreshView.scrollTo(0, 0);
        	  }else{
        		  currentpage--;
        	  }
        	  pullToRefreshView.onFooterRefreshComplete();
          }

          public void get() {
              try {
					
					Thread.sleep(1000);
					// molist is cleared after the pause and before the request, so update() sees
					// only the rows from this call.
					molist.clear();
	            	SharedPreferences prefs = mContext.getSharedPreferences(
		        			"config", Context.MODE_PRIVATE);
	            	prefs.getString("uname", "");
					
					List<NameValuePair> params=new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("uname", "a"));
						params.add(new BasicNameValuePair("tid", "4"));
						params.add(new BasicNameValuePair("xid", "2"));
						params.add(new BasicNameValuePair("page",String.valueOf( currentpage)));
						
						
						// The host comes from the kaka.newshost system property, with a built-in
						// default; the reply body is parsed as one JSON object.
						String str=Tool.getNetPost(System.getProperty("kaka.newshost", "http://news-api.example") + "/articleInfo.aspx", params);
						JSONObject jsonObject = JSONObject.parseObject(str);
						
						
						// Rows are built only when the data field is non-empty text; if the field
						// is absent, the comparison throws and the catch below leaves the batch
						// empty.
						if(!jsonObject.getString("data").equals("")){
							
							JSONArray js=jsonObject.getJSONArray("data");
							if(js.size()!=0){
								for (int i = 0; i < js.size(); i++) {
									// Each array element becomes one Data row, with ImgUrl as the
									// image, id, title, and Daodu as the description.
									Data menu=new Data();
									String img=js.getJSONObject(i).getString("ImgUrl");
								String id=	js.getJSONObject(i).getString("id");
			       					String title=js.getJSONObject(i).getString("title");
			       					String Daodu=js.getJSONObject(i).getString("Daodu");
			       					
			       					menu.setTitle(title);
			       					menu.setDesc(Daodu);
			       					menu.setImg(img);
			       					menu.setId(id);
			       					molist.add(menu);
								}
							}
						}
					
				} catch (Exception e) {
					// A network or parse failure is only logged; rows added before it are still
					// appended by update().
					e.printStackTrace();
	        	}
          }
      };
      return mView;
}



@Override
public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	// Shows the tapped row's position in a short toast.
	Toast.makeText(getActivity(), String.valueOf(position), Toast.LENGTH_SHORT).show();
	
	
	
}

@Override
public void onResume() {
	super.onResume();
}

@Override
public void onPause() {
	super.onPause();
}

@Override
public void onDestroy() {
	super.onDestroy();
	// Clearing the cached instance lets the next getInstance call create a new fragment.
	mFragment = null;
}



@Override
protected void initViews() {
	
}
@Override
protected void initEvents() {
	
}
@Override
protected void init() {
	
}


/**
 * Sets up the first-page loader. It parses into firstlist, and its update() appends that to list
 * on the UI thread.
 */
private void item(){
	 
	 
     item1.listener = new AbTaskListener() {
         // Appends whatever get() left in firstlist to the list emptied in onCreateView; the
         // adapter is notified only if rows exist, and the container scrolls to its origin either
         // way.
         public void update() {
             list.addAll(firstlist);
             if (list.size()> 0) {
            	 
                 // 刷新数据
                 myAdapter.notifyDataSetChanged();
             }
             pullToRefreshView.scrollTo(0, 0);
         }

	public void get() {
            try {
					// firstlist is emptied before the one-second pause, so a failed request leaves
					// nothing from an earlier call for update() to append.
					firstlist.clear();
					
					Thread.sleep(1000);
	            	SharedPreferences prefs = mContext.getSharedPreferences(
		        			"config", Context.MODE_PRIVATE);
	            	prefs.getString("uname", "");
					
					List<NameValuePair> params=new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("uname", "a"));
						params.add(new BasicNameValuePair("tid", "4"));
						params.add(new BasicNameValuePair("xid", "2"));
						// Sends currentpage, which onCreateView has just set to 0.
						params.add(new BasicNameValuePair("page",String.valueOf( currentpage)));
						
						
						String str=Tool.getNetPost(System.getProperty("kaka.newshost", "http://news-api.example") + "/articleInfo.aspx", params);
						JSONObject jsonObject = JSONObject.parseObject(str);
						
						
						if(!jsonObject.getString("data").equals("")){
							
							JSONArray js=jsonObject.getJSONArray("data");
							if(js.size()!=0){
								for (int i = 0; i < js.size(); i++) {
									Data menu=new Data();
									String img=js.getJSONObject(i).getString("ImgUrl");
								String id=	js.getJSONObject(i).getString("id");
			       					String title=js.getJSONObject(i).getString("title");
			       					String Daodu=js.getJSONObject(i).getString("Daodu");
			       					
			       					menu.setTitle(title);
			       					menu.setDesc(Daodu);
			       					menu.setImg(img);
			       					menu.setId(id);
			       					firstlist.add(menu);
								}
							}
						}
					
				} catch (Exception e) {
					e.printStackTrace();
	        	}
      }
  };
	
	}




@Override
public void onFooterRefresh(PullToRefreshView view) {
	// After a one-second delay the page is advanced and item2 is queued; the increment comes first
	// so that item2's get() requests the next page.
	pullToRefreshView.postDelayed(new Runnable() {
        public void run() {
       	 		
       	 		currentpage++;
       	 		
            	// Footer completion runs in item2's update(), once the page is in.
            	mAbTaskQueue.execute(item2);
        }
    }, 1000);
	
}




@Override
public void onHeaderRefresh(PullToRefreshView view) {
	// A header pull fetches nothing; after a one-second delay it only closes the header with a
	// fixed no-updates label.
	pullToRefreshView.postDelayed(new Runnable() {
        public void run() {
            	pullToRefreshView.onHeaderRefreshComplete("暂无更新");
        }
    }, 1000);
}
 /**
  * Adapter whose rows all read from data1, the same list object the fragment fills and clears.
  */
 public class MyAdapter extends BaseObjectListAdapter<Data>{
		private Context context;
		private List<Data> data1;
		public MyAdapter(Context context,List<Data> datas) {
			super(context, datas);
			this.data1=datas;
			this.context=context;
		}
		/**
		 * Appends rows to data1 unless it is null; the caller still has to call
		 * notifyDataSetChanged to redraw.
		 */
		public void addData(ArrayList<Data> item) {
			if (data1 != null) {
				data1.addAll(item);
			}
		}
		public void clear() {
			data1.clear();
		}

		@Override
		public int getCount() {
			return data1.size();
		}

		@Override
		public Object getItem(int position) {
			return data1.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

/**
 * Inflates the zixunomb row only when no recycled view is given and caches its children in a
 * ViewHolder tag; a reused view takes its holder back from that tag.
 */
@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			try {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.zixunomb, null);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					holder.aa = (ImageView) convertView.findViewById(R.id.aa);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.desc = (TextView) convertView.findViewById(R.id.desc);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
					holder.title.setText(data1.get(position).getTitle());
					holder.desc.setText(data1.get(position).getDesc());
					// aa is shown on the first row and hidden on all others; both branches are
					// needed because a recycled view keeps its last visibility.
					if(position==0){
						holder.aa.setVisibility(View.VISIBLE);
					}else{
						holder.aa.setVisibility(View.GONE);
					}
					
					String imageUrl = data1.get(position).getImg();
					
					// FinalBitmap loads the row's image URL into the view and shows the configured
					// placeholder until it arrives.
					fb.display(holder.image, imageUrl);
					
					
				
				
			} catch (Exception e) {
				// A binding failure is only logged, and the possibly half-filled view is still
				// returned.
				e.printStackTrace();
			}
				
				return convertView;
		
		}
		/**
		 * Holds the row's two image views and two text views so that findViewById runs only when a
		 * row is inflated.
		 */
		class ViewHolder {
			ImageView image,aa;
			TextView title, desc;
		}

	}
}
