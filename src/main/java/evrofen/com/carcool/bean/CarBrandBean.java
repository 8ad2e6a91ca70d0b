/*
 * Car brand record with its id, name, code and list of model types.
 */
package evrofen.com.carcool.bean;

import java.util.List;

public class CarBrandBean {

    public String brand_id; /**品牌ID*/
    public String brand_name; /**品牌名称*/
    public String brand_code; /**品牌标识码*/
    public List<CarTypeBean> types; /**车型列表*/

}
