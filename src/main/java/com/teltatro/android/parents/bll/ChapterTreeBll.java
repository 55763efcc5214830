/*
 * Configures a ChapterTree widget for three uses: a plain list, the study-center tree with
 * learn/drill and self-test callbacks, and the chapter picker with a selection callback. Each bind
 * method does nothing when the tree data is null. Otherwise it sets flags and collaborators first
 * and calls setItems last. Grade wrappers turn state display on only when their result list is
 * non-empty; nothing here turns it off. A helper maps the current fragment index to whether
 * knowledge points are shown.
 */
package com.teltatro.android.parents.bll;

import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.fragment.BaseFragment;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ChapterTreeChangeChapterHandler;
import com.teltatro.android.parents.model.entity.ChapterTreeData;
import com.teltatro.android.parents.model.entity.CharterTreeDataKnowledgeGradesWrappers;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.widget.chaptertree.ChapterTree;

public class ChapterTreeBll {
    /**
     * 简单列表绑定view
     *
     * @param activity           调用此树的activity
     * @param chaptertree        控件
     * @param chapterTreeData    map
     * @param isbn               isbn
     */
    public void bindSimpleView(
            BaseActivity activity,
            ChapterTree chaptertree,
            ChapterTreeData chapterTreeData,
            String isbn
    ) {
        // With null data no setter is called, so the widget keeps whatever settings it already
        // had.
        if (chapterTreeData != null) {
            chaptertree.setIsbn(isbn);
            chaptertree.setActivity(activity);
            // Plain mode hides names, study buttons and knowledge points; state display and
            // change-chapter mode are not touched.
            chaptertree.setIsShowName(false);
            chaptertree.setIsShowStudy(false);
            chaptertree.setIsShowKnowledgePoint(false);

            // Set after every flag and the activity, so the tree already has them when it receives
            // the items.
            chaptertree.setItems(chapterTreeData);
        }
    }

    /**
     * 学习中心绑定view
     *
     * @param fragment                       调用此树的fragment
     * @param userExtend                     用户信息
     * @param chaptertree                    控件
     * @param chapterTreeData                map
     * @param isbn                           isbn
     * @param goLearnAndDrillListener        学习and巩固回调函数实体
     * @param goSelfTestListener             自测回调函数实体
     */
    public void bindStudyView(
            BaseFragment fragment,
            UserExtend userExtend,
            ChapterTree chaptertree,
            ChapterTreeData chapterTreeData,
            CharterTreeDataKnowledgeGradesWrappers charterTreeDataKnowledgeGradesWrappers,
            String isbn,
            ChapterTreeChangeChapterHandler goLearnAndDrillListener,
            ChapterTreeChangeChapterHandler goSelfTestListener

    ) {
        if (chapterTreeData != null) {
            // Both callbacks are registered before the items, so they are in place when setItems
            // runs.
            chaptertree.setGoLearnAndDrillListener(goLearnAndDrillListener);
            chaptertree.setGoSelfTestListener(goSelfTestListener);
            chaptertree.setIsbn(isbn);
            if (charterTreeDataKnowledgeGradesWrappers != null) {
                // A null wrapper or an empty result list leaves state display as it was; only a
                // non-empty list switches it on and hands over the grades.
                if (Util.listNoEmpty(charterTreeDataKnowledgeGradesWrappers.result)) {
                    //显示状态
                    chaptertree.setIsShowState(true);
                    chaptertree.setCharterTreeDataKnowledgeGradesWrappers(charterTreeDataKnowledgeGradesWrappers.result);
                }
            }
            // Passed on as given, even when null.
            chaptertree.setUserExtend(userExtend);

            chaptertree.setFragment(fragment);
            // This mode is hosted by a fragment rather than an activity; the items again go last.
            chaptertree.setItems(chapterTreeData);
        }
    }

    /**
     * 改变章节绑定view
     *
     * @param activity                     调用此树的activity
     * @param chaptertree                  控件
     * @param userExtend                   用户信息
     * @param chapterTreeData              map
     * @param isbn                         isbn
     * @param isShowKnowledgePoint         是否显示知识点
     * @param changeChapterHandler         选中之后的回调
     */
    public void bindChangeView(
            BaseActivity activity,
            UserExtend userExtend,
            ChapterTree chaptertree,
            ChapterTreeData chapterTreeData,
            CharterTreeDataKnowledgeGradesWrappers charterTreeDataKnowledgeGradesWrappers,
            String isbn,
            boolean isShowKnowledgePoint,
            ChapterTreeChangeChapterHandler changeChapterHandler
    ) {
        if (chapterTreeData != null) {
            // Picker mode: names shown, study button hidden, knowledge points shown as the caller
            // asks, and change-chapter mode switched on.
            chaptertree.setIsbn(isbn);
            //不显示学习按钮
            chaptertree.setIsShowStudy(false);
            chaptertree.setIsShowName(true);
            chaptertree.setIsShowKnowledgePoint(isShowKnowledgePoint);
            chaptertree.setIsChangeChapter(true);

            chaptertree.setActivity(activity);
            if (charterTreeDataKnowledgeGradesWrappers != null) {
                if (Util.listNoEmpty(charterTreeDataKnowledgeGradesWrappers.result)) {
                    //显示状态
                    chaptertree.setIsShowState(true);
                    chaptertree.setCharterTreeDataKnowledgeGradesWrappers(charterTreeDataKnowledgeGradesWrappers.result);
                }
            }
            chaptertree.setUserExtend(userExtend);

            // The selection callback is registered before setItems, like the other collaborators.
            chaptertree.setChangeChapterHandler(changeChapterHandler);
            chaptertree.setItems(chapterTreeData);
        }
    }

    /**
     * Indexes 0 to 2 hide knowledge points, and 3 and 4 show them. Any other index, such as -1 or
     * 5, falls through to default and keeps the initial true.
     */
    public boolean isShowShowKnowledgePointByFragmentIndxe(int fragmentIndxe) {
        boolean result = true;
        switch (fragmentIndxe) {
            case 0:
            case 1:
            case 2:
                result = false;
                break;
            case 3:
            case 4:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }
}
