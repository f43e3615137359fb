package com.norvelin.weijianzhi.circle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class and its nested DataEntity and CommentEntity implement Serializable, so an
 * instance with data set can be serialized whole.
 */
public class TopicViewBean implements Serializable {

    public String errMessage;

    public DataEntity data;
    public boolean status;

    public static class DataEntity implements Serializable {
        public String id;
        public String create_time;
        public String content_image;
        public String content_text;
        public String avatar;
        public String nick_name;
        public String user_id;

        public List<CommentEntity> comment;

        public static class CommentEntity implements Serializable {
            public String id;
            public String target_id;
            public String topic_id;
            public String target_nick_name;
            public String user_id;
            public String like_number;
            public String user_avatar;
            public String content;
            public String user_nick_name;
        }
    }

}
