/*
 * Builds a vertical, collapsible view tree from one ChapterTreeData. The book row sits at the top,
 * and its direct chapter rows are built at once. Deeper rows are inflated only when a chapter is
 * first expanded. When knowledge points are enabled, expanding a last-level chapter sends a
 * network request and fills that chapter with one row per returned knowledge point. The
 * configuration setters must be called before setItems, because every row reads the flags and
 * handlers while it is being built. Row clicks go to the ChapterTreeChangeChapterHandler callbacks
 * with a ChangeChapterType and an id. A knowledge-point row opens
 * ChapterTreeKnowledgeAnalysisDetails, sending the item in the Intent and the host's study context
 * through ContextUtil.
 */
package com.teltatro.android.parents.widget.chaptertree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.base.fragment.BaseFragment;
import com.teltatro.android.parents.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.parents.base.fragment.StudyBaseFragment;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.ContextUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.ChapterTreeChangeChapterHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.ChapterTreeData;
import com.teltatro.android.parents.model.entity.CharterTreeDataKnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.parents.model.receive.course.ReceiveKnowledgeGradesOfStructureListNew;
import com.teltatro.android.parents.model.send.course.SendKnowledgeGradesOfStructureListNew;

import java.util.ArrayList;

/**
 * 教材结构树
 */
public class ChapterTree extends LinearLayout {
    /**
     * 终点章节级别
     */
    private int endChapterLevel = 10;
    /**
     * Stored by initView and used as the inflation context for every row.
     */
    private Context mContext = null;
    /**
     * Sent with each knowledge-point request; it stays empty unless setIsbn is called.
     */
    private String mIsbn = "";
    /**
     * Passed unchanged to the knowledge-point request sender; it is null until setUserExtend is
     * called.
     */
    private UserExtend mUserExtend = null;
    /**
     * 是否显示学情状态
     */
    private boolean mIsShowState = false;
    /**
     * 父节点是否是fragment
     */
    private boolean isFragment = false;
    /**
     * setFragment and setActivity each clear the other reference, so at most one of these two is
     * non-null and isFragment says which one to use.
     */
    private BaseFragment mFragment = null;
    private BaseActivity mActivity = null;
    /**
     * Invoked by the ivStudy button of each row; while it is null, taps do nothing.
     */
    private ChapterTreeChangeChapterHandler goLearnAndDrillListener = null;
    /**
     * Invoked by the ivTest button of each row; while it is null, taps do nothing.
     */
    private ChapterTreeChangeChapterHandler goSelfTestListener = null;
    /**
     * These flags are read while rows are built, not when they are drawn. Rows inflated later on
     * expand pick up whatever values are current at that moment.
     */
    private boolean isShowName = true;
    private boolean isShowStudy = true;
    private boolean isShowKnowledgePoint = true;
    private boolean isChangeChapter = false;
    private ChapterTreeChangeChapterHandler changeChapterHandler = null;
    /**
     * Per-item grade records, matched against ChapterTreeData.key through their itemId. They are
     * read only while mIsShowState is true.
     */
    private ArrayList<CharterTreeDataKnowledgeGradesWrapper> mCharterTreeDataKnowledgeGradesWrappers;
    /**
     * Turns a score string into a key, then turns that key plus the open/closed/last mode into an
     * icon resource.
     */
    KnowledgeBll knowledgeBll = new KnowledgeBll();


    public void setUserExtend(UserExtend mUserExtend) {
        this.mUserExtend = mUserExtend;
    }

    public ChapterTree(Context context) {
        super(context);
        initView(context);
    }

    public ChapterTree(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置学情状态列表
     */
    public void setCharterTreeDataKnowledgeGradesWrappers(ArrayList<CharterTreeDataKnowledgeGradesWrapper> mCharterTreeDataKnowledgeGradesWrappers) {
        this.mCharterTreeDataKnowledgeGradesWrappers = mCharterTreeDataKnowledgeGradesWrappers;
    }

    /**
     * 设置是否显示学情状态
     */
    public void setIsShowState(boolean isShowState) {
        this.mIsShowState = isShowState;
    }


    public void setGoLearnAndDrillListener(ChapterTreeChangeChapterHandler goLearnAndDrillListener) {
        this.goLearnAndDrillListener = goLearnAndDrillListener;
    }

    public void setGoSelfTestListener(ChapterTreeChangeChapterHandler goSelfTestListener) {
        this.goSelfTestListener = goSelfTestListener;
    }

    public void setIsShowKnowledgePoint(boolean isShowKnowledgePoint) {
        this.isShowKnowledgePoint = isShowKnowledgePoint;
    }

    public void setIsChangeChapter(boolean isChangeChapter) {
        this.isChangeChapter = isChangeChapter;
    }

    public void setChangeChapterHandler(ChapterTreeChangeChapterHandler changeChapterHandler) {
        this.changeChapterHandler = changeChapterHandler;
    }

    public void setIsShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }

    public void setIsShowStudy(boolean isShowStudy) {
        this.isShowStudy = isShowStudy;
    }

    /**
     * Switches the host to a fragment. The knowledge-point request handler and the details launch
     * will then use this fragment and its current activity.
     */
    public <T extends BaseFragment> void setFragment(T fragment) {
        mFragment = fragment;
        mActivity = null;
        isFragment = true;
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
        mFragment = null;
        isFragment = false;
    }

    /**
     * 设置isbn, 学情状态时使用
     *
     * @param mIsbn
     */
    public void setIsbn(String mIsbn) {
        this.mIsbn = mIsbn;
    }


    /**
     * Vertical orientation stacks the single book layout added by addFirstItem.
     */
    private void initView(Context context) {
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置数据
     *
     * @param item
     */
    public void setItems(ChapterTreeData item) {
        // Turns state display off when no grade list is present. This keeps knowledgeStateIcon
        // from iterating a null list. The flag stays off until setIsShowState(true) is called
        // again.
        if (mIsShowState && !Util.listNoEmpty(mCharterTreeDataKnowledgeGradesWrappers)) {
            mIsShowState = false;
        }
        // Clears the previous tree, so calling setItems again replaces it instead of appending a
        // second book.
        removeAllViews();
        addFirstItem(item);
    }


    /**
     * 添加一级栏目---教材一级
     *
     * @param item
     */
    private void addFirstItem(final ChapterTreeData item) {
        // A null item leaves the view empty.
        if (item != null) {
            LinearLayout nameLayout = (LinearLayout) View.inflate(mContext, R.layout.layout_chapter_tree_book, null);
            if (isShowName) {
                nameLayout.findViewById(R.id.linearName).setVisibility(View.VISIBLE);
                TextView tvName = (TextView) nameLayout.findViewById(R.id.tvName);
                tvName.setText(item.title);
                // The book row reports bookId, while chapter rows report their key.
                setChangeChapterOrKnowledgePointClick(nameLayout, ChangeChapterType.Book, item.bookId);
            }
            // The study and test buttons depend only on isShowStudy, not on isShowName.
            setShowStudy(nameLayout, ChangeChapterType.Book, item.bookId);
            LinearLayout layoutContent = (LinearLayout) nameLayout.findViewById(R.id.layoutContent);
            addView(nameLayout);
            // Level 0 is built eagerly inside the book's content layout. Level 0 skips the
            // bottom-border step in addChapterItems.
            addChapterItems(item.children, layoutContent, 0);
        }
    }

    /**
     * 添加非最后一级栏目
     *
     * @param item
     * @param parentView
     */
    private void addChapterItem(ChapterTreeData item, LinearLayout parentView, int treeLevel) {
        if (item != null) {
            // Each chapter row starts with an empty leftChildrens container and gets the collapsed
            // state icon (mode 1).
            FrameLayout noEndItemLayout = (FrameLayout) View.inflate(mContext, R.layout.layout_chapter_tree_big_item, null);
            LinearLayout llSwitich = (LinearLayout) noEndItemLayout.findViewById(R.id.llSwitich);
            knowledgeStateIcon(noEndItemLayout, item, 1);
            TextView tvName = (TextView) noEndItemLayout.findViewById(R.id.tvName);
            tvName.setText(item.title);
            setShowStudy(noEndItemLayout, ChangeChapterType.Chapter, item.key);
            setChangeChapterOrKnowledgePointClick(noEndItemLayout, ChangeChapterType.Chapter, item.key);
            LinearLayout leftChildren = (LinearLayout) noEndItemLayout.findViewById(R.id.leftChildrens);
            // Wires expand/collapse, which fills leftChildrens lazily on the first open.
            setSwitchClick(item, llSwitich, leftChildren, noEndItemLayout);
            parentView.addView(noEndItemLayout);
        }
    }

    /**
     * 设置大章节显示学情状态- 折叠模式
     *
     * @param noEndItemLayout
     * @param item
     * @param isOpen          1.折叠 2.打开 3.末级章节
     */
    private void knowledgeStateIcon(FrameLayout noEndItemLayout, ChapterTreeData item, int isOpen) {
        if (mIsShowState) {
            ImageView ivKnowledgeState = (ImageView) noEndItemLayout.findViewById(R.id.ivKnowledgeState);
            // Looks up the grade record only once per item and caches it in the item's ext fields.
            // Later collapse/expand redraws reuse the cached values.
            if (!item.extIsSetPersonalKnowledgeScore) {
                for (CharterTreeDataKnowledgeGradesWrapper temp : mCharterTreeDataKnowledgeGradesWrappers) {
                    if (item.key.equals(temp.itemId)) {
                        item.extPWeakPointNum = temp.pWeakPointNum;
                        item.extPNoMasteredNum = temp.pNoMasteredNum;
                        item.extIsSetPersonalKnowledgeScore = true;
                        item.extPersonalKnowledgeScore = temp.personalKnowledgeScore;
                        break;
                    }
                }
            }
            // An item with no matching record gets score "-1" and is marked as set, so it is never
            // searched again.
            if (!item.extIsSetPersonalKnowledgeScore) {
                item.extIsSetPersonalKnowledgeScore = true;
                item.extPersonalKnowledgeScore = "-1";
            }
            // The same call serves all three modes, so the icon follows the row's open state.
            ivKnowledgeState.setImageResource(knowledgeBll.knowledgeStateIcon(knowledgeBll.scoreToKey(item.extPersonalKnowledgeScore), isOpen));
            ivKnowledgeState.setVisibility(View.VISIBLE);
            // Counts are shown only when they are non-null and above 0. Otherwise the view keeps
            // the visibility it was inflated with.
            if (item.extPWeakPointNum != null && item.extPWeakPointNum > 0) {
                TextView tvWeakPointNum = (TextView) noEndItemLayout.findViewById(R.id.tvWeakPointNum);
                tvWeakPointNum.setText(NumberUtil.intToString(item.extPWeakPointNum, "0"));
                tvWeakPointNum.setVisibility(View.VISIBLE);
            }
            if (item.extPNoMasteredNum != null && item.extPNoMasteredNum > 0) {
                TextView tvNoMasteredNum = (TextView) noEndItemLayout.findViewById(R.id.tvNoMasteredNum);
                tvNoMasteredNum.setText(NumberUtil.intToString(item.extPNoMasteredNum));
                tvNoMasteredNum.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置知识点显示学情状态
     *
     * @param noEndItemLayout
     * @param item
     * @param isOpen          1.折叠 2.打开 3.知识点
     */
    private void knowledgeStateIcon(LinearLayout noEndItemLayout, KnowledgeGradesWrapper item, int isOpen) {
        // Same display as the chapter overload, but it reads the knowledge point's own fields
        // directly, with no lookup or caching.
        if (mIsShowState) {
            ImageView ivKnowledgeState = (ImageView) noEndItemLayout.findViewById(R.id.ivKnowledgeState);
            ivKnowledgeState.setImageResource(knowledgeBll.knowledgeStateIcon(knowledgeBll.scoreToKey(item.personalKnowledgeScore), isOpen));
            ivKnowledgeState.setVisibility(View.VISIBLE);
            if (item.pWeakPointNum != null && item.pWeakPointNum > 0) {
                TextView tvWeakPointNum = (TextView) noEndItemLayout.findViewById(R.id.tvWeakPointNum);
                tvWeakPointNum.setText(NumberUtil.intToString(item.pWeakPointNum));
                tvWeakPointNum.setVisibility(View.VISIBLE);
            }
            if (item.pNoMasteredNum != null && item.pNoMasteredNum > 0) {
                TextView tvNoMasteredNum = (TextView) noEndItemLayout.findViewById(R.id.tvNoMasteredNum);
                tvNoMasteredNum.setText(NumberUtil.intToString(item.pNoMasteredNum));
                tvNoMasteredNum.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置显示学习模块
     *
     * @param parentView
     * @param changeChapterType
     * @param itemId
     */
    private void setShowStudy(View parentView, final ChangeChapterType changeChapterType, final String itemId) {
        // Both buttons are shown and wired together. The type and id are captured so each callback
        // reports this row's identity.
        if (isShowStudy) {
            View ivStudy = parentView.findViewById(R.id.ivStudy);
            ivStudy.setVisibility(View.VISIBLE);
            View ivTest = parentView.findViewById(R.id.ivTest);
            ivTest.setVisibility(View.VISIBLE);

            ivStudy.setOnClickListener(new OnSingleClickListener(500) {
                @Override
                public void onSingleClick(View v) {
                    if (goLearnAndDrillListener != null) {
                        goLearnAndDrillListener.onClick(changeChapterType, itemId);
                    }
                }
            });
            ivTest.setOnClickListener(new OnSingleClickListener(500) {
                @Override
                public void onSingleClick(View v) {
                    if (goSelfTestListener != null) {
                        goSelfTestListener.onClick(changeChapterType, itemId);
                    }
                }
            });
        }
    }

    /**
     * 设置切换页
     *
     * @param parent
     * @param changeChapterType
     * @param itemId
     */
    private void setChangeChapterOrKnowledgePointClick(View parent, final ChangeChapterType changeChapterType, final String itemId) {
        // The change icon is made visible and clickable only when isChangeChapter is set. A tap
        // forwards the type and id to changeChapterHandler if one is set.
        if (isChangeChapter) {
            View ivChange = parent.findViewById(R.id.ivChange);
            ivChange.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (changeChapterHandler != null) {
                        changeChapterHandler.onClick(changeChapterType, itemId);
                    }
                }
            });
            ivChange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置折叠打开按钮事件
     *
     * @param item
     * @param llSwitich
     * @param leftChildrens
     * @param parentLayout
     */
    private void setSwitchClick(final ChapterTreeData item, LinearLayout llSwitich, final LinearLayout leftChildrens, final FrameLayout parentLayout) {
        final ImageView ivSwitch = (ImageView) llSwitich.findViewById(R.id.ivSwitch);
        // Without knowledge points, a chapter whose structureLevel equals endChapterLevel gets no
        // switch and the last-level icon (mode 3). For example, level 10 against the default of 10
        // is treated as last level. A null level, or any other value, stays expandable.
        if (!isShowKnowledgePoint) {
            // 末级章节不可展开
            if (item.structureLevel != null && item.structureLevel == endChapterLevel) {
                llSwitich.setClickable(false);
                ivSwitch.setImageResource(R.drawable.icon_chapter_tree_hui);
                ivSwitch.setVisibility(View.GONE);
                knowledgeStateIcon(parentLayout, item, 3);
            } else {
                ivSwitch.setVisibility(View.VISIBLE);
                llSwitich.setOnClickListener(new OnSingleClickListener(0) {
                    @Override
                    public void onSingleClick(View v) {
                        onSwitchClick(item, ivSwitch, leftChildrens, parentLayout);
                    }
                });
            }
        } else {
            // With knowledge points on, every chapter is expandable, including last-level ones,
            // whose expansion triggers downloadChildren.
            ivSwitch.setVisibility(View.VISIBLE);
            llSwitich.setOnClickListener(new OnSingleClickListener(0) {
                @Override
                public void onSingleClick(View v) {
                    onSwitchClick(item, ivSwitch, leftChildrens, parentLayout);
                }
            });
        }
    }

    /**
     * 切换事件
     *
     * @param item
     * @param ivSwitch
     * @param leftChildrens
     * @param parentLayout
     */
    private void onSwitchClick(ChapterTreeData item, ImageView ivSwitch, LinearLayout leftChildrens, FrameLayout parentLayout) {
        // The container's visibility is the toggle state: anything other than GONE counts as open.
        // The first tap's direction therefore depends on the visibility set in the layout.
        if (leftChildrens.getVisibility() != GONE) {
            leftChildrens.setVisibility(GONE);
            ivSwitch.setImageDrawable(Util.getDrawable(mContext, R.drawable.icon_chapter_tree_root_close));
            knowledgeStateIcon(parentLayout, item, 1);
        } else {
            // Child chapters are inflated only when the container is empty, so reopening reuses
            // existing rows instead of duplicating them. Nested rows get treeLevel 1, which adds
            // the bottom border to the last one.
            if (leftChildrens.getChildCount() <= 0) {
                addChapterItems(item.children, leftChildrens, 1);
            }
            // This runs after addChapterItems, so it sees whether any child chapters were added. A
            // last-level chapter with no children still has an empty container and triggers the
            // request.
            downloadChildren(item, leftChildrens);
            // The container opens immediately. Knowledge-point rows appear only when the response
            // arrives.
            leftChildrens.setVisibility(VISIBLE);
            ivSwitch.setImageDrawable(Util.getDrawable(mContext, R.drawable.icon_chapter_tree_root_open));
            knowledgeStateIcon(parentLayout, item, 2);
        }
    }

    /**
     * 下载展开项
     *
     * @param item
     * @param leftChildrens
     */
    private void downloadChildren(ChapterTreeData item, final LinearLayout leftChildrens) {
        //如果衍生知识点
        if (isShowKnowledgePoint && item.structureLevel != null && item.structureLevel == endChapterLevel) {
            //如果没有子级
            if (leftChildrens.getChildCount() <= 0) {
                // The request covers only this chapter's key.
                ArrayList<String> structureIds = new ArrayList<>();
                structureIds.add(item.key);
                // The student id comes from the bound student in the stored parent login. It stays
                // an empty string when no student is found.
                UserExtend currentChildrenUserExtend = Util.readCurrentBindStudentsInfo(Util.readParentsLoginInfo());
                String studentId = "";
                if (currentChildrenUserExtend != null) {
                    studentId = currentChildrenUserExtend.userId;
                }
                SendKnowledgeGradesOfStructureListNew sender = new SendKnowledgeGradesOfStructureListNew(mUserExtend, structureIds, false, studentId, mIsbn);
                // The response handler is bound to whichever host is currently set.
                if (isFragment) {
                    sender.send(new ApiReceiveHandler<ReceiveKnowledgeGradesOfStructureListNew>(mFragment) {
                        @Override
                        public void onSuccess(ReceiveKnowledgeGradesOfStructureListNew receive) {
                            // On an error nothing is added, so the container stays empty and the
                            // next expand requests again.
                            if (Util.receiveNoError(receive)) {
                                addKnowledgePointItem(receive.result, leftChildrens);
                            }
                        }
                    });
                } else {
                    sender.send(new ApiReceiveHandler<ReceiveKnowledgeGradesOfStructureListNew>(mActivity) {
                        @Override
                        public void onSuccess(ReceiveKnowledgeGradesOfStructureListNew receive) {
                            if (Util.receiveNoError(receive)) {
                                addKnowledgePointItem(receive.result, leftChildrens);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 添加知识点
     *
     * @param items
     * @param leftChildrens
     */
    private void addKnowledgePointItem(ArrayList<KnowledgeGradesWrapper> items, LinearLayout leftChildrens) {
        // Clears the container, so the response replaces any rows it held.
        leftChildrens.removeAllViews();
        // An empty or null result leaves the container empty, which makes the next expand fetch
        // again.
        if (Util.listNoEmpty(items)) {
            for (final KnowledgeGradesWrapper item : items) {
                LinearLayout endItemLayout = (LinearLayout) View.inflate(mContext, R.layout.layout_chapter_tree_no_click_item, null);
                View linearLastKnowledge = endItemLayout.findViewById(R.id.linearLastKnowledge);
                linearLastKnowledge.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The host is resolved at click time, not when the row is built. A host
                        // that has gone since then simply ignores the tap.
                        Activity tempActivity;
                        if (isFragment) {
                            tempActivity = mFragment.getCurrentActivity();
                        } else {
                            tempActivity = mActivity;
                        }
                        if (tempActivity != null) {
                            BaseStudyActivity baseStudyActivity = null;
                            StudyBaseFragment studyBaseFragment = null;
                            LearnAndDrillMainActivityFragment learnAndDrillMainActivityFragment = null;
                            // Each cast is wrapped in its own try. A host of a different type
                            // makes the cast throw, the exception is passed to Util.doException,
                            // and that reference stays null.
                            if (isFragment) {
                                try {
                                    studyBaseFragment = (StudyBaseFragment) mFragment;
                                } catch (Exception ex) {
                                    Util.doException(ex);
                                }
                                if (studyBaseFragment == null) {
                                    try {
                                        learnAndDrillMainActivityFragment = (LearnAndDrillMainActivityFragment) mFragment;
                                    } catch (Exception ex) {
                                        Util.doException(ex);
                                    }
                                }
                            } else {
                                try {
                                    baseStudyActivity = (BaseStudyActivity) tempActivity;
                                } catch (Exception ex) {
                                    Util.doException(ex);
                                }
                            }
                            Intent intent = new Intent(tempActivity, ChapterTreeKnowledgeAnalysisDetails.class);
                            Bundle bundle = new Bundle();
                            // The key must match the one read in
                            // ChapterTreeKnowledgeAnalysisDetails.getIntentExtra.
                            bundle.putSerializable("intentPutExtraNameKnowledgeGradesWrapper", item);
                            IntentBaseStudyActivity intentBaseStudyActivity = new IntentBaseStudyActivity(baseStudyActivity, studyBaseFragment, learnAndDrillMainActivityFragment);
                            // The study context is held on the ContextUtil singleton rather than
                            // in the Intent. The details activity reads it in getIntentExtra and
                            // clears it in finish.
                            ContextUtil.getInstance().setIntentBaseStudyActivity(intentBaseStudyActivity);
                            intent.putExtras(bundle);
                            tempActivity.startActivity(intent);
                            Anim.fadeInOut(tempActivity);
                        }
                    }
                });
                // Knowledge-point rows always use mode 3 and have no switch.
                knowledgeStateIcon(endItemLayout, item, 3);
                TextView tvName = (TextView) endItemLayout.findViewById(R.id.tvName);
                tvName.setText(item.unit + " " + item.itemName);
                // The study and test buttons report itemId, while the change button reports
                // structureId, so the two handlers receive different ids for the same row.
                setShowStudy(endItemLayout, ChangeChapterType.KnowledgePoint, item.itemId);
                setChangeChapterOrKnowledgePointClick(endItemLayout, ChangeChapterType.KnowledgePoint, item.structureId);
                leftChildrens.addView(endItemLayout);
            }
        }
    }


    /**
     * 添加子级
     *
     * @param children
     * @param parentView
     */
    private void addChapterItems(ArrayList<ChapterTreeData> children, LinearLayout parentView, int treeLevel) {
        // A null or empty list adds nothing and skips the border step.
        if (Util.listNoEmpty(children)) {
            for (ChapterTreeData temp : children) {
                addChapterItem(temp, parentView, treeLevel);
            }

            // Only nested lists mark their last row with bottom_border. getChildAt(size - 1) is
            // the last row added here, because the nested call is made only on an empty container.
            // For example, with 3 children it indexes child 2.
            if (treeLevel != 0) {
                int size = children.size();
                View viewRightLine = parentView.getChildAt(size - 1).findViewById(R.id.viewRightLine);
                if (viewRightLine != null) {
                    viewRightLine.setBackgroundResource(R.drawable.bottom_border);
                }
            }
        }
    }

}
