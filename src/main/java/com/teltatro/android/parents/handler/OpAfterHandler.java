/*
 * Callbacks run after a dialog's buttons or its show; onOk dismisses the dialog by default, while
 * onCancel and onShow do nothing unless overridden.
 */
package com.teltatro.android.parents.handler;

import android.content.DialogInterface;
import android.view.View;

import com.teltatro.android.parents.common.Util;

/**
 * 在某些dialog之后的操作
 */
public abstract  class OpAfterHandler {
    
    /**
     * dialog点击ok后的操作
     * @param dialogInterface 为相应的dialog
     */
    public void onOk(DialogInterface dialogInterface) {
        // Errors while dismissing go to Util.doException instead of leaving onOk; an override that
        // wants the dismissal should call super.onOk.
        try {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }
    
    /**
     * dialog点击cancel后的操作
     */
    public void onCancel() {
        
    }
    
    /**
     * show方法执行后的操作
     * @param view 插入dialog中的布局显示
     */
    public void onShow(View view) {
        
    }

}
