package com.fennevia.zhenhuixiu.activity.user;

import com.fennevia.zhenhuixiu.activity.user.entity.MyServicErangeEntity;

/**
 * 更多服务内容某个选项被选择后触发的事件
 */
public interface IOptionSelectedServer {

    /**
     * 选中了某个选项后的回调方法
     *
     * @param content 被选中的选项
     * @param position 选项的位置
     */
    public void doSelectedServer(MyServicErangeEntity content, int position);
}
