/*
 * Shows and edits the signed-in user's profile. After the views are bound, a background thread
 * fetches the profile by GlobalContext.uid. Its results and errors come back through myHandler as
 * codes 0 to 3, which run on the main thread and fill the form, show a toast, or close the page.
 * The avatar can be replaced by taking or picking a picture, cropping it to 150 by 150 and marking
 * the image view selected. submit then posts every field, plus the avatar as a string when one is
 * selected, and the handler closes the page when the server reports state "0". The fields message,
 * Cid and progressDialog carry state between the worker threads and the handler.
 */
package com.fenterex.kaka.activity.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrorex.util.AppLog;
import com.talrorex.util.ImageUtils;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.api.URLs;
import com.fenterex.kaka.common.AppConfig;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka.util.ImageTools;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka.util.Tool;
import com.fenterex.kaka_lh.R;
import com.igexin.sdk.PushManager;
import com.xutils.coreutils.ViewUtils;
import com.xutils.coreutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnClickListener so that cancle, ok and the avatar view all share the single onClick
 * switch below.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView cancle, ok;
    private EditText uname, sex, age, tel, address, guxiang, email, zhiye, school, xueli;
    private ImageView toux;

    private ProgressDialog progressDialog;
    /**
     * Raw profile values copied from the first Data record by the load thread and written into the
     * form by handler case 2; getImg is the avatar address given to FinalBitmap.
     */
    private String getImg, getname, getsex, getage, gettell, getaddress, gethome, getemail, getjob, getschool, getxueli;
    /**
     * Text shown by the handler's toast; the worker thread sets it just before posting a code,
     * either from the server's Message or from a local error text.
     */
    private String message;
    private FinalBitmap fb;
    private String UserID;
    private SharedPrefUtil shared;
    private PopupWindow popupWindow1;
    /**
     * Cid is the push client id: it is read from the server, replaced by the push SDK's id when it
     * is empty, and sent back on submit.
     */
    private String Cid, CompanyName;
    /**
     * This field and edit_contact_phone are filled by ViewUtils.inject in onCreate, not by
     * findViewById in initdata.
     */
    @ViewInject(R.id.editCompanyName)
    private EditText editCompanyName;
    @ViewInject(R.id.edit_contact_phone)
    EditText edit_contact_phone;
    private String contact_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Must run after setContentView so the annotated views exist, and before initdata starts
        // the load whose handler writes into them.
        ViewUtils.inject(this);
        initdata();
        addBackClick();
    }

    // 初始化数据
    public void initdata() {
        // The preferences file "Message" holds the login flag read in onClick and the "msg" string
        // whose part before '#' submit sends as userID.
        shared = new SharedPrefUtil(UserInfoActivity.this, "Message");
        fb = FinalBitmap.create(UserInfoActivity.this);
        cancle = (TextView) findViewById(R.id.cancle);
        ok = (TextView) findViewById(R.id.ok);
        uname = (EditText) findViewById(R.id.uname);
        sex = (EditText) findViewById(R.id.sex);
        age = (EditText) findViewById(R.id.age);
        tel = (EditText) findViewById(R.id.tel);
        address = (EditText) findViewById(R.id.address);
        guxiang = (EditText) findViewById(R.id.guxiang);
        email = (EditText) findViewById(R.id.email);
        zhiye = (EditText) findViewById(R.id.zhiye);
        school = (EditText) findViewById(R.id.school);
        xueli = (EditText) findViewById(R.id.xueli);
        toux = (ImageView) findViewById(R.id.toux);

        cancle.setOnClickListener(this);
        ok.setOnClickListener(this);
        toux.setOnClickListener(this);

        // The load uses this global id, while submit takes its id from the stored "msg"
        // preference.
        UserID = GlobalContext.uid;
        loadDate();
    }

    private void loadDate() {
        // Without a user id no request is sent; code 3 shows the message and opens LoginActivity.
        // The progress dialog is never shown on this path, which is why case 3 does not dismiss
        // it.
        if ("".equals(UserID) || UserID == null) {
            message = "您还没有登录,请先登录!";
            Message mes = new Message();
            mes.what = 3;
            myHandler.sendMessage(mes);
            return;
        }
        // The dialog is indeterminate and not cancelable, so the user waits until a handler case
        // dismisses it.
        progressDialog = ProgressDialog.show(UserInfoActivity.this, "Loading...", "正在读取数据,请稍后...",
                true, false);

        // Network access runs off the main thread; the thread only stores results in fields and
        // posts a code, leaving all view updates to myHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String str = Tool.getNetGet(URLs.API_BASE + "/APIMAccount/GetByid?UserID="
                            + UserID);

                    JSONObject jsonObject1 = JSONObject.parseObject(str);

                    jsonObject1.getString("State");
                    message = jsonObject1.getString("Message");
                    // An empty Data string means there is no record; code 0 then only dismisses
                    // the dialog and toasts the server message, leaving the form blank but open.
                    if (!"".equals(jsonObject1.getString("Data"))) {
                        JSONArray js = jsonObject1.getJSONArray("Data");
                        // Only the first element of Data is read; any further elements are
                        // ignored.
                        getImg = js.getJSONObject(0).getString("UserPhoto");
                        getname = js.getJSONObject(0).getString("UserNickName");
                        getsex = js.getJSONObject(0).getString("UserSex");
                        getage = js.getJSONObject(0).getString("UserAge");
                        gettell = js.getJSONObject(0).getString("UserMobile");
                        getaddress = js.getJSONObject(0).getString("UserAddress");
                        CompanyName = js.getJSONObject(0).getString("CompanyName");
                        gethome = js.getJSONObject(0).getString("UserHome");
                        getemail = js.getJSONObject(0).getString("UserEmail");
                        getjob = js.getJSONObject(0).getString("UserJob");
                        getschool = js.getJSONObject(0).getString("UserSchool");
                        getxueli = js.getJSONObject(0).getString("UserXueLi");
                        Cid = js.getJSONObject(0).getString("clientId");
                        // Read in its own try so that a failure on this one field is logged and
                        // the rest of the profile still loads.
                        try {
                            contact_phone = js.getJSONObject(0).getString("contact_phone");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Message mes = new Message();
                        mes.what = 2;
                        myHandler.sendMessage(mes);
                    } else {
                        Message mes = new Message();
                        mes.what = 0;
                        myHandler.sendMessage(mes);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the request, the parsing or the reading of Data lands here
                    // and sends code 1, which toasts this text and finishes the activity.
                    message = "读取数据失败,请稍后重试";
                    // 关闭页面，以免保存空白资料
                    Message mes = new Message();
                    mes.what = 1;
                    myHandler.sendMessage(mes);
                }

            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:// 取消

                // Cancel asks for confirmation; only the positive button finishes without saving,
                // and the negative button just lets the dialog close.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("温馨提示").setMessage("确定要取消吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.create().show();
                break;
            case R.id.toux:// 头像
                onAvatarClick();
                break;
            case R.id.ok:
                // The ok button submits only when the "login" flag in preferences is 1; otherwise
                // it opens LoginActivity and closes this page without sending anything.
                if (shared.getInt("login", 0) == 1) {

                    submit();

                } else {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(UserInfoActivity.this, "请登录账号", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 点击头像时触发的事件 弹出头像选择菜单
     */
    private void onAvatarClick() {
        AppLog.log("onAvatarClick");
        LinearLayout layout = (LinearLayout) LayoutInflater.from(UserInfoActivity.this).inflate(
                R.layout.touxchange, null);
        TextView btn_take_photo = (TextView) layout.findViewById(R.id.btn_take_photo);
        TextView btn_pick_photo = (TextView) layout.findViewById(R.id.btn_pick_photo);
        TextView btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);

        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and gallery both use request code 0, and onActivityResult tells them
                // apart by whether the result intent carries a data Uri.
                int REQUEST_CODE = 0;
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SharedPreferences share = getSharedPreferences("temp", MODE_PRIVATE);
                // The previous capture file named in prefs "temp" is deleted first. The new name
                // is the current time in milliseconds plus ".jpg", stored under tempName so that
                // onActivityResult can rebuild the path, because the camera writes to
                // EXTRA_OUTPUT.
                ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory()
                        .getAbsolutePath(), share.getString("tempName", ""));
                String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                SharedPreferences.Editor editor = share.edit();
                editor.putString("tempName", filename);
                editor.commit();
                Uri imguri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        filename));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                startActivityForResult(openCameraIntent, REQUEST_CODE);

            }
        });

        btn_pick_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(openAlbumIntent, 0);

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow1.dismiss();
            }
        });

        // The popup is built only on the first click and reused afterwards; the empty
        // BitmapDrawable background together with outside touch lets a tap outside the popup
        // dismiss it.
        if (popupWindow1 == null) {
            popupWindow1 = new PopupWindow(this);
            popupWindow1.setBackgroundDrawable(new BitmapDrawable());
            popupWindow1.setTouchable(true);
            popupWindow1.setOutsideTouchable(true);
            popupWindow1.setContentView(layout);
            popupWindow1.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow1.setHeight(LayoutParams.WRAP_CONTENT);
        }

        // age serves only as the anchor that supplies the window token; with BOTTOM|LEFT and zero
        // offsets, the full-width popup sits along the bottom edge of the screen.
        popupWindow1.showAtLocation(age, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow1.update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the avatar stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // 拍照或相册返回后裁剪头像

                    Uri uri;
                    // A gallery pick returns its Uri in the intent; when none comes back, the
                    // capture path is rebuilt from the tempName saved when the camera was started.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        Log.e("----?", "data");
                    } else {
                        Log.e("----?", "file");
                        SharedPreferences share = getSharedPreferences("temp", MODE_PRIVATE);
                        String fileName = share.getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                fileName));
                    }

                    // Cropping is requested with code 1 at 150 by 150, so its result is handled by
                    // the next case.
                    cropImage(uri, 150, 150, 1);
                    if (popupWindow1 != null) popupWindow1.dismiss();
                    break;
                case 1:
                    // 裁剪完成后显示头像
                    Bitmap photo = null;
                    // The crop result is read in two ways: first as a file at the returned Uri's
                    // path, then, if that gives no bitmap, as the "data" extra that return-data
                    // asks for.
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        photo = BitmapFactory.decodeFile(photoUri.getPath());

                    }
                    if (photo == null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            photo = (Bitmap) extra.get("data");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            if (photo != null) photo.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                        }
                    }
                    // No picture came back: the avatar keeps the one it had.
                    if (photo == null) break;

                    toux.setImageBitmap(photo);
                    // The selected flag marks a new avatar; submit uploads the image view's
                    // drawing cache only when this flag is set.
                    toux.setSelected(true);
                    if (popupWindow1 != null) popupWindow1.dismiss();
                    break;
            }
        }
    }

    /**
     * Sends the system crop intent with a 1:1 aspect and the given output size; with return-data
     * true, the cropped bitmap comes back in the result extras under requestCode.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    // 提交个人信息
    public void submit() {

        progressDialog = ProgressDialog.show(UserInfoActivity.this, "Loading...", "正在提交个人信息", true,
                false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The user id is the stored "msg" string up to the first '#', so "42#abc"
                    // gives "42", and an empty string gives an empty id.
                    String mesg = shared.getString("msg", "");
                    String userid = mesg.split("#")[0];
                    String unames = uname.getText().toString();

                    String touximg = "";
                    // Without a new avatar the userPhoto parameter is sent empty; with one, the
                    // view's drawing cache is turned into a string by ImageUtils.bitmaptoString
                    // and the cache is switched off again.
                    if (toux.isSelected()) {
                        toux.setDrawingCacheEnabled(true);
                        touximg = ImageUtils.bitmaptoString(toux.getDrawingCache());
                        toux.setDrawingCacheEnabled(false);
                    }

                    String sexy = sex.getText().toString();
                    String userage = age.getText().toString();
                    String mobiles = tel.getText().toString();
                    String uaddress = address.getText().toString();
                    String home = guxiang.getText().toString();
                    String mail = email.getText().toString();
                    String job = zhiye.getText().toString();
                    String uschool = school.getText().toString();
                    String userxueli = xueli.getText().toString();
                    // This local hides the field of the same name, so the value sent is what is
                    // typed in the box, not the value that was loaded.
                    String contact_phone = edit_contact_phone.getText().toString();

                    List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                    params1.add(new BasicNameValuePair("userID", userid));
                    params1.add(new BasicNameValuePair("userPhoto", touximg));
                    params1.add(new BasicNameValuePair("userNickName", unames));
                    params1.add(new BasicNameValuePair("userSex", sexy));
                    params1.add(new BasicNameValuePair("userAge", userage));
                    params1.add(new BasicNameValuePair("userMobile", mobiles));
                    params1.add(new BasicNameValuePair("userAddress", uaddress));
                    params1.add(new BasicNameValuePair("userHome", home));
                    params1.add(new BasicNameValuePair("userEmail", mail));
                    params1.add(new BasicNameValuePair("userJob", job));
                    params1.add(new BasicNameValuePair("userSchool", uschool));
                    params1.add(new BasicNameValuePair("userXueLi", userxueli));
                    params1.add(new BasicNameValuePair("contact_phone", contact_phone));
                    System.out.println(Cid);
                    // Cid holds whatever handler case 2 left there: the server's id or the push
                    // SDK's id.
                    params1.add(new BasicNameValuePair("clientId", Cid));

                    String str = Tool.getNetPost(URLs.API_BASE + "/APIMAccount/UpdateMemberinfo",
                            params1);

                    JSONObject jsonObject1 = JSONObject.parseObject(str);
                    String result1 = jsonObject1.getString("State");
                    System.out.println(result1);
                    message = jsonObject1.getString("Message");
                    System.out.println(message);
                    // State "0" maps to code 1, which toasts and closes the page; any other state
                    // maps to code 0, which toasts and keeps the form open for another try.
                    if (result1.equals("0")) {
                        Message mes = new Message();
                        mes.what = 1;
                        myHandler.sendMessage(mes);
                    } else {
                        Message mes = new Message();
                        mes.what = 0;
                        myHandler.sendMessage(mes);

                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    // On any failure, code 0 keeps the form open and shows this text.
                    message = "提交失败,请稍后重试";
                    Message mes = new Message();
                    mes.what = 0;
                    myHandler.sendMessage(mes);
                }

            }
        }).start();
    }

    /**
     * Handles the worker threads' codes on the main thread: 0 toasts, 1 toasts and finishes, 2
     * fills the form, and 3 goes to the login page.
     */
    public Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Codes 0 to 2 always follow a request that showed progressDialog, so each of
                    // them dismisses it first.
                    progressDialog.dismiss();
                    Toast.makeText(UserInfoActivity.this.getApplicationContext(), message,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    progressDialog.dismiss();
                    Toast.makeText(UserInfoActivity.this.getApplicationContext(), message,
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 2:
                    progressDialog.dismiss();
                    // When the server has no client id, the push SDK's id for this device is used
                    // instead, so that submit sends one.
                    if (Cid == null | "".equals(Cid)) {
                        Cid = PushManager.getInstance().getClientid(UserInfoActivity.this);
                    } else {
                        System.out.println(Cid);
                    }
                    if (AppConfig.DEBUG) {
                        UIHelper.showMessage(Cid);
                    }

                    // FinalBitmap loads the avatar from getImg into toux; this does not set the
                    // selected flag, so an unchanged avatar is not uploaded again on submit.
                    fb.display(toux, getImg);
                    uname.setText(getname);
                    sex.setText(getsex);
                    age.setText(getage);
                    tel.setText(gettell);
                    address.setText(getaddress);
                    guxiang.setText(gethome);
                    email.setText(getemail);
                    zhiye.setText(getjob);
                    school.setText(getschool);
                    xueli.setText(getxueli);
                    edit_contact_phone.setText(contact_phone);
                    if (CompanyName != null && editCompanyName != null) {
                        editCompanyName.setText(CompanyName);
                    }

                    break;
                // Only loadDate sends code 3, and it does so before any dialog is shown.
                case 3:
                    Toast.makeText(UserInfoActivity.this.getApplicationContext(), message,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
