/*
 * Lets the user pick one picture from a list passed in the intent and make it the cover. A Gallery
 * shows the pictures through TubatuAdapter. The selection listener records the chosen index and
 * shows it as a position counter. The set-cover button sends that picture's id through
 * RequestControl, and when the callback runs a toast confirms and the screen closes.
 */
package evrofen.com.carcool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.PicBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.ContentUtil;

import java.util.List;

import org.json.JSONObject;

public class CoverAlbumSettingActivity extends AppCompatActivity {
    private TubatuAdapter mPagerAdapter;
    private Gallery gallery;
    private List<PicBean> list;
    /**
     * Index of the selected picture in list. It starts at 0, is changed only by the selection
     * listener, and is read by the cover request.
     */
    private int currentPosition;
    private TextView textView;
    private TextView setCoverBtn;
    private LinearLayout back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_album_setting);
        gallery = (Gallery) findViewById(R.id.viewpager);
        // Unchecked cast; the list must be non-null, because the adapter and the counter read its
        // size.
        list = (List<PicBean>) getIntent().getSerializableExtra("intent_data");
        textView = (TextView) findViewById(R.id.process);
        setCoverBtn = (TextView) findViewById(R.id.set_cover);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoverAlbumSettingActivity.this.finish();
            }
        });
        mPagerAdapter = new TubatuAdapter(this, list);
        gallery.setAdapter(mPagerAdapter);
        // Twenty pixels of gap between adjacent pictures.
        gallery.setSpacing(20);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                // Evaluation runs left to right, so the int sum is formed before concatenation:
                // position 2 of 5 pictures gives 3, then "3/5".
                String process = currentPosition + 1 + "/" + list.size();
                textView.setText(process);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setCoverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "id" parameter is the selected picture's id.
                new RequestControl(CoverAlbumSettingActivity.this).
                        Request4SetCover(new ParamsWrapper().userId()
                                        .add("id", list.get(currentPosition).id)
                                , new RequestControl.SetCoverCallback() {
                                    @Override
                                    public void executeResult(JSONObject response) {
                                        // The JSON response is not inspected; reaching this
                                        // callback alone triggers the toast and closes the screen.
                                        ContentUtil.makeToast(CoverAlbumSettingActivity.this, "设置成功");
                                        finish();
                                    }
                                }
                        );

            }
        });


    }

    /**
     * Supplies one image view per picture; getItemId just returns the position.
     */
    public static class TubatuAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<PicBean> mList;

        public TubatuAdapter(Context mContext, List<PicBean> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            // A fresh view is built on every call and convertView is not reused. FIT_XY stretches
            // the picture to fill the whole gallery cell, ignoring its aspect ratio.
            SimpleDraweeView iv = new SimpleDraweeView(mContext);
            iv.setImageURI(Uri.parse(mList.get(position).url));
            iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            return iv;
        }
    }
}
