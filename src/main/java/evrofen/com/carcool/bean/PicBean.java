/*
 * Serializable picture record whose identity is its id alone: equals and hashCode both use only
 * id, so two PicBeans with the same id count as one in a HashSet or as a HashMap key.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class PicBean implements Serializable {
    public String id = "";//图片ID
    public String user_id = "";//用户ID
    public String album_id = "";//专辑ID
    public String basic_pic_name = "";//大图名
    public String cut_pic_name = "";//小图名
    public String url;//大图地址
    public int boom_cnt;


    @Override
    public boolean equals(Object o) {
        if (o instanceof PicBean) {
            PicBean pic = (PicBean) o;
            return pic.id.equals(id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
