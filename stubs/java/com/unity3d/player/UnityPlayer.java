// Stand-in for the Unity player and the app's Unity scene (engine not rebuilt): a plain view that renders
// nothing. The scene's one answer the app waits on, the layer info for SaveImageLayer, is built from
// the base image it was sent and handed to the app's receiver on the main thread.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayer extends View {
    /** The class whose static methods the scene calls back, as it was built for this app. */
    private static final String RECEIVER = "evrofen.com.carcool.activity.GraphProcessActivity";
    public static Activity currentActivity;
    private static String baseImage;
    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /** Messages go to the scene's game object; only the ones that change what it holds act here. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        switch (method) {
            case "SetBaseImage": // "rootPath,imagePath"
                baseImage = message.substring(message.indexOf(',') + 1);
                break;
            case "LoadPhoto": // layer info saved earlier
                try {
                    baseImage = new JSONObject(message).getString("file_path");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "ClearUnitySceneWithoutReloadLevel":
                baseImage = null;
                break;
            case "SaveImageLayer":
                final String info = layerInfo();
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        Class.forName(RECEIVER).getMethod("ReceiveImageLayerInfo", String.class).invoke(null, info);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                break;
        }
    }

    /** Without rendering, the base image stands for both result images, and there is no sequence. */
    private static String layerInfo() {
        try {
            return new JSONObject().put("file_path", baseImage)
                    .put("result_path", new JSONArray().put(baseImage).put(baseImage))
                    .put("sequence_path", new JSONArray()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor8888) {
    }

    public View getView() {
        return this;
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
