package com.norvelin.weijianzhi.circle.bean;

import java.util.List;

public class RecommendBean {

    public String errMessage;
    public boolean status;

    public List<DataEntity> data;

    /**
     * Only id, title and interest count, fewer fields than a CircleBean entry.
     */
    public static class DataEntity {
        public String id;
        public String interest_number;
        public String title;
    }
}
