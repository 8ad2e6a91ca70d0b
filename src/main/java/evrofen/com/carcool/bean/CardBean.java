package evrofen.com.carcool.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so QuestionBean must be too; sex and status are "0"/"1" strings, not ints.
 */
public class CardBean implements Serializable {

    public String name; /*用户名称*/
    public String portait; /*头像*/
    public String cover; /*封面*/
    public String sex; /*性别 0女 1男*/
    public int age; /*年龄*/
    public String status; /*车辆认证状态 0未认证 1认证*/
    public String canDraw; /*抽取还是完成*/
    public int user_id;
    public int car_check;
    public int user_check;
    public ArrayList<QuestionBean> questionList;

}
