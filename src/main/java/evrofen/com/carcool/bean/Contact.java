/*
 * Serializable contact with a name and a phone number; toString labels itself ContactBean and
 * prints tel before name.
 */
package evrofen.com.carcool.bean;

import java.io.Serializable;

public class Contact implements Serializable {

    public String name; /**联系人名字*/
    public String tel;  /**联系人电话*/

    @Override
    public String toString() {
        return "ContactBean{" +
                "tel='" + tel + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
