/*
 * Lists model-car albums in a RecyclerView, followed by one trailing plus cell: album rows use
 * item_model and the last row uses item_plus. Album rows open the album screen through
 * AlbumOwnerIntent with their position. The add icon and the plus cell appear only when the
 * logged-in user's id matches the space owner's userId. The plus cell opens a dialog asking for a
 * new album name, then calls GarageControl to add the album and reload the list through the
 * callback given to the constructor.
 */
package evrofen.com.carcool.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.GarageBean;
import evrofen.com.carcool.callback.GetResultCallback;
import evrofen.com.carcool.control.GarageControl;
import evrofen.com.carcool.util.AlbumOwnerIntent;
import evrofen.com.carcool.util.ContentUtil;

import java.util.List;

public class ModelAdapter extends BaseRecyclerAdapter {

    private List<GarageBean> beans;
    private Context mContext;
    /**
     * Passed unchanged into every AlbumOwnerIntent, together with the tapped position.
     */
    private String jsonStr;
    private static final int REQUEST_CODE=2;

    /**
     * Receives the album list reload that peoplelist starts after an album is added.
     */
    private GetResultCallback callback;
    private String userId;     //空间用户id
    private static final int MAX_PIC_COUNT = 8;

    public ModelAdapter(Context context, List<GarageBean> beans, String jsonStr, String userid, GetResultCallback callback) {
        this.mContext = context;
        this.beans = beans;
        this.jsonStr = jsonStr;
        this.callback = callback;
        userId = userid;
    }

    @Override
    public int getAdapterItemType(int position) {
        // Any position at or past the list end is the plus cell (1). For example, with 3 albums,
        // positions 0 to 2 are 0 and position 3 is 1.
        return beans==null||beans.size()==0||position>=beans.size()?1:0;
    }

    @Override
    public int getAdapterItemCount() {
        // One extra row for the plus cell, so an empty list still shows the plus cell alone.
        return beans.size()+1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        // The view type picks the layout, and the holder looks up only the views of that layout.
        View v = View.inflate(context, viewType==0?R.layout.item_model:R.layout.item_plus, null);
        ViewHolder viewHolder = new ViewHolder(v, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, boolean isLast) {
        final ViewHolder vh = (ViewHolder) viewHolder;
        switch (getItemViewType(position)){
            case 0:
                // Owner check: logged in, and the logged-in id equals this space's userId. Both
                // branches set visibility, because holders are reused across rows.
                if(MyApplication.isLogin&&MyApplication.bean.user_id.equals(userId)){
                    vh.add_image.setVisibility(View.VISIBLE);
                }
                else{
                    vh.add_image.setVisibility(View.GONE);
                }
                // Safe to index, since type 0 is reported only for positions below beans.size().
                final GarageBean bean = beans.get(position);
                if (bean != null) {
                    vh.garaage_nick.setText(bean.album_name);
                    vh.garaage_num.setText(bean.pic_cnt);
                    vh.iv_phote.setVisibility(View.VISIBLE);
                    vh.add_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both intents carry the same position and userId. Only the last flag
                            // differs: true from the add icon, false from the edit area.
                            Intent intent = new AlbumOwnerIntent(mContext,
                                    jsonStr, position, 1, userId, true);
                            mContext.startActivity(intent);
                        }
                    });

                    vh.rl_editalbum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new AlbumOwnerIntent(mContext,
                                    jsonStr, position, 1, userId, false);
                            mContext.startActivity(intent);
                        }
                    });
                }else{
                    // A null album shows the notice and hides the add icon. Texts and handlers
                    // from the holder's earlier row are left in place.
                    vh.tv_notice.setVisibility(View.VISIBLE);
                    vh.add_image.setVisibility(View.GONE);
                }
                break;
            case 1:
                // The plus cell becomes visible and clickable only for the owner. Otherwise
                // nothing is set, and it keeps its layout default.
                if(MyApplication.isLogin&&MyApplication.bean.user_id.equals(userId)){
                    vh.add_garage.setVisibility(View.VISIBLE);
                    vh.add_garage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDialog();
                        }
                    });
                }
                break;
        }
    }

    private void showDialog() {
        // The dialog must be shown before setContentView, because show() builds the default dialog
        // layout, which would otherwise replace the custom one.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        final EditText mEditText = new EditText(mContext);
        alertDialog.setView(mEditText);

        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_createmodel);

        // Views are looked up on the window after its content is replaced, since they come from
        // dialog_createmodel.
        final EditText text = (EditText) window.findViewById(R.id.et_phote_name);
        Button sure = (Button) window.findViewById(R.id.sure);
        // Not cancellable, so only the sure or cancel button closes it.
        alertDialog.setCancelable(false);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name shows a toast and keeps the dialog open. The check sees the
                // trimmed text, so a name of only spaces counts as empty.
                if(text.getText().toString()!=null&&!"".equals(text.getText().toString().trim())){
                    GarageControl control=new GarageControl(mContext);
                    // Uses the logged-in id. The plus cell is clickable only when that id equals
                    // userId, so both name the same owner. The reload is requested right after the
                    // add, and its result goes to the constructor's callback.
                    control.add_model(MyApplication.bean.user_id,text.getText().toString().trim());
                    control.peoplelist(MyApplication.bean.user_id,callback);
                    alertDialog.dismiss();
                }else{
                    ContentUtil.makeTestToast(mContext,"请输入车模库名称");
                }
            }
        });
        Button cancel = (Button) window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Each holder looks up only its own layout's views. The others stay null, so a holder must be
     * bound only with the type it was created for.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_phote;
        private TextView garaage_nick;
        private TextView garaage_num;
        private ImageView add_image;
        private TextView tv_notice;
        private View rl_editalbum;
        private View add_garage;

        public ViewHolder(View contentView, int viewtype) {
            super(contentView); 
            switch (viewtype){
                case 0:
                    iv_phote = (ImageView) contentView.findViewById(R.id.iv_phote);
                    garaage_nick = (TextView) contentView.findViewById(R.id.garaage_nick);
                    garaage_num = (TextView) contentView.findViewById(R.id.garaage_num);
                    add_image = (ImageView) contentView.findViewById(R.id.add_image);
                    tv_notice = (TextView) contentView.findViewById(R.id.tv_notice);
                    rl_editalbum = contentView.findViewById(R.id.rl_editalbum);
                    break;
                case 1:
                    add_garage = contentView.findViewById(R.id.add_garage);
                    break;
            }
        }
    }
}
