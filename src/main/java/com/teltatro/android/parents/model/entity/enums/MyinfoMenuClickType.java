/*
 * Declares an enum type that has no constants.
 */
package com.teltatro.android.parents.model.entity.enums;

public enum MyinfoMenuClickType {
	;
}
