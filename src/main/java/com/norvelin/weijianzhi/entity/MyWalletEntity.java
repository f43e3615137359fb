package com.norvelin.weijianzhi.entity;

/**
 * @des 我的奖励
 */
public class MyWalletEntity {

    public String status;//PASS:已发放, CHECK:审核中,FAIL:审核未通过
    /**
     * Kept as a String, so parse it before doing any arithmetic.
     */
    public String amount;
    public String apply_time;
    public String desc;
}
