/*
 * Holds an untyped server list in which element zero is read as a ChapterTreeData and element one
 * as a knowledge-grades wrapper, each rebuilt by serializing the element to JSON and parsing it
 * again.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.ChapterTreeData;
import com.teltatro.android.parents.model.entity.CharterTreeDataKnowledgeGradesWrappers;

import java.util.ArrayList;

public class ReceiveGetTreeViewData extends BaseReceiveList {
    public ArrayList<Object> result;
    @Override
    public ArrayList<Object> getResult() {
        return result;
    }

    /**
     * Returns null when Util.listNoEmpty rejects result; otherwise only the first element is
     * reparsed, the same way as the book-structure reply does.
     */
    public ChapterTreeData convertTree(){
        ChapterTreeData tree = null;
        if (Util.listNoEmpty(result)){
            String json = Util.toJson(result.get(0));
            tree = Util.fromJson(json, ChapterTreeData.class);
        }
        return tree;
    }

    public CharterTreeDataKnowledgeGradesWrappers convertKnowledgeGradesWrapper(){
        CharterTreeDataKnowledgeGradesWrappers knowledgeGradesWrapper = null;
        // Needs at least two elements because index one is read; with a single element the method
        // returns null without touching the list further.
        if (Util.listNoEmpty(result) && result.size() > 1){
            String json = Util.toJson(result.get(1));
            if (!Util.stringIsEmpty(json)){
                // wrap the array so it maps onto the wrapper's result field
                json = "{\"result\":" + json + "}";
                // For example, if element one serializes to [{"a":1}], the text parsed here is
                // {"result":[{"a":1}]}.
                knowledgeGradesWrapper = Util.fromJson(json, CharterTreeDataKnowledgeGradesWrappers.class);
            }
        }
        return knowledgeGradesWrapper;
    }
}
