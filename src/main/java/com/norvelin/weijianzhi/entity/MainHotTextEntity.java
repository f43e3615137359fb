package com.norvelin.weijianzhi.entity;

/**
 * One hot-list entry. Every field, counts and times included, is a String.
 */
public class MainHotTextEntity {

    public String id;
    public String title;//类型
    public String applyNum;//申请人数
    public String areaString;//地址
    public String sort_mark;
    public String work_start_time;
    public String unitString;
}
