/*
 * Drives a photo editing screen with two panels: filters (a horizontal filter bar and an intensity
 * seek bar) and stickers (a strip of sticker packs over a paged grid of the chosen pack's
 * stickers). Choosing a pack parses its info.txt into stickBean, which is sliced into pages of
 * eight; tapping a sticker passes its file name and id to AddSubImage. Sticker views are tracked
 * in mStickers, with one in edit mode at a time. Next turns them into JSON layer models, snapshots
 * the content layout to a file and sends both, with the photo, type and filter values, to
 * SaveImageLayer.
 */
package evrofen.com.carcool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.FaceVPAdapter;
import evrofen.com.carcool.adapter.FilterAdapter;
import evrofen.com.carcool.adapter.ImageGVAdapter;
import evrofen.com.carcool.adapter.StickAdapter;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.BackGround;
import evrofen.com.carcool.bean.BubbleBean;
import evrofen.com.carcool.bean.FilterList;
import evrofen.com.carcool.bean.TieZhiZipBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.SendToPicControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.GuideDialog;
import evrofen.com.carcool.selfview.MatrixTextView;
import evrofen.com.carcool.selfview.StickerPropertyModel;
import evrofen.com.carcool.selfview.StickerView;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.DownLoaderTask;
import evrofen.com.carcool.util.FileUtils;
import evrofen.com.carcool.util.ImageUtils;
import evrofen.com.carcool.util.SticketManager;

import it.sephiroth.android.library.widget.HListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends GraphProcessActivity {
    /**
     * Set in onCreate before setViews, because the filter and sticker setup pass it as the Context
     * to adapters and SticketManager; intents and upload callbacks also use it.
     */
    public static EditActivity ISTANCE;

    /**
     * Only read here, at indexes 0 to 2. datas[0] is the local photo path uploaded and shown in
     * onResume. A non-empty datas[1] selects the existing-picture branch there. datas[1] and
     * datas[2] also go into SaveImageLayer.
     */
    public static String[] datas;
    public static SeekBar seekBar;
    public static SharedPreferences sf;
    /**
     * typeID and typeName are passed through unchanged as the second and third values given to
     * SaveImageLayer.
     */
    public static String typeID;
    public static String typeName;
    @InjectView(R.id.edit_image)
    ImageView imageView;
    @InjectView(R.id.edit_gridView)
    GridView gridView;
    public static HListView bottomToolBar;
    private LinearLayout Image_ll;
    /**
     * Next builds and saves the layers only while this is above zero; it starts at 1.
     */
    public int count = 1;
    @InjectView(R.id.stick_title_Tv)
    TextView title_Tv;
    private RequestControl request;
    private GuideDialog guide;
    private GuideDialog guide2;

    public static LinearLayout lvjing_ll;
    @InjectView(R.id.tramslate_edit)
    LinearLayout tramslate_edit;
    private Bitmap background;
    /**
     * Together with rows this gives eight sticker thumbnails per page; for example, a pack of 19
     * stickers fills pages of 8, 8 and 3.
     */
    private int columns = 4; // 每页的列数
    private int rows = 2; // 每页的行数
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public static RelativeLayout tiezhi_rl;
    /**
     * Matches the request code 1 used by onTextClick, so onActivityResult only accepts the text
     * returned from EditTextActivity.
     */
    private static final int REQUEST_CODE = 1;
    private ArrayList<String> uris = new ArrayList<String>();

    public static FilterAdapter filterAdapter;

    /**
     * filter_id holds the chosen filter as a 1-based number, and filter_rate holds the last seek
     * bar progress; both stay empty until set and are sent to SaveImageLayer.
     */
    private String filter_id = "";
    private String filter_rate = "";

    private TextView next;
    private View setting, shop;

    BubbleBean bubbleBean;
    private RelativeLayout mContentRootView;
    /**
     * Order of addition is the layer order: Next numbers the models from 1 by their position in
     * this list.
     */
    private ArrayList<View> mStickers;
    private int p = 0;
    /**
     * True while the sticker panel is in use after a pack was picked, and false after the filter
     * tab is opened.
     */
    public static boolean isButton = false;

    private List<StickerPropertyModel> modes;
    /**
     * The one sticker currently in edit mode; onActivityResult writes returned text into it.
     */
    private StickerView mCurrentView;

    private String pasterInfo;

    /**
     * Set asynchronously by the SendToPicControl or UploadPicsControl callback in onResume, so it
     * is null if Next is pressed before either callback has run.
     */
    String uri;
    String layers_string;
    /**
     * Last text returned by EditTextActivity; at save time every type 5 sticker gets this same
     * value.
     */
    String value;
    /**
     * Order matters here: the window feature is requested before setContentView,
     * ButterKnife.inject runs after the layout exists, and ISTANCE is set before setViews so the
     * setup code can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        request=new RequestControl(this);
        setContentView(R.layout.activity_edit);
        tiezhi_rl = (RelativeLayout) findViewById(R.id.tiezhi_rl);
        lvjing_ll = (LinearLayout) findViewById(R.id.edit_gpu);
        BarTintManger.getBar(this);
        ButterKnife.inject(this);
        ISTANCE = this;

        imageLoader = ImageLoader.getInstance();
        // Options for the photo load in onResume: clear the target before loading, apply EXIF
        // orientation and scale exactly.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        //获取控件
        setViews();

        //添加监听;
        setListeners();
        sf= MyApplication.sf;
        // The flag defaults to true, so the guide shows on first launch. Its button opens the
        // second guide, and the flag is committed as false right away so neither guide shows
        // again.
        if(sf.getBoolean("first_hong_two", true)){
            guide2=new GuideDialog(this, R.layout.dialog_guide_two, R.style.fullscreen2);
            guide=new GuideDialog(this, R.style.fullscreen2, R.layout.dialog_guide, new GuideDialog.onButtonCLickListener() {
                @Override
                public void onActivieButtonClick(int v) {
                    guide2.show();
                }
            });
            guide.show();
            MyApplication.sf.edit().putBoolean("first_hong_two", false).commit();
        }
    }

    private void setViews(){
        bottomToolBar = (HListView) findViewById(R.id.list_tools);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Gives stickBean a value before any pack is parsed; init replaces it with the parsed
        // info.txt.
        stickBean = new BubbleBean();
        // mDotsLayout must be found before initIcons runs, because initIcons may call
        // InitViewPager, which clears and refills the dots.
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        Image_ll = (LinearLayout) findViewById(R.id.edit_iv_ll);
        //初始化 滤镜;
        initFilterToolBar();

        //初始化贴纸;
        initIcon(initIcons());
        // Created after the sticker setup, which never touches it, and before any listener can add
        // a sticker.
        mStickers = new ArrayList<View>();
        mContentRootView = (RelativeLayout) findViewById(R.id.edit_rl);
        next = (TextView) findViewById(R.id.edit_next);
        setting = findViewById(R.id.edit_setting_tiezhi);
        shop = findViewById(R.id.edit_shop_tiezhi);
    }

    private void setListeners(){

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReturnToMainActivity();
            }
        });
        // Switches to the filter panel. It clears the pack highlight through StickAdapter's static
        // gridView_view, clears isButton, requests filter info for the current filter_id,
        // highlights the tab and swaps the two panels.
        tramslate_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_Tv.setText("滤镜");
                StickAdapter.gridView_view.setBackgroundColor(getResources().getColor(R.color.bg01));
                EditActivity.isButton=false;
                GetFilterInfo(filter_id, 1);
                tramslate_edit.setBackgroundColor(getResources().getColor(R.color.bg03));
                Image_ll.setVisibility(View.GONE);
                lvjing_ll.setVisibility(View.VISIBLE);

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves edit mode first so the snapshot below is taken with no sticker in edit
                // mode.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                if (count > 0) {
                    modes = new LinkedList<StickerPropertyModel>();
                    // i counts every entry of mStickers, so each model's z value is its list
                    // position plus one; for example, three stickers get "1", "2" and "3".
                    int i = 1;
                    for (View sticker : mStickers) {
                        if (sticker instanceof StickerView) {
                            StickerPropertyModel model = ((StickerView) sticker).calculate();
                            model.setPic_pos_z(String.valueOf(i));
                            model.getOrigin_object_id();
                            // Type 5 stickers carry text, so the model gets value, which is null
                            // if no text was ever returned.
                            if (((StickerView) sticker).getType() == 5) {
                                model.setText(value);
                            }
                            modes.add(model);
                        }
                        i++;
                    }

                    Gson gson = new Gson();
                    String json = gson.toJson(modes);

                    // The drawing cache is copied with createBitmap before the cache is disabled,
                    // because disabling it discards the cached bitmap.
                    mContentRootView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getDrawingCache());
                    mContentRootView.setDrawingCacheEnabled(false);
                    String iamgePath = null;
                    try {
                        long num = System.currentTimeMillis();
                        // The file name is the base path plus "/Hongimage" and the current time in
                        // milliseconds, so each save gets a new name.
                        iamgePath = ImageUtils.saveToFile(FileUtils.getInst().getBasePath() + "/Hongimage" + num, false, bitmap);
                        // The array order is fixed: image path, typeID, typeName, layer JSON, uri,
                        // datas[1], datas[2], filter_id, filter_rate. If saving the image throws,
                        // this call is skipped and the error is only printed.
                        SaveImageLayer(EditActivity.this, new String[]{iamgePath, typeID, typeName, json,uri,datas[1],datas[2],filter_id,filter_rate});
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Opens the settings and sticker shop screens; on return, onResume rebuilds the pack strip
        // from SticketManager.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ISTANCE, PostSettingActivity.class);
                startActivity(intent);
            }
        });
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ISTANCE, TieZhiActivity.class);
                startActivity(intent);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ContentUtil.makeLog("lzz", "progress:" + progress);
                // Progress is stored as text and divided by 100 for TweenFilter; for example, 45
                // gives "45" and 0.45.
                filter_rate = String.valueOf(progress);
                TweenFilter(((float) progress) / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a pack switches to the sticker panel even if that pack cannot be shown
                // yet.
                tramslate_edit.setBackgroundColor(getResources().getColor(R.color.bg01));
                EditActivity.isButton=true;
                Image_ll.setVisibility(View.VISIBLE);
                lvjing_ll.setVisibility(View.GONE);
                TieZhiZipBean zipBean = stickIconBean.get(position);
                String all_path = zipBean.all_path;
                // A pack whose folder has no info.txt, such as one still downloading, is ignored
                // here.
                if (!new File(all_path + "/info.txt").exists()) {
                    return;
                }
                stickAdapter.postion = position;
                p = position;
                stickAdapter.notifyDataSetChanged();
                title_Tv.setText(zipBean.set_name);
                // init must run before InitViewPager, which reads the stickBean that init fills.
                init(all_path);
                InitViewPager(all_path);
            }
        });
    }



    private void initFilterToolBar(){
        // Decodes a bundled drawable and gives it, with a new FilterList, to the filter bar
        // adapter.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        filterAdapter = new FilterAdapter(EditActivity.ISTANCE, new FilterList(), src);
        EditActivity.bottomToolBar.setAdapter(filterAdapter);
        EditActivity.bottomToolBar.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Tapping the filter that is already selected does nothing. Filter ids are
                // 1-based: position 0 becomes "1", and the same position is also kept in
                // FilterAdapter's static postion.
                if (EditActivity.filterAdapter.getSelectFilter() != arg2) {
                    EditActivity.filterAdapter.setSelectFilter(arg2);
                    filter_id = String.valueOf(arg2 + 1);
                    SwitchShaderFilter(filter_id);
                    FilterAdapter.postion = arg2;
                    EditActivity.filterAdapter.notifyDataSetChanged();
                    isFilter(Integer.parseInt(filter_id));
                }
            }
        });
    }

    /**
     * Creates a StickerView of the given type and adds it full-size to the content layout, with a
     * bound MatrixTextView for type 5 models. It then records the view in mStickers and makes it
     * the one in edit mode.
     */
    private void addStickerView(Bitmap bm, final StickerPropertyModel model, final int type) {
        final StickerView stickerView = new StickerView(this, type);
        stickerView.setBitmap(bm, model);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing it from mStickers keeps a deleted sticker out of the saved layers; a
                // text sticker's bound text view is removed as well.
                mStickers.remove(stickerView);
                mContentRootView.removeView(stickerView);
                if (stickerView.getType() == 5) {
                    mContentRootView.removeView(stickerView.getBindView());
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mStickers.indexOf(stickerView);
                if (position == mStickers.size() - 1) {
                    return;
                }
            }

            @Override
            public void onTextClick(StickerView stickerView) {
                Intent intent = new Intent(EditActivity.this, EditTextActivity.class);
                startActivityForResult(intent,1);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mContentRootView.addView(stickerView, lp);
        if (model.getType() == 5) {
            MatrixTextView tv = new MatrixTextView(this);
            tv.setText(model.getText());
            mContentRootView.addView(tv);
            stickerView.bindTextView(tv);
        }
        mStickers.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps a single sticker in edit mode by taking the previous one out of edit mode first.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Rebuilds the sticker pages for the parsed pack: one grid and one 16-by-16 pixel dot per
     * page, with the first dot selected. It needs at least one sticker, since with zero pages
     * there is no first dot to select.
     */
    private void InitViewPager(String all_path) {
        Image_ll = (LinearLayout) findViewById(R.id.edit_iv_ll);
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        mViewPager.setOnPageChangeListener(new PageChange());
        List<View> views = new ArrayList<View>();

        mDotsLayout.removeAllViews();
        // 每页一个GridView和一个指示点
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i, all_path));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            mDotsLayout.addView(dotsItem(i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
        mDotsLayout.getChildAt(0).setSelected(true);
    }

    // 根据表情数量以及GridView设置的行数和列数计算Pager数量
    private int getPagerCount() {
        int pagerCount = 0;
        int count = stickBean.content.size();
        // Rounds up: with 8 per page, 8 stickers give 1 page, 9 give 2 and 0 give 0. The local
        // count shadows the field of the same name.
        pagerCount = count % (columns * rows) == 0 ? count / (columns * rows) : count / (columns * rows) + 1;
        return pagerCount;
    }

    // 切换页面时更新指示点
    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {

            // Dot ids equal page indexes, so the selected page's dot is marked and every other dot
            // is cleared.
            mDotsLayout.getChildAt(arg0).setSelected(true);
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                if (i == arg0) {
                    continue;
                }
                mDotsLayout.getChildAt(i).setSelected(false);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    // 表情页界面
    private View viewPagerItem(int position, String all_path) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridView gridview = (GridView) inflater.inflate(R.layout.face_gridview, null).findViewById(R.id.chart_face_gv);
        List<String> subList = new ArrayList<String>();
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> origins = new ArrayList<String>();
        ArrayList<String> originList = new ArrayList<String>();
        // Full thumbnail and original paths are built for the whole pack, then the page's slice is
        // taken from both lists.
        for (StickerPropertyModel model : stickBean.content) {
            list.add(all_path + "/" + model.thumb_img);
            origins.add(all_path + "/" + model.origin_img);
        }
        // 取出当前页对应的部分
        subList.addAll(list.subList(position * (columns * rows),
                (columns * rows) * (position + 1) > list.size() ? list.size() : (columns * rows) * (position + 1)));
        // The slice end is capped at the list size: for 19 stickers, page 1 covers indexes 8 to 16
        // and page 2 covers 16 to 19.
        originList.addAll(origins.subList(position * (columns * rows),
                (columns * rows) * (position + 1) > origins.size() ? origins.size() : (columns * rows) * (position + 1)));
        /**
         * 创建GirdView 数据
         */
        ImageGVAdapter mGvAdapter = new ImageGVAdapter(subList, this, originList);
        gridview.setAdapter(mGvAdapter);
        // The column count matches the paging arithmetic, so each page shows two full rows.
        gridview.setNumColumns(columns);
        gridview.setVerticalSpacing(2);
        gridview.setHorizontalSpacing(2);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 从文件名末尾的两位数字取得贴纸序号
                String png = ((TextView) ((LinearLayout) arg1).getChildAt(1)).getText().toString();
                // Assumes the item's second child shows a file name ending in a two-digit, 1-based
                // sticker number and a four-character extension; for example, "star07.png" gives
                // "07", then 7, then content index 6. Other names throw here or in the get below.
                String value = png.substring(png.length() - 6, png.length() - 4);
                if (value.startsWith("0")) {
                    value = value.substring(value.length() - 1, value.length());
                }
                int count = Integer.valueOf(value);
                Log.d("test_id",stickBean.content.get(count - 1).id);
                AddSubImage(png,stickBean.content.get(count - 1).id);
            }
        });
        return gridview;
    }

    /**
     * Each dot's id is set to its page index, matching the selection logic in PageChange.
     */
    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * Sizes the strip as one row: one column per pack and a width of 50sp per pack converted to
     * pixels; for example, 3 packs get 150sp.
     */
    private void initIcon(ArrayList<TieZhiZipBean> strings) {
        stickIconBean = strings;
        stickAdapter = new StickAdapter(ISTANCE, strings);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(strings.size() * (DisplayUtil.sp2px(ISTANCE, 50)), LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(strings.size());
        gridView.setAdapter(stickAdapter);
    }

    /**
     * 用于存放贴纸的信息
     */
    private ArrayList<TieZhiZipBean> stickIconBean;

    /**
     * Lists the current user's sticker packs and maps each one to a folder in myCarCool under
     * external storage, named by zip_file up to its first dot ("pack.v2.zip" gives "pack").
     * zip_file must contain a dot, since substring with -1 throws.
     */
    private ArrayList<TieZhiZipBean> initIcons() {
        ArrayList<TieZhiZipBean> strings = SticketManager.getInstance(ISTANCE).getSticketInfo(MyApplication.bean.user_id);
        ContentUtil.makeLog("lzz", "list:" + strings.size());
        for (int i = 0; i < strings.size(); i++) {
            TieZhiZipBean bean = strings.get(i);
            String zip_name = bean.zip_file.substring(0, bean.zip_file.indexOf("."));
            String up_path = Environment.getExternalStorageDirectory() + "/";
            String all_path = up_path + "myCarCool/" + zip_name;
            bean.all_path = all_path;
            ContentUtil.makeLog("lzz", "zip_file:" + all_path);
            File file = new File(all_path);
            // 本地没有就下载
            if (!file.exists()) {
                // DownLoaderTask runs asynchronously, so the pack still counts as missing for the
                // rest of this call.
                DownLoaderTask task = new DownLoaderTask(bean, up_path, ISTANCE, new TextView(ISTANCE));
                task.execute();
            }
        }
        // The first pack is shown only if its folder already exists; otherwise the pages keep
        // their previous content.
        if (strings.size() > 0) {
            File f = new File(strings.get(0).all_path);
            if (f.exists()) {
                title_Tv.setText(strings.get(0).set_name);
                init(strings.get(0).all_path);
                InitViewPager(strings.get(0).all_path);
            }
        }
        return strings;
    }

    StickAdapter stickAdapter;

    /**
     * Joins the file's lines with no separators. On any error it prints the trace and returns what
     * was read so far, which is empty for a missing file.
     */
    private String loadTxt(String fileName) {

        StringBuffer sb = new StringBuffer();
        try {
            File file = new File(fileName);
            BufferedReader br = new BufferedReader(new FileReader(file));// 构造一个BufferedReader类来读取文件
            String readline = "";
            while ((readline = br.readLine()) != null) {
                System.out.println("readline:" + readline);
                sb.append(readline);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private BubbleBean stickBean;

    /**
     * Parses info.txt into stickBean. Gson gives null for empty text, so a missing or empty file
     * leaves stickBean null.
     */
    private void init(String all_path) {
        Gson gson = new Gson();
        String jsonTxt = loadTxt(all_path + "/info.txt");
        stickBean = gson.fromJson(jsonTxt, BubbleBean.class);

    }

    /**
     * Resets to the sticker panel and rebuilds the pack strip each time the screen returns. When
     * isUpdate is set, it either fetches an existing picture for a non-empty datas[1] and loads
     * its layers, or uploads datas[0] and loads it as the base image. InitUnityEngine is called
     * afterwards in both cases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tramslate_edit.setBackgroundColor(getResources().getColor(R.color.bg01));
        Image_ll.setVisibility(View.VISIBLE);
        lvjing_ll.setVisibility(View.GONE);
        initIcon(initIcons());
        sf= MyApplication.sf;
        if (isUpdate) {
            if (!"".equals(datas[1])) {
                new SendToPicControl(ISTANCE).hong(datas[1], new SendToPicControl.HongCallBack() {
                    @Override
                    public void hong(BackGround background, String picUrl, List<StickerPropertyModel> layers, String layerJson) {
                        uri = picUrl;
                        layers_string=layerJson;
                        LoadPhoto(layers_string);
                        if(!"0".equals(background.filter_id)){
                        }
                    }
                });
            } else {
                ArrayList<String> list = new ArrayList<>();
                list.add(datas[0]);
                ContentUtil.makeLog("lzz", "datas:" + datas[0]);
                new UploadPicsControl().commit(ISTANCE, list, 1, new UploadPicsControl.UploadPicCallBack() {
                    @Override
                    public void isSuccess(ArrayList<String> data, ArrayList<String> sucData) {
                        // Only the first returned URL is used, since a single path was sent.
                        uri = data.get(0);
                        ContentUtil.makeLog("lzz", "uri:" + uri);
                    }
                });

                imageLoader.loadImage("file://" + datas[0].toString(), options, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Once the photo is decoded, the filter state is reset: the seek bar goes
                        // to 0 and the filter bar selection to item 1. The photo path then goes to
                        // SetBaseImage, and the bitmap is kept in background.
                        seekBar.setProgress(0);
                        bottomToolBar.setSelection(1);
                        SetBaseImage("/storage/emulated/0/Android/data/evrofen.com.carcool/cache/",datas[0].toString());
                        ISTANCE.background = loadedImage;
                    }
                });
            }
            InitUnityEngine(this);

        }
    }

    /**
     * Accepts only request code 1 with RESULT_OK and data; the text is kept in value for saving
     * and shown on the current sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ly", "EditActivity");
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            value = data.getStringExtra("PARAM_EDIT_TEXT");
            mCurrentView.setText(value);
        }
    }

    /**
     * Reads a whole asset into a buffer sized by available() and decodes it as UTF-8; any error
     * yields an empty string. try-with-resources closes the stream.
     */
    public String getFromAssets(String fileName) {
        String result = "";
        try (InputStream in = getResources().getAssets().open(fileName)) {
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only checks that json parses as a JSONObject; the object is discarded and a failure is
     * logged.
     */
    public void dealJSonLayer(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            ContentUtil.makeLog("JSON ERROR", "JSON ERROR " + e);
        }
    }

    /**
     * Returns the cached file if a file of that name already exists in cacheDir, whatever its
     * content. Otherwise it downloads with GET and a 5 second connect timeout. A response other
     * than 200 returns null, and the connection is always disconnected.
     */
    public File getImageURI(String path, File cacheDir, String imageName) throws Exception {
        File result = null;
        // 不存在 就下载
        File imageFile = new File(cacheDir, imageName);
        if (!imageFile.exists()) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            try {
                if (conn.getResponseCode() == 200) {
                    try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(imageFile)) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        // A broken download leaves no partial file to be taken as cached later.
                        imageFile.delete();
                        throw e;
                    }
                    result = imageFile;
                }
            } finally {
                conn.disconnect();
            }
        } else {
            result = imageFile;
        }
        return result;
    }

}
