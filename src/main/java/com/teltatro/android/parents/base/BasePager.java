/*
 * Pages a list of ID strings into slices of mPageSize using a zero-based mPageIndex. Each call
 * also recomputes mPageCount from the list size. currentListIds returns only the current page,
 * while currentListBeforeIds returns everything from the first ID through the end of the current
 * page. Callers move between pages with setPageIndex.
 */
package com.teltatro.android.parents.base;

import com.teltatro.android.parents.common.Util;

import java.util.ArrayList;

/**
 * 标题：BasePager
 * <p/>
 * 内容摘要：
 * 分页基类,mPageSize是每页显示最大数,mPageIndex是第几页，mPageCount是总共多少页
 */
public class BasePager {

    /**
     * 页面显示的数量
     */
    protected int mPageSize = 10;

    /**
     * 当前页面第几页,0开始
     */
    protected int mPageIndex = 0;

    /**
     * 总页数
     */
    protected int mPageCount = 0;

    /**
     * 设置每页显示数目(注意,必须在程序运行的开始就调用该方法,而不能在分页方法的附近进行调用)
     *
     * @param pageSize 每页显示的数量
     */
    public void setPageSize(int pageSize) {
        // Must be positive, because both paging methods divide by it and multiply the page index
        // by it.
        mPageSize = pageSize;
    }

    /**
     * 获取每页显示的数量
     *
     * @return 每页显示的数量
     */
    public int getPageSize() {
        return mPageSize;
    }

    /**
     * 获取当前是第几页
     *
     * @return 当前是第几页
     */
    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * 设置当前是第几页
     *
     * @param mPageIndex 当前是第几页
     */
    public void setPageIndex(int mPageIndex) {
        this.mPageIndex = mPageIndex;
    }


    /**
     * 刷新时候使用,从头到当前页的ID获取
     *
     * @param allIds 全部的ID
     * @return 当前页ID
     */
    public ArrayList<String> currentListBeforeIds(ArrayList<String> allIds) {

        ArrayList<String> beforeIds = new ArrayList<>();

        if (Util.listNoEmpty(allIds)) {

            // 获取总页数
            int all = allIds.size();
            // Rounds up: 25 IDs with size 10 gives 3 pages, and 20 IDs gives 2. When
            // Util.listNoEmpty rejects the list, mPageCount keeps its previous value.
            if ((all % mPageSize) == 0) {
                mPageCount = all / mPageSize;
            } else {
                mPageCount = all / mPageSize + 1;
            }

            // Index of the first ID on the current page; for example, page 1 with size 10 starts
            // at 10.
            int start = mPageIndex * mPageSize;

            // 刷新在第一次运行的时候,因为也会还执行,因此需要加判断
            if (all >= start) {

                // PageSize在第一页最多,以后没有它多
                int end = all;
                if (all >= (start + mPageSize)) {
                    end = start + mPageSize;
                }

                // Starts at 0, not at start, so all earlier pages are included: 25 IDs, size 10
                // and page 1 return IDs 0 to 19.
                for (int i = 0; i < end; i++) {
                    beforeIds.add(allIds.get(i));
                }
            } else {

                // When the page index is past the end of the list, the whole list is returned.
                beforeIds.addAll(allIds);
            }
        }

        return beforeIds;
    }

    /**
     * 获取当前页面的ID
     *
     * @param allIds  全部的ID
     *
     * @return 当前页面的ID
     */
    public ArrayList<String> currentListIds(ArrayList<String> allIds, int listViewType) {

        ArrayList<String> currentPageList = new ArrayList<>();

        if (Util.listNoEmpty(allIds)) {

            // 重置页索引

            if (listViewType == 1) {

                // listViewType 1 resets paging to the first page before slicing.
                mPageIndex = 0;
            }

            // 获取总页数
            int all = allIds.size();
            if ((all % mPageSize) == 0) {
                mPageCount = all / mPageSize;
            } else {
                mPageCount = all / mPageSize + 1;
            }

            int start = mPageIndex * mPageSize;

            // 刷新在第一次运行的时候,因为也会还执行,因此需要加判断
            if (all >= start) {

                // PageSize在第一页最多,以后没有它多
                int end = all;
                if (all >= (start + mPageSize)) {
                    end = start + mPageSize;
                }

                // For 25 IDs, size 10 and page 2, this returns IDs 20 to 24. With exactly 20 IDs,
                // start equals all, so the loop adds nothing and the result is empty.
                for (int i = start; i < end; i++) {
                    currentPageList.add(allIds.get(i));
                }
            }
        }

        return currentPageList;
    }
}
