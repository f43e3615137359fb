package com.norvelin.weijianzhi.circle.bean;

import java.util.List;

public class CircleViewBean {

    public String errMessage;
    public boolean status;

    public List<DataEntity> data;

    /**
     * Adds an int like count on top of the shared topic fields, where like_number is a String.
     */
    public static class DataEntity extends TopicEntitys{
        public int like_num;
    }
}
