/*
 * Reply model that adds nothing of its own and takes every member from BaseReceiveIds.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceiveIds;

public class ReceiveSectionIdsByCourseId extends BaseReceiveIds {

}
