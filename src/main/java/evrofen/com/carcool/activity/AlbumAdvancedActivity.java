/*
 * Shows one album's photos in a four-column staggered grid under a large PhotoView preview, lets
 * the user switch to another album from a popup list, and uploads picked photos into the album on
 * screen. onCreate reads the album list, a start position and a type from the intent, and may open
 * the photo picker at once. It then calls setViews, which wires the adapter, popup, animators and
 * fling detector. currentShowGarage is shared by the grid, the popup and the upload callbacks.
 * After the first layout, baseHeight and defaultHeight are measured once, and every height
 * animation of the line view is computed from them.
 */
package evrofen.com.carcool.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AlbumAdvancedActivity extends AppCompatActivity {
    /**
     * Request code used by the add button and the add FAB. Unlike REQUEST_CODE_SEC, a cancelled or
     * empty pick with this code leaves the activity open.
     */
    public static final int REQUEST_CODE = 2;
    /**
     * Request code for the picker opened from onCreate when the "jump" extra is set. Any result
     * under this code without data closes the activity.
     */
    public static final int REQUEST_CODE_SEC = 3;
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

    private AlbumSecAdapter adapter;
    private List<GarageBean> garages;
    /**
     * The album currently shown in the grid. Tapping an album in the popup replaces it, and upload
     * callbacks compare against it before refreshing.
     */
    private GarageBean currentShowGarage;
    /**
     * Chooses the label text: 0 for car, 1 for model. When it is 0, the popup also refuses albums
     * whose car_flg is not "1".
     */
    private int type;
    private RequestControl control;
    private PopupGarageListAdapter listAdapter;
    ObjectAnimator inAnim;
    ObjectAnimator outAnim;
    ObjectAnimator anim;

    private GestureDetector detector;

    /**
     * Least vertical fling speed, in pixels per second, that the detector reacts to. It is derived
     * from 400dp, so on a 3x density screen it is 1200.
     */
    private int FLING_MIN_VELOCITY;
    private int baseHeight;
    /**
     * Collapsed height of the line view, equal to baseRl's height minus the screen width. For
     * example, 1700 minus 1080 gives 620.
     */
    private int defaultHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_sec);
        ButterKnife.inject(this);
        BarTintManger.getBar(this);
        Intent intent = getIntent();
        garages = jsonStrToArray(intent.getStringExtra("array"));
        // The "position" extra indexes into the parsed list and defaults to the first album.
        currentShowGarage = garages.get(intent.getIntExtra("position", 0));
        type = intent.getIntExtra("type", 0);
        titleTv.setText(currentShowGarage.album_name);
        boolean jump = intent.getBooleanExtra("jump", false);
        // Checking savedInstanceState keeps the picker from opening again when the activity is
        // recreated, for example after rotation.
        if (savedInstanceState == null && jump) {
            PhotoPickerIntent i = new PhotoPickerIntent(this);
            i.setCaptureReturn(true);
            i.setPhotoCount(8);
            startActivityForResult(i, REQUEST_CODE_SEC);
        }

        FLING_MIN_VELOCITY = DisplayUtil.dip2px(this, 400);

        setViews();
    }

    private void setViews() {

        if (type == 0) {
            txtTv.setText(getString(R.string.car_garage));
        } else if (type == 1) {
            txtTv.setText(getString(R.string.model_garage));
        }

        control = new RequestControl(this);
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(AlbumAdvancedActivity.this);
                intent.setCaptureReturn(true);
                intent.setPhotoCount(8);
                startActivityForResult(intent, REQUEST_CODE);
            }
        };

        addBtn.setOnClickListener(addListener);
        addFab.setOnClickListener(addListener);

        adapter = new AlbumSecAdapter(this);
        // Four vertical spans, with items allowed to move between spans to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        rcv.setLayoutManager(layoutManager);
        rcv.setAdapter(adapter);
        rcv.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnDataChangeListener(new AlbumSecAdapter.DataChangeListener() {
            @Override
            public void onSelectedChanged(int selectedSize, boolean dataChanged) {
            }

            @Override
            public void onDataCountChange(int count) {
                empty.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                if (count == 0) {
                    photo.setImageBitmap(null);
                }
            }
        });
        adapter.updateData(currentShowGarage);
        adapter.setPhotoView(photo);

        listAdapter = new PopupGarageListAdapter(this, garages, type);
        View dirview = LayoutInflater.from(this).inflate(R.layout.image_select_dirlist, null);
        ListView dirListView = (ListView) dirview.findViewById(R.id.id_list_dirs);
        // Full width and half the display height, for example 960 px on a 1920 px tall screen.
        final PopupWindow popupWindow = new PopupWindow(dirview, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayheightPixels(this) / 2);

        dirListView.setAdapter(listAdapter);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set together with outside-touchable, so taps outside the popup can
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        titleIcon.setImageResource(R.drawable.navigationbar_arrow_down);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleIcon.setImageResource(R.drawable.navigationbar_arrow_down);
            }
        });
        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For type 0, tapping an album whose car_flg is not "1" does nothing and the popup
                // stays open.
                if ((type == 0 && !"1".equals(garages.get(position).car_flg))) {
                    return;
                }
                popupWindow.dismiss();
                currentShowGarage = garages.get(position);
                titleTv.setText(currentShowGarage.album_name);
                adapter.updateData(currentShowGarage);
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
        ViewTreeObserver obs = baseRl.getViewTreeObserver();
        // Heights are 0 until the first layout pass, so the measurement waits for it. The listener
        // removes itself so it runs only once. Below API 16 the older method name has to be used.
        obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                baseHeight = baseRl.getHeight();
                defaultHeight = baseHeight - DisplayUtil.getDisplayWidthPixels(AlbumAdvancedActivity.this);
                line.getLayoutParams().height = defaultHeight;
                if (Build.VERSION.SDK_INT < 16) { // Android API version
                    baseRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    baseRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // inAnim drives a value from 0 to 1 over 400 ms to expand the line. outAnim drives it from
        // 1 to 0 to collapse it. The real work happens in the update listeners.
        inAnim = ObjectAnimator.ofFloat(line, "zhy", 0, 1.0f).setDuration(400);
        inAnim.setInterpolator(new DecelerateInterpolator());
        outAnim = ObjectAnimator.ofFloat(line, "zhy", 1.0f, 0).setDuration(400);
        outAnim.setInterpolator(new DecelerateInterpolator());
        inAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = line.getLayoutParams();
                // Interpolates the line height between collapsed and full height. With base 1700
                // and default 620, a value of 0.5 gives 620 + 1080 * 0.5 = 1160. Photo alpha falls
                // from 1 at value 0 to 0.2 at value 1.
                lp.height = (int) (defaultHeight + (baseHeight - defaultHeight) * cVal);
                line.setLayoutParams(lp);
                photo.setAlpha(1f - cVal * 0.8f);
            }
        });
        outAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = line.getLayoutParams();
                lp.height = (int) (defaultHeight + (baseHeight - defaultHeight) * cVal);
                line.setLayoutParams(lp);
                photo.setAlpha(1f - cVal * 0.8f);
            }
        });
        // Same collapse as outAnim, but over 500 ms with accelerate-decelerate easing.
        // onBackPressed plays it.
        anim=ObjectAnimator.ofFloat(line,"zhy",1,0).setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = line.getLayoutParams();
                lp.height = (int) (defaultHeight + (baseHeight - defaultHeight) * cVal);
                line.setLayoutParams(lp);
                photo.setAlpha(1f - cVal * 0.8f);
            }
        });
        // The detector field is read at touch time, so it only has to be assigned before the first
        // touch, which the next statement does.
        rcv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {

                // Only flings whose vertical speed reaches FLING_MIN_VELOCITY are handled.
                // Slower ones fall through to the default, which does not consume them.
                if (Math.abs(velocityY) < FLING_MIN_VELOCITY) {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                // A positive velocityY is a downward fling and collapses the line. An upward fling
                // expands it. The check against the screen width minus a 10 px tolerance keeps an
                // animation from starting when the line is already in that state.
                if (velocityY > 0.0f) {
                    if (line.getTop() < DisplayUtil.getDisplayWidthPixels(AlbumAdvancedActivity.this) - 10) {
                        outAnim.start();
                    }
                } else {
                    if (line.getTop() > DisplayUtil.getDisplayWidthPixels(AlbumAdvancedActivity.this) - 10) {
                        inAnim.start();
                    }
                }

                // Fast flings are consumed whether or not an animation started.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK and data under either code, the photos are uploaded. With RESULT_OK and
        // no data under REQUEST_CODE_SEC, the activity finishes. Any other result code also closes
        // the activity when it came from REQUEST_CODE_SEC.
        if (resultCode == RESULT_OK) {
            if ((requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_SEC) && data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Captures the album at upload start, so the pictures go to that album even if the
                // user switches albums before the callbacks arrive.
                final GarageBean garage = currentShowGarage;
                UploadPicsControl upc=new UploadPicsControl();
                ((UploadPicsControl)upc).commit(AlbumAdvancedActivity.this, photos, 1,
                        new UploadPicsControl.UploadPicCallBack() {
                            @Override
                            public void isSuccess(ArrayList<String> files, ArrayList<String> names) {
                                // Builds a JSON string array from the uploaded names, then the
                                // trailing comma is removed. For example, a.jpg and b.jpg become
                                // ["a.jpg","b.jpg"].
                                StringBuilder sb = new StringBuilder();
                                sb.append('[');
                                for (String string : names) {
                                    sb.append("\"")
                                            .append(string)
                                            .append("\",");
                                }
                                sb.deleteCharAt(sb.length() - 1)
                                        .append(']');
                                control.Request4AddPic(new ParamsWrapper().userId()
                                        .albumId(garage.album_id)
                                        .pic(sb.toString()), new RequestControl.AddPicCallback() {
                                    @Override
                                    public void executeResult(int result, ArrayList<PicBean> data) {
                                        switch (result) {
                                            // Result 0 is treated as success. Each returned
                                            // picture is inserted at the front, so [p1, p2] leaves
                                            // the album starting with p2, p1.
                                            case 0:
                                                for (PicBean pic : data) {
                                                    garage.pics.add(0, pic);
                                                }
                                                // Refreshes the grid only if the user is still
                                                // looking at the album the pictures were added to.
                                                if (currentShowGarage.album_id.equals(garage.album_id)) {
                                                    adapter.updateData(garage);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        });
            } else if (requestCode == REQUEST_CODE_SEC) {
                this.finish();
            }
        } else {
            if (requestCode == REQUEST_CODE_SEC) {
                this.finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // While the line's top is above the screen width minus 10 px, back only plays the collapse
        // animation and is consumed. Once the line is past that threshold, back leaves the
        // activity normally.
        if(line.getTop()<DisplayUtil.getDisplayWidthPixels(this)-10){
            anim.start();
            return ;
        }
        super.onBackPressed();
    }

    /**
     * Parses the JSON as a single GarageBean wrapper and returns its album list, which holds the
     * GarageBean entries shown in the popup.
     */
    private List<GarageBean> jsonStrToArray(String string) {
        Gson gson = new Gson();
        GarageBean bean = gson.fromJson(string, GarageBean.class);
        List<GarageBean> garage = bean.album;
        return garage;
    }
}
