package evrofen.com.carcool.util;

import android.content.Context;
import android.content.Intent;

import evrofen.com.carcool.activity.HongGarageActivity;

/**
 * 跳转到车库: opens HongGarageActivity for the user, whose garage or model albums it lists by
 * HongDataManager.getHongType().
 */
public class GarageVisitorIntent extends Intent {

    public GarageVisitorIntent(Context packageContext, String userId) {
        setClass(packageContext, HongGarageActivity.class);
        putExtra("user_id", userId);
    }
}
