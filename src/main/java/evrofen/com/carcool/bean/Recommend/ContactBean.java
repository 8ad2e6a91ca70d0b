/*
 * Plain holder for one contact's phone number (tel) and name; it implements Serializable, and
 * toString prints both fields in quotes.
 */
package evrofen.com.carcool.bean.Recommend;

import java.io.Serializable;

/**
 * 联系人的信息
 */
public class ContactBean implements Serializable{
    /**
     * 手机号码
     */
    public String tel;
    /**
     * 联系人名字
     */
    public String name;

    @Override
    public String toString() {
        return "ContactBean{" +
                "tel='" + tel + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
