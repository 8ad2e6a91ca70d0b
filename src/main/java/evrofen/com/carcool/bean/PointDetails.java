/*
 * Wraps a list of PointBean entries under the field named log.
 */
package evrofen.com.carcool.bean;

import java.util.List;

public class PointDetails {
    public List<PointBean> log;
}
