/*
 * Describes one expected response value: its key, its TypeEnum kind, its target class, and slots
 * for a parsed list or a single value. The one-argument constructor defaults to the BASIC type
 * with String class.
 */
package evrofen.com.carcool.bean;

import java.util.ArrayList;

public class DataRequestBean {
    public String key;
    public TypeEnum type;
    public Class clz;
    public ArrayList list;
    public Object t;

    public DataRequestBean(String key, TypeEnum type, Class clz) {
        this.key = key;
        this.clz = clz;
        this.type = type;
    }

    public DataRequestBean(String key) {
        this(key, TypeEnum.BASIC, String.class);
    }
}
