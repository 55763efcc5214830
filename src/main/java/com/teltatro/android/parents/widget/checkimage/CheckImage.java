/*
 * Shows an orange check mark on an ImageView and keeps one checked row per adapter. setCheckImage
 * swaps the image and records the row position. clickToChecked, given a clicked row, unchecks the
 * adapter's previously checked row if it is on screen. It then toggles the clicked row and stores
 * the new checked position, or -1, in the adapter's currentPosition.
 */
package com.teltatro.android.parents.widget.checkimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.common.ImageUtil;

/**橙色打勾CheckBox
 */
public class CheckImage extends ImageView {

	public boolean isChecked = false;
	/**
	 * Row position this image belongs to, -1 (initNoCheckPosition) until setCheckImage assigns
	 * one. The static field is initialised before any instance exists, so this reads -1, not 0.
	 */
	public int position = initNoCheckPosition;
	public static int initNoCheckPosition = -1;
	
	public CheckImage(Context context) {
		super(context);
	}
	
	public CheckImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCheckImage(boolean isChecked, int position){
		this.isChecked = isChecked;
		if(this.isChecked)
			ImageUtil.setOrangeCheckedImage(this);
		else
			ImageUtil.setOrangeNoCheckedImage(this);
		this.position = position;
	}
	
	public static <T extends PcxBaseAdapter> void clickToChecked(T adapter, ListView listView, View clickView){
		View temp = clickView.findViewById(R.id.ivCheckImage);
		if(temp!=null&&temp instanceof CheckImage){
			CheckImage clickImage = (CheckImage)temp;
			
			if(adapter.currentPosition>CheckImage.initNoCheckPosition
					&&adapter.currentPosition!=clickImage.position){
				//点击事件不是同一个位置，人工调用改变选中项的动画
				int headerViewCount = listView.getHeaderViewsCount();
				// Visible positions are shifted by the header count so they compare with adapter
				// positions. Example: 1 header and first visible 3 give first = 2, so a checked
				// position 4 is child 4 - 2 = 2.
				int first = listView.getFirstVisiblePosition() - headerViewCount;
    			int last = listView.getLastVisiblePosition() - headerViewCount;
    			if (adapter.currentPosition >= first && adapter.currentPosition <= last) { //如果选择项当前在可见page，直接执行动画 
    				View old = listView.getChildAt(adapter.currentPosition - first);  
    				if (old != null){
		        		CheckImage oldCheckImage = (CheckImage) old.findViewById(R.id.ivCheckImage);
		        		if(oldCheckImage!=null){
		        			oldCheckImage.setCheckImage(false, oldCheckImage.position);
	        			}
    				}
    			}
			}
			if(clickImage.isChecked){
				clickImage.setCheckImage(false, clickImage.position);
				adapter.currentPosition = CheckImage.initNoCheckPosition;
			}
			else{
				clickImage.setCheckImage(true, clickImage.position);
				adapter.currentPosition = clickImage.position;
			}
		}
	}
}
