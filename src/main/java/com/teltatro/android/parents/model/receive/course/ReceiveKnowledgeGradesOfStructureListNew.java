/*
 * Reply model holding a list of KnowledgeGradesWrapper objects, returned with its element type
 * kept through getResult.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;

import java.util.ArrayList;

public class ReceiveKnowledgeGradesOfStructureListNew extends BaseReceiveList {
    public ArrayList<KnowledgeGradesWrapper> result;
    @Override
    public ArrayList<KnowledgeGradesWrapper> getResult() {
        return result;
    }
}
