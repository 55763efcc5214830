/*
 * Builds the choice lists for a scroll selector and turns a chosen period into a time range. One
 * overload splits a total count into numbered pages. The other returns seven fixed period choices
 * whose ids are the constants below. scrollItemToTime switches on those ids and fills ext2 with
 * the range start and ext1 with the range end, both as "yyyy-MM-dd HH:mm:ss" strings.
 */
package com.teltatro.android.parents.bll;

import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.model.entity.KeyValuePair;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;

import java.util.ArrayList;
import java.util.Calendar;

public class ErrorQuestionsBll{
	/**
	 * These final fields have constant initializers, so they are constant variables and can serve
	 * as case labels in scrollItemToTime.
	 */
	public final int idToday=1;
	public final int idThreeDay=2;
	public final int idOneWeek=3;
	public final int idTwoWeek=4;
	public final int idOneMonth=5;
	public final int idThreeMonth=6;
	public final int idAll=7;
	public ArrayList<UniqueScrollViewItem> getScrollViewItems(int totalCount,int pageSize){
		ArrayList<UniqueScrollViewItem> list=new ArrayList<>();
		// Ceiling division: totalCount 25 and pageSize 10 give 2 with remainder 5, so 3 pages.
		// totalCount 0 gives an empty list, and pageSize 0 throws ArithmeticException.
		int pageCount=totalCount/pageSize;
		if((totalCount%pageSize)>0){
			pageCount++;
		}
		for(int i=0;i<pageCount;i++){
			// The id and the third value are the zero-based index, while the label is one-based,
			// so i=0 is shown as "1".
			UniqueScrollViewItem temp=new UniqueScrollViewItem(i,NumberUtil.intToString(i+1),i);
			list.add(temp);
		}
		return list;
	}

	public  ArrayList<UniqueScrollViewItem> getScrollViewItems(){
		ArrayList<UniqueScrollViewItem> list=new ArrayList<>();
		UniqueScrollViewItem temp=new UniqueScrollViewItem(idToday,"今天",0);
		list.add(temp);
		temp=new UniqueScrollViewItem(idThreeDay,"近三天",0);
		list.add(temp);

		temp=new UniqueScrollViewItem(idOneWeek,"近一周",0);
		list.add(temp);

		temp=new UniqueScrollViewItem(idTwoWeek,"近两周",0);
		list.add(temp);


		temp=new UniqueScrollViewItem(idOneMonth,"近一个月",0);
		list.add(temp);

		temp=new UniqueScrollViewItem(idThreeMonth,"近三个月",0);
		list.add(temp);

		temp=new UniqueScrollViewItem(idAll,"全部",0);
		list.add(temp);
		return list;
	}
	public KeyValuePair scrollItemToTime(UniqueScrollViewItem item){
		KeyValuePair temp=new KeyValuePair();
		// A null item, or idAll (which has no case), returns the pair with ext1 and ext2 left as
		// constructed.
		if(item!=null){
			switch (item.id){
				case idToday:
					Calendar calendarBegin=DateUtil.todayFirst();
					temp.ext2=DateUtil.calendarToString(calendarBegin,"yyyy-MM-dd HH:mm:ss");
					// Adding 86399 seconds to the start of today gives 23:59:59 of the same day,
					// if todayFirst returns midnight.
					calendarBegin.add(Calendar.SECOND,24*60*60-1);
					temp.ext1=DateUtil.calendarToString(calendarBegin,"yyyy-MM-dd HH:mm:ss");
					break;
				case idThreeDay:
					Calendar calendarThreeDay=DateUtil.todayEnd();
					temp.ext1=DateUtil.calendarToString(calendarThreeDay,"yyyy-MM-dd HH:mm:ss");
					// Going back three days less one second from 23:59:59 on the 10th gives
					// 00:00:00 on the 8th, so the range spans three calendar days including today.
					calendarThreeDay.add(Calendar.SECOND,-3*24*60*60+1);
					temp.ext2=DateUtil.calendarToString(calendarThreeDay,"yyyy-MM-dd HH:mm:ss");
					break;
				case idOneWeek:
					Calendar calendarOneWeek=DateUtil.todayEnd();
					temp.ext1=DateUtil.calendarToString(calendarOneWeek,"yyyy-MM-dd HH:mm:ss");
					calendarOneWeek.add(Calendar.SECOND,-7*24*60*60+1);
					temp.ext2=DateUtil.calendarToString(calendarOneWeek,"yyyy-MM-dd HH:mm:ss");
					break;
				case idTwoWeek:
					Calendar calendarTwoWeek=DateUtil.todayEnd();
					temp.ext1=DateUtil.calendarToString(calendarTwoWeek,"yyyy-MM-dd HH:mm:ss");
					calendarTwoWeek.add(Calendar.SECOND, -14*24*60*60+1);
					temp.ext2= DateUtil.calendarToString(calendarTwoWeek,"yyyy-MM-dd HH:mm:ss");
					break;
				case idOneMonth:
					Calendar calendarOneMonth=DateUtil.todayEnd();
					temp.ext1=DateUtil.calendarToString(calendarOneMonth,"yyyy-MM-dd HH:mm:ss");
					// The step back is by calendar month, so its length follows the month. The
					// extra second moves the start from 23:59:59 to the next midnight.
					calendarOneMonth.add(Calendar.MONTH,-1);
					calendarOneMonth.add(Calendar.SECOND,+1);
					temp.ext2=DateUtil.calendarToString(calendarOneMonth,"yyyy-MM-dd HH:mm:ss");
					break;
				case idThreeMonth:
					Calendar calendarThreeMonth=DateUtil.todayEnd();
					temp.ext1=DateUtil.calendarToString(calendarThreeMonth,"yyyy-MM-dd HH:mm:ss");
					calendarThreeMonth.add(Calendar.MONTH,-3);
					calendarThreeMonth.add(Calendar.SECOND,+1);
					temp.ext2=DateUtil.calendarToString(calendarThreeMonth,"yyyy-MM-dd HH:mm:ss");
					break;
			}
		}
		return temp;
	}
}
