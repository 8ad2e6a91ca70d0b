/*
 * An Intent that opens UserActivity and carries the given user's user_id under the extra
 * "intent_data". Every other constructor is private, so the (Context, UserBean) one is the only
 * way to create it from outside.
 */
package evrofen.com.carcool.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import evrofen.com.carcool.activity.UserActivity;
import evrofen.com.carcool.bean.UserBean;

/**
 * 跳转到用户界面
 */
public class UserVisitorIntent extends Intent {
    private UserVisitorIntent(){}

    private UserVisitorIntent(Intent o){
        super(o);
    }

    private UserVisitorIntent(String action){
        super(action);
    }

    private UserVisitorIntent(String action, Uri uri){
        super(action, uri);
    }

    private  UserVisitorIntent(Context packageContext, Class<?> cls){
        super(packageContext, cls);
    }

    public UserVisitorIntent(Context packageContext, UserBean user){
        setClass(packageContext, UserActivity.class);
        // A null user throws here, before the intent is ever used.
        putExtra("intent_data", user.user_id);
    }
}
