/*
 * Serializable item of a set, linked to it by paster_set_id; every size and position ratio is kept
 * as a string, so callers must parse it before doing arithmetic.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class TieZhiBeanB implements Serializable {

    public String id;
    public String type;
    public String paster_set_id;
    public String pic;
    public String text;
    public String pic_size_rate_w;
    public String text_pic_size_rate_w;
    public String text_pic_size_rate_h;
    public String text_pic_pos_rate_x;
    public String text_pic_pos_rate_y;

    @Override
    public String toString() {
        // The output is labelled TieZhiBean, not TieZhiBeanB, and lists every field except
        // paster_set_id.
        return "TieZhiBean{" +
                "id='" + id +
                ", type='" + type +
                ", pic=" + pic +
                "pic_size_rate_w='" + pic_size_rate_w +
                ", text_pic_size_rate_w='" + text_pic_size_rate_w +
                "text_pic_size_rate_h='" + text_pic_size_rate_h +
                ", text_pic_pos_rate_x='" + text_pic_pos_rate_x +
                " text_pic_pos_rate_y='" + text_pic_pos_rate_y +
                " text'" + text +
                "}";
    }
}
