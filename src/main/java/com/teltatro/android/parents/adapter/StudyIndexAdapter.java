/*
 * Lists courses with a cover, name and school. When an enter text has been set, it replaces the
 * text of every row's enter label. When beforeSelectedCourseId is non-empty, the row with that
 * course id gets a highlight background and every other row is made transparent. When it is empty,
 * backgrounds are left untouched.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.Course;

import java.util.ArrayList;

/**
 * 学习首页适配器
 */
public class StudyIndexAdapter extends PcxBaseAdapter {
    /**
     * While this is empty, getView does not touch the enter label, so the layout's own text stays.
     */
    private String enterText = "";
    /**
     * An empty value turns off all background handling in getView.
     */
    private String beforeSelectedCourseId="";
    public StudyIndexAdapter(Context mContext, ArrayList<Course> mData,String beforeSelectedCourseId) {
        super(mContext, mData);
        this.beforeSelectedCourseId=beforeSelectedCourseId;
    }

    /**
     * 设置资料进入文字
     */
    public void setEnterText(String enterText) {
        this.enterText = enterText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_study_index_item, null);
            viewHolder.conver = (ImageView) convertView.findViewById(R.id.course_conver);
            viewHolder.name = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.school = (TextView) convertView.findViewById(R.id.course_school);
            viewHolder.detail = (TextView) convertView.findViewById(R.id.course_detail);
            viewHolder.enterCourse = convertView.findViewById(R.id.layoutEnterCourse);
            viewHolder.enterCourseText = (TextView) convertView.findViewById(R.id.tvEnterCourseText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Course item = (Course) mList.get(position);
        // The cover is loaded into the image view by a static CourseBll helper.
        CourseBll.displayConver(mContext, item, viewHolder.conver);
        viewHolder.name.setText(item.courseName);
        viewHolder.school.setText(item.instituteName);
        if (!Util.stringIsEmpty(enterText)) {
            viewHolder.enterCourseText.setText(enterText);
        }
        if (!Util.stringIsEmpty(beforeSelectedCourseId)) {
            // Rows that do not match are set to transparent explicitly, because a recycled view
            // would otherwise keep an earlier row's highlight.
            if (beforeSelectedCourseId.equals(item.id)){
                convertView.setBackgroundColor(Util.getColor(mContext, R.color.change_course_selected));
            }else {
                convertView.setBackgroundColor(Util.getColor(mContext, R.color.transparent));
            }
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView conver;
        public TextView name;
        public TextView school;
        public TextView detail;
        public View enterCourse;
        private TextView enterCourseText;
    }
}
