/*
 * Sends the user to the login screen when not logged in, and returns true in that case so the
 * caller can stop its own action.
 */
package evrofen.com.carcool.util;

import android.content.Context;
import android.content.Intent;

import evrofen.com.carcool.activity.LoginAndRegActivity;
import evrofen.com.carcool.application.MyApplication;

public class AccountUtil {
	public static boolean showLoginView(Context context) {
		if (!MyApplication.isLogin) {
			Intent intent = new Intent(context, LoginAndRegActivity.class);
			intent.putExtra("type", 0);
			context.startActivity(intent);
		}
		return !MyApplication.isLogin;
	}

}
