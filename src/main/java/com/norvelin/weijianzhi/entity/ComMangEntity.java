package com.norvelin.weijianzhi.entity;

/**
 * Has no fields, so an instance carries no data.
 */
public class ComMangEntity {

}
