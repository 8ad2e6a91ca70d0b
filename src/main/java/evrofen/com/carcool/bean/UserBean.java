/*
 * Serializable user profile that can nest the user's TopicBeans, a list of other UserBeans and
 * CarBeans. asyUser copies some fields from a newer bean into this one in place, and toString
 * prints most of the fields, including the nested lists through their own toString.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
    public String user_id;//服务端给该用户分配的唯一编码
    public String user_name;//用户的账号
    public String nick_name;//用户昵称
    public String sex;//性别
    public String snap;//头像
    public int birthday;//出生年月
    public String short_name;//行车译名
    public String follow_cnt;//关注的人数
    public String fans_cnt;//粉丝数
    public List<TopicBean> topic;//该用户的所有发表的热车
    public String is_favorite;//是否已关注
    public List<UserBean> user;//关注列表或者粉丝列表
    public String total;//总数
    public String area;//用户所在地区（文字描述）
    public String region_id;//用户所在地区ID
    public String shorts;
    public double current_place_lat;
    public double current_place_lng;
    public String double_fav;
    public long last_update_time;
    public String birthday_date;
    public List<String> pics;
    public String album_cover_id;
    /**
     * Starts as an empty string so asyUser can call equals on it without a null check; points is
     * handled the same way.
     */
    public String car_flg = "";
    public String password = "";
    public List<CarBean> cars;
    public String album_cnt = "";
    public String points = "";
    public String car_name;

    @Override
    public String toString() {
        // Leaves out album_cover_id, car_flg, password, cars, album_cnt, points and car_name.
        return "UserBean{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", sex='" + sex + '\'' +
                ", snap='" + snap + '\'' +
                ", birthday=" + birthday +
                ", short_name='" + short_name + '\'' +
                ", follow_cnt='" + follow_cnt + '\'' +
                ", fans_cnt='" + fans_cnt + '\'' +
                ", topic=" + topic +
                ", is_favorite='" + is_favorite + '\'' +
                ", user=" + user +
                ", total='" + total + '\'' +
                ", area='" + area + '\'' +
                ", region_id='" + region_id + '\'' +
                ", shorts='" + shorts + '\'' +
                ", current_place_lat=" + current_place_lat +
                ", current_place_lng=" + current_place_lng +
                ", double_fav='" + double_fav + '\'' +
                ", last_update_time=" + last_update_time +
                ", birthday_date='" + birthday_date + '\'' +
                ", pics=" + pics +
                '}';
    }

    /**
     * Copies nick_name, area, birthday, car_flg, points and follow_cnt from bean, changing only
     * the fields that differ; no other field is touched. bean must be non-null, and nick_name,
     * area and follow_cnt have no default, so all three must be set on this bean or equals throws
     * NullPointerException.
     */
    public void asyUser(UserBean bean) {
        if (!nick_name.equals(bean.nick_name)) {
            nick_name = bean.nick_name;
        }
        if (!area.equals(bean.area)) {
            area = bean.area;
        }
        if (birthday != bean.birthday) {
            birthday = bean.birthday;
        }
        // cars is replaced only when car_flg differs: if both beans hold car_flg "1", bean.cars is
        // ignored even when its contents differ.
        if (!car_flg.equals(bean.car_flg)){
            car_flg = bean.car_flg;
            cars = bean.cars;
        }
        if (!points.equals(bean.points)){
            points = bean.points;
        }
        if (!follow_cnt.equals(bean.follow_cnt)) {
            follow_cnt = bean.follow_cnt;
        }

    }
}
