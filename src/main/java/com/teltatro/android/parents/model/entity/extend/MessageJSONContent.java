/*
 * Holds fields read from a message's content: difficulty, standard score, assignment title, server
 * time and start date.
 */
package com.teltatro.android.parents.model.entity.extend;

import com.teltatro.android.parents.base.BaseEntity;

public class MessageJSONContent extends BaseEntity {
    public String difficulty;
    public Double standardScore;
    public String assignmentTitle;
    public String serverTime;
    public String startDate;
}
