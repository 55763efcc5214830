/*
 * Request base that fixes the user to append at construction instead of using the default lookup.
 */
package com.teltatro.android.parents.base.send;

import com.teltatro.android.parents.model.entity.UserExtend;

public abstract class BaseSendStudyCenter extends BaseSendYesUserExtend {
    public BaseSendStudyCenter(UserExtend userExtend) {
        setUserExtend(userExtend);
    }
}
