package org.cocos2dx.lib.linecocos.http;

import org.apache.http.Header;
import org.cocos2dx.lib.linecocos.utils.LCPrefUtil;

/**
 * The game server's cookies: LB2_AC (access key of the session), LB2_UT (user type: GUEST, LINE,
 * FACEBOOK) and LB2_TK (the sign-in's access token). Builds the Cookie headers of the login
 * requests, reads the session cookies from an answer and gives the saved ones to web views.
 */
public class LineCocosCookie {

	private static final String ACCESS = "LB2_AC";
	private static final String USER_TYPE = "LB2_UT";
	private static final String TOKEN = "LB2_TK";

	private static LineCocosCookie instance;

	public static synchronized LineCocosCookie getInstance() {
		if (instance == null) {
			instance = new LineCocosCookie();
		}
		return instance;
	}

	/** Log in with the saved session; lineToken, when given, is the token sent. */
	public String getLoginCookieStr(String lineToken, String accessKey, String userType, String accessToken) {
		return join(ACCESS, accessKey, USER_TYPE, userType, TOKEN, lineToken != null ? lineToken : accessToken);
	}

	public String getGuestSignupCookieStr(String accessToken) {
		return join(TOKEN, accessToken);
	}

	/** accessKey: the guest session that signs up with LINE, or "". */
	public String getLineSignupCookieStr(String token, String accessKey) {
		return join(TOKEN, token, ACCESS, accessKey);
	}

	/** accessKey: the guest session that signs up with Facebook, or "". */
	public String getFacebookSignupCookieStr(String token, String accessKey) {
		return join(TOKEN, token, ACCESS, accessKey);
	}

	/** The LB2_AC value of the answer's Set-Cookie headers, or "". */
	public String getAccessCookie(Header[] headers) {
		return find(headers, ACCESS);
	}

	public String getAccessUserTypeCookie(Header[] headers) {
		return find(headers, USER_TYPE);
	}

	/** The saved session cookie, as a web view sets it. */
	public String getCookieString() {
		return ACCESS + "=" + LCPrefUtil.getInstance().getString(LCPrefUtil.LB2_AC_KEY, "");
	}

	public String getCookieUserTypeString() {
		return USER_TYPE + "=" + LCPrefUtil.getInstance().getString(LCPrefUtil.LB2_UT_KEY, "");
	}

	/** "name=value; ..." of the pairs whose value is not empty. */
	private static String join(String... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null && !pairs[i + 1].isEmpty()) {
				sb.append(sb.length() > 0 ? "; " : "").append(pairs[i]).append('=').append(pairs[i + 1]);
			}
		}
		return sb.toString();
	}

	private static String find(Header[] headers, String name) {
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase("Set-Cookie") && header.getValue().startsWith(name + "=")) {
				return header.getValue().split(";")[0].substring(name.length() + 1);
			}
		}
		return "";
	}
}
