/*
 * Lets the user pick a front and a back photo and submit them through RequestIdentify. Each image
 * tap records which slot it is for and opens a single-photo picker. The picked file is uploaded at
 * once, and the returned server path is stored for that slot. Submit sends both stored paths only
 * when neither is empty, and closes the host activity on success.
 */
package evrofen.com.carcool.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.ParamsWrapper;
import evrofen.com.carcool.control.RequestControl;
import evrofen.com.carcool.control.UploadPicsControl;
import evrofen.com.carcool.selfview.photopicker.utils.PhotoPickerIntent;
import evrofen.com.carcool.util.ContentUtil;

import java.io.File;
import java.util.ArrayList;

public class CarAuthenticationFragment extends Fragment {
    /**
     * Value of picType meaning the front image; the back image uses the literal 2.
     */
    private static final int SWITCH_HEAD = 1;
    public static final int REQUEST_CODE = 2;
    private View view;
    private TextView submit;
    private ImageView front;
    private ImageView back;
    /**
     * Holds the server path returned by the upload, not the local file; it stays empty until an
     * upload reports success, which blocks submit.
     */
    private String front_uri = "";
    private String back_uri = "";
    /**
     * -1 until an image is tapped; set before the picker opens and read when the upload callback
     * runs, to decide which slot receives the result.
     */
    private int picType = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_authenticate_car, null);
        front = (ImageView) view.findViewById(R.id.car_choose_front_iv);
        back = (ImageView) view.findViewById(R.id.car_choose_back_iv);
        submit = (TextView) view.findViewById(R.id.car_choose_send);
        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                picType = 1;
                // One photo with the camera allowed, so onActivityResult reads only index 0 of the
                // result list.
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setSingleSelect(true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                picType = 2;
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.setSingleSelect(true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both uploads must have completed; otherwise only a toast is shown.
                if (!"".equals(front_uri) && !"".equals(back_uri)) {
                    // car_type is sent as "1", together with the user id and both uploaded paths.
                    new RequestControl(getActivity()).RequestIdentify(new ParamsWrapper().userId().front(front_uri).back(back_uri).car_type("1"), new RequestControl.IndenifyCallBack() {
                        @Override
                        public void indenify(int status, String plate) {
                            // Only status 0 acts, with a toast and then finishing the host
                            // activity; 1 and any other status leave the screen as it is.
                            switch (status) {
                                case 0:
                                    ContentUtil.makeToast(getActivity(), "提交成功");
                                    getActivity().finish();
                                    break;
                                case 1:
                                    break;
                            }
                        }
                    });
                } else {
                    ContentUtil.makeToast(getActivity(), "请选择图片");
                }

            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ContentUtil.makeLog("lzz", "resultCode:" + resultCode);
        ContentUtil.makeLog("lzz", "requestCode: " + requestCode);
        // -1 is Activity.RESULT_OK; a cancelled picker or a null intent is ignored.
        if (requestCode == REQUEST_CODE && resultCode == -1 && data != null) {
            // The picker returns paths under SELECTED_PHOTOS; the first entry is turned into a
            // file Uri, and its path is what gets uploaded.
            Uri selectedPath = Uri.fromFile(new File(data.getStringArrayListExtra("SELECTED_PHOTOS").get(0)));
            ContentUtil.makeLog("lzz", "Path:" + selectedPath.getPath());
            ArrayList<String> list = new ArrayList<String>();
            list.add(selectedPath.getPath());
            UploadPicsControl c = new UploadPicsControl();
            // The preview and the stored path are updated inside the isSuccess callback, not when
            // the picker returns.
            c.commit(getActivity(), list, 1, new UploadPicsControl.UploadPicCallBack() {
                @Override
                public void isSuccess(ArrayList<String> paths, ArrayList<String> pre) {
                    if (SWITCH_HEAD == picType) {
                        // The preview uses the picker intent's data Uri, while the field keeps the
                        // first server path from paths.
                        front.setImageURI(data.getData());
                        front_uri = paths.get(0);
                    } else if (2 == picType) {
                        back_uri = paths.get(0);
                        back.setImageURI(data.getData());
                    }
                }
            });
        }
    }

}
