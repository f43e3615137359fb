package com.norvelin.weijianzhi.circle.bean;

import java.util.List;

/**
 * Server response wrapper: status gives the outcome, errMessage the error text, and data holds the
 * list of circles.
 */
public class CircleBean {


    public String errMessage;
    public boolean status;
    public List<DataEntity> data;

    public static class DataEntity {
        public String desc;
        public String logo;
        public String title;
        public String id;
        public String create_time;
        public String interest_number;
    }
}
