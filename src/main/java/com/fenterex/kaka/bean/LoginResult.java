/*
 * Parses a login response: Data becomes userInfo, then the '#'-separated segments of Message fill
 * info, UserName and UserType, in that order.
 */
package com.fenterex.kaka.bean;

import com.talrorex.network.HttpResult;

/**
 * 登录返回值
 *
 */
public class LoginResult extends HttpResult {

	public UserInfo Data;

	public UserInfo userInfo;

	@Override
	public void parse() {
		super.parse();
		try {
			userInfo = Data;
			String s = Message;
			// E.g. Message "a#2#b#c" yields info "c", UserName "b" and UserType 2, and segment 0
			// is not read; too few segments, a null Data or a non-numeric type is caught below,
			// and assignments made before the failure stay in place.
			String[] ss = s.split("#");
			info = ss[3];
			userInfo.UserName = ss[2];
			userInfo.UserType = Integer.parseInt(ss[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
