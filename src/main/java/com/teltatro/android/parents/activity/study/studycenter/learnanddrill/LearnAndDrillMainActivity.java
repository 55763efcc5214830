/*
 * Drives a knowledge-point drill screen with four tab fragments (study, example, path, test) and a
 * right-hand drawer that lists points which do or do not meet the current standard. On load,
 * addParallels builds a chain of requests: point ids (by Book or Chapter type, by test id, or a
 * single given id), then grades for those ids, then study references for the first point. In
 * recommendation mode the chain continues with an achieve-standard check and, when it passes,
 * assignment-recommend and assignment-detail requests. postResult stores the grade list as shared
 * state, picks the current point, updates the counters, shows the first tab and only then binds
 * the tab buttons. Public getters, setChangeKnowledgeGradesWrapper and the refresh flags let other
 * code read and update that shared state, and goNextKnowledgeGradesWrapper reloads one point
 * before switching to it.
 */
package com.teltatro.android.parents.activity.study.studycenter.learnanddrill;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.LearnAndDrillMainAdapter;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.base.receive.BaseReceiveIds;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.ArrayUtil;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.handler.ContentViewEmptyHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.parents.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.entity.extend.IntentParams;
import com.teltatro.android.parents.model.entity.extend.LearnAndDrillFragmentHolder;
import com.teltatro.android.parents.model.entity.extend.RecommendOp;
import com.teltatro.android.parents.model.entity.extend.StandardOfLearnAndDrillCount;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveAssignmentRecommendNewByAssignmentId;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetAchieveStandard;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetStudyReferenceAllListForLoIds;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveLoIdsDrillByIsbn;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveLoIdsDrillByStructureId;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.parents.model.send.study.assignment.SendLoIdsByTest;
import com.teltatro.android.parents.model.send.study.knowledge.SendAssignmentRecommendNewByAssignmentId;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetAchieveStandard;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetStudyReferenceAllListForLoIds;
import com.teltatro.android.parents.model.send.study.knowledge.SendKnowledgeGradesOfLoList;
import com.teltatro.android.parents.model.send.study.knowledge.SendLoIdsDrillByIsbn;
import com.teltatro.android.parents.model.send.study.knowledge.SendLoIdsDrillByStructureId;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

//知识点主页面
public class LearnAndDrillMainActivity extends BaseStudyActivity {

    /**
     * Static, so one lock is shared by every instance of this activity; it serializes the
     * hide/show/add transaction in showFragment.
     */
    private static final Object fragmentChangeSync = new Object();
    /**
     * Static lock for the double-checked, one-time listener binding in bindImageButtons.
     */
    private static final Object bindImageButtonsSync = new Object();
    /**
     * The four tab holders, filled in initView in the order study, example, path, test;
     * currentFragmentIndex is a position in this list.
     */
    private ArrayList<LearnAndDrillFragmentHolder> mFragments = new ArrayList<>();
    private ImageButton btnStudy;
    private ImageButton btnExample;
    private ImageButton btnPath;
    private ImageButton btnTest;
    private TextView tvTitleRightOkLabel;
    private TextView tvTitleRightErrorLabel;
    private TextView tvOkNumber;
    private TextView tvErrorNumber;
    private View linearOkNumber;
    private View linearErrorNumber;
    private DrawerLayout mDrawerLayout;
    /**
     * Refresh flags for the four tabs; they are only stored here, raised together by
     * setNeedReFresh* and read back through the public getters.
     */
    private boolean isNeedReFreshStudyFlag = false;
    private boolean isNeedReFreshExampleFlag = false;
    private boolean isNeedReFreshPathFlag = false;
    private boolean isNeedReFreshPathTest = false;
    /**
     * Index of the shown tab. It starts from the intent value, beginFirst falls back to 0 when it
     * is out of range, and setCurrentFragment rewrites it on every tab switch.
     */
    private int currentFragmentIndex = 0;
    /**
     * Empty means no point has been chosen yet, so getCurrentKnowledgeGradesWrapper picks the
     * first point that misses the standard.
     */
    private String currentKnowledgeId = "";
    /**
     * Checked both outside and inside the bindImageButtonsSync block, so button listeners are
     * attached at most once.
     */
    private boolean isBindImageButtons = false;
    /**
     * Response keys used to find each request's result in the finished parallel list. The Chapter
     * and test id lookups reuse this same key, so the follow-up step reads the id list the same
     * way for every source.
     */
    private String keyLoIdsDrillByIsbn = "keyLoIdsDrillByIsbn";
    public String keyKnowledgeGradesOfLoList = "keyKnowledgeGradesOfLoList";
    private String keyGetStudyReferenceAllListForLoIds = "keyGetStudyReferenceAllListForLoIds";
    public String keyGetAchieveStandard = "keyGetAchieveStandard";
    public String keyAssignmentByIds = "keyAssignmentByIds";
    public String keyAssignmentRecommendNewByAssignmentId = "keyAssignmentRecommendNewByAssignmentId";
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    private PcxPager pcxPager = null;
    private LearnAndDrillMainAdapter learnAndDrillMainAdapter = null;
    /**
     * Null until the first grades response arrives. Later changes replace entries in place with
     * set(i, ...), so list positions stay those of the server response.
     */
    private ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers = null;//必须是原始的数据
    /**
     * Reference data for the current point; after a load or switch it is replaced with an empty
     * list rather than left null.
     */
    private ArrayList<StudyReferenceWrapper> studyReferenceWrappers = null;
    /**
     * Chooses the id source in addLoIdsDrillByIsbn; getIntentExtra falls back to Book when the
     * intent value is absent or not recognized.
     */
    private ChangeChapterType singleChapterType = ChangeChapterType.Book;
    /**
     * For Chapter it is the structure id sent to the structure lookup; for KnowledgePoint it is
     * used directly as the single point id.
     */
    private String singleKnowledgeGradesWrapperId = "";
    /**
     * Counter values from the intent, shown by initView until setStandardNumber replaces them with
     * counts from loaded data.
     */
    private int tempErrorNumber = 0;
    private int tempOkNumber = 0;
    /**
     * Mode value from the intent. knowledgeBll decides from it whether the screen runs in
     * recommendation mode, which changes labels, thresholds and the extra achieve-standard
     * requests.
     */
    private int improveStandardOrKpStandardState = Config.improveStandardOrKpStandardNoValue;
    private String assignmentTestId = "";
    private String assignmentId = "";
    private View linearRecommendOp;
    private TextView tvRecommendOpTop;
    private TextView tvRecommendOpBottom;
    private TextView tvRecommendOpAll;
    /**
     * Set only by setLinearRecommendOpClick and cleared whenever the recommend panel is hidden;
     * the panel's own listener checks it for null before calling it.
     */
    private CommonClickHandler linearRecommendOpClick = null;
    private TextView tvStandardTitle;

    public int getImproveStandardOrKpStandardState() {
        return improveStandardOrKpStandardState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_and_drill);
        setFragmentTitle(pcxGetString(R.string.title_activity_learn_and_drill));
    }

    /**
     * Builds parameters only when both assignmentTestId and assignmentId are empty; in every other
     * case it returns null. The chapter type goes out as a string, while the mode and tab index go
     * out as ints.
     */
    public IntentParams getIntentParams() {
        IntentParams result = null;
        if (Util.stringIsEmpty(assignmentTestId) && Util.stringIsEmpty(assignmentId)) {
            result = new IntentParams();
            result.add("intentPutExtraNameKpImproveStandardOrkpStandard", improveStandardOrKpStandardState);
            result.add("intentPutExtraNameAssignmentTestId", assignmentTestId);
            result.add("intentPutExtraNameAssignmentId", assignmentId);
            result.add("intentPutExtraSelfStudyRoomChapterTypeValue", NumberUtil.intToString(singleChapterType.value()));
            result.add("intentPutExtraSelfStudyRoomChapterStructureId", singleKnowledgeGradesWrapperId);
            result.add("intentPutExtraNameCurrentFragmentIndex", currentFragmentIndex);
        }
        return result;
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        boolean result = false;
        // stringToInt returns the given default when the extra is absent or cannot be parsed, so
        // the mode becomes the no-value constant.
        improveStandardOrKpStandardState = NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraNameKpImproveStandardOrkpStandard"), Config.improveStandardOrKpStandardNoValue);
        assignmentTestId = intent.getStringExtra("intentPutExtraNameAssignmentTestId");
        assignmentId = intent.getStringExtra("intentPutExtraNameAssignmentId");

        int tempChangeChapterType = NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraSelfStudyRoomChapterTypeValue"), -1);
        // valueOf can return null, for example for the -1 default used when the extra is absent;
        // the check below then falls back to Book.
        singleChapterType = ChangeChapterType.valueOf(tempChangeChapterType);
        if (singleChapterType == null) {
            singleChapterType = ChangeChapterType.Book;
        }
        singleKnowledgeGradesWrapperId = intent.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId");
        // Recommendation mode needs both assignment ids. If either is empty, an error dialog is
        // shown that finishes the activity, and the method returns false without reading the
        // remaining extras.
        if (knowledgeBll.isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)
                && (Util.stringIsEmpty(assignmentTestId) || Util.stringIsEmpty(assignmentId))) {
            mainFinish(R.string.error_param);
        } else {
            currentKnowledgeId = intent.getStringExtra("intentPutExtraNameCurrentKnowledgeId");
            if (Util.stringIsEmpty(currentKnowledgeId)) {
                currentKnowledgeId = "";
            }
            // The tab index and both counters default to 0 when their extras are absent or
            // unparsable.
            currentFragmentIndex = NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraNameCurrentFragmentIndex"), 0);
            tempErrorNumber = NumberUtil.stringToInt(intent.getStringExtra("tvErrorNumber"), 0);
            tempOkNumber = NumberUtil.stringToInt(intent.getStringExtra("tvOkNumber"), 0);
            result = true;
        }
        return result;
    }

    /**
     * Toggles the standard drawer: an open drawer is closed; otherwise points are filtered by
     * standard (isOk true keeps points that meet it, false keeps the rest) into the pager and the
     * drawer is opened. It does nothing while no grades have loaded.
     */
    private void linearNumberClick(boolean isOk) {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            if (Util.listNoEmpty(knowledgeGradesWrappers)) {
                String rightLabelName = getLabelName();
                String labelName;
                if (isOk) {
                    labelName = "已" + rightLabelName;
                } else {
                    labelName = "未" + rightLabelName;
                }
                tvStandardTitle.setText(labelName + "知识点");
                pcxPager.setEmptyMessage("没有" + labelName + "知识点");
                ArrayList<KnowledgeGradesWrapper> temps = new ArrayList<>();
                // The 40%-of-75 rule is evaluated once over the whole list and passed to every
                // per-point check, so all points in the drawer are judged by the same threshold.
                boolean isOver40 = knowledgeBll.isStandardOfLearnAndDrill40PercentOf75(knowledgeGradesWrappers, improveStandardOrKpStandardState);
                for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
                    boolean isStandard = knowledgeBll.isStandardOfLearnAndDrill(temp, improveStandardOrKpStandardState, isOver40);
                    if (isOk) {
                        if (isStandard) {
                            temps.add(temp);
                        }
                    } else {
                        if (!isStandard) {
                            temps.add(temp);
                        }
                    }
                }

                // Lets the adapter mark the current point in the filtered list.
                learnAndDrillMainAdapter.setCurrentKnowledgeId(currentKnowledgeId);

                // Loads the filtered list as page 1. Refresh is turned off because the list comes
                // from local data, not from a paged request.
                pcxPager.append(temps, 1);
                pcxPager.setRefreshEnabled(false);
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }


    //达要求？达标？掌握？
    public String getLabelName() {
        // Three outcomes: recommendation mode always uses its own label; otherwise the label
        // depends on whether the 40%-of-75 rule holds for the loaded list. The same text is used
        // with the 已/未 prefixes in the titles and the drawer.
        String result;
        if (knowledgeBll.isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)) {
            result = "达要求";
        } else {
            if (knowledgeBll.isStandardOfLearnAndDrill40PercentOf75(getKnowledgeGradesWrappers(), getImproveStandardOrKpStandardState())) {
                result = "掌握";
            } else {
                result = "达标";
            }
        }
        return result;
    }

    @Override
    protected void initView() {
        // The view is built only when goParentsLogin(10004) returns false. onActivityResult calls
        // initView again when result code 10004 comes back.
        if (!goParentsLogin(10004)) {
            linearRecommendOp = findViewById(R.id.linearRecommendOp);
            linearRecommendOp.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (linearRecommendOpClick != null) {
                        linearRecommendOpClick.onClick(v);
                    }
                }
            });
            tvRecommendOpTop = (TextView) findViewById(R.id.tvRecommendOpTop);
            tvRecommendOpBottom = (TextView) findViewById(R.id.tvRecommendOpBottom);
            tvRecommendOpAll = (TextView) findViewById(R.id.tvRecommendOpAll);
            tvStandardTitle = (TextView) findViewById(R.id.tvStandardTitle);
            mDrawerLayout = (DrawerLayout) findViewById(R.id.dlRight);
            // Locked closed so the drawer cannot be swiped open; only the explicit openDrawer and
            // closeDrawer calls in this class move it.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            linearOkNumber = findViewById(R.id.linearOkNumber);
            linearOkNumber.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    linearNumberClick(true);
                }
            });
            linearErrorNumber = findViewById(R.id.linearErrorNumber);
            linearErrorNumber.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    linearNumberClick(false);
                }
            });
            tvErrorNumber = (TextView) findViewById(R.id.tvErrorNumber);
            tvOkNumber = (TextView) findViewById(R.id.tvOkNumber);
            // Shows the counters taken from the intent before any grades are loaded.
            tvErrorNumber.setText(NumberUtil.intToString(tempErrorNumber));
            tvOkNumber.setText(NumberUtil.intToString(tempOkNumber));

            tvTitleRightOkLabel = (TextView) findViewById(R.id.tvTitleRightOkLabel);
            tvTitleRightErrorLabel = (TextView) findViewById(R.id.tvTitleRightErrorLabel);

            String rightLabelName = getLabelName();
            tvTitleRightOkLabel.setText("已" + rightLabelName);
            tvTitleRightErrorLabel.setText("未" + rightLabelName);

            btnStudy = (ImageButton) findViewById(R.id.btnStudy);
            btnExample = (ImageButton) findViewById(R.id.btnExample);
            btnPath = (ImageButton) findViewById(R.id.btnPath);
            btnTest = (ImageButton) findViewById(R.id.btnTest);

            // Cleared first because initView can run a second time from onActivityResult, and
            // holders must not be added twice.
            mFragments.clear();
            // Each holder carries its button, normal and pressed icons, fragment, title and login
            // code. These codes 10005 to 10008 are the same result codes that onActivityResult
            // maps back to each tab button.
            mFragments.add(new LearnAndDrillFragmentHolder(btnStudy, R.drawable.icon_learnanddrill_study_normal, R.drawable.icon_learnanddrill_study_pressed, new LearnAndDrillStudy(), pcxGetString(R.string.title_activity_learn_and_drill), 10005));
            mFragments.add(new LearnAndDrillFragmentHolder(btnExample, R.drawable.icon_learnanddrill_example_normal, R.drawable.icon_learnanddrill_example_pressed, new LearnAndDrillExample(), pcxGetString(R.string.title_activity_learn_and_drill), 10006));
            mFragments.add(new LearnAndDrillFragmentHolder(btnPath, R.drawable.icon_learnanddrill_path_normal, R.drawable.icon_learnanddrill_path_pressed, new LearnAndDrillPath(), pcxGetString(R.string.title_activity_learn_and_drill), 10007));
            mFragments.add(new LearnAndDrillFragmentHolder(btnTest, R.drawable.icon_learnanddrill_test_normal, R.drawable.icon_learnanddrill_test_pressed, new LearnAndDrillTest(), pcxGetString(R.string.title_activity_learn_and_drill), 10008));

            learnAndDrillMainAdapter = new LearnAndDrillMainAdapter(mContext, new ArrayList());
            pcxPager = new PcxPager(mActivity, learnAndDrillMainAdapter);
            // An empty handler, so tapping the empty view of the drawer list does nothing.
            pcxPager.setContentViewEmptyHandler(new ContentViewEmptyHandler() {
                @Override
                public void onClick() {

                }
            });
            pcxPager.setRefreshEnabled(false);
            pcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
                @Override
                public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the point already shown only closes the drawer; any other point is
                    // loaded and shown through goNextKnowledgeGradesWrapper.
                    KnowledgeGradesWrapper temp = (KnowledgeGradesWrapper) parent.getItemAtPosition(position);
                    if (temp.itemId.equals(getCurrentKnowledgeGradesWrapper().itemId)) {
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        goNextKnowledgeGradesWrapper(temp.itemId);
                    }
                }
            });
        }
    }

    /**
     * Switches to another point. It closes the drawer, checks that the id exists in the loaded
     * list, then requests that point's grades and study references in parallel before calling
     * goNextKnowledgeGradesWrapperOk.
     */
    public void goNextKnowledgeGradesWrapper(String nextShowKnowledgeId) {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        // An empty id or an empty list shows an error and sends no request.
        if (Util.stringIsEmpty(nextShowKnowledgeId) || !Util.listNoEmpty(knowledgeGradesWrappers)) {
            showError("无此知识点");
        } else {
            String tempKnowledgeId = "";
            // Confirms that the requested id belongs to the loaded list; an unknown id shows the
            // same error and sends no request.
            for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
                if (nextShowKnowledgeId.equals(temp.itemId)) {
                    tempKnowledgeId = temp.itemId;
                    break;
                }
            }
            if (Util.stringIsEmpty(tempKnowledgeId)) {
                showError("无此知识点");
            } else {
                // A single-element id list, so each response carries data for this one point only.
                ArrayList<String> loIds = new ArrayList<>();
                loIds.add(tempKnowledgeId);
                SendKnowledgeGradesOfLoList sendKnowledgeGradesOfLoList = new SendKnowledgeGradesOfLoList(mValues.userExtend, loIds, false, mValues.userExtend.userId);
                Parallel pKnowledgeGradesOfLoList = new Parallel(sendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList.class, keyKnowledgeGradesOfLoList);

                SendGetStudyReferenceAllListForLoIds sendGetStudyReferenceAllListForLoIds = new SendGetStudyReferenceAllListForLoIds(mValues.userExtend, loIds);
                Parallel pGetStudyReferenceAllListForLoIds = new Parallel(sendGetStudyReferenceAllListForLoIds, ReceiveGetStudyReferenceAllListForLoIds.class, keyGetStudyReferenceAllListForLoIds);

                ArrayList<Parallel> tempParallels = new ArrayList<>();
                tempParallels.add(pKnowledgeGradesOfLoList);
                tempParallels.add(pGetStudyReferenceAllListForLoIds);
                new ParallelApi(mActivity, tempParallels, new ParallelAllFinishHandler() {
                    @Override
                    public boolean onSuccess(List<Parallel> pResults) {
                        ReceiveGetStudyReferenceAllListForLoIds receiveGetStudyReferenceAllListForLoIds = getReceive(pResults, keyGetStudyReferenceAllListForLoIds);
                        ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = getReceive(pResults, keyKnowledgeGradesOfLoList);
                        if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
                            // Only the first grade is used, since only one id was sent.
                            KnowledgeGradesWrapper tempReloadKnowledge = receiveKnowledgeGradesOfLoList.result.get(0);
                            KnowledgeGradesWrapper tempOldKnowledgeGradesWrapper = null;
                            boolean isFind = false;
                            int i = 0;
                            // Finds the point's position so its fresh scores are merged with
                            // setNewScore into the existing object and stored back at that same
                            // index, keeping the list order.
                            for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
                                if (nextShowKnowledgeId.equals(temp.itemId)) {
                                    isFind = true;
                                    tempOldKnowledgeGradesWrapper = temp;
                                    break;
                                }
                                i++;
                            }
                            if (isFind) {
                                if (tempOldKnowledgeGradesWrapper != null) {
                                    tempOldKnowledgeGradesWrapper.setNewScore(tempReloadKnowledge);
                                    knowledgeGradesWrappers.set(i, tempOldKnowledgeGradesWrapper);
                                }
                            }
                        }
                        // The switch happens whether or not references arrived; a failed reference
                        // response passes null, which becomes an empty list.
                        if (listReceiveNoError(receiveGetStudyReferenceAllListForLoIds)) {
                            goNextKnowledgeGradesWrapperOk(nextShowKnowledgeId, receiveGetStudyReferenceAllListForLoIds.result);
                        } else {
                            goNextKnowledgeGradesWrapperOk(nextShowKnowledgeId, null);
                        }
                        return super.onSuccess(pResults);
                    }

                    @Override
                    public boolean onFailure(List<Parallel> pResults) {
                        // On failure the grades stay as they were and the switch still happens,
                        // with no references.
                        goNextKnowledgeGradesWrapperOk(nextShowKnowledgeId, null);
                        return super.onFailure(pResults);
                    }
                }).send();
            }
        }
    }

    /**
     * Completes a point switch. All four refresh flags are raised before the current id changes
     * and before the visible tab is told it was shown again, so every tab knows its content is
     * stale.
     */
    private void goNextKnowledgeGradesWrapperOk(String okKnowledgeId, ArrayList<StudyReferenceWrapper> okStudyReferenceWrappers) {
        setNeedReFreshAllFragmentFlag();
        currentKnowledgeId = okKnowledgeId;
        if (!Util.listNoEmpty(okStudyReferenceWrappers)) {
            studyReferenceWrappers = new ArrayList<>();
        } else {
            studyReferenceWrappers = okStudyReferenceWrappers;
        }
        // Wraps the index into range, for example 5 % 4 gives tab 1.
        currentFragmentIndex = currentFragmentIndex % mFragments.size();
        // Calls onHiddenChanged(false) directly on the current tab's fragment, without any
        // fragment transaction.
        mFragments.get(currentFragmentIndex).fragment.onHiddenChanged(false);
        // Counters are recounted last, after the grades merged by the caller are in the list.
        setStandardNumber();
    }

    /**
     * Shows the tab at currentFragmentIndex, or tab 0 when the index is out of range; for example
     * an intent index of 7 shows the study tab.
     */
    private void beginFirst() {
        LearnAndDrillFragmentHolder first;
        if (currentFragmentIndex >= 0 && currentFragmentIndex < mFragments.size()) {
            first = mFragments.get(currentFragmentIndex);
        } else {
            first = mFragments.get(0);
        }
        showFragment(first);
    }


    /**
     * Shows the message as an error dialog and finishes the activity only when the user confirms
     * it.
     */
    public void mainFinish(int stringId) {
        showError(pcxGetString(stringId), new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                finish();
            }
        });
    }

    /**
     * Hides every visible fragment in one transaction, then either shows the target (already
     * added) or adds it with a back-stack entry the first time. commitAllowingStateLoss lets the
     * commit go through after the state is saved, and any exception is passed to Util.doException.
     */
    private void showFragment(LearnAndDrillFragmentHolder holder) {
        synchronized (fragmentChangeSync) {
            Util.hideSoftInput(mActivity);
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    int size = fragments.size();
                    for (int i = 0; i < size; i++) {
                        Fragment temp = fragments.get(i);
                        if (temp.isVisible()) {
                            fragmentTransaction.hide(temp);
                        }
                    }
                }
                setFragmentTitle(holder.title);
                if (holder.isAdd) {
                    setCurrentFragment(holder);
                    // If the target is already visible, the transaction, including the hides
                    // above, is never committed, so the screen stays as it was.
                    if (!holder.fragment.isVisible()) {
                        fragmentTransaction.show(holder.fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    // isAdd is set before the commit, so a later call for this holder takes the
                    // show branch.
                    holder.isAdd = true;
                    setCurrentFragment(holder);
                    fragmentTransaction.add(R.id.fragment_content, holder.fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    public void setFragmentTitle(String input) {
        TextView tvAppTitle = (TextView) findViewById(R.id.tvSubActivityTitle);
        tvAppTitle.setText(input);
    }

    /**
     * Attaches a login-checked tab-switch listener to each holder's button, at most once. In this
     * class it is called only from postResult after the first data load, so the tab buttons have
     * no listeners before then.
     */
    public void bindImageButtons() {
        if (!isBindImageButtons) {
            synchronized (bindImageButtonsSync) {
                if (!isBindImageButtons) {
                    isBindImageButtons = true;
                    for (final LearnAndDrillFragmentHolder temp : mFragments) {
                        temp.btn.setOnClickListener(new OnSingleClickListener(200) {
                            @Override
                            public void onSingleClick(View v) {
                                // A tab opens only when no login redirect happened; after a login
                                // its result code comes back through onActivityResult and clicks
                                // the same button.
                                if (!goParentsLogin(temp.mustLoginCode)) {
                                    showFragment(temp);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Returns the current point. With no current id it picks the first point that misses the
     * standard, or the first point when all meet it; with an id it searches by itemId. It returns
     * null while the list is empty or when the id is not found.
     */
    public KnowledgeGradesWrapper getCurrentKnowledgeGradesWrapper() {
        KnowledgeGradesWrapper result = null;
        if (Util.listNoEmpty(knowledgeGradesWrappers)) {
            if (Util.stringIsEmpty(currentKnowledgeId)) {
                boolean isOver40 = knowledgeBll.isStandardOfLearnAndDrill40PercentOf75(knowledgeGradesWrappers, improveStandardOrKpStandardState);
                for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
                    boolean isStandard = knowledgeBll.isStandardOfLearnAndDrill(temp, improveStandardOrKpStandardState, isOver40);
                    if (!isStandard) {
                        result = temp;
                        break;
                    }
                }
                if (result == null) {
                    result = knowledgeGradesWrappers.get(0);
                }
            } else {
                for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
                    if (temp.itemId.equals(currentKnowledgeId)) {
                        result = temp;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Replaces the current point's entry with freshly loaded grades. It carries over the
     * golden-key and error counters, records a drop from meeting to missing the standard, and sets
     * extIsUp and extStandardIsUp from the old and new state keys.
     */
    public void setChangeKnowledgeGradesWrapper(KnowledgeGradesWrapper changeItem) {
        KnowledgeGradesWrapper oldTemp = getCurrentKnowledgeGradesWrapper();
        int oldUp = 0;
        int newUp = 0;
        if (oldTemp != null) {
            changeItem.extShowGoldenKeyCount = oldTemp.extShowGoldenKeyCount;
            changeItem.extCurrentKnowledgeOfQuestionErrorCount = oldTemp.extCurrentKnowledgeOfQuestionErrorCount;
            // Computed before the replacement below, so both the old and the new grade are judged
            // against the list as it was.
            boolean isOver40 = knowledgeBll.isStandardOfLearnAndDrill40PercentOf75(knowledgeGradesWrappers, improveStandardOrKpStandardState);
            oldTemp.extStandardToNoStandard = false;
            if (knowledgeBll.isStandardOfLearnAndDrill(oldTemp, getImproveStandardOrKpStandardState(), isOver40)
                    && !knowledgeBll.isStandardOfLearnAndDrill(changeItem, getImproveStandardOrKpStandardState(), isOver40)) {
                // Counts drops from meeting to missing the standard, capped at 2: 0 becomes 1, 1
                // becomes 2, and 2 becomes 3 and is cut back to 2.
                oldTemp.extNoStandardCount++;
                if (oldTemp.extNoStandardCount > 1) {
                    oldTemp.extNoStandardCount = 2;
                }
                oldTemp.extStandardToNoStandard = true;
            }
            changeItem.extNoStandardCount = oldTemp.extNoStandardCount;
            changeItem.extStandardToNoStandard = oldTemp.extStandardToNoStandard;

            // State keys derived from each grade's score key; the up/down comparisons below use
            // only these two values.
            oldUp = knowledgeBll.knowledgeStateKey(knowledgeBll.scoreToKey(oldTemp));
            newUp = knowledgeBll.knowledgeStateKey(knowledgeBll.scoreToKey(changeItem));
            // Marks the new grade as studied, but only when there was a previous grade to compare
            // against.
            changeItem.extIsStudy = true;
        }
        if (Util.listNoEmpty(knowledgeGradesWrappers)) {
            int i = 0;
            boolean isFind = false;
            for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
                // Looks for the entry by currentKnowledgeId; if it is not found the list is left
                // unchanged.
                if (temp.itemId.equals(currentKnowledgeId)) {
                    isFind = true;
                    break;
                }


                i++;
            }
            if (isFind) {
                knowledgeGradesWrappers.set(i, changeItem);
                int extIsUp = 0;
                int extStandardIsUp = 0;
                if (oldTemp != null) {
                    oldTemp.extIsUp = 0;
                    //标准上升变化
                    int kpState;
                    // Threshold state key. Recommendation mode uses the mode value itself;
                    // otherwise it uses scoreToKey5's state when the 40%-of-75 rule holds and
                    // scoreToKey4's state when it does not. This check runs on the list after the
                    // replacement above, so its result can differ from the earlier isOver40.
                    if (knowledgeBll.isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)) {
                        kpState = improveStandardOrKpStandardState;
                    } else {
                        if (knowledgeBll.isStandardOfLearnAndDrill40PercentOf75(knowledgeGradesWrappers, improveStandardOrKpStandardState)) {
                            kpState = knowledgeBll.knowledgeStateKey(KnowledgeBll.scoreToKey5);
                        } else {
                            kpState = knowledgeBll.knowledgeStateKey(KnowledgeBll.scoreToKey4);
                        }
                    }
                    // Crossing down through the threshold gives -1 and crossing up gives 1;
                    // staying on the same side leaves 0. For example, with a threshold of 4, an
                    // old key of 4 and a new key of 3 give -1.
                    if (oldUp >= kpState && newUp < kpState) {
                        extStandardIsUp = -1;
                    } else if (oldUp < kpState && newUp >= kpState) {
                        extStandardIsUp = 1;
                    }
                    //变化
                    if (oldUp < newUp) {
                        // A rise that starts from the scoreToKey0 state is not counted as up, so
                        // extIsUp stays 0.
                        if (oldUp != knowledgeBll.knowledgeStateKey(KnowledgeBll.scoreToKey0)) {
                            extIsUp = 1;
                        }
                    } else if (oldUp == newUp) {
                        extIsUp = 0;
                    } else {
                        extIsUp = -1;
                    }

                    changeItem = knowledgeGradesWrappers.get(i);
                    changeItem.extIsUp = extIsUp;
                    changeItem.extStandardIsUp = extStandardIsUp;
                    knowledgeGradesWrappers.set(i, changeItem);
                }
            }
        }
    }

    /**
     * Marks the holder whose button id matches as current: it stores the index, passes it to that
     * fragment and swaps in the pressed icon, then restores the normal icon only on holders that
     * were pressed. If nothing matches, the index stays 0.
     */
    private void setCurrentFragment(LearnAndDrillFragmentHolder holder) {
        int count = mFragments.size();
        currentFragmentIndex = 0;
        for (int i = 0; i < count; i++) {
            LearnAndDrillFragmentHolder temp = mFragments.get(i);
            if (temp.btn.getId() == holder.btn.getId()) {
                currentFragmentIndex = i;
                temp.fragment.setCurrentFragmentIndex(currentFragmentIndex);
                temp.isPressed = true;
                setImageButtonPressedResource(temp);
            } else {
                if (temp.isPressed) {
                    temp.isPressed = false;
                    setImageButtonNormalResource(temp);
                }
            }
        }
    }

    private void setImageButtonPressedResource(LearnAndDrillFragmentHolder temp) {
        try {
            temp.btn.setImageResource(temp.btnPressedPic);
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    private void setImageButtonNormalResource(LearnAndDrillFragmentHolder temp) {
        try {
            temp.btn.setImageResource(temp.btnNormalPic);
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    /**
     * Back closes an open drawer first; otherwise it finishes the activity directly, without
     * popping the fragment back stack that showFragment fills.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Dispatches on resultCode, not requestCode. 10004 rebuilds the view, and 10005 to 10008 click
     * the tab button with the matching login code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 10004:
                initView();
                break;
            case 10005:
                btnStudy.performClick();
                break;
            case 10006:
                btnExample.performClick();
                break;
            case 10007:
                btnPath.performClick();
                break;
            case 10008:
                btnTest.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Supplies the requests that the base class sends in parallel; their results arrive in
     * postResult.
     */
    @Override
    protected void addParallels() {
        addLoIdsDrillByIsbn();
    }

    /**
     * When either assignment id is empty, the id source follows the chapter type; only when both
     * are set are ids fetched by test. For example, Chapter with no assignment ids sends the
     * structure lookup.
     */
    private void addLoIdsDrillByIsbn() {
        if (Util.stringIsEmpty(assignmentTestId) || Util.stringIsEmpty(assignmentId)) {
            switch (singleChapterType) {
                case Book:
                    SendLoIdsDrillByIsbn sender = new SendLoIdsDrillByIsbn(mValues.userExtend, mValues.userExtend.isbn, mValues.userExtend.userId, false, false);
                    Parallel parallel = new Parallel(sender, ReceiveLoIdsDrillByIsbn.class, keyLoIdsDrillByIsbn);
                    andKnowledgeGradesOfLoListSerial(parallel);
                    mParallels.add(parallel);
                    break;
                case Chapter:
                    SendLoIdsDrillByStructureId sender1 = new SendLoIdsDrillByStructureId(mValues.userExtend, singleKnowledgeGradesWrapperId, mValues.userExtend.userId, false, false);
                    Parallel parallel1 = new Parallel(sender1, ReceiveLoIdsDrillByStructureId.class, keyLoIdsDrillByIsbn);
                    andKnowledgeGradesOfLoListSerial(parallel1);
                    mParallels.add(parallel1);
                    break;
                case KnowledgePoint:
                    // KnowledgePoint needs no id lookup; passing null makes the next method send
                    // grades for singleKnowledgeGradesWrapperId directly.
                    andKnowledgeGradesOfLoListSerial(null);
                    break;
                default:
                    break;
            }
        } else {
            SendLoIdsByTest sender = new SendLoIdsByTest(mValues.userExtend, assignmentTestId);
            Parallel parallel = new Parallel(sender, ReceiveLoIdsDrillByIsbn.class, keyLoIdsDrillByIsbn);
            andKnowledgeGradesOfLoListSerial(parallel);
            mParallels.add(parallel);
        }
    }

    /**
     * With an id-lookup request, adds a follow-up step that deduplicates the returned ids and
     * builds the grades request. An error response returns null and no grades request is built,
     * while an empty id list still builds a grades request with no ids. A null argument adds the
     * grades request as a top-level request.
     */
    private void andKnowledgeGradesOfLoListSerial(Parallel pLoIdsDrillByIsbn) {
        if (pLoIdsDrillByIsbn != null) {
            pLoIdsDrillByIsbn.addSerial(new SerialHandler<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList, BaseReceiveIds>() {
                @Override
                public Parallel createParallel(BaseReceiveIds receiveLoIdsDrillByIsbn) {
                    Parallel pKnowledgeGradesOfLoList = null;
                    if (receiveNoError(receiveLoIdsDrillByIsbn)) {
                        ArrayList<String> loIds = new ArrayList<>();
                        if (Util.listNoEmpty(receiveLoIdsDrillByIsbn.result)) {
                            loIds = ArrayUtil.deduplication(receiveLoIdsDrillByIsbn.result);
                        }
                        pKnowledgeGradesOfLoList = andKnowledgeGradesOfLoListSerial2(loIds);
                    }
                    return pKnowledgeGradesOfLoList;
                }
            });
        } else {
            ArrayList<String> loIds = new ArrayList<>();
            loIds.add(singleKnowledgeGradesWrapperId);
            mParallels.add(andKnowledgeGradesOfLoListSerial2(loIds));
        }
    }

    /**
     * Builds the grades request and attaches its follow-ups: references for the first point and,
     * in recommendation mode, the achieve-standard chain.
     */
    private Parallel andKnowledgeGradesOfLoListSerial2(ArrayList<String> loIds) {
        SendKnowledgeGradesOfLoList sendKnowledgeGradesOfLoList = new SendKnowledgeGradesOfLoList(mValues.userExtend, loIds, false, mValues.userExtend.userId);
        Parallel pKnowledgeGradesOfLoList = new Parallel(sendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList.class, keyKnowledgeGradesOfLoList);

        addGetStudyReferenceAllListForLoIdsSerial(pKnowledgeGradesOfLoList);
        addGetAchieveStandardSerial(pKnowledgeGradesOfLoList);
        return pKnowledgeGradesOfLoList;
    }

    private void addGetStudyReferenceAllListForLoIdsSerial(Parallel pKnowledgeGradesOfLoList) {
        if (pKnowledgeGradesOfLoList != null)
            pKnowledgeGradesOfLoList.addSerial(new SerialHandler<SendGetStudyReferenceAllListForLoIds, ReceiveGetStudyReferenceAllListForLoIds, ReceiveKnowledgeGradesOfLoList>() {
                @Override
                public Parallel createParallel(ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList) {
                    Parallel pGetStudyReferenceAllListForLoIds = null;
                    if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
                        ArrayList<String> loIds = new ArrayList<>();
                        // Only the first returned point's references are requested; that point is
                        // not necessarily the one getCurrentKnowledgeGradesWrapper later picks.
                        loIds.add(receiveKnowledgeGradesOfLoList.result.get(0).itemId);
                        SendGetStudyReferenceAllListForLoIds sendGetStudyReferenceAllListForLoIds = new SendGetStudyReferenceAllListForLoIds(mValues.userExtend, loIds);
                        pGetStudyReferenceAllListForLoIds = new Parallel(sendGetStudyReferenceAllListForLoIds, ReceiveGetStudyReferenceAllListForLoIds.class, keyGetStudyReferenceAllListForLoIds);
                    }
                    return pGetStudyReferenceAllListForLoIds;
                }
            });
    }

    /**
     * Only in recommendation mode. When grades arrive, the first load stores the list directly;
     * later loads merge the first result into the current entry and recount. Then, if knowledgeBll
     * says the golden key will show, an achieve-standard request follows, and when its result is
     * true two more requests fetch the assignment recommendation and the assignment details.
     */
    public void addGetAchieveStandardSerial(Parallel<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList> pKnowledgeGradesOfLoList) {
        if (knowledgeBll.isRecommendSourceOfLearnAndDrill(getImproveStandardOrKpStandardState())) {
            pKnowledgeGradesOfLoList.addSerial(new SerialHandler<SendGetAchieveStandard, ReceiveGetAchieveStandard, ReceiveKnowledgeGradesOfLoList>() {
                @Override
                public Parallel createParallel(ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList) {
                    Parallel pSendGetAchieveStandard = null;
                    if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
                        if (!Util.listNoEmpty(knowledgeGradesWrappers)) {
                            knowledgeGradesWrappers = receiveKnowledgeGradesOfLoList.result;
                        } else {
                            setChangeKnowledgeGradesWrapper(receiveKnowledgeGradesOfLoList.result.get(0));
                            setStandardNumber();
                        }
                        if (knowledgeBll.isWillShowGoldenKey(getKnowledgeGradesWrappers(), getImproveStandardOrKpStandardState())) {
                            SendGetAchieveStandard sendGetAchieveStandard = new SendGetAchieveStandard(mValues.userExtend, getAssignmentTestId(), getImproveStandardOrKpStandardState());
                            pSendGetAchieveStandard = new Parallel(sendGetAchieveStandard, ReceiveGetAchieveStandard.class, keyGetAchieveStandard);
                            pSendGetAchieveStandard.addSerial(new SerialHandler<SendAssignmentRecommendNewByAssignmentId, ReceiveAssignmentRecommendNewByAssignmentId, ReceiveGetAchieveStandard>() {
                                @Override
                                public Parallel createParallel(ReceiveGetAchieveStandard receiveGetAchieveStandard) {
                                    Parallel pAssignmentRecommendNewByAssignmentId = null;
                                    // Both follow-ups require a true achieve-standard result;
                                    // otherwise neither request is built.
                                    if (receiveNoError(receiveGetAchieveStandard) && receiveGetAchieveStandard.result) {
                                        SendAssignmentRecommendNewByAssignmentId sendAssignmentRecommendNewByAssignmentId = new SendAssignmentRecommendNewByAssignmentId(mValues.userExtend, getAssignmentId(), mValues.courseId, mValues.section.id, mValues.userExtend.userId);
                                        pAssignmentRecommendNewByAssignmentId = new Parallel(sendAssignmentRecommendNewByAssignmentId, ReceiveAssignmentRecommendNewByAssignmentId.class, keyAssignmentRecommendNewByAssignmentId);
                                    }
                                    return pAssignmentRecommendNewByAssignmentId;
                                }
                            });
                            pSendGetAchieveStandard.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds, ReceiveGetAchieveStandard>() {
                                @Override
                                public Parallel createParallel(ReceiveGetAchieveStandard receiveGetAchieveStandard) {
                                    Parallel pAssignmentByIds = null;
                                    if (receiveNoError(receiveGetAchieveStandard) && receiveGetAchieveStandard.result) {
                                        ArrayList<String> assignmentIds = new ArrayList<>();
                                        assignmentIds.add(getAssignmentId());
                                        SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(assignmentIds, mValues.courseId, mValues.section.id, mValues.userExtend.userId, mValues.userExtend);
                                        pAssignmentByIds = new Parallel(sendAssignmentByIds, ReceiveAssignmentByIds.class, keyAssignmentByIds);
                                    }
                                    return pAssignmentByIds;
                                }
                            });
                        }
                    }
                    return pSendGetAchieveStandard;
                }
            });
        }
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // The grades response decides the outcome: an error shows the reload message in the empty
        // view, an empty list shows an error and finishes, and a non-empty list starts the screen.
        ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = handler.getReceive(pResults, keyKnowledgeGradesOfLoList);
        if (receiveNoError(receiveKnowledgeGradesOfLoList)) {
            if (!Util.listNoEmpty(receiveKnowledgeGradesOfLoList.result)) {
                showErrorAndFinish("没有可以练习的知识点");
            } else {
                // Assigned again even if the recommendation step already stored this same result.
                knowledgeGradesWrappers = receiveKnowledgeGradesOfLoList.result;

                // Resolves the current point: the intent id if one was given, else the first point
                // that misses the standard.
                currentKnowledgeId = getCurrentKnowledgeGradesWrapper().itemId;

                ReceiveGetStudyReferenceAllListForLoIds receiveGetStudyReferenceAllListForLoIds = handler.getReceive(pResults, keyGetStudyReferenceAllListForLoIds);
                if (listReceiveNoError(receiveGetStudyReferenceAllListForLoIds)) {
                    studyReferenceWrappers = receiveGetStudyReferenceAllListForLoIds.result;
                } else {
                    studyReferenceWrappers = new ArrayList<>();
                }
                setStandardNumber();
                // No test fragment is passed, so only the recommend panel is updated and no test
                // tips are shown.
                getAchieveStandardSendAfter(handler, pResults, null);

                // Tabs are shown only after the data and counters are in place, and buttons are
                // bound last so no tab can be switched before the first one exists.
                beginFirst();
                bindImageButtons();
            }
        } else {
            mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
        }
    }

    /**
     * Hides the recommend panel first, so it reappears only when every condition holds:
     * recommendation mode, golden key shown, and both the recommendation and assignment responses
     * without error. Only the first assignment and the first recommend op are used; when a test
     * fragment is given, tips are shown even if recommend is null.
     */
    public void getAchieveStandardSendAfter(ParallelAllFinishHandler handler, List<Parallel> pResults, LearnAndDrillTest learnAndDrillTest) {
        setLinearRecommendOpVisibility(View.INVISIBLE);
        AssignmentStudentRecommend recommend = null;
        if (knowledgeBll.isRecommendSourceOfLearnAndDrill(getImproveStandardOrKpStandardState())
                && knowledgeBll.isWillShowGoldenKey(getKnowledgeGradesWrappers(), getImproveStandardOrKpStandardState())) {
            ReceiveAssignmentRecommendNewByAssignmentId receiveAssignmentRecommendNewByAssignmentId = handler.getReceive(pResults, keyAssignmentRecommendNewByAssignmentId);
            if (receiveNoError(receiveAssignmentRecommendNewByAssignmentId)) {
                ReceiveAssignmentByIds receiveAssignmentByIds = handler.getReceive(pResults, keyAssignmentByIds);
                if (listReceiveNoError(receiveAssignmentByIds)) {
                    Assignment tempAssignment = receiveAssignmentByIds.result.get(0);
                    AssignmentBll assignmentBll = new AssignmentBll();
                    recommend = receiveAssignmentRecommendNewByAssignmentId.result;
                    ArrayList<RecommendOp> recommendOps = assignmentBll.getRecommendOp(recommend, tempAssignment, null, true, null);
                    if (Util.listNoEmpty(recommendOps)) {
                        RecommendOp recommendOp = recommendOps.get(0);
                        setLinearRecommendOpClick(recommendOp);
                    }
                }
            }
        }
        if (learnAndDrillTest != null) {
            LearnAndDrillTestTips learnAndDrillTestTips = new LearnAndDrillTestTips(learnAndDrillTest, recommend);
            learnAndDrillTestTips.tips();
        }
    }

    /**
     * Shows the panel only for a clickable op whose target is not this activity; a click then
     * starts that target with the op's parameters. Text longer than 2 characters is split over two
     * lines, for example "ABCDE" becomes "AB" and "CDE"; shorter text goes into the single label.
     * Returns whether the panel was shown.
     */
    private boolean setLinearRecommendOpClick(final RecommendOp recommendOp) {
        boolean result = false;
        if (recommendOp.clickable && recommendOp.subActivityClass != LearnAndDrillMainActivity.class) {
            setLinearRecommendOpVisibility(View.VISIBLE);
            linearRecommendOpClick = new CommonClickHandler() {
                @Override
                public void onClick(View v) {
                    startStudySubActivity(recommendOp.subActivityClass, recommendOp.params);
                }
            };
            if (recommendOp.btnText.length() > 2) {
                tvRecommendOpAll.setVisibility(View.GONE);

                tvRecommendOpTop.setVisibility(View.VISIBLE);
                tvRecommendOpBottom.setVisibility(View.VISIBLE);

                tvRecommendOpTop.setText(recommendOp.btnText.substring(0, 2));
                tvRecommendOpBottom.setText(recommendOp.btnText.substring(2, recommendOp.btnText.length()));
            } else {
                tvRecommendOpAll.setVisibility(View.VISIBLE);
                tvRecommendOpTop.setVisibility(View.GONE);
                tvRecommendOpBottom.setVisibility(View.GONE);

                tvRecommendOpAll.setText(recommendOp.btnText);
                tvRecommendOpTop.setText("");
                tvRecommendOpBottom.setText("");
            }
            result = true;
        }
        return result;
    }

    public ArrayList<KnowledgeGradesWrapper> getKnowledgeGradesWrappers() {
        return knowledgeGradesWrappers;
    }

    /**
     * A null argument is stored as an empty list, so this setter never leaves the field null.
     */
    public void setStudyReferenceWrappers(ArrayList<StudyReferenceWrapper> studyReferenceWrappers) {
        if (studyReferenceWrappers != null) {
            this.studyReferenceWrappers = studyReferenceWrappers;
        } else {
            this.studyReferenceWrappers = new ArrayList<>();
        }
    }

    public ArrayList<StudyReferenceWrapper> getStudyReferenceWrappers() {
        return studyReferenceWrappers;
    }

    /**
     * Goes through the path button's click listener, so the login check and showFragment apply;
     * before bindImageButtons runs it has no effect.
     */
    public void btnPathClick() {
        btnPath.performClick();
    }

    /**
     * Raises the study, example and path flags but leaves the test flag unchanged, unlike
     * setNeedReFreshAllFragmentFlag.
     */
    public void setNeedReFreshFragmentFlag() {
        setIsNeedReFreshStudyFlag(true);
        setIsNeedReFreshExampleFlag(true);
        setIsNeedReFreshPathFlag(true);
    }

    public void setNeedReFreshAllFragmentFlag() {
        setIsNeedReFreshStudyFlag(true);
        setIsNeedReFreshExampleFlag(true);
        setIsNeedReFreshPathFlag(true);
        setIsNeedReFreshPathTest(true);
    }

    public void setIsNeedReFreshStudyFlag(boolean isNeedReFreshStudyFlag) {
        this.isNeedReFreshStudyFlag = isNeedReFreshStudyFlag;
    }

    public void setIsNeedReFreshExampleFlag(boolean isNeedReFreshExampleFlag) {
        this.isNeedReFreshExampleFlag = isNeedReFreshExampleFlag;
    }

    public void setIsNeedReFreshPathFlag(boolean isNeedReFreshPathFlag) {
        this.isNeedReFreshPathFlag = isNeedReFreshPathFlag;
    }

    public boolean isNeedReFreshStudyFlag() {
        return isNeedReFreshStudyFlag;
    }

    public boolean isNeedReFreshExampleFlag() {
        return isNeedReFreshExampleFlag;
    }

    public boolean isNeedReFreshPathFlag() {
        return isNeedReFreshPathFlag;
    }

    public boolean isNeedReFreshPathTest() {
        return isNeedReFreshPathTest;
    }

    public void setIsNeedReFreshPathTest(boolean isNeedReFreshPathTest) {
        this.isNeedReFreshPathTest = isNeedReFreshPathTest;
    }

    public String getAssignmentTestId() {
        return assignmentTestId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    /**
     * Recounts the points that meet and miss the standard from the current list and mode, and
     * relabels both titles, since the label can change when the 40%-of-75 rule flips. It needs the
     * views from initView.
     */
    public void setStandardNumber() {
        String rightLabelName = getLabelName();
        StandardOfLearnAndDrillCount standardOfLearnAndDrillCount = knowledgeBll.isStandardOfLearnAndDrillCount(getKnowledgeGradesWrappers(), getImproveStandardOrKpStandardState());
        tvOkNumber.setText(NumberUtil.intToString(standardOfLearnAndDrillCount.okCount));
        tvErrorNumber.setText(NumberUtil.intToString(standardOfLearnAndDrillCount.errorCount));

        tvTitleRightOkLabel.setText("已" + rightLabelName);
        tvTitleRightErrorLabel.setText("未" + rightLabelName);
    }

    /**
     * Hiding also drops the stored click handler, so an earlier recommend op cannot fire while the
     * panel is hidden.
     */
    public void setLinearRecommendOpVisibility(int visibility) {
        linearRecommendOp.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            linearRecommendOp.setClickable(true);
        } else {
            linearRecommendOp.setClickable(false);
            linearRecommendOpClick = null;
        }
    }

    public String getCurrentKnowledgeId() {
        return currentKnowledgeId;
    }

    /**
     * Enables or disables both counters, which are the only controls in this class that open the
     * drawer.
     */
    public void changeTitleBtnsEnabled(boolean enabled) {
        linearOkNumber.setEnabled(enabled);
        linearErrorNumber.setEnabled(enabled);
    }
}
