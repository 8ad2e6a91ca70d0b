/*
 * Event object carrying a ChannelBean; both the two-argument constructor and the void method of
 * the same name store only the bean, and the ExeEnum argument is not kept.
 */
package evrofen.com.carcool.bean;

import evrofen.com.carcool.bean.event.ExeEnum;

public class ChannelBeanEvent {
    public ChannelBean bean;

    public ChannelBeanEvent() {
    }

    public ChannelBeanEvent(ChannelBean bean, ExeEnum exeEnum) {
        this.bean = bean;
    }

    public void ChannelBeanEvent(ChannelBean bean, ExeEnum exeEnum) {
        this.bean = bean;
    }
}
