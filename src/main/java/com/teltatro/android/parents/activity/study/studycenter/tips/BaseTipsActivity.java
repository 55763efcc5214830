/*
 * Base for tips screens: reads a serialized TipsParam from the launching Intent and keeps it only
 * when it has a non-empty type and a non-empty id list, otherwise reporting a parameter error.
 */
package com.teltatro.android.parents.activity.study.studycenter.tips;

import android.content.Intent;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.TipsBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.extend.TipsParam;

public abstract class BaseTipsActivity extends BaseStudyActivity {
    protected TipsParam tipsParam = null;
    /**
     * Key under which subclasses tag their entity request and later read its response back.
     */
    protected String keyGetEntityByIds = "keyGetEntityByIds";
    protected TipsBll bll = new TipsBll();

    @Override
    public boolean getIntentExtra(Intent intent) {
        boolean result = false;
        this.tipsParam = getParam(intent);
        if (tipsParam != null) {
            result = true;
        } else {
            showErrorAndFinish(pcxGetString(R.string.error_param));
        }
        return result;
    }

    /**
     * Returns null when the extra is absent, has an empty type or has no ids, so callers need only
     * a null check.
     */
    protected TipsParam getParam(Intent intent) {
        TipsParam temp = (TipsParam) intent.getSerializableExtra("intentPutExtraNameTipsParam");
        if (temp != null) {
            if (Util.stringIsEmpty(temp.type)) {
                temp = null;
            } else if (!Util.listNoEmpty(temp.ids)) {
                temp = null;
            }
        }
        return temp;
    }
}
