/*
 * Describes one entry of a menu list, either a group header or a clickable item, with icon ids, a
 * request code and last-in-group markers.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class MyInfoMenu extends BaseEntity {
    public int logoPic;
    public String name;
    public boolean isGroup;
    public boolean isClick;
    public int fangXiangPic;
    public boolean isLastGroup;
    public boolean isLastItem;
    public int requestCode;

    /**
     * This is the only constructor that sets logoPic and fangXiangPic. Here isGroup is the last
     * argument, but it is the second argument in the other two constructors.
     */
    public MyInfoMenu(int logoPic, String name, boolean isClick, int fangXiangPic, int requestCode, boolean isGroup) {
        this.logoPic = logoPic;
        this.name = name;
        this.isClick = isClick;
        this.fangXiangPic = fangXiangPic;
        this.requestCode = requestCode;
        this.isGroup = isGroup;
    }

    /**
     * Leaves both image ids at 0, and isLastGroup and isLastItem false.
     */
    public MyInfoMenu(String name, boolean isGroup, boolean isClick, int requestCode) {
        this.name = name;
        this.isClick = isClick;
        this.requestCode = requestCode;
        this.isGroup = isGroup;
    }

    public MyInfoMenu(String name, boolean isGroup, boolean isClick, int requestCode, boolean isLastGroup, boolean isLastItem) {
        this.name = name;
        this.isClick = isClick;
        this.requestCode = requestCode;
        this.isGroup = isGroup;
        this.isLastGroup = isLastGroup;
        this.isLastItem = isLastItem;
    }
}
