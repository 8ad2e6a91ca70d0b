/*
 * Serializable record for a set with its zip download details and a list of TieZhiBeanB items;
 * price and several flags are strings, and mod_time is a boxed Long that can be null.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;
import java.util.List;

public class TieZhiBeanA implements Serializable {
    public String id;
    public String set_name;
    public String set_desc;
    public String zip_file;
    public String zip_file_path;
    public int zip_size;
    public Long mod_time;
    public String is_bought;
    public String price;
    public String need_update;
    public String set_banner;
    public List<TieZhiBeanB> pics;

    @Override
    public String toString() {
        // Prints id, set_name, price, pics, is_bought, mod_time, zip_size and zip_file; set_desc,
        // zip_file_path, need_update and set_banner are left out.
        return "TieZhiBean{" +
                "id='" + id +
                ", set_name='" + set_name +
                ", price=" + price +
                "pics=" + pics +
                "is_bought=" + is_bought +
                "mod_time=" + mod_time +
                "zip_size=" + zip_size +
                "zip_file=" + zip_file +
                "}";
    }

}
