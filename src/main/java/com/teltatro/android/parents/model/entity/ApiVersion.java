/*
 * Version record with public fields and no logic; the int and boolean fields default to 0 and
 * false, and every String field defaults to null.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * API 版本
 */
public class ApiVersion extends BaseEntity {
    public String iD;
    /**
     * 产品类型（2、教师端android；3、家长端android；4、教师端IOS；5、家长端IOS；）
     */
    public int productType;
    /**
     * 客户端类型(1、手机版；2、PAD版)
     */
    public int clientType;
    /**
     * 版本号
     */
    public int version;
    /**
     * 是否强制安装
     */
    public boolean isMustUpgrade;
    /**
     * 升级地址
     */
    public String pcxDownloadURl;
    /**
     * 升级提示内容
     */
    public String tipsContent;
    /**
     * 应用发布地址
     */
    public String upgradeURL;
    /**
     * Kept as raw text; nothing in this class parses it.
     */
    public String publishDate;
}
