/*
 * Reply model holding a list of Section objects, returned with its element type kept through the
 * getResult override.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.Section;

import java.util.ArrayList;

public class ReceiveSectionInfoByIds  extends BaseReceiveList {
    public ArrayList<Section> result;
    @Override
    public ArrayList<Section> getResult() {
        return result;
    }
}
