/*
 * Vehicle record of a user: model name, ids, the car photo and driving licence photo file names,
 * and their URLs.
 */
package evrofen.com.carcool.bean;

public class CarInfoBean {

    public String car_name; /**车型名称*/
    public String car_id; /**车辆ID（如果是自定义车型则为0）*/
    public String car_type_id; /**车辆类型ID*/
    public String car_snap; /**车辆照片文件名*/
    public String car_snap_url; /**车辆照片URL（生成签名时用）*/
    public String vehicle_license_snap;/**车辆行驶证照片名（如果是自定义车型则为行驶证照片）*/
    public String vehicle_license_snap_url; /**（行驶证）用户头像URL（生成签名时用）*/
    public String user_id;/**车型用户ID*/

}
