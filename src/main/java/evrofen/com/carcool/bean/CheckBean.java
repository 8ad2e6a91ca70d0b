/*
 * Version check result: latest version, forced update flag, update address and notes; toString
 * lists all four fields for logging.
 */
package evrofen.com.carcool.bean;

public class CheckBean {
    public String version; /**版本号*/
    public String must_update; /**是否强制更新 0.否 1是*/
    public String update_url; /**更新地址*/
    public String note; /**更新说明*/

    @Override
    public String toString() {
        return "CheckBean{" +
                "version='" + version + '\'' +
                ", must_update='" + must_update + '\'' +
                ", update_url='" + update_url + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
