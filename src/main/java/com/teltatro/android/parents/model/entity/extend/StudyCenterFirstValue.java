/*
 * Serializable starting state for the study center: course id and course, section, user data,
 * chapter level, structure id and fragment index. Unless set, the strings are empty, the objects
 * null, the level Book and the index 0.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.Section;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;

import java.io.Serializable;

public class StudyCenterFirstValue implements Serializable {
	public String courseId = "";
	public Course course = null;
	public Section section = null;
	public UserExtend userExtend = null;
	public ChangeChapterType chapterType = ChangeChapterType.Book;
	public String structureId = "";
	public int fragmentIndex=0;
}
