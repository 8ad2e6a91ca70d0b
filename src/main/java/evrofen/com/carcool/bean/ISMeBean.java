/*
 * Label with an id, a name and a selection flag; toString prints all three.
 */
package evrofen.com.carcool.bean;

public class ISMeBean {

    public String label_id;/**标签id */
    public String label_name;/**标签名称*/
    public boolean isCheck;/**是否选中*/

    @Override
    public String toString() {
        return "ISMeBean{" +
                "label_id='" + label_id + '\'' +
                ", label_name='" + label_name + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
