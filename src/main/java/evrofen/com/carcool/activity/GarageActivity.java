/*
 * Shows two garage fragments in a ViewPager with a tab strip and uploads photos returned from a
 * picker or browser activity. onActivityResult refills selectedPhotos from the result and passes
 * the list to UploadPicsControl. On success, the uploaded paths are serialized to a JSON array and
 * handed to GarageControl.add_pic with the application user id and garage_id. userId comes from
 * the "intent_data" extra, and garage_id is public and not assigned in this class.
 */
package evrofen.com.carcool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.control.GarageControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.fragment.CarGarageFragment;
import evrofen.com.carcool.fragment.ModelGarageFragment;
import evrofen.com.carcool.selfview.PagerSlidingTabStrip;
import evrofen.com.carcool.util.BarTintManger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GarageActivity extends FragmentActivity {
    private ViewPager mContainer;
    private PagerSlidingTabStrip tabs;
    private ArrayList<Fragment> mViews;
    private CarGarageFragment carGarageFragment;
    private ModelGarageFragment modelGarageFragment;
    private LinearLayout back_btn;
    public String userId,garage_id;
    /**
     * Holds the photos to upload; photos keeps the list from the last matching result.
     */
    ArrayList<String> selectedPhotos = new ArrayList<String>();
    ArrayList<String> photos = null;
    /**
     * Activities started for a result must use REQUEST_CODE or REQUEST_BROWSER_CODE for their
     * photos to be picked up.
     */
    public static final int REQUEST_CODE = 2;
    public static final int REQUEST_BROWSER_CODE = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);
        back_btn = (LinearLayout)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BarTintManger.getBar(this);
        mViews = new ArrayList<Fragment>(2);
        if(mViews!=null)
            mViews.clear();
        back_btn = (LinearLayout)findViewById(R.id.back_btn);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        carGarageFragment = new CarGarageFragment();
        modelGarageFragment = new ModelGarageFragment();
        mViews.add(carGarageFragment);
        mViews.add(modelGarageFragment);
        userId = getIntent().getStringExtra("intent_data");
        init();
    }

    private void init(){
        mContainer = (ViewPager) findViewById(R.id.container);
        // Serves the two fixed fragment instances. Titles follow the same order: index 0 is
        // garage_msg for CarGarageFragment and index 1 is model_msg for ModelGarageFragment.
        mContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            String[] title = {getString(R.string.garage_msg),
                    getString(R.string.model_msg)};
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mViews.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title[position];
            }

        });
        // A limit equal to the page count, 2, keeps both fragments alive while swiping.
        mContainer.setOffscreenPageLimit(mViews.size());
        // Bound after the adapter is set, since the strip reads pages and titles from it.
        tabs.setViewPager(mContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result skips both the photo update and the upload.
        if(data!=null){
            // A result other than RESULT_OK skips the update, but the upload below still runs with
            // the current selectedPhotos.
            if (resultCode == RESULT_OK) {
                // A picker result or a browser result clears the list first and replaces it.
                if (requestCode == REQUEST_CODE && data!= null) {
                    selectedPhotos.clear();
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                if (requestCode == REQUEST_BROWSER_CODE) {
                    selectedPhotos.clear();
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if(photos!=null)
                    selectedPhotos.addAll(photos);
                
            }
            try{
                UploadPicsControl uploadPicsControl = new UploadPicsControl();
                uploadPicsControl.commit(GarageActivity.this,selectedPhotos,1,new UploadPicsControl.UploadPicCallBack() {
                    @Override
                    public void isSuccess(ArrayList<String> pics_path,ArrayList<String> pics_name) {
                        // Copies the uploaded paths and turns them into a JSON array string, e.g.
                        // ["a.jpg","b.jpg"].
                        List<String> list=new LinkedList<String>();
                        for(int i=0;i<pics_path.size();i++){
                            String url=pics_path.get(i);
                            list.add(url);
                        }
                        Gson gson=new Gson();
                        String str=gson.toJson(list);
                        GarageControl garageControl=new GarageControl(GarageActivity.this);
                        // Sends the user id from MyApplication.bean, not the userId field.
                        garageControl.add_pic(MyApplication.bean.user_id, garage_id, str);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


}
