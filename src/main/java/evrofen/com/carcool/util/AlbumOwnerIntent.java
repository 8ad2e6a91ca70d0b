/*
 * Builds intents that open an album screen, passing the image list string, starting position, jump
 * flag and user id as extras.
 */
package evrofen.com.carcool.util;

import android.content.Context;
import android.content.Intent;

import evrofen.com.carcool.activity.AlbumActivity;
import evrofen.com.carcool.activity.HongAlbumActivity;

public class AlbumOwnerIntent extends Intent {

	/**
	 * Also sets "type" so that AlbumActivity can read it alongside the shared extras.
	 */
	public AlbumOwnerIntent(Context context, String array, int position,
			int type, String data, boolean jump) {
		this.putExtra("array", array);
		this.putExtra("position", position);
		this.putExtra("jump", jump);
		this.putExtra("userid", data);
		this.putExtra("type", type);
		setClass(context, AlbumActivity.class);
	}

	/**
	 * Opens HongAlbumActivity instead of AlbumActivity and sets no "type" extra.
	 */
	public AlbumOwnerIntent(Context context, String array, int position,
			String data, boolean jump,boolean flag) {
		this.putExtra("array", array);
		this.putExtra("position", position);
		this.putExtra("jump", jump);
		this.putExtra("userid", data);
		setClass(context, HongAlbumActivity.class);
	}

}
