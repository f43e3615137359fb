package com.norvelin.weijianzhi.circle.bean;

import java.io.Serializable;
import java.util.List;

public class SearchAllBean {

    public String errMessage;
    /**
     * Here data is one object rather than a list. It holds circle hits and topic hits separately.
     */
    public DataEntity data;
    public boolean status;

    public static class DataEntity {

        public List<CircleEntity> circle;

        public List<TopicEntity> topic;

        public static class CircleEntity implements Serializable {
            public String desc;
            public String logo;
            public String id;
            public String title;
        }

        /**
         * A topic hit adds the author's avatar to the shared topic fields.
         */
        public static class TopicEntity extends TopicEntitys{
           public String avatar;
        }
    }
}
