/*
 * Shows a bound student's results for one assignment: its title, a recommendation panel, a pie
 * chart of knowledge-state counts and a list of score-improvement history. getIntentExtra reads
 * the assignment id; addParallels then registers one assignment-by-ids request with three
 * follow-up serial requests, each built from that request's result. postResult reads each response
 * by its string key and fills the views. The assignment field is set in postResult and read by the
 * history-item click handler, and a pull-to-refresh runs the whole cycle again through refreshAll.
 */
package com.teltatro.android.parents.activity.study.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.AssignmentImproveHistoryAdapter;
import com.teltatro.android.parents.base.BaseTestOrAssignmentAfterActivity;
import com.teltatro.android.parents.bll.AssignmentBll;
import com.teltatro.android.parents.bll.KnowledgeBll;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.bll.ReportBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ContentViewEmptyHandler;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Assignment;
import com.teltatro.android.parents.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.parents.model.entity.TestResultWrapper;
import com.teltatro.android.parents.model.entity.extend.AssignmentImproveHistory;
import com.teltatro.android.parents.model.entity.extend.RecommendOp;
import com.teltatro.android.parents.model.receive.study.ReceiveTestResultByAssignmentIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.parents.model.receive.study.assignment.ReceiveAssignmentRecommendByAssignmentId;
import com.teltatro.android.parents.model.receive.study.knowledge.ReceiveGetKnowledgeStateDetailCountOfTests;
import com.teltatro.android.parents.model.send.study.SendTestResultByAssignmentIds;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.parents.model.send.study.assignment.SendAssignmentRecommendByAssignmentId;
import com.teltatro.android.parents.model.send.study.knowledge.SendGetKnowledgeStateDetailCountOfTests;
import com.teltatro.android.parents.widget.circleimage.CircleImageView;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.parents.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 作业完成中心
 */
public class AssignmentDetails extends BaseTestOrAssignmentAfterActivity {
	/**
	 * Outer pull-to-refresh scroll container; postResult scrolls it back to the top after each
	 * load.
	 */
	private PullToRefreshScrollView svMain;
	private View layoutFollowMe;
	private TextView tvAssignmentTitle;
	private TextView tvOpTitle;
	private View layoutNoRecommend;
	private TextView tvNoRecommend;
	private View layoutRecommend;
	private TextView tvAdjustScorePercent;
	private TextView tvImprovedScorePercent;
	private TextView tvRecommendModelTitle;
	/**
	 * Pages the improvement-history list; it is also passed into the test-result request, so that
	 * request is tied to this pager.
	 */
	PcxPager historyPcxPager;
	private CircleImageView ivDefaultStudentHeaderpic;
	private PullToRefreshListView linearRecommendListStudentClick;
	private View layoutHistory;
	private AssignmentBll assignmentBll = new AssignmentBll();
	private KnowledgeBll knowledgeBll = new KnowledgeBll();
    PieChart pieChart;
	/**
	 * Filled by getIntentExtra; the empty default fails its check if no extra was passed.
	 */
	private String assignmentId = "";
	/**
	 * First item of the assignment-by-ids response, set in postResult; it stays null until a load
	 * succeeds.
	 */
	Assignment assignment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_details,
				R.string.title_activity_assignment_details);
	}

	/**
	 * Returns false, after showing an error and finishing the activity, when Util.stringIsEmpty
	 * reports the id as empty; otherwise it returns true.
	 */
	@Override
	public boolean getIntentExtra(Intent intent) {
		this.assignmentId = intent
				.getStringExtra("intentPutExtraNameAssignmentId");
		boolean isValid = true;

		if (Util.stringIsEmpty(assignmentId)) {
			showErrorAndFinish(getString(R.string.error_param));
			isValid = false;
		}

		return isValid;
	}

	@Override
	protected void initView() {		
		// The list sits inside the linearRecommendListParentsView container;
		// assignmentBll.bindRecommendOpBtns later puts the recommendation operations into it.
		linearRecommendListStudentClick  = (PullToRefreshListView) findViewById(R.id.linearRecommendListParentsView)
				.findViewById(R.id.pullrefresh);
		svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
		layoutFollowMe = findViewById(R.id.layoutFollowMe);
		tvAssignmentTitle = (TextView) findViewById(R.id.tvAssignmentTitle);
		tvOpTitle = (TextView) findViewById(R.id.tvOpTitle);
		layoutNoRecommend = findViewById(R.id.layoutNoRecommend);
		tvNoRecommend = (TextView) findViewById(R.id.tvNoRecommend);
		layoutRecommend = findViewById(R.id.layoutRecommend);
		tvAdjustScorePercent = (TextView) findViewById(R.id.tvAdjustScorePercent);
		tvImprovedScorePercent = (TextView) findViewById(R.id.tvImprovedScorePercent);

		tvRecommendModelTitle = (TextView) findViewById(R.id.tvRecommendModelTitle);
		tvRecommendModelTitle.setText("完成情况");	

        pieChart = (PieChart) findViewById(R.id.knowledge_pie_chart);
        pieChart.setNoDataText("无数据");

		layoutHistory = findViewById(R.id.layoutHistory);		
		ivDefaultStudentHeaderpic = (CircleImageView) findViewById(R.id.ivDefaultStudentHeaderpic);
		
		// The adapter starts with null data; rows arrive only through historyPcxPager.append in
		// postResult.
		AssignmentImproveHistoryAdapter assignmentImproveHistoryAdapter = new AssignmentImproveHistoryAdapter<AssignmentImproveHistory>(
				mContext, null, assignmentBll);
		historyPcxPager = new PcxPager<AssignmentImproveHistoryAdapter, AssignmentImproveHistory>(mActivity,
				assignmentImproveHistoryAdapter, (PullToRefreshListView) layoutHistory.findViewById(R.id.pullrefresh));
		// Tapping the empty view of the history list does nothing.
		historyPcxPager.setContentViewEmptyHandler(new ContentViewEmptyHandler() {
			@Override
			public void onClick() {
			}
		});
		// The empty text starts as a blank so no message shows before data loads; postResult swaps
		// in the real message 700 ms after results arrive.
		historyPcxPager.setEmptyMessage(" ");
		historyPcxPager.setEmptyIconVisibility(false);
		historyPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {

			@Override
			public void onSingleItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Opens the report of the tapped improvement; improveNum counts from 1. It uses the
				// assignment loaded in postResult, which is null until the data arrives.
				new ReportBll().toReport(AssignmentDetails.this, assignment, position + 1, false, QuestionWrapperBll.usePlaceUpAchievement);
			}
			
		});

	}

	/**
	 * Shows the recommendation panel, fills both percentage texts from the recommendation, then
	 * builds the operation list. testResultWrapper is null when the test-result request failed,
	 * and it is passed on as is.
	 */
	private void showRecommend(AssignmentStudentRecommend recommend,
			Assignment tempAssignment, TestResultWrapper testResultWrapper) {
		layoutNoRecommend.setVisibility(View.GONE);
		layoutRecommend.setVisibility(View.VISIBLE);

		tvAdjustScorePercent.setText(assignmentBll.adjustScorePercent(recommend));
		tvImprovedScorePercent.setText(assignmentBll.improvedScorePercent(recommend));

		ArrayList<RecommendOp> recommendOps = assignmentBll.getRecommendOp(recommend, tempAssignment, null, false, testResultWrapper);
		assignmentBll.bindRecommendOpBtns(this, recommendOps, linearRecommendListStudentClick);
	}

	/**
	 * Called with a null recommendation when the recommendation request itself failed. The
	 * operations are built without a test result, and their summary text is rendered as HTML
	 * before the same buttons are bound.
	 */
	private void showNoRecommend(AssignmentStudentRecommend recommend,
			Assignment tempAssignment) {
		layoutNoRecommend.setVisibility(View.VISIBLE);
		layoutRecommend.setVisibility(View.GONE);

		ArrayList<RecommendOp> recommendOps = assignmentBll.getRecommendOp(recommend, tempAssignment, null, false, null);
		StringUtil.displayHtml(tvNoRecommend, assignmentBll.getNoRecommendOpText(recommendOps));
		
		assignmentBll.bindRecommendOpBtns(this, recommendOps, linearRecommendListStudentClick);
	}

	@Override
	protected void addParallels() {
		addAssignmentByIdsParallel();
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		// Stops the refresh indicator before anything else, so it stops whether or not the
		// responses carry errors.
		testOrAssignmentRefreshToStop();		

		ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds) handler
				.getReceive(pResults, keyAssignmentByIds);
		// Every view update below depends on the assignment response passing listReceiveNoError;
		// otherwise the screen keeps its previous contents and only the empty view is hidden and
		// the scroll reset.
		if (listReceiveNoError(receiveAssignmentByIds)) {
			TestResultWrapper tempForHistoryTestResultWrapper = null;
			ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = (ReceiveTestResultByAssignmentIds) handler
					.getReceive(pResults, keyTestResultByAssignmentIds);
			ArrayList<AssignmentImproveHistory> improveHistoryItems = null;
			// If the test-result response fails, improveHistoryItems stays null and the wrapper
			// stays null; both are still passed on below.
			if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
				// Only the first wrapper is read; the request sent one id per assignment returned,
				// and just one id was asked for.
				tempForHistoryTestResultWrapper = receiveTestResultByAssignmentIds.result
						.get(0);
				improveHistoryItems = assignmentBll
						.convertImproveHistoryItems(tempForHistoryTestResultWrapper.improveHistory);
			}

			assignment = receiveAssignmentByIds.result.get(0);
			tvAssignmentTitle.setText(assignment.title);

			ReceiveAssignmentRecommendByAssignmentId receiveAssignmentRecommendByAssignmentId = (ReceiveAssignmentRecommendByAssignmentId) handler
					.getReceive(pResults, keyRecommendByAssignmentId);
			// There are three cases: a successful response with a non-null result and a non-null
			// recommendFlag goes to showRecommend; a successful response missing either goes to
			// showNoRecommend with that result, which may be null; a failed response goes to
			// showNoRecommend with null.
			if (receiveNoError(receiveAssignmentRecommendByAssignmentId)) {
				if (receiveAssignmentRecommendByAssignmentId.result != null
						&& receiveAssignmentRecommendByAssignmentId.result.recommendFlag != null) {
					Integer recommendFlag = receiveAssignmentRecommendByAssignmentId.result.recommendFlag;
						showRecommend(
								receiveAssignmentRecommendByAssignmentId.result,
								assignment, tempForHistoryTestResultWrapper);
				} else {
					showNoRecommend(
							receiveAssignmentRecommendByAssignmentId.result,
							assignment);
				}
			} else {
				showNoRecommend(null, assignment);
			}

			ReceiveGetKnowledgeStateDetailCountOfTests receiveGetKnowledgeStateDetailCountOfTests =
					(ReceiveGetKnowledgeStateDetailCountOfTests) handler.getReceive(pResults, keyGetKnowledgeStateDetailCountOfTests);
			// The chart is drawn only for a non-empty map; otherwise it keeps the no-data text set
			// in initView.
			if (receiveNoError(receiveGetKnowledgeStateDetailCountOfTests)) {
				Hashtable<String, Integer> knowledgeCountOfTests = receiveGetKnowledgeStateDetailCountOfTests.result;
				if (knowledgeCountOfTests != null && knowledgeCountOfTests.size() > 0) {
					initPieChart(knowledgeCountOfTests);
				}
			}

			// Appends the converted history, which may be null, then calls autoHeight after append
			// so it works on the list that now holds the new items.
			historyPcxPager.append(improveHistoryItems, 1);
			historyPcxPager.autoHeight();
			// After 700 ms the blank empty text becomes the no-history message, so an empty list
			// only then shows it.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					historyPcxPager.setEmptyMessage("暂无历史记录");					
				}
				
			}, 700);
		}

        // Runs on success and on failure alike: it hides the loading/empty overlay and returns the
        // scroll to the top.
        mContentView.hideEmptyView();
		svMain.smoothScrollTo(0, 0);
	}

	/**
	 * Each key names a response both when its Parallel is built and when postResult calls
	 * getReceive, so the two uses must match.
	 */
	String keyAssignmentByIds = "keyAssignmentByIds";

	/**
	 * Requests the single assignment for the current course, section and bound student. All three
	 * serials are attached before the Parallel is added to mParallels.
	 */
	private void addAssignmentByIdsParallel() {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(assignmentId);

		SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(ids,
				mValues.courseId, mValues.section.id, bindStudentUser.userId,
				mValues.userExtend);

		Parallel pSendAssignmentByIds = new Parallel(sendAssignmentByIds,
				ReceiveAssignmentByIds.class, keyAssignmentByIds);
		addAssignmentRecommendByAssignmentIdSerial(pSendAssignmentByIds);
		addGetKnowledgeStateDetailCountOfTestsSerial(pSendAssignmentByIds);
		addTestResultByAssignmentIdsSerial(pSendAssignmentByIds);

		mParallels.add(pSendAssignmentByIds);
	}

	String keyRecommendByAssignmentId = "keyRecommendByAssignmentId";

	private void addAssignmentRecommendByAssignmentIdSerial(
			Parallel pSendAssignmentByIds) {

		// Built from the assignment response: it returns null when that response fails. Otherwise
		// it sends the first assignment's id, its start and end flags from assignmentBll, and its
		// markingModel.
		pSendAssignmentByIds.addSerial(new SerialHandler<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId, ReceiveAssignmentByIds>() {

			@Override
			public Parallel<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId> createParallel(
					ReceiveAssignmentByIds receive) {
				Parallel pAssignmentRecommendByAssignmentId = null;

				if (listReceiveNoError(receive)) {
					Assignment tempAssignment = receive.result.get(0);
					SendAssignmentRecommendByAssignmentId sendAssignmentRecommendByAssignmentId =
							new SendAssignmentRecommendByAssignmentId(
									tempAssignment.id, mValues.courseId,
									mValues.section.id, bindStudentUser.userId,
								    assignmentBll.startFlag(tempAssignment),
									assignmentBll.endFlag(tempAssignment),
									tempAssignment.markingModel,
									mValues.userExtend);
					pAssignmentRecommendByAssignmentId = new Parallel(
							sendAssignmentRecommendByAssignmentId,
							ReceiveAssignmentRecommendByAssignmentId.class,
							keyRecommendByAssignmentId);
				}
				return pAssignmentRecommendByAssignmentId;
			}

		});
	}

	String keyGetKnowledgeStateDetailCountOfTests = "keyGetKnowledgeStateDetailCountOfTests";

	private void addGetKnowledgeStateDetailCountOfTestsSerial(Parallel pSendAssignmentByIds) {
		// Sends a one-element list holding the first assignment's testId; the user id here comes
		// from mValues.userExtend. It returns null when the assignment response fails.
		pSendAssignmentByIds.addSerial(new SerialHandler<SendGetKnowledgeStateDetailCountOfTests, ReceiveGetKnowledgeStateDetailCountOfTests, ReceiveAssignmentByIds>() {
			@Override
			public Parallel<SendGetKnowledgeStateDetailCountOfTests, ReceiveGetKnowledgeStateDetailCountOfTests> createParallel(ReceiveAssignmentByIds receive) {
				Parallel parallel = null;
				if (listReceiveNoError(receive)) {
					Assignment tempAssignment = receive.result.get(0);
					ArrayList<String> testIds = new ArrayList<String>();
					testIds.add(tempAssignment.testId);
					SendGetKnowledgeStateDetailCountOfTests sender = new SendGetKnowledgeStateDetailCountOfTests(
							testIds, mValues.userExtend.userId, mValues.section.id, false, mValues.userExtend
					);
					parallel = new Parallel<>(sender, ReceiveGetKnowledgeStateDetailCountOfTests.class, keyGetKnowledgeStateDetailCountOfTests);
				}
				return parallel;
			}
		});
	}

	String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";

	private void addTestResultByAssignmentIdsSerial(Parallel pSendAssignmentByIds) {
		pSendAssignmentByIds
				.addSerial(new SerialHandler<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds, ReceiveAssignmentByIds>() {

					@Override
					public Parallel<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds> createParallel(
							ReceiveAssignmentByIds receive) {
						Parallel pTestResultByAssignmentIds = null;
						// Collects the id of every returned assignment; with the single id
						// requested this is a one-element list.
						if (listReceiveNoError(receive)) {
							ArrayList<String> assignmentContentIds = new ArrayList<String>();
							for (Assignment temp : receive.result) {
								assignmentContentIds.add(temp.id);
							}
							SendTestResultByAssignmentIds sendTestResultByAssignmentIds = new SendTestResultByAssignmentIds(
									assignmentContentIds,
									bindStudentUser.userId, mValues.userExtend);
							pTestResultByAssignmentIds = new Parallel<>(
									historyPcxPager,
									sendTestResultByAssignmentIds,
									ReceiveTestResultByAssignmentIds.class,
									keyTestResultByAssignmentIds);
						}
						return pTestResultByAssignmentIds;
					}

				});
	}

    /**
     * Sets up appearance, a custom legend, the data, an animation and a height based on screen
     * width. The map holds knowledge-state keys mapped to counts.
     */
    private void initPieChart(
            Hashtable<String, Integer> hashtable) {
        // A zero hole radius with the hole enabled gives a full pie with no visible centre gap.
        pieChart.setHoleColorTransparent(false);

        pieChart.setHoleRadius(0f);  //半径
        pieChart.setTransparentCircleRadius(0f); // 半透明圈

        pieChart.setDescription("");   //设置pieChart图表的描述

        pieChart.setDrawCenterText(false);  //不绘制饼状图中间的文字

        pieChart.setDrawHoleEnabled(true);	  //控制绘制饼图中间的空白

        pieChart.setRotationAngle(0); // 初始旋转角度  

        // 关闭点击高亮和触摸旋转  
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setRotationEnabled(false);//设置饼图是否可以手动旋转

        //  显示成百分比  
        pieChart.setUsePercentValues(true);
        /**
         * 设置pieChart图表上添加文字
         */
        pieChart.setCenterText("");

        /**
         * 设置pieChart图表的图例
         */
        Legend mLegend = pieChart.getLegend(); //设置比例图
        mLegend.setEnabled(true);

        int[] colors = knowledgeBll.pieChartColors(mContext);
        String[] labels = knowledgeBll.pieChartLabels();
        // The legend uses fixed colours and labels from knowledgeBll instead of the data entries,
        // whose labels are all empty strings.
        mLegend.setCustom(colors, labels);

        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART); //最右边显示

        //图例条目间距
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);

        mLegend.setTextSize(14f);
        mLegend.setFormSize(14f);
        mLegend.setTextColor(Util.getColor(mContext, R.color.third_color));

        pieChart.setData(getPieData(hashtable));
        pieChart.setDrawSliceText(true);
        pieChart.animateXY(1000, 1000);

        ViewGroup.LayoutParams layoutParams = pieChart.getLayoutParams();

        // Height is screen width minus twice the app padding, times 0.72. For example, a 1080 px
        // width with 32 px padding gives 1016, then about 731 px. Both steps go through text and
        // NumberUtil.stringToInt, which decides how fractions are dropped.
        DisplayMetrics metric = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metric);  
        int width = metric.widthPixels;  //屏幕宽度（像素）  
        
        width = width -
                NumberUtil.stringToInt(String.valueOf(getResources()
                        .getDimension(R.dimen.app_padding) * 2));
        
        width = NumberUtil.stringToInt(String.valueOf(width * 0.72));
        layoutParams.height = width;
        pieChart.setLayoutParams(layoutParams);
    }  

    /**
     * Builds one slice for each positive count, with an empty label. The slice's x index comes
     * from parsing the key with NumberUtil.stringToInt, and its colour from
     * knowledgeBll.knowledgeColorKey for that key. Hashtable iteration order is unspecified, but
     * colours are added in the same loop as entries, so each colour stays paired with its slice.
     */
    private PieData getPieData(
            Hashtable<String, Integer> hashtable) {
        int count = hashtable.size();      //分几块  

        ArrayList<String> xValues = new ArrayList<>();  //xVals用来表示每个饼块上的内容  
        ArrayList<Entry> yValues = new ArrayList<>();  //yVals用来表示封装每个饼块的实际数据  

        ArrayList<Integer> colors = new ArrayList<Integer>();

        Iterator<String> itr = hashtable.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            Integer value = hashtable.get(key);
            if (value > 0) {
                xValues.add("");
                yValues.add(new Entry(value, NumberUtil.stringToInt(key)));
                colors.add(knowledgeBll.knowledgeColorKey(mContext, key));
            }
        }

        //y轴的集合  
        PieDataSet pieDataSet = new PieDataSet(yValues, "");

        pieDataSet.setSliceSpace(0f);
		
		//设置饼块内部显示的字体颜色
		pieDataSet.setValueTextColor(Util.getColor(mContext, R.color.first_color));
		
		//设置饼块内部显示的字体字号
		pieDataSet.setValueTextSize(12f);

		//设置饼图饼块内部显示的格式
		ValueFormatter vf = new ValueFormatter() {

			@Override
			public String getFormattedValue(float v, Entry entry, int i,
					ViewPortHandler viewPortHandler) {
				// Reformats the percentage through NumberUtil.stringToString with 1 as its second
				// argument and appends a percent sign.
				return String.valueOf(NumberUtil.stringToString(String.valueOf(v), 1))+ "%";
			}
			
		};
		pieDataSet.setValueFormatter(vf);

        pieDataSet.setColors(colors);

        // 选中态多出的长度  
        float nullSpace = 5f * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(nullSpace);

        //显示的xValues格式  
        PieData pieData = new PieData(xValues, pieDataSet);
        return pieData;
    }

	@Override
	protected void onTestOrAssignmentAfterDoRefresh() {
		refreshAll();
	}

}
