package com.norvelin.weijianzhi.entity;

/**
 * @des 消息列表
 */
public class MessageListEntity {

    public String taskStatus;//仅男士label用
    public String title;//行业
    public String logo;
    //TODO 任务栏Status OK:成功通过面试,FAIL:未成功通过面试;
    public String business_type;
    public String content;//内容(通过/未通过)
}
