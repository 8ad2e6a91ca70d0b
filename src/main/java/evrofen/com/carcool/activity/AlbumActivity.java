/*
 * Shows the photos of one album, picked from a list of albums passed in as JSON, and lets the
 * album's owner add and delete photos. onCreate parses the intent extras, decides ownership and
 * may open the photo picker at once; setViews then wires the grid adapter, the album-switching
 * popup, the edit checkbox and its height animation. currentShowGarage is shared state: the popup
 * changes it, while the upload and delete callbacks capture the album they started on and refresh
 * the grid only if that album is still shown. Picked photos return through onActivityResult, which
 * uploads them and then registers them with the server.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.AlbumAdapter;
import evrofen.com.carcool.adapter.PopupGarageListAdapter;
import evrofen.com.carcool.application.MyApplication;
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

public class AlbumActivity extends AppCompatActivity {


    /**
     * Both heights are set by the first global layout pass and read by the two animators, so an
     * animation started before that pass interpolates between zeros.
     */
    private int baseHeight;
    private int defaultHeight;

    /**
     * Result codes for the photo picker: REQUEST_CODE comes from the add buttons, REQUEST_CODE_SEC
     * from the picker opened automatically in onCreate.
     */
    public static final int REQUEST_CODE = 2;
    public static final int REQUEST_CODE_SEC = 3;

    @InjectView(R.id.edit) CheckBox ck;
    @InjectView(R.id.scroll_line) View line;
    @InjectView(R.id.img) PhotoView photo;
    @InjectView(R.id.base_rl) View baseRl;
    @InjectView(R.id.rcv) RecyclerView rcv;
    @InjectView(R.id.empty) View empty;
    @InjectView(R.id.add_btn) View addBtn;
    @InjectView(R.id.add_fab) View addFab;
    @InjectView(R.id.delete_fab) View deleteFab;
    @InjectView(R.id.top_bar) View headLayout;
    @InjectView(R.id.selected_photo_icon) ImageView titleIcon;
    @InjectView(R.id.selected_photo_name_text) TextView titleTv;
    @InjectView(R.id.txt) TextView txtTv;

    /**
     * Parsed from the "array" extra; currentShowGarage is the entry now displayed and is replaced
     * when the user picks another album in the popup.
     */
    private List<GarageBean> garages;
    private GarageBean currentShowGarage;
    private PopupGarageListAdapter listAdapter;


    /**
     * isUser gates the editing controls; type 0 or 1 selects the heading text and, for 0,
     * restricts which albums the popup may switch to.
     */
    private boolean isUser;
    private int type;

    ObjectAnimator inAnim;
    ObjectAnimator outAnim;
    private RequestControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool);
        ButterKnife.inject(this);
        BarTintManger.getBar(this);
        Intent intent = getIntent();
        garages = jsonStrToArray(intent.getStringExtra("array"));
        // "position" defaults to 0, so the first album is shown when the extra is absent.
        currentShowGarage = garages.get(intent.getIntExtra("position", 0));
        type = intent.getIntExtra("type", 0);
        titleTv.setText(currentShowGarage.album_name);
        // When nobody is logged in this is false without reading the "userid" extra; otherwise the
        // viewer owns the album if that extra equals the logged-in user's id.
        isUser = MyApplication.isLogin ? intent.getStringExtra("userid").equals(MyApplication.bean.user_id) : false;
        // The null check keeps the picker from reopening when the activity is recreated from saved
        // state; a cancelled picker with this code closes the screen in onActivityResult.
        if (savedInstanceState == null && intent.getBooleanExtra("jump", false)) {
            PhotoPickerIntent pickerIntent = new PhotoPickerIntent(this);
            pickerIntent.setCaptureReturn(true);
            pickerIntent.setPhotoCount(8);
            startActivityForResult(pickerIntent, REQUEST_CODE_SEC);
        }
        setViews();
    }

    private void setViews() {
        if (type == 0)
            txtTv.setText(getString(R.string.car_garage));
        else if(type == 1)
            txtTv.setText(getString(R.string.model_garage));


        // Visitors get neither the add button nor the edit checkbox, so edit mode and deletion
        // cannot be reached.
        if (!isUser) {
            addBtn.setVisibility(View.GONE);
            ck.setVisibility(View.GONE);
        }
        control = new RequestControl(this);
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(AlbumActivity.this);
                intent.setCaptureReturn(true);
                intent.setPhotoCount(8);
                startActivityForResult(intent, REQUEST_CODE);
            }
        };
        addBtn.setOnClickListener(addListener);
        addFab.setOnClickListener(addListener);
        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a bracketed list of quoted ids for the server; for selected ids 5 and 9
                // it yields ['5','9'], with deleteCharAt removing the trailing comma. The size
                // check ensures that comma exists.
                final ArrayList<PicBean> selectedPics = adapter.getSelectedPics();
                if (selectedPics.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append('[');
                    for (PicBean pic : selectedPics) {
                        sb.append("'").append(pic.id).append("',");
                    }
                    sb.deleteCharAt(sb.length() - 1).append(']');
                    Log.i("log", sb.toString());

                    // The request completes later, and the user may switch albums in the meantime;
                    // capturing the album here makes the removal hit the album the delete was
                    // issued for.
                    final GarageBean garage = currentShowGarage;
                    control.Request4DeletePic(new ParamsWrapper().ids(sb.toString()), new RequestControl.DeletePicCallback() {
                        @Override
                        public void executeResult(int code) {
                            switch (code) {
                                case 0:
                                    for (int i = selectedPics.size() - 1; i >= 0; i--) {
                                        garage.pics.remove(selectedPics.get(i));
                                    }
                                    adapter.clearSelectedPics();
                                    // Refreshes the grid only if the album that was changed is
                                    // still the one on screen.
                                    if (currentShowGarage.album_id.equals(garage.album_id))
                                        adapter.updateData(garage);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        });
        adapter = new AlbumAdapter(this);
        // Four-column vertical staggered grid; this gap strategy lets items move between spans to
        // close gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        rcv.setLayoutManager(layoutManager);
        rcv.setAdapter(adapter);
        rcv.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnDataChangeListener(new AlbumAdapter.DataChangeListener() {
            @Override
            public void onSelectedChanged(int count, boolean isInc) {

            }

            @Override
            public void onDataCountChange(int count) {
                // The empty placeholder appears only when the album has no photos and the viewer
                // owns it; with zero photos the large preview is cleared as well.
                empty.setVisibility(count <= 0 && isUser ? View.VISIBLE : View.GONE);
                if (count == 0)
                    photo.setImageBitmap(null);
            }
        });
        adapter.updateData(currentShowGarage);
        adapter.bindView = deleteFab;
        adapter.setPhotoView(photo);
        listAdapter = new PopupGarageListAdapter(this, garages, type);
        View dirview = LayoutInflater.from(this).inflate(R.layout.image_select_dirlist, null);
        ListView dirListView = (ListView) dirview.findViewById(R.id.id_list_dirs);
        // The popup is full width and half the display height; the focusable, outside-touchable
        // and background settings let a touch outside it dismiss it.
        final PopupWindow popupWindow = new PopupWindow(dirview, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getDisplayheightPixels(this) / 2);
        dirListView.setAdapter(listAdapter);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        titleIcon.setImageResource(R.drawable.navigationbar_arrow_down);
        // Restores the down arrow however the popup closes, matching the up arrow set when it
        // opens.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleIcon.setImageResource(R.drawable.navigationbar_arrow_down);
            }
        });
        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With type 0, only albums whose car_flg is "1" can be chosen; other rows are
                // ignored and the popup stays open. Any other type accepts every row.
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
        ViewTreeObserver v = baseRl.getViewTreeObserver();
        v.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // baseRl布局完成，记录高度并设置line的初始高度
                baseHeight = baseRl.getHeight();
                // The resting line height is the container height minus the display width; for a
                // 1800 px container on a 1080 px wide display that gives 720 px.
                defaultHeight = (int) (baseHeight - DisplayUtil.getDisplayWidthPixels(AlbumActivity.this));
                line.getLayoutParams().height = defaultHeight;
                // The listener removes itself after the first pass so later layouts do not reset
                // the line height; below API 16 only the older removeGlobalOnLayoutListener
                // exists.
                if (Build.VERSION.SDK_INT < 16)
                    baseRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else
                    baseRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Both animators run a value from 0 to 1 or from 1 to 0 over 500 ms; the actual work
        // happens in the update listeners below.
        inAnim = ObjectAnimator.ofFloat(line, "zhy", 0, 1f).setDuration(500);
        inAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        outAnim = ObjectAnimator.ofFloat(line, "zhy", 1f, 0).setDuration(500);
        outAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        inAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
                // Grows the line from defaultHeight toward baseHeight and fades the preview to 20%
                // at the end; with 720 and 1800 at cVal 0.5, the height is 720 + 1080 × 0.5 = 1260
                // and the alpha is 0.6.
                layoutParams.height = (int) (defaultHeight + (baseHeight - defaultHeight) * cVal);
                line.setLayoutParams(layoutParams);
                photo.setAlpha(1 - cVal * 0.8f);
            }
        });
        outAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
                // Same mapping as the in animation, run in reverse, so the line shrinks back to
                // defaultHeight and the preview returns to full opacity.
                layoutParams.height = (int) (defaultHeight + (baseHeight - defaultHeight) * cVal);
                line.setLayoutParams(layoutParams);
                photo.setAlpha(1 - cVal * 0.8f);
            }
        });
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking enters edit mode: the label becomes cancel, the line expands and the
                // adapter switches mode; unchecking reverses all three.
                if (ck.isChecked()) {
                    ck.setText(getString(R.string.cancel));
                    inAnim.start();
                } else {
                    ck.setText(getString(R.string.edit));
                    outAnim.start();
                }
                adapter.changeMode(isChecked);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode by unchecking, which runs the collapse animation; only a
        // second press leaves the activity.
        if (ck.isChecked())
            ck.setChecked(false);
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Both picker codes lead to an upload; only a successful result with data gets here.
            if ((requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_SEC) && data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Captured for the same reason as in the delete path, because the upload and the
                // add request finish after the user may have switched albums.
                final GarageBean garage = currentShowGarage;
                new UploadPicsControl().commit(this, photos, 1, new UploadPicsControl.UploadPicCallBack() {
                    @Override
                    public void isSuccess(ArrayList<String> urls, ArrayList<String> uris) {
                        StringBuilder sb = new StringBuilder();
                        sb.append('[');
                        for (String uri : uris) {
                            sb.append("\"").append(uri).append("\",");
                        }
                        // Wraps the uploaded URIs as a JSON-style string array, for example
                        // ["a","b"] for two URIs, before sending them with the user and album ids.
                        sb.deleteCharAt(sb.length() - 1).append(']');
                        control.Request4AddPic(new ParamsWrapper().userId().albumId(garage.album_id).pic(sb.toString()), new RequestControl.AddPicCallback() {
                            @Override
                            public void executeResult(int code, ArrayList<PicBean> response) {
                                switch (code) {
                                    case 0:
                                        // Each returned photo is inserted at index 0, so new
                                        // photos appear first, in reverse order of the response.
                                        for (PicBean pic : response)
                                            garage.pics.add(0, pic);
                                        if (currentShowGarage.album_id.equals(garage.album_id))
                                            adapter.updateData(garage);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                    }
                });
            } else if (requestCode == REQUEST_CODE_SEC) {
                // A successful picker result without data on the automatic request closes the
                // screen like a cancel would, unless edit mode is on.
                onBackPressed();
            }
        } else if (requestCode == REQUEST_CODE_SEC) {
            onBackPressed();
        }
    }

    private AlbumAdapter adapter;

    /**
     * The extra holds one GarageBean object whose album field carries the list; the wrapper itself
     * is discarded.
     */
    private List<GarageBean> jsonStrToArray(String json) {
        Gson gson = new Gson();
        GarageBean bean = gson.fromJson(json, GarageBean.class);
        final List<GarageBean> garage = bean.album;
        return garage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; the onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
