/*
 * Serializable record of one media item, passed between the picker and the preview screens through
 * intent extras and result lists.
 */
package com.teltatro.android.parents.widget.photograph;

import java.io.Serializable;

/**
 * 图片相关信息
 */
public class SelectImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public long Id;

    public String Path;

    public String ThumbUrl;
    
    public boolean isNetPath = false;
    
    public int Type = 1;// 类型：1 图片，2 视频
}
