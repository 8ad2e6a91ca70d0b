/*
 * Serializable album record with ids, name, type, counts and car flag, all as strings. It also
 * nests its photo list and a list of further albums, so one type models both a single album and a
 * list of albums.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;
import java.util.List;

public class GarageBean implements Serializable {

    public String album_id;           //  专辑ID
    public String car_id; //专辑绑定车辆ID（非车辆相册ID为0）
    public String user_id;//    专辑所属用户ID
    public String album_name;    // 专辑名称
    public String album_type; //专辑类型
    public String pic_cnt;//  照片数量
    public String boom_cnt;//  炸弹数量
    public String add_time;//  添加时间
    public String car_flg;//    是否是车辆相册（0.否 1.是）
    public List<PicBean> pics;
    public List<GarageBean> album;

}
