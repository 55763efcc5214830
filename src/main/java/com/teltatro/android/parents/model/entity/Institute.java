/*
 * Institute record of public fields; type and the two flags are boxed Integers that stay null when
 * absent.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

/**
 * 机构
 */
public class Institute extends BaseEntity {
    public String id;
    public Integer type;
    public String name;
    public String cityId;
    public String adress;
    public Integer openFlag;
    public Integer flag;
}
