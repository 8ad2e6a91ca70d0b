/*
 * Builds an ordered list of HTTP name/value pairs by chaining calls: each named method appends one
 * pair under a fixed key and returns the same wrapper, so new ParamsWrapper().userId().page("1")
 * leaves two pairs in params, in call order. userId(), coverId(), viewerId() and
 * add_from_user_id() read the logged-in user from MyApplication's static isLogin and bean fields,
 * and send an empty string when isLogin is false. Every path ends in the private three-argument
 * add, which is only reached with nullable true, so every value is appended, including null or
 * empty ones. Keys are never merged, so calling a method twice adds two pairs.
 */
package evrofen.com.carcool.bean;

import android.text.TextUtils;

import evrofen.com.carcool.application.MyApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsWrapper {
    /**
     * Callers read the collected pairs straight from this public mutable list; nothing here
     * removes, sorts or deduplicates entries.
     */
    public ArrayList<NameValuePair> params = new ArrayList<>();

    public ParamsWrapper userId(String id) {
        return add("user_id", id);
    }

    /**
     * When isLogin is false the user_id key is still sent, with an empty value, rather than left
     * out; when it is true, MyApplication.bean must be non-null or this throws
     * NullPointerException.
     */
    public ParamsWrapper userId() {
        return add("user_id", MyApplication.isLogin ? MyApplication.bean.user_id : "");
    }
    /**
     * Sends the logged-in user's album_cover_id under the key pic_id, or an empty string when not
     * logged in.
     */
    public ParamsWrapper coverId() {
        return add("pic_id", MyApplication.isLogin ? MyApplication.bean.album_cover_id : "");
    }

    public ParamsWrapper file(String file) {
        return add("file", file);
    }


    /**
     * Sends the same logged-in user_id as userId() but under viewer_id, so one request can carry
     * both a target user's id via userId(String) and the caller's own id.
     */
    public ParamsWrapper viewerId() {
        return add("viewer_id", MyApplication.isLogin ? MyApplication.bean.user_id : "");
    }

    public ParamsWrapper blackId(String id) {
        return add("black_id", id);
    }

    public ParamsWrapper albumId(String id) {
        return add("album_id", id);
    }

    public ParamsWrapper pic(String pic) {
        return add("pic", pic);
    }

    public ParamsWrapper reason(String reason) {
        return add("reason", reason);
    }

    public ParamsWrapper followId(String id) {
        return add("follow_id", id);
    }

    public ParamsWrapper suspectId(String id) {
        return add("suspect_id", id);
    }

    public ParamsWrapper ids(String id) {
        return add("ids", id);
    }

    public ParamsWrapper page(String page) {
        return add("page", page);
    }

    public ParamsWrapper size(String size) {
        return add("size", size);
    }

    public ParamsWrapper timestamp(String stamp) {
        return add("timestamp", stamp);
    }

    public ParamsWrapper lat(String lat) {
        return add("lat", lat);
    }

    public ParamsWrapper lng(String lng) {
        return add("lng", lng);
    }

    public ParamsWrapper keyword(String keyword) {
        return add("keyword", keyword);
    }

    /**
     * channelId and channel_id both write the key channel_id, so calling both adds two pairs with
     * that key.
     */
    public ParamsWrapper channelId(String channelId) {
        return add("channel_id", channelId);
    }
    public ParamsWrapper topicId(String topicId) {
        return add("topic_id", topicId);
    }

    public ParamsWrapper platform(String name) {
        return add("platform", name);
    }

    public ParamsWrapper plate(String name) {
        return add("plate", name);
    }

    public ParamsWrapper front(String front) {
        return add("front", front);
    }

    public ParamsWrapper back(String back) {
        return add("back", back);
    }

    public ParamsWrapper car_type(String car_type) {
        return add("car_type", car_type);
    }

    public ParamsWrapper sex(String sex) {
        return add("sex", sex);
    }

    public ParamsWrapper limit(String limit) {
        return add("limit", limit);
    }

    public ParamsWrapper labels(String labels) {
        return add("labels", labels);
    }

    public ParamsWrapper change(String change) {
        return add("change", change);
    }

    public ParamsWrapper select(String select) { return add("select",select);}
    public ParamsWrapper label(String label) { return add("label",label);}
    public ParamsWrapper region_id(String region_id) {
        return add("region_id",region_id);
    }

    public ParamsWrapper origin_hong_id(String origin_hong_id) {
        return add("origin_hong_id",origin_hong_id);
    }

    public ParamsWrapper prev_hong_id(String prev_hong_id) {
        return add("prev_hong_id",prev_hong_id);
    }

    public ParamsWrapper base_pic(String base_pic) { return add("base_pic",base_pic); }

    public ParamsWrapper preview_base_pic(String preview_base_pic) { return add("preview_base_pic",preview_base_pic); }

    public ParamsWrapper layers_json(String layers_json) { return add("layers_json",layers_json); }

    public ParamsWrapper hong_sequence_pic(String hong_sequence_pic) { return add("hong_sequence_pic",hong_sequence_pic); }

    public ParamsWrapper preview_pic(String preview_pic) { return add("preview_pic",preview_pic); }

    public ParamsWrapper add_user(String add_user) { return add("add_user",add_user); }

    public ParamsWrapper paster(String paster) { return add("paster",paster); }

    public ParamsWrapper authority(String authority) { return add("authority",authority); }

    public ParamsWrapper channel_id(String channel_id) { return add("channel_id",channel_id); }

    public ParamsWrapper text(String text) { return add("text",text); }

    public ParamsWrapper rule_key(String rule_key) { return add("rule_key",rule_key); }

    public ParamsWrapper hong_id(String hong_id) { return add("hong_id",hong_id); }

    public ParamsWrapper background(String background) { return add("background",background); }

    public ParamsWrapper set_id(String set_id) { return add("set_id",set_id); }

    /**
     * Uses the same login fallback as userId(), under the key from_user_id.
     */
    public ParamsWrapper add_from_user_id() {
        return add("from_user_id", MyApplication.isLogin ? MyApplication.bean.user_id : "");
    }

    public ParamsWrapper to_user_id(String id) {
        return add("to_user_id", id);
    }

    public ParamsWrapper question_id(String id) {
        return add("question_id", id);
    }

    public ParamsWrapper answer(String id) {
        return add("answer", id);
    }

    /**
     * Entry point for any key; it always passes nullable true, so add("page", "") appends ("page",
     * "") and add("page", null) appends a pair whose value is null.
     */
    public ParamsWrapper add(String key, String value) {
        return add(key, value, true);
    }

    /**
     * With nullable false, a value that TextUtils.isEmpty treats as empty (null or "") would be
     * skipped; with true the condition holds for any value. Returning this is what lets the calls
     * chain.
     */
    private ParamsWrapper add(String key, String value, boolean nullable) {
        if (!TextUtils.isEmpty(value) || nullable) {
            params.add(new BasicNameValuePair(key, value));
        }
        return this;
    }
}
