// Stand-in for the Unity player and the app's Unity scene (engine not rebuilt): a plain view that renders
// nothing; it keeps the base image, the stickers added and the filter chosen. The scene's one answer the app
// waits on, the layer info for SaveImageLayer, is built from them and handed to the app's receiver on the main thread.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UnityPlayer extends View {
    /** The class whose static methods the scene calls back, as it was built for this app. */
    private static final String RECEIVER = "evrofen.com.carcool.activity.GraphProcessActivity";
    public static Activity currentActivity;
    private static String baseImage, filter = "";
    private static final JSONArray subImages = new JSONArray();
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
                    JSONObject layers = new JSONObject(message);
                    baseImage = layers.getString("file_path");
                    filter = layers.optString("filter");
                    JSONArray subs = layers.optJSONArray("sub_images");
                    for (int i = 0; subs != null && i < subs.length(); i++) {
                        subImages.put(subs.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "AddSubImage": // "decalId,imagePath"
                int comma = message.indexOf(',');
                try {
                    subImages.put(new JSONObject().put("decal_id", message.substring(0, comma)).put("pic", message.substring(comma + 1)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "SwitchShaderFilter":
                filter = message;
                break;
            case "ClearUnitySceneWithoutReloadLevel":
                baseImage = null;
                filter = "";
                while (subImages.length() > 0) {
                    subImages.remove(0);
                }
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

    /** Without rendering, the base image stands for both result images, and there is no sequence; the added stickers and the filter are listed. */
    private static String layerInfo() {
        String result = baseImage != null && new File(baseImage).isFile() ? baseImage : render();
        try {
            return new JSONObject().put("file_path", baseImage)
                    .put("result_path", new JSONArray().put(result).put(result))
                    .put("sequence_path", new JSONArray()).put("sub_images", new JSONArray(subImages.toString()))
                    .put("filter", filter).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A remote base image is not fetched: a plain grey picture in the cache stands for the rendered scene. */
    private static String render() {
        File f = new File(currentActivity.getCacheDir(), "unity_" + System.currentTimeMillis() + ".png");
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f.getPath();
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
