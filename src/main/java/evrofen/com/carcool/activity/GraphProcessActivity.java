/*
 * Connects an Android editing screen with an embedded Unity player. Static command methods turn
 * each request into one string and pass it to a fixed Unity receiver object through
 * SendUnityMessage. Static result methods store what they get in shared static fields, then either
 * post a code to a Handler or start another activity. The activity builds a single UnityPlayer on
 * its first resume, places the player's view in a layout, starts the paster request whose response
 * initializes the Unity scene, and forwards lifecycle, focus, key and touch events to the player.
 * InitUnityEngine must set mEditActivity before ReceiveImageLayerInfo or the error toast runs.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.FilterAdapter;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;

/**
 * 此类用做转发U3D回调方法和保存图层操作
 *
 */
public class GraphProcessActivity extends Activity {
    // 初始SKD布局根视图
    public static UnityPlayer mUnityPlayer;
    /**
     * Context for the toast and for the release-screen intent; it stays null until InitUnityEngine
     * stores it.
     */
    public static Activity mEditActivity;
    public static String layerJson;
    static RelativeLayout layout;
    /**
     * Set by SendOnSelectDecal and read later by mHandler. Index 1 holds a 1-based filter position
     * and index 2 a strength as decimal text.
     */
    static String[] fitlerStr;

    //U3D回调方法和参数集
    private static String gameobjectName = "MessageReceiver";
    private static String generalMethodsName = "ReceiveMessage";
    // 初始化一些标志位
    public static boolean isUpdate = true;
    private static int Shader_position;

    // 数据初始化
    private static String InitUnityEngineName = "InitUnityEngine";
    /**
     * Each of these strings is passed as the methodName argument of SendUnityMessage, and Unity
     * dispatches by that exact name.
     */
    private static String DestroyUnityEngineName = "DestroyUnityEngine";
    private static String InitUnitySceneName = "InitUnityScene";
    private static String HideUnitySceneName = "HideUnityScene";
    private static String ShowUnitySceneName = "ShowUnityScene";

    private static String LoadPhoto = "LoadPhoto";
    private static String SetBaseImageName = "SetBaseImage";
    private static String AddSubImageName = "AddSubImage";
    private static String ClearSceneName = "ClearUnitySceneWithoutReloadLevel";
    private static String SaveImageLayerName = "SaveImageLayer";
    private static String DeleteSubImageName = "DeleteSubImage";

    // filter
    private static String SwitchShaderFilterName = "SwitchShaderFilter";
    private static String TweenFilter = "TweenFilter";
    private static String GetFilterInfo = "GetFilterInfo";
    /**
     * Holds the data passed to SaveImageLayer until ReceiveImageLayerInfo attaches it to the
     * release intent; a second save before that reply overwrites it.
     */
    private static String[] IntentData;

    // 保存编辑界面的Activity引用
    public static void InitUnityEngine(Activity activity) {
        // Only stores the reference, and later intents and toasts use it as their context.
        mEditActivity = activity;
    }

    public static void DestroyUnityEngine() {
    }

    public static void HideUnityScene() {
        SendUnityMessage(HideUnitySceneName, "hide");
    }

    public static void ShowUnityScene() {
        SendUnityMessage(ShowUnitySceneName, "show");
    }

    public static void LoadPhoto(String photoLayer) {
        Log.d("ly", "SetBaseImage:" + photoLayer);

        // The first argument is the static String field named LoadPhoto, not this method, because
        // Java keeps field and method names separate.
        SendUnityMessage(LoadPhoto, photoLayer);
    }

    // 设置背景图片
    public static void SetBaseImage(String RootPath, String imgPath) {
        Log.d("ly", "SetBaseImage:" + imgPath);
        // Unity takes one string, so both paths are joined with a comma: "/root" and "a.png"
        // become "/root,a.png".
        SendUnityMessage(SetBaseImageName, RootPath + "," + imgPath);
    }

    // 添加贴纸图片
    public static void AddSubImage(String imgPath, String decalId) {
        // The id goes first here, so "7" and "b.png" become "7,b.png".
        SendUnityMessage(AddSubImageName, decalId + "," + imgPath);
    }

    public static void ClearScene() {
        SendUnityMessage(ClearSceneName, "clear");
    }

    public static void SaveImageLayer(Activity activity, String[] strs) {
        // IntentData is stored before the save command goes out, so the values are there when the
        // layer info returns.
        IntentData = strs;
        SendUnityMessage(SaveImageLayerName, "save");
    }

    /**
     * Set the Shader Filter to the Main Camera
     * <p/>
     * set the shader filter
     * 根据shader滤镜的名字切换shader的显示效果
     *
     *
     */
    public static void SwitchShaderFilter(String shaderFilterName) {
        SendUnityMessage(SwitchShaderFilterName, shaderFilterName);
    }

    public static void TweenFilter(float percent) {
        // Concatenation turns the float into text: 0.75f is sent as "0.75".
        SendUnityMessage(TweenFilter, percent + "");
    }

    /**
     * get the layer information of image ,and turn to activity
     * 图层信息已通过回调传到此方法，然后跳转至发布界面
     *
     */
    public static void ReceiveImageLayerInfo(String jsonStr) {
        layerJson = jsonStr;
        // mEditActivity must be non-null here. The JSON and the data stored by SaveImageLayer
        // travel as extras to ReleaseActivity.
        Intent intent = new Intent(mEditActivity, ReleaseActivity.class);
        intent.putExtra("intent_data", layerJson);
        intent.putExtra("datas", IntentData);
        mEditActivity.startActivity(intent);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that initializes this
     * class, and handleMessage runs on that Looper.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str = msg.obj + "";
            String[] strs = str.split(",");
            // Code 5 comes from SendErrorMessage and code 1 from SendOnSelectDecal; any other code
            // does nothing.
            if (msg.what == 5) {
                Toast.makeText(mEditActivity, "网络连接错误，请重试", 0).show();
            } else if (msg.what == 1) {
                // Worked case: the message "x,3,0.8" gives fitlerStr[1] = "3", so the adapter
                // position and the toolbar selection both become 2.
                FilterAdapter.postion = Integer.parseInt(fitlerStr[1]) - 1;
                EditActivity.filterAdapter.notifyDataSetChanged();
                EditActivity.bottomToolBar.setSelection(Integer.parseInt(fitlerStr[1]) - 1);
                // This is a text comparison, so only the exact string "0.5" hides the slider. For
                // "0.8" the slider shows at progress 80.
                if (!fitlerStr[2].equals("0.5")) {
                    // The value 0 equals View.VISIBLE.
                    EditActivity.seekBar.setVisibility(0);
                    EditActivity.seekBar.setProgress((int) (Float.parseFloat(fitlerStr[2]) * 100));
                } else {
                    EditActivity.seekBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 意外消息处理，提示网络连接错误
     *
     * @param message
     */
    public static void SendErrorMessage(String message) {
        // The message text is ignored, and only code 5 is queued.
        mHandler.sendEmptyMessage(5);
    }

    /**
     * 当选中滤镜或者scene时，有提示 题
     *
     * @param message
     */
    public static void SendOnSelectDecal(String message) {
        Log.d("suntabu", "content:" + message);
        // The split happens on the calling thread and mHandler reads the result later, so a second
        // call before handling replaces the array.
        fitlerStr = message.split(",");
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Filter ids 1–4, 11 and 12 show the strength slider and ids 0 and 5–10 hide it; any other id
     * leaves it unchanged.
     */
    public static void isFilter(int fid) {
        switch (fid) {
            case 0:
                //不启用滤镜
                EditActivity.seekBar.setVisibility(View.GONE);
                break;
            case 1:
                //灰色与粉色滤镜
                EditActivity.seekBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                //色彩饱和度
                EditActivity.seekBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                //亮度
                EditActivity.seekBar.setVisibility(View.VISIBLE);
                break;
            case 4:
                //对比度
                EditActivity.seekBar.setVisibility(View.VISIBLE);
                break;
            case 5:
                //素描
                EditActivity.seekBar.setVisibility(View.GONE);
                break;
            case 6:
                //水粉
                EditActivity.seekBar.setVisibility(View.GONE);
                break;
            case 7:
                //锐化
                EditActivity.seekBar.setVisibility(View.GONE);
                break;
            case 8:
                //浮雕
                EditActivity.seekBar.setVisibility(View.GONE);
                break;
            case 9:
                //老化
                EditActivity.seekBar.setVisibility(View.GONE);
                break;
            case 10:
                //空气
                EditActivity.seekBar.setVisibility(View.GONE);
                break;
            case 11:
                //眩光
                EditActivity.seekBar.setVisibility(View.VISIBLE);
                break;

            case 12:
                //处理模糊
                EditActivity.seekBar.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    /**
     * 通过此方法获取滤镜信息
     *
     * @param name
     * @param Filter_position
     */
    public static void GetFilterInfo(String name, int Filter_position) {
        // The position is recorded before the request is sent to Unity.
        Shader_position = Filter_position;
        SendUnityMessage(GetFilterInfo, name);

    }

    /**
     * 初始化SKD与图片数据
     *
     * @param activity
     */
    public static void SendOnInitUnityEngine(final Activity activity) {
        // When the paster request responds, its content is forwarded unchanged as the argument of
        // InitUnityScene.
        RequestControl requestControl = new RequestControl(activity);

        requestControl.Request4AllPaster(new ParamsWrapper(), new RequestControl.ALLPasterWithResponse() {
            @Override
            public void executeResult(final String content) {
                // 回调至U3D数据初始化
                SendUnityMessage(InitUnitySceneName, content);

            }

        });

    }

    /**
     * 统一调用U3D回到方法
     *
     * @param methodName
     * @param params
     */
    public static void SendUnityMessage(String methodName, String params) {
        // Every command targets the Unity object named "MessageReceiver"; the method name picks
        // the handler and params is its only argument.
        UnityPlayer.UnitySendMessage(gameobjectName, methodName, params);
    }

    public static void SendOnInitUnityEngine(String params) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //	 U3D触发器销毁以及资源回收
    protected void onDestroy() {
        // Shuts the Unity player down before the activity itself is torn down.
        mUnityPlayer.quit();
        super.onDestroy();
    }

    //	暂停U3D播放器
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }


    //	 初始化U3D播放器并请求贴纸数据
    protected void onResume() {
        super.onResume();
        // mUnityPlayer is static, so only the first resume builds and attaches the player and
        // later resumes reuse it.
        if (mUnityPlayer == null) {
            mUnityPlayer = new UnityPlayer(this);
            SendOnInitUnityEngine(this);
            // If the settings have no gles_mode entry, 1 is used.
            int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
            boolean trueColor8888 = false;
            mUnityPlayer.init(glesMode, trueColor8888);
            // 以屏幕宽度作为U3D视图的高度
            int top = getWindowManager().getDefaultDisplay().getWidth();
            layout = (RelativeLayout) findViewById(R.id.unitylayout);
            // A width of -1 means MATCH_PARENT.
            ViewGroup.LayoutParams lllp = new ViewGroup.LayoutParams(-1, top);
            // Index 0 puts the Unity view beneath the other children of the layout.
            layout.addView(mUnityPlayer.getView(), 0, lllp);
        }
        // Runs on every resume, including the first one right after init.
        mUnityPlayer.resume();
    }

    //	 重新调用游戏触发器的方法
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    //     U3D控件聚焦事件触发器
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to the player; the others take normal dispatch,
        // which reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    //	检测遥感是否移动或者其他事件信息
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's result is returned and super is never called, so the activity's default key
        // handling is skipped.
        return mUnityPlayer.injectEvent(event);
    }

    //	 检测遥感是否移动或者其他事件信息
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    //	 检测控件捕捉到的触摸屏信息
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    // 获取控件运动的事件信息
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * 清空场景，并将编辑界面移至后台
     */
    public static void ReturnToMainActivity() {
        // The clear command is sent from the calling thread, while the UI changes are posted to
        // the UI thread of UnityPlayer.currentActivity.
        ClearScene();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUpdate = true;
                // The task is moved to the back instead of being finished, so the editor instance
                // survives, with isUpdate reset to true.
                EditActivity.ISTANCE.moveTaskToBack(true);
            }
        });
    }

    /**
     * 进入编辑页面之前把包筛选类型得数据
     * 传入编辑界面
     *
     * @param context
     */
    public static void startEditActivity(Context context, String typeID, String typeName, String[] strs) {
        // The values are set both as static fields and as intent extras, so EditActivity can read
        // them either way.
        EditActivity.typeID = typeID;
        EditActivity.typeName = typeName;
        EditActivity.datas = strs;
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("intent_data", strs);
        intent.putExtra("typeID", typeID);
        intent.putExtra("typeName", typeName);
        context.startActivity(intent);
    }

}
