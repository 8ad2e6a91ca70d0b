package evrofen.com.carcool.bean;

import java.io.Serializable;

/**
 * Serializable, so PosBean and RotationBean must be too. The server-style fields and the camelCase
 * fields sit side by side, and nothing here keeps them in step.
 */
public class LayerBean implements Serializable {
    public int filter_id;//图片id
    public int filter_rate; //透明度
    public PosBean pos;//位置信息
    public RotationBean rotation; //转动角度
    public float pic_size_rate_w;//图片在源图片的占比
    public String pic;/*名字*/
    public int depth;/*保存点：整数，表示滤镜第几次进行了变化*/
    public String text;/*气泡的文字*/
    public String file_path;/*保存气泡的图片*/

    //下面为 之前自定义的字段
    public int type; /** 类型：（事件）0-文字泡泡 1-系统贴纸 2-自定义贴纸 3-顶部专辑 4-底部专辑 5-专辑照片 6-背景 7-滤镜 10-套图*/
    public int filterId;
    public int objectId;//图片名字
    public int filterRate;
    public String id;//子类贴纸根据父类判断
}
