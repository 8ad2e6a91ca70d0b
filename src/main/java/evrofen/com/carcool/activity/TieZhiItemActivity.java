/*
 * Shows the detail of one TieZhiBeanA passed in the intent under "intent_data": its name, update
 * time, description, banner image with a price tag, a grid of its pics, and whether its zip file
 * is already on external storage. onCreate sets the layout, injects the annotated views, reads the
 * bean and builds the image options, and only then calls setViews. setViews reads both the
 * injected views and the ones it looks up itself.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.TieZhiBAdapter;
import evrofen.com.carcool.bean.TieZhiBeanA;
import evrofen.com.carcool.util.DateUtil;

import java.io.File;
import java.util.List;

import net.wujingchao.android.view.SimpleTagImageView;

import org.apache.http.NameValuePair;

public class TieZhiItemActivity extends Activity {

    private View ic;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String uri;
    private TextView tv;
    @InjectView(R.id.stiv)
    SimpleTagImageView simpleTagImageView;
    @InjectView(R.id.tiezhi_title_tv)
    TextView name_Tv;
    private TextView tv2;
    @InjectView(R.id.tiezhi_down)
    TextView down_Tv;
    private ImageView iv;
    @InjectView(R.id.tiezhi_conent)
    TextView desc_Tv;
    private TieZhiBeanA bean;
    private GridView gv;
    @InjectView(R.id.scroller)
    ScrollView  scroller;
    private List<NameValuePair> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tie_zhi_item);
        // Must come after setContentView, because it looks up views in this layout, and setViews
        // depends on the injected fields.
        ButterKnife.inject(this);
        bean = (TieZhiBeanA) getIntent().getSerializableExtra("intent_data");
        imageLoader = ImageLoader.getInstance();
        // Views are cleared before each load, EXIF orientation is honoured, and images are scaled
        // to fit the target size exactly.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        setViews();
        setListener();
    }

    private void setViews(){
        ic = (View)findViewById(R.id.ic);
        tv = (TextView) findViewById(R.id.tv);
        tv.setText(bean.set_name);
        name_Tv.setText(bean.set_name);
        tv2 = ( TextView) findViewById(R.id.tiezhi_time);
        tv2.setText("更新："+DateUtil.second2FormatDate2(bean.mod_time.longValue()));
        iv = (ImageView) findViewById(R.id.iv);
        desc_Tv.setText(bean.set_desc);
        // The banner loads asynchronously, and the bitmap is set on the tag image view only when
        // loading completes, so the view stays empty until then.
        imageLoader.loadImage(bean.set_banner, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                simpleTagImageView.setImageBitmap(loadedImage);
            }
        });
        simpleTagImageView.setTagText(bean.price+"咖币");
        gv = (GridView) findViewById(R.id.gv);
        TieZhiBAdapter adapter = new TieZhiBAdapter(this,bean.pics);
        gv.setAdapter(adapter);
        // The local folder name is zip_file up to its first dot, so "pack.v2.zip" gives "pack",
        // which is looked for under myCarCool in the external storage root.
        String path = bean.zip_file.substring(0,bean.zip_file.indexOf("."));
        File f = new File(Environment.getExternalStorageDirectory() + "/myCarCool/"+path);
        // The label reflects only whether that folder exists; its contents are not checked.
        if(f.exists()){
            down_Tv.setText("已下载");
        }else{
            down_Tv.setText("下载");
        }
        scroller = (ScrollView) findViewById(R.id.scroller);
    }

    private void setListener(){
        ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the back control simply closes this screen and returns to whatever started
                // it.
                finish();
            }
        });
    }

}
