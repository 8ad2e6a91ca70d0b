/*
 * Shows comments as one styled line of text each in a list. getView builds the line from the
 * author's nickname and the reply target's nickname, and handler colours the name and body ranges.
 * handler then replaces each "[NNN.png]"-style token with an inline face image. The offsets that
 * handler uses are tied to the exact order in which getView joins the pieces, so the two methods
 * must change together.
 */
package evrofen.com.carcool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import evrofen.com.carcool.R;
import evrofen.com.carcool.bean.CommentBean;
import evrofen.com.carcool.bean.UserBean;
import evrofen.com.carcool.util.ContentUtil;
import evrofen.com.carcool.util.ImageUtils;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the comment list by reference, so changes made to that list outside the adapter show in
 * the count and the rows.
 */
public class CommentAdapter extends BaseAdapter {

	private List<CommentBean> comments;
	private Context mContext;

	public CommentAdapter(Context context, List<CommentBean> comments) {
		this.mContext = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = View.inflate(mContext, R.layout.comment_item, null);
		TextView comment_content = (TextView) view.findViewById(R.id.comment_content);
		String content;
		CommentBean comment = comments.get(position);
		// There are six cases: whether a reply target exists, whether it has a nickname, and
		// whether the author is present. Each case puts the colon string just before the body.
		if (comment.to_user == null) {
			if (comment.user != null) {
				content = comment.user.nick_name + mContext.getString(R.string.colon) + comment.content;
			} else {
				content = mContext.getString(R.string.colon) + comment.content;
			}

		} else if (comment.to_user.nick_name != null) {
			if (comment.user != null) {
				content = comment.user.nick_name + " " + mContext.getString(R.string.reply) + " " + comment.to_user.nick_name + mContext.getString(R.string.colon) + comment.content;
			} else {
				content = " " + mContext.getString(R.string.reply) + " " + comment.to_user.nick_name + mContext.getString(R.string.colon) + comment.content;
			}
		} else {
			if (comment.user != null) {
				content = comment.user.nick_name + " " + mContext.getString(R.string.reply) + " " + mContext.getString(R.string.colon) + comment.content;
			} else {
				content = " " + mContext.getString(R.string.reply) + " " + comment.to_user.nick_name + mContext.getString(R.string.colon) + comment.content;
			}
		}
		// The styling is given the finished string and the bean, so its offsets must follow the
		// concatenation above.
		SpannableStringBuilder style = handler(comment_content, content, comment);
		comment_content.setText(style);
		return view;
	}


	/**
	 * Returns a builder over the whole string with colour spans and image spans applied.
	 * nicklength is zero when there is no author, so the name ranges start at index 0.
	 */
	private SpannableStringBuilder handler(TextView gifTextView, String content, CommentBean comment) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		int nicklength;
        UserBean user = comment.user;
        if (user == null){
            nicklength = 0;
        } else{
            nicklength = user.nick_name.length();
        }
		// The colour spans are skipped for an empty string, but the face-token scan below still
		// runs.
		if (content != null && !content.equals("")) {
			if (comment.to_user == null) {
				// Suppose the nickname is "Amy" and the colon string is one character. Then
				// indexes 0 to 4 ("Amy" plus the colon) take the name colour and the rest is
				// white.
				sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.comment_tv_name)), 0, nicklength + mContext.getResources().getString(R.string.colon).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_white)), nicklength + mContext.getResources().getString(R.string.colon).length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				// A null target nickname counts as length zero, so the name range after it shrinks
				// to just the colon.
				int tolength = comment.to_user.nick_name == null ? 0 : comment.to_user.nick_name.length();
				// The next three offsets match a layout of nick, space, a two-character reply
				// string, space, target, colon. With "Amy" (3), the reply covers 4 to 6 and the
				// target starts at 7.
				sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.comment_tv_name)), 0, nicklength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_white)), nicklength + 1, nicklength + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.comment_tv_name)), nicklength + 4, nicklength + 4 + tolength + mContext.getString(R.string.colon).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_white)), nicklength + 4 + tolength + mContext.getString(R.string.colon).length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

		}
		// Matches "[" followed by three digits, any character, "png]". For "[012.png]" the
		// substring below yields "012.png".
		String regex = "(\\[)\\d{3}(.png\\])";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while (m.find()) {
			String tempText = m.group();
			String png = tempText.substring("[".length(), tempText.length() - "]".length());
			ContentUtil.makeLog("lzz", "\ufffd\ufffd\u0221" + png);
			try {

				// A face that fails with an IOException is logged and its token stays as plain
				// text. Matches are processed left to right.
				Bitmap bm = ImageUtils.face(mContext, png);
				sb.setSpan(new ImageSpan(mContext, ImageUtils.big(bm, 1.0F)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb;
	}
}
