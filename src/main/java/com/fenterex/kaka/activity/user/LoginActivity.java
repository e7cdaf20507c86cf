/*
 * Checks that both fields are filled, then hands the credentials to AppUser.login and waits for
 * its callback, which either closes the page or shows an error under the form.
 */
package com.fenterex.kaka.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.common.AppUser;
import com.fenterex.kaka_lh.R;

/**
 * 用户登录：通过AppUser.login登录，成功后setResult(RESULT_OK)并关闭。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView back, register, error;
	private EditText uname, pwd;
	private Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_login);
		back = (TextView) findViewById(R.id.back);
		register = (TextView) findViewById(R.id.login_register);
		uname = (EditText) findViewById(R.id.login_uname);
		pwd = (EditText) findViewById(R.id.login_pwd);
		login = (Button) findViewById(R.id.login_btn);
		error = (TextView) findViewById(R.id.login_error);
		// 注册成功后注册页面把用户名存在config里
		uname.setText(getSharedPreferences("config", MODE_PRIVATE).getString("uname", ""));
		back.setOnClickListener(this);
		register.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String unames = uname.getText().toString().trim();
		// Unlike the user name, the password is not trimmed, so leading or trailing spaces are
		// sent as typed.
		String pwds = pwd.getText().toString();
		if (unames.length() == 0 || pwds.length() == 0) {
			error.setText("用户名或密码不能为空！");
			return;
		}
		// Clears any earlier error before the new attempt.
		error.setText("");
		showProgressDialog("正在登录...");
		AppUser.login(this, unames, pwds, new AppUser.LoginCallback() {
			@Override
			public void onLoginFinish(boolean ok, String errMsg) {
				// The progress dialog closes on both outcomes.
				dismissDialog();
				if (ok) {
					// A caller that started this page for a result sees RESULT_OK only here; back
					// and the register link set no result.
					setResult(RESULT_OK);
					finish();
				} else {
					// 服务器的提示已由ApiClient弹出，这里在页面上标明登录失败
					error.setText(errMsg == null || "".equals(errMsg) ? "登录失败，请检查用户名和密码" : errMsg);
				}
			}
		});
	}
}
