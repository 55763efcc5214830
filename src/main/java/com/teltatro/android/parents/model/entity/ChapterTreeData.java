/*
 * Node of a recursive chapter tree: each node holds its own fields and a list of child nodes of
 * the same type.
 */
package com.teltatro.android.parents.model.entity;

import com.teltatro.android.parents.base.BaseEntity;

import java.util.ArrayList;

public class ChapterTreeData extends BaseEntity {
    public String title;
    public String unit;
    public String key;
    public Boolean expand;
    public Boolean isFolder;
    public String tooltip;
    /**
     * Null until assigned rather than empty, so walking the tree needs a null check before
     * iterating.
     */
    public ArrayList<ChapterTreeData> children;
    public String bookId;
    /**
     * 结构级别
     */
    public Integer structureLevel;
    /**
     * Primitive, so it defaults to false, unlike the boxed expand and isFolder.
     */
    public boolean extIsSetPersonalKnowledgeScore;
    public String extPersonalKnowledgeScore;
    /**
     * 薄弱知识点个数
     */
    public Integer extPWeakPointNum;
    /**
     * 未掌握知识点个数
     */
    public Integer extPNoMasteredNum;
}
