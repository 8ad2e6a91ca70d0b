/*
 * A cancelable dialog for reporting either a user or a topic. resetData must be called before
 * sending: it stores the target, clears the text and every reason button, and fills in the avatar
 * and nickname. A shared listener makes the five reason buttons mutually exclusive, and the last
 * button reveals a free-text field. Send checks the chosen reason, dismisses the dialog and posts
 * the report through RequestControl, showing a confirmation toast only for result status 0.
 */
package evrofen.com.carcool.selfview;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.bean.TopicBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DisplayUtil;

public class ReportDialog extends Dialog {
    private SimpleDraweeView iv;
    private TextView nickTv;
    private EditText reportEt;
    /**
     * Reason choices in layout order. The last element is the one that shows the free-text field.
     */
    private RadioButton[] ck;

    /**
     * The report target. Only UserBean and TopicBean are acted on; any other type leaves the
     * avatar and nickname untouched, and send then does nothing after validation.
     */
    private Object bean;
    private int position;

    private View.OnClickListener listener;


    public ReportDialog(final Context context, int theme) {
        super(context, theme);
        View view = View.inflate(context, R.layout.dialog_report, null);
        setContentView(view);
        setCancelable(true);

        iv = (SimpleDraweeView) view.findViewById(R.id.avatar);
        nickTv = (TextView) view.findViewById(R.id.nick_tv);
        reportEt = (EditText) view.findViewById(R.id.report_et);
        ck = new RadioButton[]{
                (RadioButton) view.findViewById(R.id.ck0),
                (RadioButton) view.findViewById(R.id.ck1),
                (RadioButton) view.findViewById(R.id.ck2),
                (RadioButton) view.findViewById(R.id.ck3),
                (RadioButton) view.findViewById(R.id.ck4)
        };

        CompoundButton.OnCheckedChangeListener ckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking one button unchecks every other one, so at most one reason is selected
                // at a time.
                if (isChecked) {
                    for (RadioButton box : ck) {
                        if (!buttonView.equals(box)) {
                            box.setChecked(false);
                        }
                    }
                }

                // This runs on every change, including the uncheck events fired by the loop above.
                // The text field is shown and emptied while the last option is checked, and hidden
                // otherwise.
                if (ck[ck.length - 1].isChecked()) {
                    reportEt.setVisibility(View.VISIBLE);
                    reportEt.setText("");
                } else {
                    reportEt.setVisibility(View.GONE);
                }
            }
        };

        for (RadioButton checkBox : ck) {
            checkBox.setOnCheckedChangeListener(ckListener);
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 取消enter键的默认点击行为
        reportEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes Enter key events so that Enter does nothing in the field. Other editor
                // actions, including IME actions that arrive with a null event, fall through to
                // the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }

                return false;
            }
        });

        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stays empty if no option is checked, and the check after the loop turns
                // that into a prompt.
                String reasonStr = "";

                // Until resetData has set a target, the send button does nothing.
                if (null == bean) {
                    return;
                }

                for (RadioButton cb : ck) {
                    if (cb.isChecked()) {
                        reasonStr = cb.getText().toString();
                        // The option whose label contains this text takes its reason from the
                        // free-text field, which needs at least 15 characters. For example, 14
                        // typed characters show a toast and return without dismissing the dialog.
                        if (reasonStr.contains("其他内容")) {
                            reasonStr = reportEt.getText().toString();
                            if (reasonStr.length() < 15) {
                                ContentUtil.makeToast(context, "理由不能少于15字");
                                return;
                            }
                        }
                        break;
                    }
                }

                // Reached with an empty string only when no option is checked. The dialog stays
                // open.
                if (TextUtils.isEmpty(reasonStr)) {
                    ContentUtil.makeToast(context, "请选择举报理由");
                    return;
                }
                
                if (bean instanceof UserBean) {// 提交用户举报信息

                    // The dialog is dismissed before the request is sent, so it is gone whatever
                    // the outcome. Only status 0 produces feedback.
                    dismiss();

                    // Sends the reported user's user_id as the suspect id, together with the
                    // reason text.
                    new RequestControl(context).Request4UserSuspect(

                            new ParamsWrapper().userId().suspectId(((UserBean) bean).user_id).reason(reasonStr),

                            new RequestControl.UserSuspectCallback() {
                                @Override
                                public void executeResult(int resultStatus) {
                                    // Only status 0 shows a toast; any other status is ignored
                                    // without a message.
                                    switch (resultStatus) {

                                        case 0://提交成功
                                            ContentUtil.makeToast(context, "您的举报已提交");
                                            break;

                                    }
                                }
                            });

                }

                else if (bean instanceof TopicBean) {//提交主题举报信息

                    dismiss();

                    // The same flow as for users, with the topic's topic_id as the suspect id.
                    new RequestControl(context).Request4TopicSuspect(

                            new ParamsWrapper().userId().suspectId(((TopicBean) bean).topic_id).reason(reasonStr),

                            new RequestControl.TopicSuspectCallback() {
                                @Override
                                public void executeResult(int resultStatus) {
                                    switch (resultStatus) {

                                        case 0://提交成功
                                            ContentUtil.makeToast(context, "您的举报已提交");
                                            break;

                                    }
                                }
                            });

                }

            }
        });
    }

    /**
     * 重置举报信息apater注入
     *
     * @param bean
     * @param position
     */
    public void resetData(Object bean, int position) {
        this.bean = bean;
        this.position = position;

        // Clears what was left from the previous target so the one dialog can be reused across
        // reports.
        reportEt.setText("");

        for (RadioButton cb : ck) {
            // Unchecking fires the shared listener, which hides the free-text field once the last
            // option is no longer checked.
            if (cb.isChecked()) cb.setChecked(false);
        }

        if (bean instanceof TopicBean) {
            TopicBean topic = (TopicBean) bean;
            // Topic reports show the topic author's avatar, passed through pic2Small, and the
            // author's nickname, so topic.user must be non-null.
            iv.setImageURI(Uri.parse(DisplayUtil.pic2Small(topic.user.snap)));
            nickTv.setText(topic.user.nick_name);
        } else if (bean instanceof UserBean) {
            UserBean user = (UserBean) bean;
            iv.setImageURI(Uri.parse(DisplayUtil.pic2Small(user.snap)));
            nickTv.setText(user.nick_name);
        }

    }
}
