package com.teltatro.android.parents.bll;

import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.model.entity.Section;

/**
 * 班级业务
 */
public class SectionBll extends BaseBll {

    /**
     * 加入班级是否需要输入密码
     *
     * @param section 班级
     * @return 是否需要密码
     */
    public boolean isNeedPassword(Section section) {
        // Only passwordFlag 1 asks for the class password.
        return checkFlagIsTrue(section.passwordFlag);
    }
}
