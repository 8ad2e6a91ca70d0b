/*
 * Wrapper for the brand list, with its last update time and total count.
 */
package evrofen.com.carcool.bean;

import java.util.List;

public class CarBrandsBean {

    public String lastupate; /**最新更新时间*/
    public String total; /**汽车总数*/
    public List<CarBrandBean> brand; /**品牌列表*/

}
