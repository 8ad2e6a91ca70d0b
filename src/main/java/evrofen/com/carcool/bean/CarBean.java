/*
 * Car summary with ids, model name and brand name, each defaulting to an empty string.
 */
package evrofen.com.carcool.bean;

public class CarBean {
    public String car_id = "";           //  车辆ID
    public String user_id = "";           //  车主用户ID
    public String type_name = "";      //	车型名称
    public String brand_name = "";			//	车辆品牌
}
