/*
 * Pairs a topic with its list of content items.
 */
package evrofen.com.carcool.bean;

import java.util.List;

public class NearBean {

    public TopicBean topic; /**话题信息*/
    public List<ContentBean> contents; /**帖子内容列表*/

}
