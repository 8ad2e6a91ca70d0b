/*
 * Shows a list of photo paths in a swipeable pager, lets the user delete the page on screen, and
 * hands the remaining paths back to the caller. onCreate reads the starting index, the path list
 * and the editable flag from the launching Intent. It passes the first two to the
 * ImagePagerFragment in the layout and wires the delete button to a one-button confirm dialog. The
 * fragment's path list is the shared state: deletions change it in place, and every way out
 * returns it as SELECTED_PHOTOS with RESULT_OK.
 */
package evrofen.com.carcool.selfview.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import evrofen.com.carcool.R;
import evrofen.com.carcool.selfview.MutiButtonDialog;
import evrofen.com.carcool.selfview.photopicker.fragment.ImagePagerFragment;

import java.util.List;

public class PhotoPagerActivity extends FragmentActivity {

    private ImagePagerFragment pagerFragment;

    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS       = "photos";
    // 是否显示删除按钮
    public static final String EXTRA_EDITABLE     = "editable";
    // 删除按钮
    public  View               deleteIv;

    private MutiButtonDialog btnDialog;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);

        int currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        List<String> paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);

        // The fragment is looked up from the inflated layout rather than created here, so this
        // must follow setContentView before setPhotos is called on it.
        pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        pagerFragment.setPhotos(paths, currentItem);
        updateActionBarTitle();

        btnDialog = new MutiButtonDialog(this, R.style.registDialog,
                new String[]{PhotoPagerActivity.this.getResources().getString(R.string.txt_delete)});
        btnDialog.setButtonClickListener(new MutiButtonDialog.ButtonClickListener() {
            @Override
            public void onFirstButtonClick() {
                // The index is read before the dialog closes. When only one photo is left,
                // removing it empties the list, so the activity returns the empty list and
                // finishes rather than staying on an empty pager. With three photos and index 1,
                // the else branch removes the middle path and refreshes the pager.
                int index = pagerFragment.getCurrentItem();
                btnDialog.dismiss();
                if (pagerFragment.getPaths().size() <= 1) {
                    pagerFragment.getPaths().remove(index);
                    pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_PHOTOS", pagerFragment.getPaths());
                    PhotoPagerActivity.this.setResult(Activity.RESULT_OK, intent);
                    PhotoPagerActivity.this.finish();
                } else {
                    pagerFragment.getPaths().remove(index);
                    pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onSecondButtonClick() {

            }
        });

        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateActionBarTitle();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        deleteIv = findViewById(R.id.delete_iv);
        // The delete button starts hidden unless the caller passed EXTRA_EDITABLE as true, since
        // the default read here is false.
        if(!getIntent().getBooleanExtra(EXTRA_EDITABLE, false)){
            deleteIv.setVisibility(View.GONE);
        }
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除图片
                btnDialog.show();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Records the current paths as the result before super finishes the activity, so the caller
     * sees any deletions made so far.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("SELECTED_PHOTOS", pagerFragment.getPaths());
        PhotoPagerActivity.this.setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    public void updateActionBarTitle() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button returns the same result as back and then finishes.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("SELECTED_PHOTOS", pagerFragment.getPaths());
            PhotoPagerActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
