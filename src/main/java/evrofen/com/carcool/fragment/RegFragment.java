/*
 * Registration entry. It checks the phone number with MD5Utils.isMobileNO and shows a toast if the
 * check fails. Otherwise it asks VerifyCodeControl to send a code of type "1", and only an "ok"
 * status opens PhoneVerActivity with the number in its "mobile" extra.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.PhoneVerActivity;
import evrofen.com.carcool.control.VerifyCodeControl;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.MD5Utils;

/**
 * Register tab: sends the first SMS code (type "1") to the number, then PhoneVerActivity checks
 * the code and takes the password.
 */
public class RegFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg, container, false);
        final EditText phone = (EditText) view.findViewById(R.id.phone_et);
        view.findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed, so stray spaces around it neither fail validation nor
                // reach the request.
                final String mobile = phone.getText().toString().trim();
                if (!MD5Utils.isMobileNO(mobile)) {
                    ContentUtil.makeTestToast(getActivity(), getString(R.string.login_phone_ver));
                    return;
                }
                new VerifyCodeControl(getActivity()).getCode(mobile, "1", new VerifyCodeControl.GetCodeCallBack() {
                    @Override
                    public void getCode(String status) {
                        // Comparing from the literal treats a null status as failure. The callback
                        // may run after the fragment has left its activity; then getActivity() is
                        // null and nothing is started.
                        if ("ok".equals(status) && getActivity() != null) {
                            Intent intent = new Intent(getActivity(), PhoneVerActivity.class);
                            intent.putExtra("mobile", mobile);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        return view;
    }
}
