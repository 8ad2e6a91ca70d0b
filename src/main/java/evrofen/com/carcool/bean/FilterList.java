package evrofen.com.carcool.bean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Names of the editor's filters in toolbar order: position i is filter id i + 1 (see
 * GraphProcessActivity.isFilter).
 */
public class FilterList extends ArrayList<String> {

    public FilterList() {
        super(Arrays.asList("粉灰", "饱和度", "亮度", "对比度", "素描", "水粉", "锐化", "浮雕", "老化", "空气", "眩光", "模糊"));
    }
}
