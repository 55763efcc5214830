/*
 * Wraps one list of chapter-tree score items; the list is null until assigned.
 */
package com.teltatro.android.parents.model.entity;

import java.util.ArrayList;

/**
 * 根据结构树获取子级结构树及知识点得分
 */
public class CharterTreeDataKnowledgeGradesWrappers {
    public ArrayList<CharterTreeDataKnowledgeGradesWrapper> result;

}
