package com.norvelin.weijianzhi.circle.bean;

import java.util.List;

public class ListTopicBean {

    public String errMessage;
    public boolean status;

    public List<DataEntitys> data;

    /**
     * Adds no fields, so a topic list entry has its own named type.
     */
    public static class DataEntitys extends TopicEntitys {
    }


}
