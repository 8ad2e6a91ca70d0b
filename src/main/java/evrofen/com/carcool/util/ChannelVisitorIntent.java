/*
 * Builds the intent that opens a channel screen, choosing the target activity from a channel type
 * string. Type "3" opens TextChannelActivity, and type "2" opens a vote or detail screen. The
 * chosen id travels in the "intent_data" extra. Only the three public constructors can be used
 * from outside, because the plain Intent constructors are private.
 */
package evrofen.com.carcool.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import evrofen.com.carcool.activity.InputDetialsActivity;
import evrofen.com.carcool.activity.TextChannelActivity;
import evrofen.com.carcool.activity.VoteChannelActivity;
import evrofen.com.carcool.bean.ChannelBean;
import evrofen.com.carcool.bean.TopicBean;

public class ChannelVisitorIntent extends Intent {
	private ChannelVisitorIntent() {
		super();
	}

	private ChannelVisitorIntent(Intent o) {
		super(o);

	}

	private ChannelVisitorIntent(String action) {
		super(action);

	}

	private ChannelVisitorIntent(String action, Uri uri) {
		super(action, uri);

	}

	private ChannelVisitorIntent(Context packageContext, Class<?> cls) {
		super(packageContext, cls);
	}

	/**
	 * For any type other than "2" or "3", no class and no extra are set, so the intent is left
	 * with no target.
	 */
	public ChannelVisitorIntent(Context context, ChannelBean channel) {
		if (channel.type.equals("3")) {
			this.putExtra("intent_data", channel.channel_id);
			setClass(context, TextChannelActivity.class);
		} else if (channel.type.equals("2")) {
			this.putExtra("intent_data", channel.channel_id);
			setClass(context, VoteChannelActivity.class);
		}
	}

	public ChannelVisitorIntent(Context context, TopicBean topic) {
		if (topic.channel_type.equals("3")) {
			this.putExtra("intent_data", topic.channel_id);
			setClass(context, TextChannelActivity.class);
		} else if (topic.channel_type.equals("2")) {
			// Vote topics pass the topic id rather than the channel id, and they open the input
			// details screen.
			this.putExtra("intent_data", topic.topic_id);
			setClass(context, InputDetialsActivity.class);
		}
	}

	public ChannelVisitorIntent(Context context, String data, String type) {
		if (type.equals("3")) {
			this.putExtra("intent_data", data);
			setClass(context, TextChannelActivity.class);
		} else if (type.equals("2")) {
			this.putExtra("intent_data", data);
			setClass(context, VoteChannelActivity.class);
		}
	}
}
