package com.norvelin.weijianzhi.entity;

public class MianIndexImageEntity {

    public String imageUrl;
    public String type;//TopicView/TaskList
    public String taskType;//glory/medal/task/joinTask
    public String stepUrl;
    public String link;
    /**
     * Separate from type, which holds TopicView or TaskList.
     */
    public String data_type;
    public String id;
    public String package_name;

}
