package com.norvelin.weijianzhi.entity;

/**
 * @des 发布职位 临时用(非标准实体类)
 */
public class PublishPositionEntity {
    /**
     * Every field is static, so one shared posting draft exists per process. Values stay set until
     * overwritten.
     */
    public static boolean hasPayPassword = false;//后台返回是否设置了支付密码
    public static String bouns_type;//职位补贴
    public static String posiAddress;//工作地点
    public static String posiName;//职位名称
    public static String posiType;//工作类型
    public static String posiNumber;//招聘人数
    public static String posiData;//工作日期
    public static String posiArea;
    public static String posiPay;//工作薪资
    public static String positime;//工作时间
}
