package com.teltatro.android.parents.base;

import java.io.Serializable;

/**
 * 标题：BaseEntity
 * <p/>
 * 内容摘要：
 * 实体对象的基类
 */
public class BaseEntity implements Serializable {

}
