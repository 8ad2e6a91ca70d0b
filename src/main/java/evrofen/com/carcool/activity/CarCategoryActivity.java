/*
 * Brand and model picker that reports back by activity result. It requests the brand list for the
 * label in the "intent_data" extra, sorts the brands with PinyinComparator and shows them in an
 * ExpandableListView with a SideBar letter index. Picking a model, picking a brand without models,
 * or pressing the no-category button each set result code 2 with a "carcategory" string and
 * finish; only a model pick also returns "ids". The "hide" extra removes the no-category button.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import evrofen.com.carcool.R;
import evrofen.com.carcool.adapter.SortAdapter;
import evrofen.com.carcool.bean.CarBrandBean;
import evrofen.com.carcool.bean.CarBrandsBean;
import evrofen.com.carcool.bean.CarTypeBean;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.CarControl;
import evrofen.com.carcool.selfview.SideBar;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.GlobalConsts;
import evrofen.com.carcool.util.PinyinComparator;

import java.util.Collections;
import java.util.List;

public class CarCategoryActivity extends Activity implements GetResultCallback {

    private TextView dialog;
    private SortAdapter adapter;
    private SideBar sideBar;
    private ExpandableListView sortListView;
    private PinyinComparator pinyinComparator;
    private LinearLayout back_btn;
    /**
     * Callers match on this result code; CarChooseActivity reads the picked values when resultCode
     * is 2.
     */
    private static final int RESULT_CODE = 2;
    private Button btn_no_car_category;
    /**
     * Stays null until getResult parses a reply. The adapter is built only then, which is why the
     * side bar listener checks adapter for null.
     */
    private List<CarBrandBean> SourceDateList;
    private String label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carcategory);
        label = getIntent().getStringExtra("intent_data");
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarCategoryActivity.this.finish();
            }
        });
        // initViews assigns sortListView, so it has to run before the group indicator is cleared
        // below.
        initViews();
        btn_no_car_category = (Button) findViewById(R.id.btn_no_car_category);
        sortListView.setGroupIndicator(null);
        if (getIntent().getBooleanExtra("hide", false)) {
            btn_no_car_category.setVisibility(View.GONE);
        }
        // Runs after btn_no_car_category is looked up, because it attaches a listener to that
        // button.
        setListener();
        BarTintManger.getBar(this);
    }

    private void setListener() {
        sortListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CarBrandBean group = (CarBrandBean) adapter.getGroup(groupPosition);
                CarTypeBean child = (CarTypeBean) adapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent();
                // Joins brand and model with a space, so brand "A" and model "B" return "A B",
                // along with the model's type_id as "ids".
                intent.putExtra("carcategory", group.brand_name + " " + child.class_name);
                intent.putExtra("ids", child.type_id);
                setResult(RESULT_CODE, intent);
                finish();
                return true;
            }
        });
        sortListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                CarBrandBean group = (CarBrandBean) adapter.getGroup(groupPosition);
                // A brand whose types list is null or empty is itself the answer, and returning
                // true consumes the click. Returning false lets the list expand the group to show
                // its models.
                if (group.types == null || group.types.size() == 0) {
                    String carcategory = group.brand_name;
                    Intent intent = new Intent();
                    intent.putExtra("carcategory", carcategory);
                    setResult(RESULT_CODE, intent);
                    finish();
                    return true;
                }
                return false;
            }
        });
        btn_no_car_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-category choice returns the localized no_category text and no "ids"
                // extra.
                String carcategory = CarCategoryActivity.this.getString(R.string.no_category);
                Intent intent = new Intent();
                intent.putExtra("carcategory", carcategory);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });
    }

    private void initViews() {
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter == null) {
                    return;
                }
                // Only the first character of the touched letter is used. A result of -1 means no
                // section starts with that letter, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ExpandableListView) findViewById(R.id.country_lvcountry);
        CarControl carControl = new CarControl(this);
        // The reply arrives later in getResult; until then the list has no adapter.
        carControl.brandlist(GlobalConsts.CAR_BRANDLIST, label, this);

    }

    /**
     * The type argument is ignored, so every reply is parsed as CarBrandsBean and replaces the
     * adapter. A null brand list makes Collections.sort throw; like any parse error it is only
     * logged, and the previous adapter stays in place.
     */
    @Override
    public void getResult(String result, int type) {
        try {
            Gson gson = new Gson();
            CarBrandsBean carBrandsBean = gson.fromJson(result, CarBrandsBean.class);
            SourceDateList = carBrandsBean.brand;
            Collections.sort(SourceDateList, pinyinComparator);
            adapter = new SortAdapter(this, SourceDateList);
            sortListView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
