/*
 * Holds an untyped server list and can rebuild its first element as a ChapterTreeData.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.ChapterTreeData;

import java.util.ArrayList;

public class ReceiveGetBookStructureObjectArray extends BaseReceiveList {
    public ArrayList<Object> result;
    @Override
    public ArrayList<Object> getResult() {
        return result;
    }

    /**
     * Serializes the first element with Util.toJson and parses that text as ChapterTreeData; later
     * elements are ignored, and null comes back when Util.listNoEmpty rejects result.
     */
    public ChapterTreeData convertTree(){
        ChapterTreeData tree = null;
        if (Util.listNoEmpty(result)){
            String json = Util.toJson(result.get(0));
            tree = Util.fromJson(json, ChapterTreeData.class);
        }
        return tree;
    }
}
