/*
 * Shows a chat conversation in a ListView. A ChatBean whose sender id equals the current user's id
 * in MyApplication.bean is drawn as a right-side bubble; any other is drawn on the left. getView
 * inflates a view for the message's side, or reuses a recycled one and inflates afresh when the
 * recycled view belongs to the other side; the ViewHolder's tag field records which side a view
 * holds. Text messages pass through handler, which swaps bracketed face tokens for image spans.
 * Image messages load asynchronously and open a full-screen pager when tapped, and setDataChange
 * swaps in a new list and redraws.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.application.MyApplication;
import evrofen.com.carcool.bean.chat.ChatBean;
import evrofen.com.carcool.selfview.photopicker.PhotoPagerActivity;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.DateUtil;
import evrofen.com.carcool.util.ImageUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private SimpleDateFormat sDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd   HH:mm:ss");
    private static final int USER_TO_MSG = 0;
    private static final int USER_FROM_MSG = 1;

    /**
     * Read by getCount, getItem and getView; setDataChange replaces the reference.
     */
    private ArrayList<ChatBean> data;

    public ChatAdapter(Context context, ArrayList<ChatBean> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public SimpleDraweeView ivHead;
        public TextView msgTv;
        public ImageView msgIv;
        public TextView timeTv;
        public View v;
        /**
         * 1 means the view was inflated from comment_item_right and 2 from comment_item_left.
         * getView compares it with the current message's side to decide whether a recycled view
         * can be reused.
         */
        private int tag;

        public ViewHolder(View view) {
            v = view.findViewById(R.id.v);
            msgTv = (TextView) view.findViewById(R.id.user_comment);
            timeTv = (TextView) view.findViewById(R.id.user_comment_time);
            ivHead = (SimpleDraweeView) view.findViewById(R.id.avatar);
            msgIv = (ImageView) view.findViewById(R.id.user_comment_iv);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChatBean bean = data.get(position);

        ViewHolder vh;
        if (convertView == null) {
            if (MyApplication.bean.user_id.equals(bean.from)) {
                convertView = mInflater.inflate(R.layout.comment_item_right,
                        null);
                vh = new ViewHolder(convertView);
                vh.tag = 1;
                convertView.setTag(vh);
            } else {
                convertView = mInflater
                        .inflate(R.layout.comment_item_left, null);
                vh = new ViewHolder(convertView);
                vh.tag = 2;
                convertView.setTag(vh);
            }
        } else {
            vh = (ViewHolder) convertView.getTag();
            // A recycled view of the wrong side is dropped and a new one is inflated. For example,
            // a left view (tag 2) offered for the user's own message is replaced by a right view
            // with tag 1.
            if (MyApplication.bean.user_id.equals(bean.from)) {
                if(vh.tag == 2){
                    convertView = mInflater.inflate(R.layout.comment_item_right, null);
                    vh = new ViewHolder(convertView);
                    vh.tag = 1;
                    convertView.setTag(vh);
                }
            } else {
                if(vh.tag == 1){
                    convertView = mInflater.inflate(R.layout.comment_item_left, null);
                    vh = new ViewHolder(convertView);
                    vh.tag = 2;
                    convertView.setTag(vh);
                }
            }
        }

        if (MyApplication.bean.user_id.equals(bean.from)) {
            // Logs the message's age as the current time in seconds minus create, the same seconds
            // value that DateUtil.second2Date formats.
            ContentUtil.makeLog("lzz", System.currentTimeMillis() / 1000 - bean.create + "from");
            // "0" is a text message and "1" an image whose URI is the message itself; other types
            // change neither view's visibility, so a recycled row keeps its previous state.
            if ("0".equals(bean.message_type)) {
                vh.msgTv.setVisibility(View.VISIBLE);
                vh.msgIv.setVisibility(View.GONE);
                SpannableStringBuilder sb = handler(vh.msgTv, bean.message);
                vh.msgTv.setText(sb);
            } else if ("1".equals(bean.message_type)) {
                vh.msgTv.setVisibility(View.GONE);
                vh.msgIv.setVisibility(View.VISIBLE);
                final ViewHolder finalVh = vh;
                final String uri = bean.message;
                // Tagging the image view with the URI lets the async callback check that the view
                // still shows this message; a recycled view retagged for another message ignores
                // the late bitmap.
                finalVh.msgIv.setTag(uri);
                ImageUtils.asyncLoadImage(context,Uri.parse(bean.message), new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap result) {
                        if (result != null && uri.equals(finalVh.msgIv.getTag()))
                            finalVh.msgIv.setImageBitmap(result);
                    }
                });

                // The pager receives a one-item list holding this image and opens at index 0.
                final ArrayList<String> paths = new ArrayList<>();
                paths.add(bean.message);
                finalVh.msgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PhotoPagerActivity.class);
                        intent.putStringArrayListExtra("photos", paths);
                        intent.putExtra("current_item", 0);
                        context.startActivity(intent);
                    }
                });
            }
            vh.ivHead.setImageURI(Uri.parse(bean.from_snap));
            vh.timeTv.setText(DateUtil.second2Date(bean.create));
            vh.v.setVisibility(bean.car_flag.equals("1") ? View.VISIBLE : View.GONE);
        } else {

            // Messages from others are bound the same way as the user's own; only the placement of
            // the log call differs.
            if ("0".equals(bean.message_type)) {
                vh.msgTv.setVisibility(View.VISIBLE);
                vh.msgIv.setVisibility(View.GONE);
                SpannableStringBuilder sb = handler(vh.msgTv, bean.message);
                vh.msgTv.setText(sb);
            } else if ("1".equals(bean.message_type)) {
                vh.msgTv.setVisibility(View.GONE);
                vh.msgIv.setVisibility(View.VISIBLE);
                final ViewHolder finalVh = vh;
                final String uri = bean.message;
                finalVh.msgIv.setTag(uri);
                ImageUtils.asyncLoadImage(context,Uri.parse(bean.message), new ImageUtils.LoadImageCallback() {
                    @Override
                    public void callback(Bitmap result) {
                        if (result != null && uri.equals(finalVh.msgIv.getTag()))
                            finalVh.msgIv.setImageBitmap(result);
                    }
                });

                final ArrayList<String> paths = new ArrayList<>();
                paths.add(bean.message);
                finalVh.msgIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PhotoPagerActivity.class);
                        intent.putStringArrayListExtra("photos", paths);
                        intent.putExtra("current_item", 0);
                        context.startActivity(intent);
                    }
                });
            }

            vh.ivHead.setImageURI(Uri.parse(bean.from_snap));
            ContentUtil.makeLog("lzz", System.currentTimeMillis() / 1000 - bean.create + "from");
            vh.timeTv.setText(DateUtil.second2Date(bean.create));
            vh.v.setVisibility(bean.car_flag.equals("1") ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    public void setDataChange(ArrayList<ChatBean> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    private SpannableStringBuilder handler(final TextView gifTextView,
                                           String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        // Matches tokens such as "[101.png]": a bracket, three digits, any one character where the
        // dot stands, then "png]".
        String regex = "(\\[)\\d{3}(.png\\])";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find()) {
            String tempText = m.group();
            // Strips the brackets, so "[101.png]" becomes "101.png", the name passed to
            // ImageUtils.face.
            String png_name = tempText.substring("[".length(),tempText.length() - "]".length());
            ContentUtil.makeLog("lzz", "截取" + png_name);
            try {
                Bitmap bm = ImageUtils.face(context, png_name);
                // The face bitmap, enlarged by ImageUtils.big with 1.25, covers exactly the
                // matched token; in "hi[101.png]" the span runs from index 2 to 11.
                sb.setSpan(new ImageSpan(context, ImageUtils.big(bm,1.25f)),
                        m.start(),
                        m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                // A face that fails to load leaves its token as plain text, and the loop moves on
                // to the next match.
                ContentUtil.makeLog("lzz", "异常" + e);
                e.printStackTrace();
            }
        }
        return sb;
    }
}
