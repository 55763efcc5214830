/*
 * Error report record with public fields only; field names mix underscores and capitals, so code
 * reading them must use these exact spellings.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 报错实体类
 */
public class ErrorReport extends BaseEntity {
	/**
	 * 报错表id
	 */
	public String iD;
	/**
	 * 用户id
	 */
	public String user_ID;
	/**
	 * 书籍id
	 */
	public String book_ID;
	/**
	 * 原位置id
	 */
	public String content_ID;
	/**
	 * 位置类型
	 */
	public Integer content_Type;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 报错内容
	 */
	public String message;
	/**
	 * 提交时间
	 */
	public String submit_Date;
	/**
	 * 处理时间
	 */
	public String deal_Date;
	/**
	 *  处理人用户id
	 */
	public String deal_UserId;
	/**
	 *  是否处理
	 */
	public Boolean deal_Flag;

	/**
	 * Both stay null until assigned; uploadedImgs is a single String, not a list.
	 */
	public String uploadedImgs;
	public String qpvSeedId;

}
