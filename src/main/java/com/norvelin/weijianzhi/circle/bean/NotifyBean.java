package com.norvelin.weijianzhi.circle.bean;

import java.io.Serializable;
import java.util.List;

public class NotifyBean {

    public String errMessage;
    public boolean status;

    public List<DataEntity> data;

    /**
     * One notification. topic_id and comment_id are Strings that tie it back to a topic and a
     * comment.
     */
    public static class DataEntity implements Serializable {
        public String content;
        public String type;
        public String create_time;
        public String id;
        public String avatar;
        public String topic_content;
        public String nick_name;
        public String topic_content_type;
        public String comment_id;
        public String topic_id;
    }
}
