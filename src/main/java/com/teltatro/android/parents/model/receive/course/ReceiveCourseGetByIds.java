/*
 * Reply model holding a list of Course objects, returned with its element type kept through the
 * getResult override.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.Course;

import java.util.ArrayList;

public class ReceiveCourseGetByIds extends BaseReceiveList {
    public ArrayList<Course> result;
    @Override
    public ArrayList<Course> getResult() {
        return result;
    }
}
