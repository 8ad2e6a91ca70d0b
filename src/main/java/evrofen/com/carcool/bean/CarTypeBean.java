/*
 * Car model record holding brand id, model id and class name.
 */
package evrofen.com.carcool.bean;

public class CarTypeBean {

    public String brand_id; /*车型品牌ID*/
    public String type_id; /*车型ID*/
    public String class_name; /**车型级别名称*/

}
