/*
 * City record with id, name and a sort value, all strings; toString prints the three fields.
 */
package evrofen.com.carcool.bean;

public class CitysBean {
    public String city_id;/**城市id*/
    public String city_name;/**城市名字*/
    public String sort;

    @Override
    public String toString() {
        return "CitysBean{" +
                "city_id='" + city_id + '\'' +
                ", city_name='" + city_name + '\'' +
                ", sort='" + sort + '\'' +
                '}';
    }
}
