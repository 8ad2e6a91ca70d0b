package evrofen.com.carcool.util;

import evrofen.com.carcool.bean.CarBrandBean;

import java.util.Comparator;

/**
 * 按品牌编码排序车辆品牌
 *
 */
public class PinyinComparator  implements Comparator<CarBrandBean> {

    @Override
    public int compare(CarBrandBean o1, CarBrandBean o2) {
        int compare = 0;
        try {
            // A null brand_code on either side is caught, and the pair compares as equal.
            compare = o1.brand_code.compareTo(o2.brand_code);
        }catch (Exception e){
            e.printStackTrace();
        }


        return compare ;
    }
}
