package com.norvelin.weijianzhi.mainhome;

/**
 * 全职兼职的entity
 */
public class PositionFindEntity {
    /**
     * The id used to request the details.
     */
    public String id;// 信息id（供获取详情使用）

    public String title;// 标题
    public String area;// “+区域+”
    public String position;// “兼职范围”
    public String deadline;// 任务截止日期
    public String company_id;// 公司id
    public String company_name;// 公司名称
    /**
     * A local collect flag, not filled by the details request.
     */
    public boolean isSelect;// 收藏

    public String bonus;// 职位的薪资
    public String bonus_type;//  奖金单位


}
