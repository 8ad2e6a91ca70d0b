/*
 * Serializable record of one sticker's placement and content, with every value held as a string
 * and converted on read. Most getters parse their field into a float or int on each call, so an
 * unset or non-numeric field makes the getter throw. The angle is stored in radians and returned
 * in degrees. Several fields are public and can be read or written directly, bypassing the parsing
 * getters.
 */
package evrofen.com.carcool.selfview;

import evrofen.com.carcool.util.ContentUtil;

import java.io.Serializable;

public class StickerPropertyModel implements Serializable {

	/**
	 * Fixed stream identifier, so serialized instances stay readable by the class as long as this
	 * value is unchanged.
	 */
	private static final long serialVersionUID = 3800737478616389410L;
	/**
	 * Public and stored as raw text; the matching float getters parse them again on every call.
	 */
	public String text_pic_pos_rate_x, text_pic_pos_rate_y;
	public String text_pic_size_rate_w;
	public String text_pic_size_rate_h;
	private String origin_object_id;
	private String text;
	private String pic_pos_rate_x;
	private String pic_pos_rate_y;
	public String pic_angle;
	private String type;
	private String pic_size_w;
	private String pic_pos_z;
	public String pic;
	private String pic_rollover;
	public String origin_img;
	public String thumb_img;
	public String id;
	private String pic_size_rate_w;
	private String stickerURL;


	/**
	 * Float.parseFloat throws NullPointerException when the field is unset and
	 * NumberFormatException for non-numeric text; every float getter here behaves the same way.
	 */
	public float getText_pic_pos_rate_x() {

		return Float.parseFloat(text_pic_pos_rate_x);
	}

	public void setText_pic_pos_rate_x(String text_pic_pos_rate_x) {
		this.text_pic_pos_rate_x = text_pic_pos_rate_x;
	}

	public float getText_pic_pos_rate_y() {
		return Float.parseFloat(text_pic_pos_rate_y);
	}

	public void setText_pic_pos_rate_y(String text_pic_pos_rate_y) {
		this.text_pic_pos_rate_y = text_pic_pos_rate_y;
	}

	public float getText_pic_size_rate_w() {
		return Float.parseFloat(text_pic_size_rate_w);
	}

	public void setText_pic_size_rate_w(String text_pic_size_rate_w) {
		this.text_pic_size_rate_w = text_pic_size_rate_w;
	}

	public float getText_pic_size_rate_h() {
		return Float.parseFloat(text_pic_size_rate_h);
	}

	public void setText_pic_size_rate_h(String text_pic_size_rate_h) {
		this.text_pic_size_rate_h = text_pic_size_rate_h;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null or non-integer text, so a value such
	 * as "3.0" fails.
	 */
	public int getOrigin_object_id() {
		return Integer.parseInt(origin_object_id);
	}

	public void setOrigin_object_id(String origin_object_id) {
		this.origin_object_id = origin_object_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getPic_pos_rate_x() {
		return Float.parseFloat(pic_pos_rate_x);
	}

	public void setPic_pos_rate_x(String pic_pos_rate_x) {
		this.pic_pos_rate_x = pic_pos_rate_x;
	}

	public float getPic_pos_rate_y() {
		return Float.parseFloat(pic_pos_rate_y);
	}

	public void setPic_pos_rate_y(String pic_pos_rate_y) {
		this.pic_pos_rate_y = pic_pos_rate_y;
	}

	/**
	 * Stores the text unchanged, unlike the float overload; getPic_angle reads it as radians
	 * either way.
	 */
	public void setPic_angle(String pic_angle) {
		this.pic_angle = pic_angle;
	}

	public float getPic_size_rate_w() {
		return Float.parseFloat(pic_size_rate_w);
	}

	public void setPic_size_rate_w(String pic_size_rate_w) {
		this.pic_size_rate_w = pic_size_rate_w;
	}

	/**
	 * Integer.valueOf parses then unboxes to int; null or non-integer text throws
	 * NumberFormatException.
	 */
	public int getType() {
		return Integer.valueOf(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getPic_size_w() {
		return Float.parseFloat(pic_size_w);
	}

	public void setPic_size_w(String pic_size_w) {
		this.pic_size_w = pic_size_w;
	}

	public float getPic_pos_z() {
		return Float.parseFloat(pic_pos_z);
	}

	public void setPic_pos_z(String pic_pos_z) {
		this.pic_pos_z = pic_pos_z;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getPic_rollover() {
		return Integer.parseInt(pic_rollover);
	}

	public void setPic_rollover(String pic_rollover) {
		this.pic_rollover = pic_rollover;
	}

	public String getStickerURL() {
		return stickerURL;
	}

	public void setStickerURL(String stickerURL) {
		this.stickerURL = stickerURL;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	// 存储的是弧度，返回角度
	public float getPic_angle() {
		// For example, a stored "3.1415927" returns about 180.0.
		return (float) Math.toDegrees(Double.parseDouble(pic_angle));
	}

	/**
	 * Stores the float as text with no conversion, so callers must pass radians for getPic_angle
	 * to give degrees; passing 90 would read back as about 5156.6.
	 */
	public void setPic_angle(float pic_angle) {
		ContentUtil.makeLog("debug", "pic_angle:" + pic_angle);
		this.pic_angle = String.valueOf(pic_angle);
	}

	@Override
	public String toString() {
		// Prints the raw string fields, so it never throws on unset values, which appear as null.
		return "StickerPropertyModel{" +
				"text_pic_pos_rate_x=" + text_pic_pos_rate_x +
				", text_pic_pos_rate_y=" + text_pic_pos_rate_y +
				", text_pic_size_rate_w=" + text_pic_size_rate_w +
				", text_pic_size_rate_y=" + text_pic_size_rate_h +
				", origin_object_id=" + origin_object_id +
				", text='" + text + '\'' +
				", pic_pos_rate_x=" + pic_pos_rate_x +
				", pic_pos_rate_y=" + pic_pos_rate_y +
				", pic_angle=" + pic_angle +
				", type=" + type +
				", pic_size_w=" + pic_size_w +
				", pic_pos_z=" + pic_pos_z +
				", pic_rollover=" + pic_rollover +
				", stickerURL='" + stickerURL + '\'' +
				'}';
	}
}
