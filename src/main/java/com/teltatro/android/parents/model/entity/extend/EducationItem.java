/*
 * Pairs a numeric education id with its display name, both passed to the constructor.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class EducationItem extends BaseEntity {
    public Integer id;
    public String name;

    public EducationItem(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
