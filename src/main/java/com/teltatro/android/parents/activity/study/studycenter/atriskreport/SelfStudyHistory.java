/*
 * Shows a bound student's self-practice report for one study section, with correct-rate rows per
 * practice type over a time range chosen from a spinner. Two requests run side by side, each
 * tagged with a key: the section's efficiency evaluations and the student's self-study detail for
 * the chosen range. bindEfficiency pulls both results back out by those keys, keeps only the bound
 * student's entries and builds six history rows for a paged list. The first load goes through the
 * base activity's addParallels and postResult hooks, and only after that do spinner changes
 * trigger refreshHistoryData. refreshHistoryData reloads the user record first and then runs the
 * same two requests again.
 */
package com.teltatro.android.parents.activity.study.studycenter.atriskreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.adapter.StudyCenterHistoryAdapter;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.EfficiencyEvaluationWrapperBll;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.model.entity.EfficiencyEvaluationWrapper;
import com.teltatro.android.parents.model.entity.SelfStudyDetailWrapper;
import com.teltatro.android.parents.model.entity.extend.StudyCenterHistory;
import com.teltatro.android.parents.model.entity.extend.StudyCenterSuggest;
import com.teltatro.android.parents.model.receive.study.ReceiveGetEfficiencyEvaluations;
import com.teltatro.android.parents.model.receive.study.ReceiveUsersByUserIdSectionId;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveGetSelfStudyDetailByUser;
import com.teltatro.android.parents.model.send.study.SendGetEfficiencyEvaluations;
import com.teltatro.android.parents.model.send.study.SendUsersByUserIdSectionId;
import com.teltatro.android.parents.model.send.study.assignment.SendGetSelfStudyDetailByUser;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 自主练习报告(自主练习历史)
 */
public class SelfStudyHistory extends BaseStudyActivity {
    /**
     * Tag for the self-study detail request; bindEfficiency reads that response back from the
     * parallel results with this same key.
     */
    private String keyGetSelfStudyDetailByUser = "keyGetSelfStudyDetailByUser";
    /**
     * Tag for the efficiency evaluation request, used both when building the Parallel and when
     * reading its response.
     */
    private String keyEfficiency = "keyEfficiency";

    /**
     * Suggestion item passed in by the caller; getIntentExtra requires it, and the description
     * text is built from it.
     */
    private StudyCenterSuggest studyCenterSuggest = null;
    /**
     * Response listing every student's efficiency in the section; bindEfficiency searches it for
     * the bound student.
     */
    private ReceiveGetEfficiencyEvaluations allEfficiency = null;
    /**
     * 自己的效率
     */
    private EfficiencyEvaluationWrapper myEfficiency = null;
    /**
     * 自主练习的原始数据
     */
    private SelfStudyDetailWrapper myStudyDetail = null;

    /**
     * Builds the description text. postResult must give it the bound student before bindEfficiency
     * asks it for a name.
     */
    private EfficiencyEvaluationWrapperBll efficiencyEvaluationWrapperBll = new EfficiencyEvaluationWrapperBll();
    private PcxPager pcxPagerHistory;
    private TextView tvDescription;
    private View layoutLearningHistoryEmpty;
    private View layoutLearningHistory;
    private Spinner spinner;
    /**
     * 下拉的数据源
     */
    private List<String> spinnerDataList;
    private ArrayAdapter<String> spinnerArrAdapter;
    /**
     * Stays false until the first result is posted, so the spinner's initial selection callback
     * does not start a second load while the first is still pending.
     */
    private boolean isCanSelectedSpinnerData = false;
    /**
     * 时间的key
     */
    private String timeKeyToday = "今天";
    /**
     * These labels are both the spinner entries and the keys compared in the date range methods,
     * so any change must keep the two in step.
     */
    private String timeKeyYesterday = "昨天";
    private String timeKeyThreeDay = "近三天";
    private String timeKeyWeek = "近一周";
    private String timeKeyTwoWeek = "近两周";
    private String timeKeyMonth = "近一月";
    private String timeKeyThreeMonth = "近三月";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two-argument setContentView comes from the base activity and also sets the screen
        // title.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_study_history, R.string.title_activity_self_study_history);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // Returns false when the suggestion extra is missing, after showing a parameter error and
        // finishing the activity.
        boolean isCanContinue = true;
        studyCenterSuggest = (StudyCenterSuggest) intent.getSerializableExtra("intentPutExtraNameStudyCenterSuggestItem");
        if (studyCenterSuggest == null) {
            isCanContinue = false;
            showErrorAndFinish(pcxGetString(R.string.error_param));
        }
        return isCanContinue;
    }

    @Override
    protected void initView() {
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        layoutLearningHistoryEmpty = findViewById(R.id.layoutLearningHistoryEmpty);
        layoutLearningHistory = findViewById(R.id.layoutLearningHistory);

        // Entry order sets the spinner positions; position 0, "今天", is the default range for the
        // first load.
        spinner = (Spinner) findViewById(R.id.spinner);
        //创建数据适配器
        spinnerDataList = new ArrayList<String>();
        spinnerDataList.add(timeKeyToday);
        spinnerDataList.add(timeKeyYesterday);
        spinnerDataList.add(timeKeyThreeDay);
        spinnerDataList.add(timeKeyWeek);
        spinnerDataList.add(timeKeyTwoWeek);
        spinnerDataList.add(timeKeyMonth);
        spinnerDataList.add(timeKeyThreeMonth);

        // Items use study_center_spinner_item, and the open drop-down list uses
        // spinner_prompt_stytle.
        spinnerArrAdapter = new ArrayAdapter<String>(mActivity, R.layout.study_center_spinner_item, spinnerDataList);
        spinnerArrAdapter.setDropDownViewResource(R.layout.spinner_prompt_stytle);
        //设置数据适配器
        spinner.setAdapter(spinnerArrAdapter);
        //激活获取用户选项事件
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            //选中后,触发onItemSelected事件
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selections before postResult has run are ignored; later ones reload data for the
                // chosen label.
                if (isCanSelectedSpinnerData) {
                    String temp = adapterView.getItemAtPosition(i).toString();
                    refreshHistoryData(temp);
                }
            }

            //没有选中,触发的事件
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * 刷新历史数据
     * @param timeKey
     */
    private void refreshHistoryData(final String timeKey) {
        // The refresh only goes ahead when goParentsLogin() returns false.
        if (!goParentsLogin()) {
            // Reloads the bound student's user record for the current section before querying,
            // because both request builders read mValues.userExtend.
            SendUsersByUserIdSectionId sSubUser = new SendUsersByUserIdSectionId(bindStudentUser.userId, mValues.section.id, bindStudentUser);
            sSubUser.send(new ApiReceiveHandler<ReceiveUsersByUserIdSectionId>(mActivity) {
                @Override
                public void onSuccess(ReceiveUsersByUserIdSectionId receiveUsersByUserIdSectionId) {
                    if (receiveNoError(receiveUsersByUserIdSectionId) && receiveUsersByUserIdSectionId.result != null) {
                        // Must be stored before the Parallel objects are built below, since both
                        // builders take their user and user id from this field.
                        mValues.userExtend = receiveUsersByUserIdSectionId.result;

                        // Cleared so requests from the previous load are not sent again alongside
                        // the new ones.
                        mParallels.clear();
                        mParallels.add(addEfficiencyEvaluationsParallel());

                        /**
                         * 根据时间seletedKey获取时间范围
                         */
                        Calendar startDate = getSelfStudyDetailStartDate(timeKey);
                        Calendar endDate = getSelfStudyDetailEndDate(timeKey);

                        Parallel parallel = addGetSelfStudyDetailByUserParallel(startDate, endDate);
                        mParallels.add(parallel);

                        new ParallelApi(mActivity, mParallels, new ParallelAllFinishHandler() {
                            @Override
                            public boolean onSuccess(List<Parallel> pResults) {
                                // Binds with the label passed in rather than re-reading the
                                // spinner, so the adapter caption matches the range that was
                                // queried.
                                bindEfficiency(this, pResults, timeKey);
                                return false;
                            }

                            @Override
                            public boolean onFailure(List<Parallel> pResults) {
                                showError("查询学习历史数据失败");
                                return false;
                            }
                        }).send();
                    } else {
                        // A missing or failed user lookup finishes the handler and opens the login
                        // screen.
                        super.onFinish();

                        Intent intent = new Intent(mContext, Login.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    super.onFinish();
                    showError("查询学习历史数据失败");
                }

                // Left empty to replace the handler's default finish step; the else branch and
                // onFailure call super.onFinish() themselves.
                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * 获取自习详情的截至时间
     * @param timeKey
     * @return
     */
    private Calendar getSelfStudyDetailEndDate(String timeKey) {
        // Ends at the end of today for every label except yesterday.
        Calendar endDate = DateUtil.todayEnd();
        if (StringUtil.noNullEquals(timeKey, timeKeyYesterday)) {
            // For yesterday the end is the start of today minus one second. Example: start of the
            // 10th minus one second is the last second of the 9th.
            endDate = DateUtil.todayFirst();
            //昨天的最后一秒
            endDate.add(Calendar.SECOND, -1);
        }
        return endDate;
    }

    /**
     * 获取开始时间
     * @param timeKey
     * @return
     */
    private Calendar getSelfStudyDetailStartDate(String timeKey) {
        // Every range starts at the start of today, so today is counted as one of the days.
        // Example: "近一周" subtracts 6 days, so on the 10th the range runs from the start of the 4th
        // to the end of the 10th, 7 days in all.
        Calendar startDate = DateUtil.todayFirst();
        // "今天" and any label not listed below keep today's start unchanged.
        if (!StringUtil.noNullEquals(timeKey, timeKeyToday)) {
            if (StringUtil.noNullEquals(timeKey, timeKeyYesterday)) {
                // One day back from today's start; with the end date above, the range covers
                // exactly yesterday.
                startDate.add(Calendar.DAY_OF_MONTH, -1);
            } else if (StringUtil.noNullEquals(timeKey, timeKeyThreeDay)) {
                startDate.add(Calendar.DAY_OF_MONTH, -2);
            } else if (StringUtil.noNullEquals(timeKey, timeKeyWeek)) {
                startDate.add(Calendar.DAY_OF_MONTH, -6);
            } else if (StringUtil.noNullEquals(timeKey, timeKeyTwoWeek)) {
                startDate.add(Calendar.DAY_OF_MONTH, -13);
            } else if (StringUtil.noNullEquals(timeKey, timeKeyMonth)) {
                // "近一月" is a fixed 30-day window, not a calendar month, and "近三月" below is
                // likewise 90 days.
                startDate.add(Calendar.DAY_OF_MONTH, -29);
            } else if (StringUtil.noNullEquals(timeKey, timeKeyThreeMonth)) {
                startDate.add(Calendar.DAY_OF_MONTH, -89);
            }
        }
        return startDate;
    }

    @Override
    protected void addParallels() {
        // First-load requests. Like the refresh path, these read mValues.userExtend, so it must
        // already be set when this runs.
        mParallels.add(addEfficiencyEvaluationsParallel());

        // Reads the spinner's current label, "今天" at position 0 on the first load, so the adapter
        // from initView must already be in place.
        String timeKey = spinner.getSelectedItem().toString();
        //获取自习的参数
        mParallels.add(addGetSelfStudyDetailByUserParallel(getSelfStudyDetailStartDate(timeKey), getSelfStudyDetailEndDate(timeKey)));
    }

    /**
     * 添加获取自主练习数据API
     * @param startDate 学习开始时间
     * @param endDate   学习结束时间
     * @return
     */
    private Parallel addGetSelfStudyDetailByUserParallel(Calendar startDate, Calendar endDate) {
        // The user is passed both as the whole extended object and as its userId, with the range
        // bounds as Calendar values.
        SendGetSelfStudyDetailByUser sender = new SendGetSelfStudyDetailByUser(mValues.userExtend, mValues.userExtend.userId, startDate, endDate);
        // Registers the response type and the key that bindEfficiency uses to pull this result
        // back out.
        Parallel parallel = new Parallel(sender, ReceiveGetSelfStudyDetailByUser.class, keyGetSelfStudyDetailByUser);
        return parallel;
    }

    private Parallel addEfficiencyEvaluationsParallel() {
        // Queries the evaluations for the whole section, not one student; the bound student is
        // picked out later.
        SendGetEfficiencyEvaluations sendGetEfficiencyEvaluations = new SendGetEfficiencyEvaluations(mValues.userExtend, mValues.section.id);
        Parallel pGetEfficiencyEvaluations = new Parallel(sendGetEfficiencyEvaluations, ReceiveGetEfficiencyEvaluations.class, keyEfficiency);
        return pGetEfficiencyEvaluations;
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Turns on spinner-driven refreshes now that the first data has arrived.
        isCanSelectedSpinnerData = true;

        // Gives the description builder the bound student. The refresh path does not set it again,
        // so it relies on this first call.
        efficiencyEvaluationWrapperBll.setBindStudentUser(getBindStudentUser());

        // Passes the spinner label so the adapter caption names the range on screen.
        bindEfficiency(handler, pResults, spinner.getSelectedItem().toString());
    }

    private void bindEfficiency(ParallelAllFinishHandler handler, List<Parallel> pResults, String secondTimeName) {
        // Pulls the efficiency response out of the parallel results by its tag.
        allEfficiency = (ReceiveGetEfficiencyEvaluations) handler.getReceive(pResults, keyEfficiency);

        // Both fields are reset so that values from an earlier range cannot survive a reload with
        // no match.
        myStudyDetail = null;
        myEfficiency = null;
        //从所有学生的效率中找出绑定学生的效率
        if (listReceiveNoError(allEfficiency)) {
            for (EfficiencyEvaluationWrapper temp : allEfficiency.result) {
                // The efficiency entry is matched to the bound student case-insensitively.
                if (temp.userId.equalsIgnoreCase(bindStudentUser.userId)) {
                    myEfficiency = temp;
                    break;
                }
            }
            // Without the bound student's efficiency entry nothing is built, and the empty view is
            // shown below.
            if (myEfficiency != null) {
                //得到自主练习的原始数据
                ReceiveGetSelfStudyDetailByUser receiveGetSelfStudyDetailByUser = (ReceiveGetSelfStudyDetailByUser) handler.getReceive(pResults, keyGetSelfStudyDetailByUser);
                if (listReceiveNoError(receiveGetSelfStudyDetailByUser)) {
                    for (SelfStudyDetailWrapper temp : receiveGetSelfStudyDetailByUser.result) {
                        // The detail entry is matched by exact comparison against the loaded user
                        // record's id, not against bindStudentUser.
                        if (temp.userId.equals(mValues.userExtend.userId)) {
                            myStudyDetail = temp;
                            break;
                        }
                    }
                }
                /**
                 * 没有原始数据，初始化一个
                 */
                if (myStudyDetail == null) {
                    // With no detail for the range, a fresh blank wrapper stands in, so the
                    // per-range columns read its default fields and the rows are still built.
                    myStudyDetail = new SelfStudyDetailWrapper();
                }

                ArrayList<StudyCenterHistory> listHistory = new ArrayList<>();
                // Passed as the fallback value to every int-to-double conversion and as the third
                // value of each row.
                Double historyDoubleDefaultValue = -1d;
                // Adds the correct counts of the four practice types. Example: ic 3, dc 2, cc 1,
                // sc 4 gives 10. The same is done for the attempt totals below.
                Integer qSelfCorrectCount = NumberUtil.add(myStudyDetail.icCount, myStudyDetail.dcCount);
                qSelfCorrectCount = NumberUtil.add(qSelfCorrectCount, myStudyDetail.ccCount);
                qSelfCorrectCount = NumberUtil.add(qSelfCorrectCount, myStudyDetail.scCount);
                Integer qSelfCount = NumberUtil.add(myStudyDetail.iCount, myStudyDetail.dCount);
                qSelfCount = NumberUtil.add(qSelfCount, myStudyDetail.cCount);
                qSelfCount = NumberUtil.add(qSelfCount, myStudyDetail.sCount);

                //题总数
                StudyCenterHistory tempAllQuestionCount = new StudyCenterHistory("题总数",
                        NumberUtil.intToDouble(myEfficiency.selfCorrectCount, historyDoubleDefaultValue),
                        NumberUtil.intToDouble(myEfficiency.selfTestCount, historyDoubleDefaultValue),
                        historyDoubleDefaultValue,
                        R.drawable.icon_study_history_question_count);
                // This row's range figures are the four-type sums above, not a single field.
                tempAllQuestionCount.setTodaySelfStudyDetail(qSelfCorrectCount, qSelfCount, historyDoubleDefaultValue);
                tempAllQuestionCount.setLittleName("(自主练习)");
                listHistory.add(tempAllQuestionCount);

                //变式提分
                StudyCenterHistory tempUpAchievementCount = new StudyCenterHistory("变式提分",
                        NumberUtil.intToDouble(myEfficiency.icCount, historyDoubleDefaultValue),
                        NumberUtil.intToDouble(myEfficiency.iCount, historyDoubleDefaultValue),
                        historyDoubleDefaultValue,
                        R.drawable.icon_study_history_up_achievement_count);
                tempUpAchievementCount.setTodaySelfStudyDetail(myStudyDetail.icCount, myStudyDetail.iCount, historyDoubleDefaultValue);
                listHistory.add(tempUpAchievementCount);

                //边学边练
                StudyCenterHistory tempLearnAndDrillCount = new StudyCenterHistory("边学边练",
                        NumberUtil.intToDouble(myEfficiency.dcCount, historyDoubleDefaultValue),
                        NumberUtil.intToDouble(myEfficiency.dCont, historyDoubleDefaultValue),
                        historyDoubleDefaultValue,
                        R.drawable.icon_study_history_learn_and_drill_count);
                tempLearnAndDrillCount.setTodaySelfStudyDetail(myStudyDetail.dcCount, myStudyDetail.dCount, historyDoubleDefaultValue);
                listHistory.add(tempLearnAndDrillCount);

                //错题清理
                StudyCenterHistory tempErrorClearCount = new StudyCenterHistory("错题清理",
                        NumberUtil.intToDouble(myEfficiency.ccCount, historyDoubleDefaultValue),
                        NumberUtil.intToDouble(myEfficiency.cCount, historyDoubleDefaultValue),
                        historyDoubleDefaultValue,
                        R.drawable.icon_study_history_error_clear_count);
                tempErrorClearCount.setTodaySelfStudyDetail(myStudyDetail.ccCount, myStudyDetail.cCount, historyDoubleDefaultValue);
                listHistory.add(tempErrorClearCount);

                //自我测试
                StudyCenterHistory tempSelfTestCount = new StudyCenterHistory("自我测试",
                        NumberUtil.intToDouble(myEfficiency.scCount, historyDoubleDefaultValue),
                        NumberUtil.intToDouble(myEfficiency.sCount, historyDoubleDefaultValue),
                        historyDoubleDefaultValue,
                        R.drawable.icon_study_history_self_test_count);
                tempSelfTestCount.setTodaySelfStudyDetail(myStudyDetail.scCount, myStudyDetail.sCount, historyDoubleDefaultValue);
                listHistory.add(tempSelfTestCount);

                //学习资料
                StudyCenterHistory tempStudyWrapperCount = new StudyCenterHistory("学习资料",
                        NumberUtil.intToDouble(myEfficiency.understandCount, historyDoubleDefaultValue),
                        NumberUtil.intToDouble(myEfficiency.readSrCount, historyDoubleDefaultValue),
                        historyDoubleDefaultValue,
                        R.drawable.icon_study_history_study_wrapper);
                // Only the study-material row carries time used, both overall and for the chosen
                // range.
                tempStudyWrapperCount.setUsedTime(myEfficiency.studyTimeCount);
                tempStudyWrapperCount.setTodaySelfStudyDetail(myStudyDetail.understandCount, myStudyDetail.readSrCount, historyDoubleDefaultValue);
                tempStudyWrapperCount.setTodayUsedTime(myStudyDetail.studyTimeCount);
                tempStudyWrapperCount.setLittleName("(学懂比率)");
                listHistory.add(tempStudyWrapperCount);

                // The list view sits inside layoutLearningHistory, so it is looked up there and
                // not on the activity.
                PullToRefreshListView layoutHistoryList = (PullToRefreshListView) layoutLearningHistory.findViewById(R.id.pullrefresh);
                StudyCenterHistoryAdapter studyCenterHistoryAdapter = new StudyCenterHistoryAdapter(mContext, listHistory, secondTimeName);
                // A new pager and adapter are built on every bind, replacing the ones from any
                // earlier load.
                pcxPagerHistory = new PcxPager(mActivity, studyCenterHistoryAdapter, layoutHistoryList);
                pcxPagerHistory.autoHeightSameRow();

                // The description is the suggestion text followed by the student's name and a
                // lead-in for the rates; it is displayed as HTML.
                String description = efficiencyEvaluationWrapperBll.createSuggestItemContent(studyCenterSuggest);
                description += "，以下为" + efficiencyEvaluationWrapperBll.getBindStudentUserName() + "的各项自主练习的正确率：";
                StringUtil.displayHtml(tvDescription, description);
            }
        }
        // The normal layout is shown only when the bound student's efficiency entry was found.
        setStudyModuleContentEmpty(myEfficiency != null);
    }

    /**
     * Switches between the history layout and its empty layout, and shows or hides the content
     * view's empty view to match.
     */
    private void setStudyModuleContentEmpty(boolean isHasData) {
        int vNormal = View.VISIBLE;
        int vEmpty = View.GONE;
        if (!isHasData) {
            mContentView.showEmptyView();
            vNormal = View.GONE;
            vEmpty = View.VISIBLE;
        } else {
            mContentView.hideEmptyView();
        }
        layoutLearningHistory.setVisibility(vNormal);
        layoutLearningHistoryEmpty.setVisibility(vEmpty);
    }
}
