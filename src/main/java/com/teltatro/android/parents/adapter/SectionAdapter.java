/*
 * Lists a course's sections so one can be chosen, with a check mark on the row whose position
 * equals the inherited currentPosition. Sections that CourseBll flags as self-study show a fixed
 * class label and "--" for number and teacher. Other sections show their own name, number and
 * teacher. Every row's price text comes from CourseBll, given the course passed at construction
 * and the section.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.Section;
import com.teltatro.android.parents.widget.checkimage.CheckImage;

import java.util.ArrayList;

/**
 * 意向班级适配器
 */
public class SectionAdapter extends PcxBaseAdapter {
    private Course mCourse;
    /**
     * getView calls this on every row, so it must be non-null before the list is drawn.
     */
    CourseBll mCourseBll = null;


    public SectionAdapter(Context mContext, ArrayList<Section> mData, Course mCourse, CourseBll mCourseBll) {
        super(mContext, mData);
        this.mCourse = mCourse;
        this.mCourseBll = mCourseBll;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_will_join_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.section_name);
            viewHolder.number = (TextView) convertView.findViewById(R.id.section_number);
            viewHolder.teacher = (TextView) convertView.findViewById(R.id.section_teacher);
            viewHolder.price = (TextView) convertView.findViewById(R.id.section_price);
            viewHolder.ivChecked = (CheckImage) convertView.findViewById(R.id.ivCheckImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Section item = (Section) mList.get(position);

        // The self-study check overrides the section's own name, number and teacher. The price
        // below is still formatted for either kind.
        if (mCourseBll.isSelfStudyFlag(item)) {
            viewHolder.name.setText("自学班");
            viewHolder.number.setText("班级号:--");
            viewHolder.teacher.setText("老师:--");
        } else {
            viewHolder.name.setText(item.sectionName);
            // The same "--" placeholder that self-study rows show is passed to the number
            // formatter.
            viewHolder.number.setText("班级号:" + NumberUtil.intToString(item.sectionNumber, "--"));
            viewHolder.teacher.setText("老师:" + item.fullName);
        }

        viewHolder.price.setText(mCourseBll.formatPrice(mCourse, item));

        // Only the row whose position equals currentPosition is shown checked. The position is
        // also passed to the check image.
        viewHolder.ivChecked.setCheckImage(currentPosition == position, position);
        return convertView;
    }

    static class ViewHolder {
        public TextView name;
        public TextView number;
        public TextView teacher;
        public TextView price;
        public CheckImage ivChecked;
    }
}
