/*
 * Shows one album out of a list of albums passed in as JSON, in a four-column staggered grid with
 * a large preview photo above it. A popup list switches between albums. Picked photos are uploaded
 * and then registered with the server. Vertical flings and the back key animate a divider view,
 * which grows over the preview and dims it, or shrinks back. The global-layout listener must
 * measure baseHeight and defaultHeight before any of the three animators give useful heights.
 */
package evrofen.com.carcool.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.AlbumSecAdapter;
import evrofen.com.carcool.adapter.PopupGarageListAdapter;
import evrofen.com.carcool.bean.GarageBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.PicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.crop.customui.HongCropPhotoActivity;
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.HongDataManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class HongAlbumActivity extends AppCompatActivity {
    /**
     * Result code for photo picks started by the add buttons. The activity stays open whatever the
     * outcome.
     */
    public static final int REQUEST_CODE = 2;
    /**
     * Result code for the pick that starts automatically on the "jump" extra. If that pick is
     * cancelled, or returns no data, the activity finishes.
     */
    public static final int REQUEST_CODE_SEC = 3;

    private static final String EXTRA_STRING = "array";
    private static final String EXTRA_POS = "position";

    private int type;
    private RequestControl control;

    @InjectView(R.id.scroll_line)
    View line;
    @InjectView(R.id.img)
    PhotoView photo;
    @InjectView(R.id.base_rl)
    View baseRl;
    @InjectView(R.id.rcv)
    RecyclerView rcv;
    @InjectView(R.id.empty)
    View empty;
    @InjectView(R.id.add_btn)
    View addBtn;
    @InjectView(R.id.add_fab)
    View addFab;
    @InjectView(R.id.top_bar)
    View headLayout;
    @InjectView(R.id.selected_photo_icon)
    ImageView titleIcon;
    @InjectView(R.id.selected_photo_name_text)
    TextView titleTv;
    @InjectView(R.id.txt)
    TextView txtTv;
    @InjectView(R.id.proceed)
    View proceedV;

    private AlbumSecAdapter adapter;
    private PopupGarageListAdapter listAdapter;
    private List<GarageBean> garages;
    private GarageBean currentShowGarage;

    /**
     * The activity reads the album list and the index to show from the intent, defaulting to index
     * 0. Its label text follows the type from HongDataManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_sec);
        ButterKnife.inject(this);
        BarTintManger.getBar(this);
        Intent intent = getIntent();
        garages = jsonStrToArray(intent.getStringExtra(EXTRA_STRING));
        currentShowGarage = garages.get(intent.getIntExtra(EXTRA_POS, 0));
        type = HongDataManager.getHongType();
        titleTv.setText(currentShowGarage.album_name);

        // The savedInstanceState check stops the picker from opening again when the activity is
        // recreated.
        if (savedInstanceState == null && intent.getBooleanExtra("jump", false)) {
            PhotoPickerIntent intentP = new PhotoPickerIntent(HongAlbumActivity.this);
            intentP.setCaptureReturn(true);
            intentP.setPhotoCount(8);
            startActivityForResult(intentP, REQUEST_CODE_SEC);
        }
        // Converts a threshold of 400 dp per second into pixels, so the fling threshold is the
        // same physical speed on any screen density.
        FLING_MIN_VELOCITY = DisplayUtil.dip2px(this, 400);
        setViews();
    }

    /**
     * baseHeight is the full height of baseRl. defaultHeight is baseHeight minus the screen width,
     * which is the divider's resting height.
     */
    private int defaultHeight, baseHeight;

    /**
     * Wires up every listener and animator. The fling, back and animation code all reads the
     * fields set up here, so this has to run in onCreate before user input arrives.
     */
    private void setViews() {
        if (type == 0)
            txtTv.setText(getString(R.string.car_garage));
        else if (type == 1)
            txtTv.setText(getString(R.string.model_garage));
        control = new RequestControl(this);
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(HongAlbumActivity.this);
                intent.setCaptureReturn(true);
                intent.setPhotoCount(8);
                startActivityForResult(intent, REQUEST_CODE);
            }
        };
        addBtn.setOnClickListener(addListener);
        addFab.setOnClickListener(addListener);

        adapter = new AlbumSecAdapter(this);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        rcv.setLayoutManager(layoutManager);
        rcv.setAdapter(adapter);
        rcv.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnDataChangeListener(new AlbumSecAdapter.DataChangeListener() {
            @Override
            public void onDataCountChange(int count) {
                // The empty placeholder is shown only when the adapter holds no pictures, and the
                // preview is cleared at the same time.
                empty.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                if (count == 0) photo.setImageBitmap(null);
            }

            @Override
            public void onSelectedChanged(int count, boolean isChecked) {
            }
        });
        adapter.updateData(currentShowGarage);
        adapter.setPhotoView(photo);
        listAdapter = new PopupGarageListAdapter(this, garages, type);
        View dirview = LayoutInflater.from(this).inflate(R.layout.image_select_dirlist, null);
        ListView dirListView = (ListView) dirview.findViewById(R.id.id_list_dirs);
        // The popup covers half the screen height. A background drawable is set so that touches
        // outside it dismiss it.
        final PopupWindow popupWindow = new PopupWindow(dirview, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayheightPixels(this) / 2);
        dirListView.setAdapter(listAdapter);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        titleIcon.setImageResource(R.drawable.navigationbar_arrow_down);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleIcon.setImageResource(R.drawable.navigationbar_arrow_down);
            }
        });
        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When type is 0, only albums whose car_flg is "1" can be chosen. Tapping any
                // other album does nothing and leaves the popup open. For any other type, every
                // album can be chosen.
                if (type != 0 || "1".equals(garages.get(position).car_flg)) {
                    popupWindow.dismiss();
                    currentShowGarage = garages.get(position);
                    titleTv.setText(currentShowGarage.album_name);
                    adapter.updateData(currentShowGarage);
                }
            }
        });

        findViewById(R.id.popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(headLayout, 0, 0);
                titleIcon.setImageResource(R.drawable.navigationbar_arrow_up);
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewTreeObserver vto = baseRl.getViewTreeObserver();
        // Runs once after the first layout pass, when heights are known, and then removes itself.
        // API levels below 16 only have the older removal method. For example, with baseRl at 1800
        // px and a 1080 px wide screen, defaultHeight is 720.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                baseHeight = baseRl.getHeight();
                defaultHeight = baseHeight - DisplayUtil.getDisplayWidthPixels(HongAlbumActivity.this);
                ViewGroup.LayoutParams params = line.getLayoutParams();
                params.height = defaultHeight;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    baseRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    baseRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // The animated value runs from 0 to 1 and only drives the update listeners below.
        inAnim = ObjectAnimator.ofFloat(line, "zhy", 0.0F, 1.0F).setDuration(200);
        inAnim.setInterpolator(new DecelerateInterpolator());
        outAnim = ObjectAnimator.ofFloat(line, "zhy", 1.0F, 0.0F).setDuration(200);
        outAnim.setInterpolator(new DecelerateInterpolator());

        inAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Interpolates the divider height between defaultHeight and baseHeight and dims
                // the photo as it goes. With baseHeight 1800, defaultHeight 720 and cVal 0.5, the
                // height is 720 + 1080 × 0.5 = 1260 and the alpha is 0.6. At cVal 1 the photo is
                // at alpha 0.2.
                float cVal = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = line.getLayoutParams();
                params.height = (int) (defaultHeight + (baseHeight - defaultHeight) * cVal);
                line.setLayoutParams(params);

                photo.setAlpha(1 - cVal * 0.8F);
            }
        });
        outAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = line.getLayoutParams();
                params.height = (int) (defaultHeight + (baseHeight - defaultHeight) * cVal);
                line.setLayoutParams(params);

                photo.setAlpha(1 - cVal * 0.8F);
            }
        });
        // Collapses the divider back to defaultHeight like outAnim, but more slowly and with ease
        // in and out. onBackPressed uses it.
        anim = ObjectAnimator.ofFloat(line, "zhy", 1.0F, 0.0F).setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = line.getLayoutParams();
                params.height = (int) (defaultHeight + (baseHeight - defaultHeight) * cVal);
                line.setLayoutParams(params);

                photo.setAlpha(1 - cVal * 0.8F);
            }
        });

        rcv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector field is read when each event arrives, so it only needs to be
                // assigned before the first touch, not before this listener is attached.
                return detector.onTouchEvent(event);
            }
        });
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings slower than the threshold are not consumed. A downward fling collapses
                // the divider when its top is more than 10 px above the screen width. An upward
                // fling expands it when its top is further down than that. Fast flings return
                // true.
                if (Math.abs(velocityY) < FLING_MIN_VELOCITY)
                    return super.onFling(e1, e2, velocityX, velocityY);
                if (velocityY > 0) {
                    if (line.getTop() < DisplayUtil.getDisplayWidthPixels(HongAlbumActivity.this) - 10)
                        outAnim.start();
                } else {
                    if (line.getTop() > DisplayUtil.getDisplayWidthPixels(HongAlbumActivity.this) - 10)
                        inAnim.start();
                }
                return true;
            }
        });

        proceedV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the adapter has a selected id. Otherwise it opens the crop
                // screen on the file path of that picture.
                if (!TextUtils.isEmpty(adapter.getViewId())) {
                    Intent intent = new Intent(HongAlbumActivity.this, HongCropPhotoActivity.class);
                    intent.setData(Uri.parse(adapter.findPathById(adapter.getViewId())));
                    startActivity(intent);
                }
            }
        });
    }

    private int FLING_MIN_VELOCITY;
    ObjectAnimator anim;
    ObjectAnimator inAnim;
    ObjectAnimator outAnim;
    private GestureDetector detector;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if ((requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_SEC) && data != null) {
                // Captures the album shown at pick time, so the upload result is stored into that
                // album even if the user switches albums meanwhile.
                ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                final GarageBean garage = currentShowGarage;
                new UploadPicsControl().commit(this, paths, 1, new UploadPicsControl.UploadPicCallBack() {
                    @Override
                    public void isSuccess(final ArrayList<String> urls, final ArrayList<String> netUri) {
                        //上传成功，将url保存到服务器
                        StringBuilder sb = new StringBuilder();
                        // Builds a JSON array of the uploaded URIs. For example, a and b give "a",
                        // "b" with a trailing comma, and deleteCharAt swaps that last comma for
                        // the closing bracket, giving ["a","b"].
                        sb.append('[');
                        for (String s : netUri) {
                            sb.append("\"").append(s).append("\",");
                        }
                        sb.deleteCharAt(sb.length() - 1).append(']');
                        control.Request4AddPic(new ParamsWrapper().userId().albumId(garage.album_id).pic(sb.toString()), new RequestControl.AddPicCallback() {
                            @Override
                            public void executeResult(int result, ArrayList<PicBean> pics) {
                                // Only result 0 updates the album, and other results are ignored.
                                // Each new picture is inserted at index 0, so a batch p1, p2 ends
                                // up as p2, p1 at the front of the list.
                                switch (result) {
                                    case 0:
                                        for (PicBean bean : pics) {
                                            garage.pics.add(0, bean);
                                        }
                                        // Refreshes the grid only if the user is still viewing the
                                        // album that received the pictures.
                                        if (HongAlbumActivity.this.currentShowGarage.album_id.equals(garage.album_id))
                                            adapter.updateData(garage);
                                        break;
                                }
                            }
                        });
                    }
                });
            } else if (requestCode == REQUEST_CODE_SEC) {
                this.finish();
            }
        } else if (requestCode == REQUEST_CODE_SEC) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // If the divider sits more than 10 px above the screen width, back collapses it instead of
        // leaving. Otherwise the activity closes as normal.
        if (line.getTop() < DisplayUtil.getDisplayWidthPixels(HongAlbumActivity.this) - 10)
            anim.start();
        else
            super.onBackPressed();
    }

    /**
     * Parses the whole string as one GarageBean and returns its album list, which holds the albums
     * to show.
     */
    private List<GarageBean> jsonStrToArray(String str) {
        Gson gson = new Gson();
        GarageBean r = gson.fromJson(str, GarageBean.class);
        return r.album;
    }
}
