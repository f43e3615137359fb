package com.norvelin.weijianzhi.entity;

public class TaskListEntity {

    /**
     * Every field starts as an empty string, so a new instance reads "" rather than null until it
     * is assigned.
     */
    public String logo_url="";//图标,
    public String title="";//标题,
    public String intro_language="";//简介,
    public String application_number="";//累计申请人数,
    public String id="";//任务id,
    public String type="";//类型,
    public String money="";//奖金,
    public String taskTag="";
    public String package_name="" ;
    public String point="";//所需金币N个",
    public String type_name="";//类型
    public String stepUrl="";//步骤url
}
