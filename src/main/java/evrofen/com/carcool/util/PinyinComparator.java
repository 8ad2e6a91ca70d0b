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
            // A null brand_code sorts before any non-null brand_code; two nulls compare as equal.
            compare = o1.brand_code == null ? (o2.brand_code == null ? 0 : -1)
                    : (o2.brand_code == null ? 1 : o1.brand_code.compareTo(o2.brand_code));
        }catch (Exception e){
            e.printStackTrace();
        }


        return compare ;
    }
}
