/*
 * Reply model holding a list of Institute objects, returned with its element type kept through the
 * getResult override.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.Institute;

import java.util.ArrayList;

public class ReceiveInstituteByIds extends BaseReceiveList {
    public ArrayList<Institute> result;
    @Override
    public ArrayList<Institute> getResult(){
        return result;
    }
}
