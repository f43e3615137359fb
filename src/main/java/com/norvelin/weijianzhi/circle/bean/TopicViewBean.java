package com.norvelin.weijianzhi.circle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Only the outer class implements Serializable. DataEntity and CommentEntity do not, so Java
 * serialization of an instance with data set throws NotSerializableException.
 */
public class TopicViewBean implements Serializable {

    public String errMessage;

    public DataEntity data;
    public boolean status;

    public static class DataEntity {
        public String id;
        public String create_time;
        public String content_image;
        public String content_text;
        public String avatar;
        public String nick_name;
        public String user_id;

        public List<CommentEntity> comment;

        public static class CommentEntity {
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
