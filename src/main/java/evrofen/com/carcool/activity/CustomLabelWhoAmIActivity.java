/*
 * Shows a server-supplied set of self-description labels, lets the user check at most three, swap
 * the unchecked ones for new ones, and submit the checked ones. onCreate wires the listeners and
 * makes the first fetch through getWhoAmI, whose callback rebuilds both toplist and the TagView in
 * the same order. Tag clicks flip isCheck on the Tag and on the toplist entry at the same
 * position, keeping topCount and topnumber in step. The change link encodes unchecked and checked
 * ids with add and refetches. Send posts the checked ids as JSON and, on result 0, moves on to
 * CustomLabelSettingActivity.
 */
package evrofen.com.carcool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ISMeBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.StringBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.OkDialog;
import evrofen.com.carcool.selfview.me.kaede.tagview.OnTagClickListener;
import evrofen.com.carcool.selfview.me.kaede.tagview.Tag;
import evrofen.com.carcool.selfview.me.kaede.tagview.TagView;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

public class CustomLabelWhoAmIActivity extends AppCompatActivity {
    private TextView topChange;
    private RelativeLayout send;
    private TagView topTagView;
    /**
     * Backing list for the shown tags; entry i here is the tag at position i in topTagView, which
     * the click listener relies on.
     */
    private ArrayList<ISMeBean> toplist = new ArrayList<>();
    /**
     * Number of checked tags; tag clicks raise it only while it is below 3 and lower it only while
     * it is above 0.
     */
    private int topCount;
    /**
     * Checked and unchecked label ids gathered by the change link; both are emptied in the lableMe
     * callback once a response arrives.
     */
    private ArrayList<String> ids = new ArrayList<>();
    private ArrayList<String> changes = new ArrayList<>();
    /**
     * Bracketed id lists built by add and the remaining-slot count, passed to RequestLableMe as
     * change, select and limit; all start empty, so the first fetch sends empty strings.
     */
    private String change = "";
    private String id = "";
    private String topnumber = "";
    private StringBean beans = new StringBean();
    private static OkDialog dialog;
    private static int REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_label_who_am_i);
        topTagView = (TagView) findViewById(R.id.topTagView);
        topChange = (TextView) findViewById(R.id.topChange);
        topChange.setPaintFlags(topChange.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//下划线
        send = (RelativeLayout) findViewById(R.id.pre_choose_one_send);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits every current label by its check state before the refetch.
                for (int i = 0; i < toplist.size(); i++) {
                    if (!toplist.get(i).isCheck) {
                        changes.add(toplist.get(i).label_id);
                    } else {
                        ids.add(toplist.get(i).label_id);
                    }
                }
                change = add(changes);
                id = add(ids);
                getWhoAmI();
            }
        });

        topTagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                // Three cases: an unchecked tag with room left gets selected, an unchecked tag at
                // the limit only shows a warning, and a checked tag gets deselected.
                if (!tag.isCheck && topCount < 3) {
                    tag.isCheck = true;
                    toplist.get(position).isCheck = true;
                    topCount = topCount + 1;
                    tag.tagTextColor = getResources().getColor(R.color.font02);
                    tag.layoutColor = Color.TRANSPARENT;
                    tag.layoutBorderSize = 1;
                    tag.layoutBorderColor = getResources().getColor(R.color.font06);
                    topTagView.drawTags();
                    // Remaining unchecked count, e.g. 10 labels with 2 checked gives "8".
                    topnumber = String.valueOf(toplist.size() - topCount);
                } else if (!tag.isCheck && topCount >= 3) {
                    ContentUtil.makeToast(CustomLabelWhoAmIActivity.this, "亲，最多选择3个哦！");
                } else if (tag.isCheck && topCount > 0) {
                    tag.isCheck = false;
                    toplist.get(position).isCheck = false;
                    topCount = topCount - 1;
                    tag.tagTextColor = getResources().getColor(R.color.font04);
                    tag.layoutColor = Color.TRANSPARENT;
                    tag.layoutBorderSize = 1;
                    tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                    tag.radius = 5f;
                    topTagView.drawTags();
                    topnumber = String.valueOf(toplist.size() - topCount);
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topCount == 0) {
                    ContentUtil.makeToast(CustomLabelWhoAmIActivity.this, getResources().getString(R.string.choose));
                } else {
                    // beans is a field, so mine is emptied before the checked ids are gathered.
                    beans.mine.clear();
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).isCheck) {
                            beans.mine.add(toplist.get(i).label_id);
                        }
                    }
                    // Serializes the whole StringBean, whose mine list now holds only the checked
                    // ids, as the label parameter.
                    Gson gson = new Gson();
                    String value = gson.toJson(beans);
                    ContentUtil.makeLog("devtwo", "value:" + value);
                    new RequestControl(CustomLabelWhoAmIActivity.this).RequestLableAdd(new ParamsWrapper().userId().label(value), new RequestControl.LableAddCallBack() {
                        @Override
                        public void add(int result) {
                            // Only result 0 leads on; any other result leaves the screen as it is.
                            switch (result) {
                                case 0:
                                    Intent intent = new Intent(CustomLabelWhoAmIActivity.this, CustomLabelSettingActivity.class);
                                    startActivity(intent);
                                    // finish removes this screen, so going back from the settings
                                    // screen does not return here.
                                    finish();
                                    break;
                            }
                        }
                    });
                }
            }
        });
        getWhoAmI();
    }

    public void getWhoAmI() {
        new RequestControl(CustomLabelWhoAmIActivity.this).RequestLableMe(new ParamsWrapper().sex(MyApplication.bean.sex).limit(topnumber).change(change).select(id), new RequestControl.LableMeCallBack() {
            @Override
            public void lableMe(ArrayList<ISMeBean> list) {
                changes.clear();
                ids.clear();
                // Computed from the old toplist before it is replaced, then appended after the
                // fresh list; each rebuilt Tag copies isCheck from its entry.
                ArrayList<ISMeBean> tags = CustomLabelSettingActivity.getTagCheck(toplist);
                topTagView.removeAllTags();
                // The response list itself becomes toplist, so its positions line up with the tags
                // added below.
                toplist = list;
                toplist.addAll(tags);
                for (int i = 0; i < toplist.size(); i++) {
                    Tag tag = new Tag(toplist.get(i).label_name);
                    tag.isCheck = toplist.get(i).isCheck;
                    if (tag.isCheck) {
                        tag.tagTextColor = getResources().getColor(R.color.font02);
                        tag.layoutBorderColor = getResources().getColor(R.color.font06);
                    } else {
                        tag.tagTextColor = getResources().getColor(R.color.font04);
                        tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                    }

                    tag.layoutColor = Color.TRANSPARENT;
                    tag.layoutBorderSize = 1;
                    tag.radius = 5f;
                    topTagView.addTag(tag);
                }
            }
        });
    }

    /**
     * Joins ids as a bracketed list with no quotes, e.g. ["3","7"] gives "[3,7]"; an empty list
     * gives "" rather than "[]".
     */
    private String add(ArrayList<String> list) {
        String value = "";
        if (list.size() <= 0) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            value = value + list.get(i) + ",";
        }
        // Drops the trailing comma left by the loop.
        value = value.substring(0, value.length() - 1);
        return "[" + value + "]";
    }
}
