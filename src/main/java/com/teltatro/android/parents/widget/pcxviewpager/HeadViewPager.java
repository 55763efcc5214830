/*
 * Empty class with no fields or methods.
 */
package com.teltatro.android.parents.widget.pcxviewpager;

public class HeadViewPager {}
