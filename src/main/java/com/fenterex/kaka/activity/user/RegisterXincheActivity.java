/*
 * Drives a registration screen: onCreate starts a location client whose listener keeps the latest
 * latitude and longitude in fields, and wires click handling for back, SMS code request, terms,
 * photo picking and submit. The photo flow opens a popup that launches the camera or the gallery
 * with request code 0; onActivityResult then sends the image to a crop activity with request code
 * 1 and puts the cropped bitmap in an image view. submit checks the fields and runs a blocking
 * form post on a worker thread, stores the text to show in the shared message field, and posts a
 * what code to myHandler, which dismisses the progress dialog, shows a toast and, on success,
 * broadcasts RE_ACTION and opens the login screen.
 */
package com.fenterex.kaka.activity.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.ImageUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.TiaoKuanActivity;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.util.ImageTools;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 注册
 */
public class RegisterXincheActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;//返回
    private Button getyzm;
    private TextView login;
    private EditText uname;
    private EditText mobile;
    private EditText pwd;
    private EditText repwd;
    private ImageView sytk;
    private EditText yzm;
    private EditText company;
    private EditText newcompanyaddress;
    private EditText contacts;
    /**
     * Action of the broadcast that myHandler sends after a successful registration.
     */
    public static final String RE_ACTION = "com.fenterex.magazine.RE_ACTION";
    private TextView jyzyyzz;
    private ProgressDialog progressDialog;
    /**
     * Written by the worker thread in submit and read by myHandler for the toast; it holds either
     * a local check message or the server's Message field.
     */
    private String message;
    /**
     * Shown by myHandler only for what code 2.
     */
    private String state;

    /**
     * Created in onCreate and stopped in onDestroy; it delivers location fixes to myListener.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Both coordinates stay 0.0 until the first non-null fix arrives, and submit sends whatever
     * values are current at that moment.
     */
    private double longitude;
    private double latitude;
    /**
     * Created on the first showCaiDan call and reused on every later call.
     */
    private PopupWindow popupWindow1;
    /**
     * Shows the chosen photo; submit encodes its drawable, and onActivityResult checks whether it
     * has one to decide whether to restore the text prompt.
     */
    private ImageView jyzyyzzimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eightregister);

        // The options turn GPS on, ask for bd09ll coordinates and set a 5000 scan span, so the
        // listener keeps getting fixes while the activity lives.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener); // 注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 是否打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Only back, jyzyyzz, getyzm, sytk and login get this activity as their click listener, so
        // only those views reach onClick.
        back = (TextView)findViewById(R.id.back);
        getyzm = (Button)findViewById(R.id.eight_getyzm);
        login = (TextView)findViewById(R.id.login);

        uname = (EditText)findViewById(R.id.uname);
        mobile = (EditText)findViewById(R.id.mobile);
        pwd = (EditText)findViewById(R.id.pwd);
        repwd = (EditText)findViewById(R.id.repwd);
        sytk = (ImageView)findViewById(R.id.sytk);
        company = (EditText)findViewById(R.id.companyName);
        newcompanyaddress = (EditText)findViewById(R.id.companyadd);
        contacts = (EditText)findViewById(R.id.contactsTel);
        jyzyyzz = (TextView)findViewById(R.id.jyzyyzz);
        jyzyyzzimg = (ImageView)findViewById(R.id.jyzyyzzimg);
        jyzyyzz.setOnClickListener(this);
        yzm = (EditText)findViewById(R.id.eight_yzm);
        sytk.setOnClickListener(this);
        back.setOnClickListener(this);//绑定请求的监听事件
        getyzm.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered before the client stops, so no later callback writes into
        // this activity's coordinate fields.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回键的监听
                finish();
                break;
            case R.id.jyzyyzz:
                showCaiDan();
                break;
            case R.id.eight_getyzm:
                // Only an empty field is rejected; any other text, including spaces, goes to the
                // SMS request unchanged.
                if(!"".equals(mobile.getText().toString())){
                    getmessage(mobile.getText().toString());
                }else{
                    Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sytk:
                Intent intent1 = new Intent(this, TiaoKuanActivity.class);
                startActivity(intent1);
                break;
            case R.id.login:

                // Only the code field is checked here; the user name, password and confirmation
                // checks run later inside submit, on the worker thread.
                String msgyzm = yzm.getText().toString();
                if(!"".equals(msgyzm)){
                    submit();
                }else{
                    Toast.makeText(getApplicationContext(), "验证码不能为空，请获取验证码后填写注册", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The callback only reports success or failure to the user and keeps no state, so the user
     * types the received code into yzm by hand.
     */
    private void getmessage(String mobile){
        ApiClient.sendSmsCode(mobile,new AMHttpClient.HttpResultCallback(){
            @Override
            public void onRequestFinish(boolean success, HttpResult result, String error) {
                if (success) {
                    UIHelper.showMessage("验证码发送成功");
                } else {
                    UIHelper.showMessage("验证码发送失败，请重试");
                }
            }
        });
    }
    /**
     * 选择的popupwindow
     */
    private void showCaiDan(){
        // A new layout and new button listeners are built on each call, while the popup below
        // receives a content view only when it is first created.
        LinearLayout view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.touxchange, null);//绑定一个视图
        TextView btn_take_photo = (TextView)view.findViewById(R.id.btn_take_photo);
        TextView btn_pick_photo = (TextView)view.findViewById(R.id.btn_pick_photo);
        TextView btn_cancel = (TextView)view.findViewById(R.id.btn_cancel);
        btn_take_photo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // The camera and gallery buttons both use request code 0, so onActivityResult
                // tells them apart only by whether the result intent carries a data URI.
                int REQUEST_CODE  = 0;
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 打开相机
                // The previous camera file name is read first so that its file can be deleted
                // before the name is replaced.
                SharedPreferences share = getSharedPreferences("temp",MODE_PRIVATE);
                //删除之前的历史缓存照片
                ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), share.getString("tempName", ""));
                // The name is the current time in milliseconds followed by .jpg.
                String filename = String.valueOf(System.currentTimeMillis())+ ".jpg";
                SharedPreferences.Editor editor = share.edit();
                editor.putString("tempName", filename);
                // commit writes synchronously, so the name is stored before the camera returns and
                // onActivityResult reads it back.
                editor.commit();
                Uri imguri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),filename ));
                // The image view is shown before any result arrives; if the picker is cancelled,
                // onActivityResult hides it again while it still has no drawable.
                jyzyyzz.setVisibility(View.GONE);
                jyzyyzzimg.setVisibility(View.VISIBLE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                startActivityForResult(openCameraIntent, REQUEST_CODE);
            }
        });
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                jyzyyzz.setVisibility(View.GONE);
                jyzyyzzimg.setVisibility(View.VISIBLE);
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);// 打开相册
                openAlbumIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, 0);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                popupWindow1.dismiss();
            }
        });
        // An empty background drawable together with outside touch lets a tap outside the popup
        // close it.
        if ( popupWindow1== null) {
            popupWindow1= new PopupWindow(this);
            popupWindow1.setBackgroundDrawable(new  BitmapDrawable());
            popupWindow1.setTouchable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.setContentView(view);// 窗口中要显示的界面
            popupWindow1.setWidth(LayoutParams.FILL_PARENT);
            popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
        }
        // The back view serves only as the anchor for the window token; bottom-left gravity with
        // zero offsets puts the full-width popup at the bottom edge of the screen.
        popupWindow1.showAtLocation(back, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow1.update();
    }

    /**
     * 相机、相册及截取返回的图像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is processed; any other result goes to the prompt-restoring branch at
        // the end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Uri uri;
                    // A gallery result carries a content URI; a camera result written to
                    // EXTRA_OUTPUT can come back without data, so the URI is rebuilt from the file
                    // name saved in the temp preferences.
                    if(data!=null&&data.getData()!=null){//相册返回的图片
                        uri = data.getData();
                        Log.e("----?","data");
                    }else{
                        Log.e("----?","file");
                        SharedPreferences share = getSharedPreferences("temp",MODE_PRIVATE);
                        String fileName = share.getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));
                    }
                    // Every source image goes to a 1:1 crop of 150 by 150, and the crop result
                    // returns with request code 1.
                    cropImage(uri, 150, 150, 1);
                    break;
                case 1:
                Bitmap photo = null;
                // The URI path is first tried as a file; if that decodes nothing, the bitmap
                // returned in the extras under data is used instead.
                Uri photoUri = data.getData();
                if (photoUri != null) {
                    photo = BitmapFactory.decodeFile(photoUri.getPath());
                }
                if (photo == null) {
                    Bundle extra = data.getExtras();
                    if (extra != null) {
                        photo = (Bitmap) extra.get("data");
                        if (photo != null) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        }
                    }
                }
                // photo may still be null here, and a null bitmap clears the image view.
                jyzyyzzimg.setImageBitmap(photo);
                break;
            }
        } else if (jyzyyzzimg.getDrawable() == null) {
            jyzyyzz.setVisibility(View.VISIBLE);
            jyzyyzzimg.setVisibility(View.GONE);
        }
    }
    /**
     * 返回的图像转换为bitmap
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        // The bitmap takes the drawable's intrinsic size; an opaque drawable gets RGB_565 at 2
        // bytes per pixel and any other gets ARGB_8888 at 4 to keep alpha, so 150 by 150 takes
        // 45000 or 90000 bytes. A drawable with no intrinsic size reports -1, and createBitmap
        // throws on that.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set because draw paints only inside them.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * 将Bitmap 图片转换成string字符串
     * @param bitmap
     * @return
     */
    @SuppressLint("NewApi")
    public String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 30 does not change the output; Base64 DEFAULT
        // flags add line breaks to the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 30, bStream);
        byte[] bytes = bStream.toByteArray();
        String string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }
    /**
     * 图片截取
     * @param uri
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    private void cropImage(Uri uri, int outputX, int outputY, int requestCode){
        // Extras ask for a 1:1 aspect, a fixed output size, JPEG and return-data true, so the crop
        // comes back as a bitmap in the result extras; requestCode is the value onActivityResult
        // switches on.
        Intent intent = new Intent("com.android.camera.action.CROP");//截取
        intent.setDataAndType(uri, "image/*");//设置类型
        intent.putExtra("crop", "true");//截取
        intent.putExtra("aspectX", 1);//x方向的宽高比例
        intent.putExtra("aspectY", 1);//y方向的宽高比例
        intent.putExtra("outputX", outputX);//宽
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");//格式
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);//返回值
        startActivityForResult(intent, requestCode);
    }
    /**
     * 注册接口
     */
    public void submit() {
        // The progress dialog cannot be cancelled; every path below, the catch included, posts
        // what code 0 or 1, and myHandler dismisses the dialog for both.
        progressDialog = ProgressDialog.show(
                RegisterXincheActivity.this, "Loading...", "正在注册请稍后", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String yzms = yzm.getText().toString();
                    String unames = uname.getText().toString();
                    String pwds = pwd.getText().toString();
                    String repwds = repwd.getText().toString();
                    String mobiles = mobile.getText().toString();
                    String companys = company.getText().toString();
                    String companyaddress = newcompanyaddress.getText().toString();
                    String contactses = contacts.getText().toString();
                    // The photo is encoded before the field checks, so any exception thrown here
                    // lands in the catch below.
                    String jyzz = ImageUtils.bitmaptoString(ImageTools.drawableToBitmap(jyzyyzzimg.getDrawable()));
                    // Only an empty user name or password is rejected locally; the mobile,
                    // company, address and contact fields go to the server unchecked.
                    if (unames.length() == 0 || pwds.length() == 0) {
                        message = "用户名或密码不能为空！";
                        Message mes = new Message();
                        mes.what = 0;
                        myHandler.sendMessage(mes);
                    } else {
                        if (!pwds.equals(repwds)) {
                            message = "两次密码输入不一致！";
                            Message mes = new Message();
                            mes.what = 0;
                            myHandler.sendMessage(mes);
                        } else {
                            // The coordinates are the last fix received, or 0.0 if none has
                            // arrived yet.
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add( new BasicNameValuePair("UserName", uname.getText().toString()));
                            params.add(new BasicNameValuePair("UserPwd", pwd.getText().toString()));
                            params.add(new BasicNameValuePair("UserMobile", mobile.getText().toString()));
                            params.add(new BasicNameValuePair("MobileCode", yzms));
                            params.add(new BasicNameValuePair("Longitude", String.valueOf(longitude)));
                            params.add(new BasicNameValuePair("Latitude", String.valueOf(latitude)));
                            params.add(new BasicNameValuePair("CompanyName", company.getText().toString()));
                            params.add(new BasicNameValuePair("NewCarAddress", newcompanyaddress.getText().toString()));
                            params.add( new BasicNameValuePair("BusinessLicensePhoto", jyzz));
                            params.add(new BasicNameValuePair("ContactsTel", contacts.getText().toString()));
                            // This post blocks the worker thread; the reply is parsed as a JSON
                            // object whose State value "0" means success, and a reply that is not
                            // JSON or has no State throws into the catch.
                            String str = Tool.getNetPost(URLs.API_BASE+"/APINewCar/InsertNewCar", params);
                            JSONObject jsonObject1 = JSONObject.parseObject(str);
                            String result = jsonObject1.getString("State");
                            message = jsonObject1.getString("Message");
                            if (result.equals("0")) {
                                // On success the user name is saved under uname in the config
                                // preferences before the success message is posted.
                                SharedPreferences share = getSharedPreferences("config",
                                        MODE_PRIVATE);
                                SharedPreferences.Editor edit = share.edit();
                                edit.putString("uname", unames);
                                edit.commit();
                                Message mes = new Message();
                                mes.what = 1;
                                myHandler.sendMessage(mes);
                            } else {
                                Message mes = new Message();
                                mes.what = 0;
                                myHandler.sendMessage(mes);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the block, from parsing or from the network, ends as the same
                    // generic message with what code 0.
                    e.printStackTrace();
                    message = "注册失败，请稍后重试";
                    Message mes = new Message();
                    mes.what = 0;
                    myHandler.sendMessage(mes);
                }
            }
        }).start();
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * messages posted from submit's worker run on the main thread.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure: close the dialog and show message, leaving the form open for another
                // try.
                case 0:
                    progressDialog.dismiss();
                    Toast.makeText(RegisterXincheActivity.this.getApplicationContext(),
                            message, Toast.LENGTH_SHORT).show();
                    break;
                // Success: the toast shows the server Message, then the broadcast goes out before
                // the login screen starts and this screen finishes.
                case 1:
                    progressDialog.dismiss();
                    Toast.makeText(RegisterXincheActivity.this.getApplicationContext(),
                            message, Toast.LENGTH_SHORT).show();
                    Intent sendIntent = new Intent(RE_ACTION);
                    sendBroadcast(sendIntent);
                    Intent intent = new Intent(RegisterXincheActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    RegisterXincheActivity.this.finish();
                    break;
                // Shows state and leaves any open dialog as it is.
                case 2:
                    Toast.makeText(RegisterXincheActivity.this.getApplicationContext(),
                            state, Toast.LENGTH_SHORT).show();
                    break;
                // Shows message without touching the progress dialog.
                case 3:
                    Toast.makeText(RegisterXincheActivity.this.getApplicationContext(),
                            message, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * 定位监听类
     */
    public class MyLocationListenner implements BDLocationListener {// 实现接口

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so the previous coordinates are kept.
            if (location != null) {
                latitude = location.getLatitude();//纬度
                longitude = location.getLongitude();//经度
            }
        }

        /**
         * Left empty, so POI results are dropped.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }


}
