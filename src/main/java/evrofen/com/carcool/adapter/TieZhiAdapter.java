/*
 * Lists sticker sets in a RecyclerView with each set's name, update time, four preview pictures,
 * price and a download control. On each bind, the user's stored stickers from SticketManager are
 * compared with the set's id. A match marks the row as downloaded; otherwise the control is wired
 * according to purchase state and the user's points. A download tap asks TieZhiLoadControl for the
 * set's zip info, and its callback hands that to downStick, which starts a DownLoaderTask into
 * external storage. Tapping the row opens the set's detail screen.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.activity.TieZhiItemActivity;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.TieZhiBeanA;
import evrofen.com.carcool.bean.TieZhiZipBean;
import evrofen.com.carcool.control.TieZhiLoadControl;
import evrofen.com.carcool.selfview.MiddleDialog;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.DisplayUtil;
import evrofen.com.carcool.util.DownLoaderTask;
import evrofen.com.carcool.util.SticketManager;

import java.util.ArrayList;
import java.util.List;

public class TieZhiAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<TieZhiBeanA> tiezhi;
    /**
     * Holds the current user's stored stickers, refilled on every bind before the ids are matched.
     */
    ArrayList<TieZhiZipBean> list;
    private static final int DOWN_UPDATE = 0;
    private static final int DOWN_OVER = 1;

    public TieZhiAdapter(Context context, List<TieZhiBeanA> tiezhi) {
        this.context = context;
        this.tiezhi = tiezhi;
        // The stored stickers are read here and again on each bind for the current user.
        // MyApplication.bean must be set first. updateData does not reload this list.
        list= SticketManager.getInstance(context).getSticketInfo(MyApplication.bean.user_id);
    }

    @Override
    public int getAdapterItemType(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {

        // One row per sticker set; the list must not be null.
        return tiezhi.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(Context context, int viewType) {
        View view = View.inflate(context, R.layout.item_tiezhi, null);
        ViewHodler viewHodler = new ViewHodler(view);
        return viewHodler;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        final ViewHodler vh = (ViewHodler) viewHolder;
        final TieZhiBeanA bean = tiezhi.get(position);
        // A null entry leaves the recycled row showing whatever it showed before.
        if (bean != null) {
            vh.tv1.setText(bean.set_name);
            vh.tv5.setText("更新：" + DateUtil.second2FormatDate2(bean.mod_time));
            // bean.pics must hold at least four entries, or get(3) throws
            // IndexOutOfBoundsException.
            vh.sv01.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.pics.get(0).pic)));
            vh.sv02.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.pics.get(1).pic)));
            vh.sv03.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.pics.get(2).pic)));
            vh.sv04.setImageURI(Uri.parse(DisplayUtil.pic2Small(bean.pics.get(3).pic)));
            vh.price_Tv.setText(bean.price+"咖币");
            vh.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(context, TieZhiItemActivity.class);
                    // The detail screen receives the whole set under intent_data, not just its id.
                    in.putExtra("intent_data",bean);
                    context.startActivity(in);
                }
            });

                final String str=bean.zip_file;
                // zip_file must contain a dot, or indexOf returns -1 and substring throws. For
                // example, "12.zip" gives "12".
                String id=str.substring(0,str.indexOf("."));
                // The first stored entry whose id equals bean.id marks the row as downloaded and
                // ends binding. Otherwise the download label and listener below are set once.
                list= SticketManager.getInstance(context).getSticketInfo(MyApplication.bean.user_id);
                for(int a=0;a<list.size();a++){
                    ContentUtil.makeLog("lzz","id:"+list.get(a).id+",topid:"+bean.id);
                    // Each stored id is the receiver of equals, so a stored entry with a null id
                    // throws here.
                    if(list.get(a).id.equals(bean.id)){
                        vh.download_Tv.setText("已下载");
                        vh.download_Tv.setClickable(false);
                        return;
                    }
                }
                        // Label and clickability are reset because a recycled holder may still
                        // show the downloaded state of another set.
                        vh.download_Tv.setText("下载");
                        vh.download_Tv.setClickable(true);
                        // A bought set gets a listener that shows the in-progress label, fetches
                        // the zip info for this set and user, and downloads it in the callback.
                        if("1".equals(bean.is_bought)){
                            vh.download_Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    vh.download_Tv.setText("下载中");
                                    new TieZhiLoadControl(context).getProvince(bean.id, MyApplication.bean.user_id, new TieZhiLoadControl.ProvinceCallBack() {
                                        @Override
                                        public void getProvince(TieZhiZipBean zipBean) {
                                            downStick(zipBean,vh.download_Tv);
                                        }
                                    });
                                }
                            });
                        }else if(!"0".equals(bean.price)&&Integer.parseInt(MyApplication.bean.points)<Integer.parseInt(bean.price)){
                            MiddleDialog mydialog = new MiddleDialog(context, context.getResources()
                                    .getString(R.string.sticket_root), R.style.registDialog);
                            mydialog.show();
                        }else{
                            vh.download_Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    vh.download_Tv.setText("下载中");
                                    new TieZhiLoadControl(context).getProvince(bean.id, MyApplication.bean.user_id, new TieZhiLoadControl.ProvinceCallBack() {
                                        @Override
                                        public void getProvince(TieZhiZipBean zipBean) {
                                            downStick(zipBean,vh.download_Tv);
                                        }
                                    });
                                }
                            });
                        }

        }
    }
    private void  downStick(TieZhiZipBean bean,TextView tv){
        // Downloads under the external storage folder and passes the TextView so the task can
        // update the row label.
        DownLoaderTask downLoaderTask=new DownLoaderTask(bean,Environment.getExternalStorageDirectory() + "/",context,tv);
        downLoaderTask.execute();
    }

    /**
     * Swaps the set list and redraws all rows. Because each bind reads the stored stickers again,
     * the download labels also reflect stickers saved since construction.
     */
    public void updateData(List<TieZhiBeanA> tiezhi) {
        this.tiezhi = tiezhi;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per inflated row; price_Tv is the view with id tv2.
     */
    class ViewHodler extends RecyclerView.ViewHolder {
        TextView tv1;
        TextView download_Tv;
        TextView download_ok_Tv;
        TextView tv4;
        TextView tv5;
        TextView price_Tv;

        HorizontalScrollView hsv;
        SimpleDraweeView sv01, sv02, sv03, sv04;
        LinearLayout ll;

        public ViewHodler(View itemView) {
            super(itemView);
            tv1 = (TextView) itemView.findViewById(R.id.tv1);
            download_Tv = (TextView) itemView.findViewById(R.id.download_Tv);
            download_ok_Tv = (TextView) itemView.findViewById(R.id.download_ok_Tv);
            tv4 = (TextView) itemView.findViewById(R.id.tv4);
            tv5 = (TextView) itemView.findViewById(R.id.tv5);
            hsv = (HorizontalScrollView) itemView.findViewById(R.id.hsv);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            sv01 = (SimpleDraweeView) itemView.findViewById(R.id.pic01);
            sv02 = (SimpleDraweeView) itemView.findViewById(R.id.pic02);
            sv03 = (SimpleDraweeView) itemView.findViewById(R.id.pic03);
            sv04 = (SimpleDraweeView) itemView.findViewById(R.id.pic04);
            price_Tv=(TextView)itemView.findViewById(R.id.tv2);
        }
    }
}
