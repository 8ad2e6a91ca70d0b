/*
 * Province record with its id, name and nested cities; toString prints all three for logging.
 */
package evrofen.com.carcool.bean;

import java.util.List;

public class AddressBean {

    public String province_id;/**省份id*/
    public String province_name;/**省份名字*/
    /**
     * Cities that belong to this province.
     */
    public List<CitysBean> city;

    @Override
    public String toString() {
        return "AddressBean{" +
                "province_id='" + province_id + '\'' +
                ", province_name='" + province_name + '\'' +
                ", city=" + city +
                '}';
    }
}
