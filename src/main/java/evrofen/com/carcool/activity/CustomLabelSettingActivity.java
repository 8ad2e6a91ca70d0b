/*
 * Lets the user pick up to three labels in each of two tag rows, sends the picks to the server,
 * and, while the first_label flag is still true, leads on to choosing and uploading a cover photo.
 * getLike fills the top row with labels for the sex held in the sex field, and getHobby fills the
 * bottom row with labels for the user's own sex. Each fetch keeps the checked beans and replaces
 * the rest. The change links and the like link gather a row's unchecked ids into change and its
 * checked ids into id; the next fetch sends both, and its callback empties the gathered lists.
 * Sending posts a Gson-serialized StringBean, and onActivityResult later uploads the picked photo
 * and registers it.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.OkDialog;
import evrofen.com.carcool.selfview.me.kaede.tagview.OnTagClickListener;
import evrofen.com.carcool.selfview.me.kaede.tagview.Tag;
import evrofen.com.carcool.selfview.me.kaede.tagview.TagView;
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;
import evrofen.com.carcool.util.ContentUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//--------------------------------------------------------
// Description:   选择喜欢的标签
//--------------------------------------------------------
public class CustomLabelSettingActivity extends AppCompatActivity {

    private TagView topTagView;
    private TagView downTagView;
    private RelativeLayout send;//发送
    private TextView like;
    /**
     * Ties the photo picker started after a first send to the reply handled in onActivityResult.
     */
    private static int REQUEST_CODE = 2;
    /**
     * Number of checked tags in the top row; the click handler keeps it between 0 and 3, the like
     * link recounts it from the beans, and send needs it above 0.
     */
    private int topCount;
    private int downCount;
    /**
     * Beans behind each row, in the same order as its tags, so a tag's click position indexes the
     * matching list; each fetch callback replaces the list.
     */
    private ArrayList<ISMeBean> toplist = new ArrayList<>();
    private ArrayList<ISMeBean> downlist = new ArrayList<>();
    /**
     * Label ids gathered by a change or like click, checked ones in ids and the rest in changes;
     * they are emptied only inside a fetch callback.
     */
    private ArrayList<String> ids = new ArrayList<>();
    private ArrayList<String> changes = new ArrayList<>();
    /**
     * Bracketed id strings built by add from changes and ids and sent as the change and select
     * parameters; both rows share them.
     */
    private String change = "";
    private String id = "";
    /**
     * Count of unchecked tags in each row, sent as the fetch limit; each stays an empty string
     * until the first tag click in its row.
     */
    private String topnumber = "";
    private String downnumber = "";
    private TextView topChange;//换一换
    private TextView downChange;
    /**
     * Sex sent when fetching the top row: it starts as the opposite of the user's sex ("1" becomes
     * "2", anything else becomes "1") and flips on each like click.
     */
    private String sex;
    /**
     * Reused send payload; its like and favorite lists are cleared before each send fills them.
     */
    private StringBean beans = new StringBean();
    /**
     * Number of like clicks; its parity picks the like link's text.
     */
    private int cont = 0;
    /**
     * Held in a static field so the OK listener built with the dialog can dismiss it; both dialogs
     * in this class use it.
     */
    private static OkDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_label_setting);
        topTagView = (TagView) findViewById(R.id.topTagView);
        downTagView = (TagView) findViewById(R.id.downTagView);
        topChange = (TextView) findViewById(R.id.topChange);
        downChange = (TextView) findViewById(R.id.downChange);
        sex = MyApplication.bean.sex;
        if ("1".equals(sex)) {
            sex = "2";

        } else {
            sex = "1";
        }
        topChange.setPaintFlags(topChange.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        downChange.setPaintFlags(downChange.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        send = (RelativeLayout) findViewById(R.id.pre_choose_one_send);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        like = (TextView) findViewById(R.id.pre_choose_one_like);
        like.setPaintFlags(like.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // A click toggles the bean at the same position as the tag; a fourth check is refused with
        // a toast, and topnumber is refreshed after each change, e.g. 8 tags with 2 checked gives
        // "6".
        topTagView.setOnTagClickListener(new OnTagClickListener() {
            public void onTagClick(Tag tag, int position) {
                if (!tag.isCheck && topCount < 3) {
                    tag.isCheck = true;
                    toplist.get(position).isCheck = true;
                    topCount++;
                    tag.tagTextColor = getResources().getColor(R.color.font02);
                    tag.layoutColor = 0;
                    tag.layoutBorderSize = 1f;
                    tag.layoutBorderColor = getResources().getColor(R.color.font06);
                    topTagView.drawTags();
                    topnumber = String.valueOf(toplist.size() - topCount);


                } else if (!tag.isCheck && topCount >= 3) {
                    ContentUtil.makeToast(CustomLabelSettingActivity.this, "亲，最多选择3个哦！");


                } else if (tag.isCheck && topCount > 0) {
                    tag.isCheck = false;
                    toplist.get(position).isCheck = false;
                    topCount--;
                    tag.tagTextColor = getResources().getColor(R.color.font04);
                    tag.layoutColor = 0;
                    tag.layoutBorderSize = 1f;
                    tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                    tag.radius = 5f;
                    topTagView.drawTags();
                    topnumber = String.valueOf(toplist.size() - topCount);

                }


            }
        });

        // Same rules as the top row, applied to downlist, downCount and downnumber.
        downTagView.setOnTagClickListener(new OnTagClickListener() {
            public void onTagClick(Tag tag, int position) {
                if (!tag.isCheck && downCount < 3) {
                    tag.isCheck = true;
                    downlist.get(position).isCheck = true;
                    downCount++;
                    tag.tagTextColor = getResources().getColor(R.color.font02);
                    tag.layoutColor = 0;
                    tag.layoutBorderSize = 1f;
                    tag.layoutBorderColor = getResources().getColor(R.color.font06);
                    downTagView.drawTags();
                    downnumber = String.valueOf(downlist.size() - downCount);


                } else if (!tag.isCheck && downCount >= 3) {
                    ContentUtil.makeToast(CustomLabelSettingActivity.this, "亲，最多选择3个哦！");


                } else if (tag.isCheck && downCount > 0) {
                    tag.isCheck = false;
                    downlist.get(position).isCheck = false;
                    downCount--;
                    tag.tagTextColor = getResources().getColor(R.color.font04);
                    tag.layoutColor = 0;
                    tag.layoutBorderSize = 1f;
                    tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                    tag.radius = 5f;
                    downTagView.drawTags();
                    downnumber = String.valueOf(downlist.size() - downCount);

                }


            }
        });

        // Splits the top row into unchecked ids, to be swapped out, and checked ids, to be kept,
        // turns each into a bracketed string, then refetches the top row with them.
        topChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (!toplist.get(i).isCheck) {
                        changes.add(toplist.get(i).label_id);
                    } else {
                        ids.add(toplist.get(i).label_id);
                    }
                }
                // add returns an empty string for an empty list, so with nothing checked the
                // select parameter is empty.
                change = add(changes);
                id = add(ids);
                getLike();
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row changes to the other sex's labels, but checked picks are kept, so the
                // counter matches them.
                topCount = getTagCheck(toplist).size();
                cont++;
                if ("1".equals(sex)) {
                    sex = "2";
                } else {
                    sex = "1";
                }
                // The first click makes cont 1, so the _01 text shows; the second makes it 2 and
                // brings back the _02 text, in step with the sex flip above.
                if (cont % 2 == 0) {
                    like.setText(getResources().getString(R.string.pre_choose_title_like_02));
                } else {
                    like.setText(getResources().getString(R.string.pre_choose_title_like_01));
                }
                // Same gathering as the top change link, so the fetch for the flipped sex still
                // keeps the checked labels.
                for (int i = 0; i < toplist.size(); i++) {
                    if (!toplist.get(i).isCheck) {
                        changes.add(toplist.get(i).label_id);
                    } else {
                        ids.add(toplist.get(i).label_id);
                    }
                }
                change = add(changes);
                id = add(ids);
                getLike();
            }
        });
        downChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers from the bottom row and refetches it; getHobby sends the user's own sex,
                // not the sex field, so the like link's flip has no effect here.
                for (int i = 0; i < downlist.size(); i++) {
                    if (!downlist.get(i).isCheck) {
                        changes.add(downlist.get(i).label_id);
                    } else {
                        ids.add(downlist.get(i).label_id);
                    }
                }
                change = add(changes);
                id = add(ids);
                getHobby();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows need at least one pick; otherwise a toast shows and nothing is sent.
                if (topCount != 0 && downCount != 0) {
                    beans.like.clear();
                    beans.favorite.clear();
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).isCheck) {
                            beans.like.add(toplist.get(i).label_id);
                        }
                    }
                    for (int i = 0; i < downlist.size(); i++) {
                        if (downlist.get(i).isCheck) {
                            beans.favorite.add(downlist.get(i).label_id);
                        }
                    }
                    Gson gson = new Gson();
                    // The payload becomes JSON holding the like and favorite id lists and is sent
                    // as the label parameter.
                    String value = gson.toJson(beans);
                    ContentUtil.makeLog("label", "value:" + value);
                    new RequestControl(CustomLabelSettingActivity.this).RequestLableAdd(
                            new ParamsWrapper().userId().label(value)
                            , new RequestControl.LableAddCallBack() {
                                @Override
                                public void add(int or) {
                                    // Only result 0 is acted on; results 1 and 2 leave the screen
                                    // open.
                                    switch (or) {
                                        case 0:
                                            // The first_label flag is read from MainActivity.sf
                                            // and written as false through MyApplication.sf; while
                                            // it reads true, a dialog offers a cover photo instead
                                            // of closing the screen.
                                            if (MainActivity.sf.getBoolean("first_label", true)) {
                                                dialog = new OkDialog(CustomLabelSettingActivity.this, "", "顺利完成偏好选择！再来上传一张靓照，展现最棒的你。"
                                                        , "上传封面靓照", new OkDialog.OnClickOk() {
                                                    @Override
                                                    public void execute() {
                                                        PhotoPickerIntent pickIntent = new PhotoPickerIntent(CustomLabelSettingActivity.this);
                                                        // REQUEST_CODE lets onActivityResult recognise this
                                                        // picker's reply.
                                                        startActivityForResult(pickIntent, REQUEST_CODE);
                                                        dialog.dismiss();

                                                    }


                                                });
                                                dialog.show();
                                                MyApplication.sf.edit().putBoolean("first_label", false).commit();
                                            } else {
                                                finish();
                                            }
                                            break;
                                        case 1:
                                            break;
                                        case 2:
                                            break;


                                    }
                                }
                            });

                } else {
                    ContentUtil.makeToast(CustomLabelSettingActivity.this, getResources().getString(R.string.choose));
                }
            }
        });
        // Both rows are fetched once the listeners are in place; change, id and both limits are
        // still empty strings at this point.
        getLike();
        getHobby();
    }


    //--------------------------------------------------------
    // Description:   获取喜欢
    //--------------------------------------------------------
    public void getLike() {

        // Sends the sex field, the unchecked count as limit, and the change and select strings
        // built by the last click.
        new RequestControl(this).RequestLableLike(new ParamsWrapper().sex(sex)
                        .limit(topnumber).change(change).select(id),
                new RequestControl.LableLikeCallBack() {
                    @Override
                    public void lableLike(ArrayList<ISMeBean> list) {
                        // Checked beans are saved before toplist is replaced; fetched beans with
                        // the same label_name are dropped and the checked ones appended, so kept
                        // picks move to the end, e.g. checked [A] with fetched [A,B,C] gives
                        // [B,C,A].
                        ArrayList<ISMeBean> tagStr = getTagCheck(toplist);
                        toplist = arrayFilter(list, tagStr);
                        topTagView.removeAllTags();
                        // The gathered id lists are emptied only here, after the request that used
                        // them has answered.
                        changes.clear();
                        ids.clear();
                        toplist.addAll(tagStr);
                        // Tags are rebuilt from the beans so each tag's position again matches its
                        // bean index, and the check state and colours come from the bean.
                        for (int i = 0; i < toplist.size(); i++) {
                            Tag tag = new Tag(toplist.get(i).label_name);
                            tag.tagTextColor = getResources().getColor(R.color.font04);
                            tag.isCheck = toplist.get(i).isCheck;
                            if (tag.isCheck) {
                                tag.tagTextColor = getResources().getColor(R.color.font02);
                                tag.layoutBorderColor = getResources().getColor(R.color.font06);
                            } else {
                                tag.tagTextColor = getResources().getColor(R.color.font04);
                                tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                            }
                            tag.layoutColor = 0;
                            tag.layoutBorderSize = 1f;
                            tag.radius = 5f;
                            topTagView.addTag(tag);
                            Log.i("tagview", "adfad" + tag.text);
                        }
                    }
                });
    }

    //--------------------------------------------------------
    // Description: 获取兴趣爱好
    //--------------------------------------------------------
    public void getHobby() {

        // Unlike getLike, the sex is the user's own from MyApplication.bean, and downnumber is the
        // limit.
        new RequestControl(this).RequestLableCommon(new ParamsWrapper().sex(MyApplication.bean.sex)
                        .limit(downnumber).change(change).select(id),
                new RequestControl.LableLikeCallBack() {
                    @Override
                    public void lableLike(ArrayList<ISMeBean> beans) {
                        // Same keep-checked-and-append step as getLike, applied to downlist and
                        // the bottom row.
                        ArrayList<ISMeBean> tagStr = getTagCheck(downlist);
                        downlist = arrayFilter(beans, tagStr);
                        downTagView.removeAllTags();
                        changes.clear();
                        ids.clear();
                        downlist.addAll(tagStr);
                        for (int i = 0; i < downlist.size(); i++) {
                            Tag tag = new Tag(downlist.get(i).label_name);
                            tag.isCheck = downlist.get(i).isCheck;
                            if (tag.isCheck) {
                                tag.tagTextColor = getResources().getColor(R.color.font02);
                                tag.layoutBorderColor = getResources().getColor(R.color.font06);
                            } else {
                                tag.tagTextColor = getResources().getColor(R.color.font04);
                                tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                            }
                            tag.layoutColor = 0;
                            tag.layoutBorderSize = 1f;
                            tag.radius = 5f;
                            downTagView.addTag(tag);
                        }
                    }
                });

    }

    /**
     * Returns the checked beans in list order as the same objects, so their isCheck is still true
     * when the fetch callbacks append them again.
     */
    public static ArrayList<ISMeBean> getTagCheck(ArrayList<ISMeBean> tv) {
        ArrayList<ISMeBean> tagchecked = new ArrayList<>();
        for (int i = 0; i < tv.size(); i++) {
            if (tv.get(i).isCheck) {
                tagchecked.add(tv.get(i));
            }
        }
        return tagchecked;
    }

    /**
     * Joins ids with commas inside brackets, e.g. ["3","7"] gives "3,7," and then "[3,7]"; an
     * empty list gives an empty string with no brackets.
     */
    private String add(ArrayList<String> list) {
        String value = "";
        if (list.size() <= 0) {
            return "";
        }
        for (int i = 0; i < list.size(); i++) {
            value += list.get(i) + ",";
        }
        // Drops the trailing comma left by the loop.
        value = value.substring(0, value.length() - 1);
        return "[" + value + "]";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentUtil.makeLog("label", "resultCode:" + resultCode);
        ContentUtil.makeLog("label", "requestCode: " + requestCode);
        // Only the picker started after the first send is handled; a cancelled pick or missing
        // data does nothing.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Only the first selected path is uploaded.
                Uri fileUri = Uri.fromFile(new File(photos.get(0)));
                ContentUtil.makeLog("label", "Path:" + fileUri.getPath());
                ArrayList<String> files = new ArrayList<String>();
                files.add(fileUri.getPath());
                // The file is uploaded first; the uris it returns are then sent as a JSON array in
                // the pics parameter.
                new UploadPicsControl().commit(CustomLabelSettingActivity.this, files, 1, new UploadPicsControl.UploadPicCallBack() {
                    @Override
                    public void isSuccess(ArrayList<String> urls, ArrayList<String> uris) {
                        JSONArray array = new JSONArray();
                        for (int n = 0; n < uris.size(); n++) {
                            array.put(uris.get(n));
                        }
                        new RequestControl(CustomLabelSettingActivity.this).Request4AddPics(new ParamsWrapper().userId().add("pics",
                                array.toString()), new RequestControl.AddPicsCallback() {
                            @Override
                            public void executeResult(JSONObject obj) {
                                // The response object is not read; the dialog's button opens
                                // FanPaiActivity.
                                dialog = new OkDialog(CustomLabelSettingActivity.this, "", "封面靓照上传成功，正式开启你的缘分之旅吧！"
                                        , "缘分，翻翻看", new OkDialog.OnClickOk() {
                                    @Override
                                    public void execute() {
                                        Intent intent = new Intent(CustomLabelSettingActivity.this, FanPaiActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();

                                    }

                                });
                                dialog.show();
                            }
                        });
                    }
                });
            }
        }
    }

    //--------------------------------------------------------
    // Description: 取出重复元素
    //--------------------------------------------------------
    private ArrayList<ISMeBean> arrayFilter(ArrayList<ISMeBean> source, ArrayList<ISMeBean> filter) {
        // Keeps the source beans whose label_name matches none in filter, in source order; an
        // empty filter gives all of source in a new list.
        ArrayList<ISMeBean> result = new ArrayList<ISMeBean>();
        //取出重复内容
        for (ISMeBean sIsMe : source) {
            boolean isExisted = false;
            for (ISMeBean fIsMe : filter) {
                if (sIsMe.label_name.equals(fIsMe.label_name)) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                result.add(sIsMe);
            }
        }
        return result;
    }
}
