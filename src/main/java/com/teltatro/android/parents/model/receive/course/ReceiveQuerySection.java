/*
 * Holds the server's list of SectionWrapper entries and can map it into Section objects by copying
 * wrapper fields onto Section fields one at a time.
 */
package com.teltatro.android.parents.model.receive.course;

import com.teltatro.android.parents.base.receive.BaseReceiveList;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.Section;
import com.teltatro.android.parents.model.entity.SectionWrapper;

import java.util.ArrayList;

public class ReceiveQuerySection extends BaseReceiveList {
    public ArrayList<SectionWrapper> result;

    @Override
    public ArrayList<SectionWrapper> getResult() {
        return result;
    }

    public ArrayList<Section> convertToSection(){
        // Starts from an empty list, so callers get an empty list rather than null when
        // Util.listNoEmpty rejects result.
        ArrayList<Section> sectionList = new ArrayList<Section>();
        if (Util.listNoEmpty(result)){
            // Produces one Section per wrapper in the same order; the wrapper's field names use
            // underscores, while the Section names are camel case.
            for (SectionWrapper temp : result){
                Section section = new Section();
                section.id = temp.iD;
                section.courseId = temp.course_ID;
                section.sectionName = temp.section_Name;
                section.sectionLimit = temp.section_Limit;
                section.sectionNumber = temp.section_Number;
                section.createDate = temp.create_Date;
                section.userId = temp.user_ID;
                section.flag = temp.flag;
                section.openFlag = temp.openFlag;
                section.passwordFlag = temp.passwordFlag;
                section.password = temp.password;
                section.sectionPrice = temp.section_Price;
                // fullName is the one field filled from a differently named source, the wrapper's
                // userName.
                section.fullName = temp.userName;
                sectionList.add(section);
            }
        }
        return sectionList;
    }
}
