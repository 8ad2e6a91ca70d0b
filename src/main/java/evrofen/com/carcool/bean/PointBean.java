/*
 * Holds one log entry: rule key and name, a point value, add_time and a description.
 */
package evrofen.com.carcool.bean;

public class PointBean {
    public String id;
    public String rule_key;
    public String rule_name;
    public String point;
    public long add_time;
    public String log_desc;
}
