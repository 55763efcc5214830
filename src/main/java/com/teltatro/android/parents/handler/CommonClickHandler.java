/*
 * Single-method callback that hands the clicked View to its implementer.
 */
package com.teltatro.android.parents.handler;

import android.view.View;

/**
 * 
 * 通用回调点击实现
 *
 */
public interface CommonClickHandler {
    
    public void onClick(View view);
    
}
