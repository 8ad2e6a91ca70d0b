/*
 * Serializable record of a set's zip: id, name, price, file name, int size, path, a boxed Long
 * mod_time, an all_path string and an int reorder value.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class TieZhiZipBean implements Serializable {
    public String id;
    public String set_name;
    public String price;
    public String zip_file;
    public int zip_size;
    public String zip_file_path;
    public Long mod_time;
    public String all_path;
    public int reorder;

    @Override
    public String toString() {
        // Prints every field except reorder, with the string values in single quotes.
        return "TieZhiZipBean{" +
                "id='" + id + '\'' +
                ", set_name='" + set_name + '\'' +
                ", price='" + price + '\'' +
                ", zip_file='" + zip_file + '\'' +
                ", zip_size=" + zip_size +
                ", zip_file_path='" + zip_file_path + '\'' +
                ", mod_time=" + mod_time +
                ", all_path='" + all_path + '\'' +
                '}';
    }
}
