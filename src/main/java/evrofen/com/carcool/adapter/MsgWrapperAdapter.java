package evrofen.com.carcool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.chat.ChatBean;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.ImageUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each conversation row shows the other party: the recipient when the current user sent the
 * message, otherwise the sender.
 */
public class MsgWrapperAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChatBean> msgs;
    private SimpleDateFormat sDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd   HH:mm:ss");

    public MsgWrapperAdapter(Context context, ArrayList<ChatBean> msgs) {
        this.context = context;
        this.msgs = msgs;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is picked only when inflating, so a recycled row keeps its original layout.
        if (convertView == null) {
            if(msgs.size()==0){
                convertView = View.inflate(context, R.layout.item_empty, null);
            }else{
                convertView = View.inflate(context, R.layout.item_chat, null);
            }
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        // from is compared with the logged-in id. MyApplication.bean must be set before this list
        // is shown.
        if(MyApplication.bean.user_id.equals(msgs.get(position).from)){
            // The unread badge appears only for a count above 0. Otherwise it is hidden so a
            // recycled row does not keep an old count.
            if(msgs.get(position).number>0) {
                ContentUtil.makeLog("lzz","MSGADAPTER_My:");
                vh.numberTv.setVisibility(View.VISIBLE);
                vh.numberTv.setText(String.valueOf(msgs.get(position).number));
            }else vh.numberTv.setVisibility(View.GONE);
            vh.nickTv.setText(msgs.get(position).to_nick);
            vh.headIV.setImageURI(Uri.parse(msgs.get(position).to_snap));
            vh.timeTv.setText(DateUtil.second2Date(msgs.get(position).create));
            ContentUtil.makeLog("lzz","message_type:"+msgs.get(position).message_type);
            // Only message_type "0" is text with face codes rendered. Every other type shows the
            // fixed "图片" label.
            if("0".equals(msgs.get(position).message_type)){
                SpannableStringBuilder sb = handler(vh.messageTv, msgs.get(position).message);
                vh.messageTv.setText(sb);
            }else{
                vh.messageTv.setText("图片");
            }
            // car_flag is dereferenced directly, so it must be non-null. "1" shows the badge view.
            vh.vi.setVisibility(msgs.get(position).car_flag.equals("1")?View.VISIBLE:View.GONE);
        }else{
            if(msgs.get(position).number>0) {
                ContentUtil.makeLog("lzz","MSGADAPTER_To:");
                vh.numberTv.setVisibility(View.VISIBLE);
                vh.numberTv.setText(String.valueOf(msgs.get(position).number));
            }else vh.numberTv.setVisibility(View.GONE);
            vh.nickTv.setText(msgs.get(position).from_nick);
            vh.headIV.setImageURI(Uri.parse(msgs.get(position).from_snap));
            vh.timeTv.setText(DateUtil.second2Date(msgs.get(position).create));
            if("0".equals(msgs.get(position).message_type)){
                SpannableStringBuilder sb = handler(vh.messageTv, msgs.get(position).message);
                vh.messageTv.setText(sb);
            }else{
                vh.messageTv.setText("图片");
            }
            // car_flag is dereferenced directly here as well, so it must be non-null. "1" shows
            // the badge view.
            vh.vi.setVisibility(msgs.get(position).car_flag.equals("1")?View.VISIBLE:View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView nickTv;
        private TextView numberTv;
        private TextView timeTv;
        private TextView messageTv;
        private SimpleDraweeView headIV;
        private View vi;

        public ViewHolder(View v) {
            nickTv = (TextView) v.findViewById(R.id.nick);
            numberTv = (TextView)v.findViewById(R.id.item_chat_number);
            timeTv = (TextView) v.findViewById(R.id.time);
            messageTv = (TextView) v.findViewById(R.id.content);
            headIV = (SimpleDraweeView) v.findViewById(R.id.avatar);
            vi=v.findViewById(R.id.v);
        }
    }

    /**
     * This keeps the caller's list reference and redraws all rows.
     */
    public void updateData(ArrayList<ChatBean> msgs) {
        this.msgs = msgs;
        notifyDataSetChanged();
    }

    /**
     * Each face token in content becomes an image loaded from assets. Text outside the tokens is
     * unchanged.
     */
    private SpannableStringBuilder handler(TextView gifTextView,
                                           String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        // Exactly three digits are required. For example, "[007.png]" matches but "[12.png]" does
        // not.
        String regex = "(\\[)\\d{3}(.png\\])"; // [123.png]

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find()) {
            String tempText = m.group();
            // The brackets are stripped to form the asset file name: "[123.png]" becomes
            // "123.png", loaded from face/png/123.png.
            String png = tempText.substring("[".length(), tempText.length()
                    - "]".length());
            try {
                Bitmap bm = ImageUtils.face(context, png);
                // The span covers the whole token, brackets included, so the image replaces it.
                // The bitmap is scaled by 1.25.
                sb.setSpan(new ImageSpan(context, ImageUtils.big(bm, 1.25f)),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                // If the asset cannot be opened, that token stays as plain text and the remaining
                // matches are still handled.
                e.printStackTrace();
            }
        }
        return sb;
    }

}
