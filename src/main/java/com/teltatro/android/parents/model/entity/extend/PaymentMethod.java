/*
 * Describes one payment choice: a drawable logo id, a title, a description and an int code that
 * identifies the choice.
 */
package com.teltatro.android.parents.model.entity.extend;

import android.support.annotation.DrawableRes;

import com.teltatro.android.parents.base.BaseEntity;

public class PaymentMethod extends BaseEntity {
    @DrawableRes
    public int logo;
    public String title;
    public String description;
    public int code;

    public PaymentMethod(int logo, String title, String description, int code) {
        this.logo = logo;
        this.title = title;
        this.description = description;
        this.code = code;
    }
}
