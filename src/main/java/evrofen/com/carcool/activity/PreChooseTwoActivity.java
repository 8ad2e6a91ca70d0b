/*
 * Lets the user pick up to three labels from one server-loaded tag set and up to four from a
 * second, then passes the choices on to the next screen. onCreate reads a StringBean from the
 * "intent_data" extra and flips the stored sex value. It then calls init() and initCommon(), whose
 * callbacks fill `list` with `tags` and `isMeBeans` with `tagView`. The tag click handlers keep
 * each bean's isCheck and the counters i and j in step with the tag styling. The refresh links
 * rebuild a set, keeping the checked labels and requesting replacements for the others, and the
 * send button copies the checked ids into the bean and starts PreThreeChooseActivity with it.
 */
package evrofen.com.carcool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.ISMeBean;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.StringBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.selfview.me.kaede.tagview.OnTagClickListener;
import evrofen.com.carcool.selfview.me.kaede.tagview.Tag;
import evrofen.com.carcool.selfview.me.kaede.tagview.TagView;
import evrofen.com.carcool.util.BarTintManger;
import evrofen.com.carcool.util.ContentUtil;

import java.util.ArrayList;

public class PreChooseTwoActivity extends Activity {
    private TextView title,like,next,next02,hobby;
    private TagView tags,tagView;
    /**
     * Set in onCreate to the running instance; the request callbacks and click handlers read and
     * write list and isMeBeans through it, so they reach the instance from the latest onCreate.
     */
    public static PreChooseTwoActivity ISTANCE;
    private View view;
    /**
     * i counts checked tags in `tags` (0 to 3), j counts checked tags in `tagView` (0 to 4), and
     * cont counts taps on `like`.
     */
    private int i=0,j=0,cont=0;
    /**
     * list backs `tags` and isMeBeans backs `tagView`, index for index: the click handlers use the
     * tag position directly as an index into these lists, so every rebuild must add tags in list
     * order.
     */
    private ArrayList<ISMeBean> list = new ArrayList<ISMeBean>(),isMeBeans = new ArrayList<ISMeBean>();
    private RelativeLayout send;
    /**
     * Scratch lists for the refresh links, filled with label ids and turned into the change and id
     * strings by add().
     */
    private ArrayList<String> ids=new ArrayList<>(),changes=new ArrayList<>();
    /**
     * sex is sent with every label request; number and number2 hold, as text, the count of
     * unchecked labels in each set and are sent as the limit; change and id hold bracketed id
     * lists from add() and are shared by both refresh links.
     */
    private String sex,change="",number="",number2="",id="";
    /**
     * Replaced in onCreate by the bean from the "intent_data" extra; send fills its like and
     * favorite lists and passes it on.
     */
    private StringBean beans = new StringBean();

    private ArrayList<ChannelBean> channels;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_choose_one);
        BarTintManger.getBar(this);
        ISTANCE = this;
        beans = (StringBean) getIntent().getSerializableExtra("intent_data");
        sex = MyApplication.bean.sex;
        setViews();
        init();
        initCommon();
        setListeners();
    }

    /**************************
     * 组件实例
     ************************/
    private void setViews() {
        channels = new ArrayList<>();
        hobby = (TextView) findViewById(R.id.my_hobby);
        title = (TextView) findViewById(R.id.pre_choose_one_tv01);
        title.setText(getResources().getString(R.string.pre_choose_title_content04));
        next = (TextView) findViewById(R.id.pre_choose_one_next);
        next.setVisibility(View.VISIBLE);
        next.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        next02 = (TextView) findViewById(R.id.pre_choose_one_next02);
        next02.setVisibility(View.VISIBLE);
        next02.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        like = (TextView) findViewById(R.id.pre_choose_one_like);
        like.setVisibility(View.VISIBLE);
        like.setText(getResources().getString(R.string.pre_choose_title_like_01));
        like.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        view = findViewById(R.id.pre_choose_one_view);
        send = (RelativeLayout) findViewById(R.id.pre_choose_one_send);
        tagView = (TagView) findViewById(R.id.tag);
        tagView.setVisibility(View.VISIBLE);
        tags = (TagView) findViewById(R.id.tag_view);
        tags.setVisibility(View.VISIBLE);
        hobby.setVisibility(View.VISIBLE);
        // The requests use the opposite of the user's stored sex: "1" becomes "2", and any other
        // value, including null, becomes "1".
        if("1".equals(sex)){
            sex="2";
        }else{
            sex="1";
        }
    }


    /**************************
     * 组件监听
     ************************/
    private void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tags.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onTagClick(Tag tag, int position) {
                // A tag can be checked only while fewer than three are checked. The bean at the
                // same position is flagged too, because send and the refresh links read the beans,
                // not the tags.
                if(!tag.isCheck){
                    if(i<3){
                        list.get(position).isCheck=true;
                        ContentUtil.makeLog("debug","setOnTagClickListener size:"+ISTANCE.list.size());
                        tag.isCheck=true;
                        i++;
                        // number becomes the count of labels left unchecked: for example, 10
                        // labels with 2 checked gives "8", which the next refresh sends as the
                        // limit.
                        number = String.valueOf(list.size()-i);
                        tag.tagTextColor = getResources().getColor(R.color.font02);
                        tag.layoutColor = 0;
                        tag.layoutBorderSize = 1.0f;
                        tag.layoutBorderColor = getResources().getColor(R.color.font06);
                        tag.radius = 3f;
                        // Redraws the view so the changed colors show.
                        tags.drawTags();
                    }else{
                        if(!tag.isCheck){
                            ContentUtil.makeToast(PreChooseTwoActivity.this, "亲，最多选择3个哦！");
                        }
                    }
                }else{
                    // The i>0 guard keeps the counter from going negative.
                    if(i>0){
                        i--;
                        tag.isCheck=false;
                        list.get(position).isCheck=false;
                        number = String.valueOf(list.size()-i);
                        tag.tagTextColor = getResources().getColor(R.color.font04);
                        tag.layoutColor = 0;
                        tag.layoutBorderSize = 1.0f;
                        tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                        tag.radius =3f;
                        tags.drawTags();
                    }
                }
            }
        });
        tagView.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onTagClick(Tag tag, int position) {
                if(!tag.isCheck){
                    // Same rules as the first set, but the cap is four and the counts go into j
                    // and number2.
                    if(j<4){
                        isMeBeans.get(position).isCheck=true;
                        ContentUtil.makeLog("debug","setOnTagClickListener size:"+ISTANCE.list.size());
                        tag.isCheck=true;
                        j++;
                        number2 = String.valueOf(isMeBeans.size()-j);
                        tag.tagTextColor = getResources().getColor(R.color.font02);
                        tag.layoutColor = 0;
                        tag.layoutBorderSize = 1.0f;
                        tag.layoutBorderColor = getResources().getColor(R.color.font06);
                        tag.radius = 3f;
                        tagView.drawTags();
                    }else{
                        if(!tag.isCheck){
                            ContentUtil.makeToast(PreChooseTwoActivity.this, "亲，最多选择4个哦！");
                        }
                    }
                }else{
                    if(j>0){
                                j--;
                        tag.isCheck=false;
                        isMeBeans.get(position).isCheck=false;
                        number2 = String.valueOf(isMeBeans.size()-j);
                        tag.tagTextColor = getResources().getColor(R.color.font04);
                        tag.layoutColor = 0;
                        tag.layoutBorderSize = 1.0f;
                        tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                        tag.radius =3f;
                        tagView.drawTags();
                    }
                }
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching sex empties the first set's selection. i restarts at 0 and every bean
                // is unchecked, so init()'s callback drops all old labels and shows only the new
                // response; j and the second tag set stay as they are.
                i=0;
                cont++;
                if("1".equals(sex)){
                    sex="2";
                }else{
                    sex="1";
                }
                // Odd counts show like_02, even counts show like_01.
                if(cont%2!=0){
                    like.setText(getResources().getString(R.string.pre_choose_title_like_02));
                }else{
                    like.setText(getResources().getString(R.string.pre_choose_title_like_01));
                }
                // An empty limit, an empty change and an empty select go with this refresh.
                number= "";
                change="";
                id="";
                for(int i=0;i<list.size();i++) {
                    if (list.get(i).isCheck) {
                        list.get(i).isCheck = false;
                    }
                }
                init();

            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the current labels into unchecked ids (changes) and checked ids (ids) for
                // the refresh request. Both lists are cleared before each split and when a response arrives.
                changes.clear();
                ids.clear();
                for(int i=0;i<ISTANCE.list.size();i++){
                    if(!ISTANCE.list.get(i).isCheck){
                        changes.add(ISTANCE.list.get(i).label_id);
                    }else{
                        ids.add(ISTANCE.list.get(i).label_id);
                    }
                }
                // With labels 4, 5 and 6 where only 5 is checked, change becomes "[4,6]" and id
                // becomes "[5]". init() then sends both with number as the limit.
                change = add(changes);
                id = add(ids);
                init();
            }
        });
        next02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changes.clear();
                ids.clear();
                for(int i=0;i<isMeBeans.size();i++){
                    if(!isMeBeans.get(i).isCheck){
                        changes.add(isMeBeans.get(i).label_id);
                    }else{
                        ids.add(isMeBeans.get(i).label_id);
                    }
                }
                // Writes the same change and id fields as the first refresh link, so whichever
                // link ran last decides their values.
                change = add(changes);
                id = add(ids);
                initCommon();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each set needs at least one checked label before moving on; otherwise the
                // R.string.choose toast is shown.
                if(i!=0&&j!=0){
                    // Both lists are cleared first, so pressing send again rebuilds them instead
                    // of appending to the earlier ids.
                    beans.like.clear();
                    beans.favorite.clear();
                    for(int i=0;i<list.size();i++){
                        if(list.get(i).isCheck){
                            beans.like.add(list.get(i).label_id);
                        }
                    }
                    for(int j=0;j<isMeBeans.size();j++){
                        if(isMeBeans.get(j).isCheck){
                            beans.favorite.add(isMeBeans.get(j).label_id);
                        }
                    }
                    // The JSON is only logged. The bean itself goes into the intent as a
                    // Serializable extra under the "intent_data" key that PreThreeChooseActivity
                    // reads.
                    Gson gson = new Gson();
                    String value = gson.toJson(beans);
                    ContentUtil.makeLog("debug","value:"+value);
                    Intent intent = new Intent(PreChooseTwoActivity.this,PreThreeChooseActivity.class);
                    intent.putExtra("intent_data",beans);
                    startActivity(intent);

                }else{
                    ContentUtil.makeToast(ISTANCE, getResources().getString(R.string.choose));
                }

            }
        });
    }

    /**************************
     * 网络请求
     ************************/
    private void init() {
        // Tags are cleared before the request so the callback rebuilds `tags` from scratch in the
        // same order as list.
        tags.removeAllTags();
        // The callback parameter `list` shadows the field, so the field is reached through
        // ISTANCE.list.
        new RequestControl(ISTANCE).RequestLableLike(new ParamsWrapper().sex(sex).limit(number).change(change).select(id), new RequestControl.LableLikeCallBack() {
            @Override
            public void lableLike(ArrayList<ISMeBean> list) {
                changes.clear();
                ids.clear();
                // On the first load the field list is empty, so it adopts the response and shows
                // every label unchecked.
                if(ISTANCE.list.size()==0){
                    ISTANCE.list=list;
                    for(int i=0;i<ISTANCE.list.size();i++){
                        Tag tag = new Tag(ISTANCE.list.get(i).label_name);
                        tag.tagTextColor = getResources().getColor(R.color.font04);
                        tag.layoutColor = 0;
                        tag.layoutBorderSize = 1.0f;
                        tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                        tag.radius = 3f;
                        tags.addTag(tag);
                    }
                }else{
                    // Later loads keep only checked beans, re-adding each as a checked tag, and
                    // remove the rest. remove(j--) steps the index back so the element shifted
                    // into slot j is not skipped. For example, [a, b*, c, d*] becomes [b, d] with
                    // tags b and d, and the response is then appended after them.
                    for(int j=0;j<ISTANCE.list.size();j++){
                        if(ISTANCE.list.get(j).isCheck){
                            Tag tag = new Tag(ISTANCE.list.get(j).label_name);
                            tag.isCheck = true;
                            tag.tagTextColor = getResources().getColor(R.color.font02);
                            tag.layoutColor = 0;
                            tag.layoutBorderSize = 1.0f;
                            tag.layoutBorderColor = getResources().getColor(R.color.font06);
                            tag.radius = 3f;
                            tags.addTag(tag);
                        }else{
                            ISTANCE.list.remove(j--);
                        }
                    }
                    // New labels go to the end of both the list and the tag view, which keeps tag
                    // positions matching list indices.
                    for(int i=0;i<list.size();i++){
                        Tag tag = new Tag(list.get(i).label_name);
                        tag.tagTextColor = getResources().getColor(R.color.font04);
                        tag.layoutColor = 0;
                        tag.layoutBorderSize = 1.0f;
                        tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                        tag.radius = 3f;
                        ISTANCE.list.add(list.get(i));
                        tags.addTag(tag);
                    }
                }

            }
        });

    }

    /**
     * Mirrors init() for the second set: it loads common labels into isMeBeans and tagView, sends
     * number2 as the limit and keeps checked labels across refreshes the same way.
     */
    private void initCommon() {
        tagView.removeAllTags();
        new RequestControl(ISTANCE).RequestLableCommon(new ParamsWrapper().sex(sex).limit(number2).change(change).select(id), new RequestControl.LableLikeCallBack() {
            @Override
            public void lableLike(ArrayList<ISMeBean> list) {
                changes.clear();
                ids.clear();
                if(ISTANCE.isMeBeans.size()==0){
                    ISTANCE.isMeBeans=list;
                    for(int i=0;i<ISTANCE.isMeBeans.size();i++){
                        Tag tag = new Tag(ISTANCE.isMeBeans.get(i).label_name);
                        tag.tagTextColor = getResources().getColor(R.color.font04);
                        tag.layoutColor = 0;
                        tag.layoutBorderSize = 1.0f;
                        tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                        tag.radius = 3f;
                        tagView.addTag(tag);
                    }
                }else{
                    for(int j=0;j<ISTANCE.isMeBeans.size();j++){
                        if(ISTANCE.isMeBeans.get(j).isCheck){
                            Tag tag = new Tag(ISTANCE.isMeBeans.get(j).label_name);
                            tag.isCheck = true;
                            tag.tagTextColor = getResources().getColor(R.color.font02);
                            tag.layoutColor = 0;
                            tag.layoutBorderSize = 1.0f;
                            tag.layoutBorderColor = getResources().getColor(R.color.font06);
                            tag.radius = 3f;
                            tagView.addTag(tag);
                        }else{
                            ISTANCE.isMeBeans.remove(j--);
                        }
                    }
                    for(int i=0;i<list.size();i++){
                        Tag tag = new Tag(list.get(i).label_name);
                        tag.tagTextColor = getResources().getColor(R.color.font04);
                        tag.layoutColor = 0;
                        tag.layoutBorderSize = 1.0f;
                        tag.layoutBorderColor = getResources().getColor(R.color.color_edging);
                        tag.radius = 3f;
                        ISTANCE.isMeBeans.add(list.get(i));
                        tagView.addTag(tag);
                    }
                }

            }
        });

    }


    /**
     * Joins ids into a bracketed comma list: ["7","9"] builds "7,9,", the trailing comma is cut,
     * and the result is "[7,9]". An empty list gives "".
     */
    private String add(ArrayList<String> al){
        String value= "";
        if(al.size()<=0){
            value="";
        }else {
            for (int i = 0; i < al.size(); i++) {
                value += al.get(i)+",";
            }
            value = value.substring(0, value.length() - 1);
            value = "[" + value + "]";
        }
        return value;
    }

}
