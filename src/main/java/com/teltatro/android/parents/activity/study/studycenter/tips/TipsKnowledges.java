/*
 * Displays study tips in a web page: each TipsParam is turned into a list of TipsResult entries,
 * either directly for text types or through a learning-objective, study-reference or question
 * request, and the selected entry is rendered in a PcxWebView through a JavaScript interface. The
 * first param is loaded through the parallel-request hooks (addParallels, then postResult). Params
 * added later by broadcast, or picked from the right-hand drawer, go through changeBigBefore and
 * then changeBigOk. bigResults holds every opened param listed in the drawer and counted in
 * tvBigResultCount, results holds the entries of currentTipsParam, and currnetResultIndex selects
 * the entry shown.
 */
package com.teltatro.android.parents.activity.study.studycenter.tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.studycenter.tips.webview.TipsKnowledgesDetailsWebView;
import com.teltatro.android.parents.adapter.TipsSlideMenuAdapter;
import com.teltatro.android.parents.bll.QuestionWrapperBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.ContentViewEmptyHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.TipsSlideMenuHandler;
import com.teltatro.android.parents.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.entity.LearningObjectiveCmsWrapper;
import com.teltatro.android.parents.model.entity.QuestionWrapper;
import com.teltatro.android.parents.model.entity.StudyReferenceWrapper;
import com.teltatro.android.parents.model.entity.extend.TipsParam;
import com.teltatro.android.parents.model.entity.extend.TipsResult;
import com.teltatro.android.parents.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetQuestions;
import com.teltatro.android.parents.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.parents.model.receive.study.tips.ReceiveGetLearningObjectiveForLoIds;
import com.teltatro.android.parents.model.receive.study.tips.ReceiveGetStudyReferenceByIdsList;
import com.teltatro.android.parents.model.send.study.errorquestions.SendGetQuestions;
import com.teltatro.android.parents.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.parents.model.send.tips.SendGetLearningObjectiveForLoIds;
import com.teltatro.android.parents.model.send.tips.SendGetStudyReferenceByIdsList;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.pcxwebview.PcxWebView;
import com.teltatro.android.parents.widget.uniquescrollview.UniqueCenterScrollView;

import java.util.ArrayList;
import java.util.List;

public class TipsKnowledges extends BaseTipsActivity {

    /**
     * Entries of the param currently shown; rebuilt each time the shown param changes, and indexed
     * by currnetResultIndex.
     */
    private ArrayList<TipsResult> results = new ArrayList<>();
    /**
     * Every param opened on this screen, in opening order; the drawer adapter shares this list,
     * and closeHandler removes from it by position.
     */
    private ArrayList<TipsParam> bigResults = new ArrayList<>();

    //获取控件
    private View linearScrollViewParent;
    private TextView tvBigResultCount;
    private UniqueCenterScrollView fUniqueScrollView;
    private DrawerLayout mDrawerLayout;
    private View linearTipsMenu;

    private PcxPager pcxPager = null;
    private TipsSlideMenuAdapter tipsSlideMenuAdapter = null;

    /**
     * Param whose entries are in results; becomes null only when it is closed from the drawer.
     */
    private TipsParam currentTipsParam = null;
    private UniqueScrollViewItem currentUniqueScrollViewItem = null;

    /**
     * Lets other screens open another param here: the intent is checked with the same rules as the
     * launch intent, and a valid param is fetched and appended to bigResults (isAdd true).
     */
    private BroadcastReceiver broadcastReceiverSelfActivityAdd = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            TipsParam temp = getParam(intent);
            if(temp != null)
            changeBigBefore(temp,true);
        }};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_knowledges);
    }

    private PcxWebView detailsWebView;

    @Override
    protected void initView() {
        this.linearScrollViewParent = findViewById(R.id.linearScrollViewParent);
        this.tvBigResultCount = (TextView) findViewById(R.id.tvBigResultCount);
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while this
        // activity exists.
        Util.registerBroadcastReceiver(mActivity,broadcastReceiverSelfActivityAdd,"broadcastTipsKnowledgesSelfAddParam");
        fUniqueScrollView = (UniqueCenterScrollView)findViewById(R.id.itemScrollView);
        fUniqueScrollView.setItemsEnabled(false);
        fUniqueScrollView.setIsShowNumber(false);

        this.mDrawerLayout = (DrawerLayout)findViewById(R.id.dlRight);
        // Locked closed so a swipe cannot open the drawer; only linearTipsMenuClick opens or
        // closes it from code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.linearTipsMenu = findViewById(R.id.linearTipsMenu);
        linearTipsMenu.setOnClickListener(new OnSingleClickListener(){

            @Override
            public void onSingleClick(View v) {
                TipsKnowledges.this.linearTipsMenuClick();
            }});

        // The launch param becomes both the current param and the first entry of bigResults before
        // the adapter is built on that list.
        currentTipsParam = tipsParam;
        setTipsActivityTitle();
        addBigReulsts(tipsParam);
        this.tipsSlideMenuAdapter = new TipsSlideMenuAdapter<TipsParam>(mContext,bigResults,currentTipsParam,changeHandler,closeHandler);
        this.pcxPager = new PcxPager<TipsSlideMenuAdapter, TipsParam>(mActivity, tipsSlideMenuAdapter);
        // The empty-view click does nothing and refresh is disabled, because the drawer list
        // changes only through bigResults.
        this.pcxPager.setContentViewEmptyHandler(new ContentViewEmptyHandler(){

            @Override
            public void onClick() {
            }});
        this.pcxPager.setRefreshEnabled(false);
    }

    private void addBigReulsts(TipsParam temp){
        bigResults.add(temp);
        setBigResultCount();
    }

    /**
     * Writes the size of bigResults to the counter; an empty list shows 0.
     */
    private void setBigResultCount(){
        int count = 0;
        if(Util.listNoEmpty(bigResults)){
            count = bigResults.size();
        }
        tvBigResultCount.setText(NumberUtil.intToString(count));
    }

    /**
     * Builds results for tempParam and then calls changeBigOk. Text types need no request: one
     * entry is made whose id and body both come from ids.get(0). For the other types, results is
     * cleared only inside the response callback, so the old entries stay on screen until the reply
     * arrives. A type matching none of the four checks leaves everything unchanged. isAdd is
     * passed through so that only new params are appended to bigResults.
     */
    private void changeBigBefore(final TipsParam tempParam, final boolean isAdd){
        if(bll.isText(tempParam.type)){
            results.clear();
            results.add(new TipsResult(tempParam.title,"",tempParam.ids.get(0),"",tempParam.ids.get(0),tempParam.type,null));
            changeBigOk(tempParam,isAdd);
        }else if(bll.isLo(tempParam.type)){
            SendGetLearningObjectiveForLoIds sender = new SendGetLearningObjectiveForLoIds(mValues.userExtend,tempParam.ids);
            sender.send(new ApiReceiveHandler<ReceiveGetLearningObjectiveForLoIds>(mActivity){

                @Override
                public void onSuccess(ReceiveGetLearningObjectiveForLoIds receive) {
                    results.clear();
                    // A failed or empty reply still reaches changeBigOk, with results left empty.
                    if(listReceiveNoError(receive)){
                        for(LearningObjectiveCmsWrapper temp:receive.result){
                            results.add(new TipsResult(tempParam.title,tempParam.text,temp.id,temp.unit + " " + temp.name,temp.description,tempParam.type,null));
                        }
                    }
                    changeBigOk(tempParam,isAdd);
                }});
        }else if(bll.isReference(tempParam.type)){
            SendGetStudyReferenceByIdsList sender = new SendGetStudyReferenceByIdsList(mValues.userExtend, tempParam.ids);
            sender.send(new ApiReceiveHandler<ReceiveGetStudyReferenceByIdsList>(mActivity){

                @Override
                public void onSuccess(ReceiveGetStudyReferenceByIdsList receive) {
                    results.clear();
                    if(listReceiveNoError(receive)){
                        for(StudyReferenceWrapper temp:receive.result){
                            results.add(new TipsResult(tempParam.title,tempParam.text,temp.id,temp.title,temp.content,tempParam.type,null));
                        }
                    }
                    changeBigOk(tempParam,isAdd);
                }});
        }else if(bll.isQuestion(tempParam.type)){
            SendGetQuestions sender = new SendGetQuestions(tempParam.ids,mValues.userExtend);
            sender.send(new ApiReceiveHandler<ReceiveGetQuestions>(mActivity){

                @Override
                public void onSuccess(ReceiveGetQuestions receive) {
                    results.clear();
                    if(listReceiveNoError(receive)){
                        for(QuestionWrapper temp:receive.result){
                            // Questions keep their QuestionWrapper so loadDetailsHtml can look up
                            // reference answers by question type.
                            results.add(new TipsResult(tempParam.title,tempParam.text,temp.id,temp.content,temp.content,tempParam.type,temp));
                        }
                    }
                    changeBigOk(tempParam,isAdd);
                }});
        }

    }

    /**
     * Resets the entry index to 0 before rendering, so a newly shown param always opens on its
     * first entry.
     */
    private void changeBigOk(TipsParam tempParam, boolean isAdd){
        currnetResultIndex = 0;
        currentTipsParam = tempParam;

        if(isAdd){
            addBigReulsts(currentTipsParam);
        }
        setTipsActivityTitle();
        // The adapter is told the new current param before the pager redraws, so the drawer marks
        // the right row.
        tipsSlideMenuAdapter.setCurrentTipsParam(currentTipsParam);
        pcxPager.notifyDataSetChanged();

        loadDetailsHtml();

        setUniqueScrollViewItems();
    }

    /**
     * Rebuilds the strip from results. A click uses item.id as an index into results; an
     * out-of-range id falls back to 0. For example, id 3 with 3 results selects entry 0.
     */
    private void setUniqueScrollViewItems(){
        ArrayList<UniqueScrollViewItem> scrollViewItems = bll.getScrollViewItems(results);
        fUniqueScrollView.setItems(scrollViewItems,new UniqueScrollViewItemClickHandler(){

            @Override
            public void onClick(UniqueScrollViewItem item) {
                fUniqueScrollView.setCurrent(item);
                setCurrentUniqueScrollViewItem(item);
                if(Util.listNoEmpty(results)){
                    int count = results.size();
                    if(item.id >= 0 && item.id < count){
                        currnetResultIndex = item.id;
                    }else{
                        currnetResultIndex = 0;
                    }
                    loadDetailsHtml();
                }

            }});

        if(results == null){
            linearScrollViewParent.setVisibility(View.GONE);
        }else{
            // The strip is only useful for switching, so it is hidden for zero or one entry and
            // shown for two or more.
            if(results.size() <= 1){
                linearScrollViewParent.setVisibility(View.GONE);
            }else{
                linearScrollViewParent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Index into results of the entry being rendered; clamped to 0 by loadDetailsHtml when out of
     * range.
     */
    private int currnetResultIndex = 0;

    /**
     * Picks the current entry and attaches its answer list before rendering. Only a question entry
     * with a wrapper can trigger a request; every other path sets an empty list, so the entry
     * handed to the page always has an answers list. Does nothing when results is empty.
     */
    private void loadDetailsHtml(){

        if(Util.listNoEmpty(results)){
            if(currnetResultIndex < 0 || currnetResultIndex >= results.size()){
                currnetResultIndex = 0;
            }
            TipsResult tempTipsResult = results.get(currnetResultIndex);

            if(bll.isQuestion(tempTipsResult.type) && tempTipsResult.questionWrapper != null){
                // question types "1", "2" and "3" have reference answers to fetch
                int judgeQuestion = 0;
                // Maps the question type to a code: single gives 1, multiple gives 2,
                // true-or-false keeps 0, and any other type gives -1, which skips the request.
                switch (tempTipsResult.questionWrapper.questionTypeId){
                    case QuestionWrapperBll.typeSingle:
                        judgeQuestion = 1;
                        break;
                    case QuestionWrapperBll.typeMultiple:
                        judgeQuestion = 2;
                        break;
                    case QuestionWrapperBll.typeTrueOrFalse:
                        break;
                    default:
                        judgeQuestion = -1;
                        break;
                }
                switch (judgeQuestion){
                    case 0:
                    case 1:
                    case 2:
                        SendGetReferenceAnswersList sender = new SendGetReferenceAnswersList(mValues.userExtend,tempTipsResult.questionWrapper.id,tempTipsResult.questionWrapper.qpvSeedId);
                        sender.send(new ApiReceiveHandler<ReceiveGetReferenceAnswersList>(mActivity){

                            @Override
                            public void onFailure(String message, Throwable throwable) {
                                super.onFailure(message, throwable);
                                tempTipsResult.setAnswersWrappers(new ArrayList<>());
                                loadDetailsHtml(tempTipsResult);
                            }

                            @Override
                            public void onSuccess(ReceiveGetReferenceAnswersList receive) {
                                if(listReceiveNoError(receive)){
                                    tempTipsResult.setAnswersWrappers(receive.result);
                                }else{
                                    tempTipsResult.setAnswersWrappers(new ArrayList<>());
                                }
                                loadDetailsHtml(tempTipsResult);
                            }});


                        break;
                    default:
                        tempTipsResult.setAnswersWrappers(new ArrayList<>());
                        loadDetailsHtml(tempTipsResult);
                        break;
                }
            }else{
                tempTipsResult.setAnswersWrappers(new ArrayList<>());
                loadDetailsHtml(tempTipsResult);
            }
        }
    }

    private TipsKnowledgesDetailsWebView tipsKnowledgesDetailsWebView = null;
    /**
     * The first call creates the web view in the linearDetails container, registers the JavaScript
     * interface holding this entry and loads details.html. Later calls reuse the loaded page: they
     * replace the item held by the interface and then invoke the page's show() function.
     */
    private void loadDetailsHtml(TipsResult tempTipsResult){

        if(detailsWebView == null){
            detailsWebView = new PcxWebView(mActivity, R.id.linearDetails);
            if(tipsKnowledgesDetailsWebView == null){
                tipsKnowledgesDetailsWebView = new TipsKnowledgesDetailsWebView(mContext, tempTipsResult);
                detailsWebView.addJavascriptInterface(tipsKnowledgesDetailsWebView);
            }
            detailsWebView.loadFile("page/tips/details.html");
        }else{
            tipsKnowledgesDetailsWebView.setItem(tempTipsResult);
            tipsKnowledgesDetailsWebView.callJsMethod(detailsWebView.getWebView(), "show()");
        }
    }

    private void setCurrentUniqueScrollViewItem(UniqueScrollViewItem currentUniqueScrollViewItem) {
        this.currentUniqueScrollViewItem = currentUniqueScrollViewItem;
    }

    private void setTipsActivityTitle(){
        if(currentTipsParam != null){
            setSubActivityTitle(currentTipsParam.title);
        }
    }

    /**
     * Switching happens only when a different id is picked. The 400 ms delay lets the drawer start
     * closing before the new param is fetched. isAdd is false because the param is already in
     * bigResults.
     */
    private TipsSlideMenuHandler changeHandler = new TipsSlideMenuHandler(){

        @Override
        public void onClick(final TipsParam item, int position) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            if(Util.listNoEmpty(bigResults)){
                if(!currentTipsParam.id.equals(item.id)){
                    new Handler().postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            changeBigBefore(item,false);
                        }},400);
                }
            }
        }};

    /**
     * Removes the picked param from bigResults by position, so position must be its index in that
     * list. If the current param was closed, the param that moves into the same position becomes
     * current; if the last one was closed, the new last one does. For example, closing B at 1 in
     * [A,B,C] shows C, and closing C at 2 in [A,B,C] shows B. Closing another param only redraws
     * the drawer.
     */
    private TipsSlideMenuHandler closeHandler = new TipsSlideMenuHandler(){

        @Override
        public void onClick(TipsParam item, int position) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            // Compared by id, not by reference, to tell whether the shown param is the one being
            // closed.
            boolean isCloseCurrent = currentTipsParam.id.equals(item.id);
            if(isCloseCurrent){
                currentTipsParam = null;
            }
            if(Util.listNoEmpty(bigResults)){
                bigResults.remove(position);
                setBigResultCount();
                if(isCloseCurrent){
                    if(Util.listNoEmpty(bigResults)){
                        int count = bigResults.size();
                        int countLess = count - 1;
                        if(position < count){
                            currentTipsParam = bigResults.get(position);
                        }else if(position == count){
                            currentTipsParam = bigResults.get(countLess);
                        }else{
                            currentTipsParam = bigResults.get(countLess);
                        }
                        changeBigBefore(currentTipsParam,false);
                    }
                }else{
                    pcxPager.notifyDataSetChanged();
                }
            }else{
                showErrorAndFinish(pcxGetString(R.string.no_study_data));
            }
            // Closing the current param with nothing left to switch to leaves currentTipsParam
            // null, which ends in showErrorAndFinish with the no-data message.
            if(currentTipsParam == null){
                showErrorAndFinish(pcxGetString(R.string.no_study_data));
            }
        }};

    private void linearTipsMenuClick(){
        if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }else{
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Queues at most one request, tagged with keyGetEntityByIds, for the launch param; text types
     * need none. It reads tipsParam, so it relies on getIntentExtra having stored a non-null
     * param.
     */
    @Override
    protected void addParallels() {
        if(bll.isText(tipsParam.type)){
            //Skip
        }else if(bll.isLo(tipsParam.type)){
            SendGetLearningObjectiveForLoIds sender = new SendGetLearningObjectiveForLoIds(mValues.userExtend,tipsParam.ids);
            Parallel parallel = new Parallel<>(sender, ReceiveGetLearningObjectiveForLoIds.class, keyGetEntityByIds);
            mParallels.add(parallel);
        }else if(bll.isReference(tipsParam.type)){
            SendGetStudyReferenceByIdsList sender = new SendGetStudyReferenceByIdsList(mValues.userExtend, tipsParam.ids);
            Parallel parallel = new Parallel<>(sender, ReceiveGetStudyReferenceByIdsList.class, keyGetEntityByIds);
            mParallels.add(parallel);
        }else if(bll.isQuestion(tipsParam.type)){
            SendGetQuestions sender = new SendGetQuestions(tipsParam.ids,mValues.userExtend);
            Parallel parallel = new Parallel<>(sender, ReceiveGetQuestions.class, keyGetEntityByIds);
            mParallels.add(parallel);
        }
    }

    /**
     * Fills results from the reply stored under keyGetEntityByIds, or directly for text types,
     * then renders the first entry. The strip is set up and the empty view hidden only when at
     * least one entry exists.
     */
    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {

        linearTipsMenu.setClickable(true);
        if(bll.isText(tipsParam.type)){
            results.add(new TipsResult(tipsParam.title,"",tipsParam.ids.get(0),"",tipsParam.ids.get(0),tipsParam.type,null));
        }else if(bll.isLo(tipsParam.type)){
            ReceiveGetLearningObjectiveForLoIds receive = (ReceiveGetLearningObjectiveForLoIds) handler.getReceive(pResults,keyGetEntityByIds);
            if(listReceiveNoError(receive)){
                for(LearningObjectiveCmsWrapper temp:receive.result){
                    results.add(new TipsResult(tipsParam.title,tipsParam.text,temp.id,temp.unit + " " + temp.name,temp.description,tipsParam.type,null));
                }
            }
        }else if(bll.isReference(tipsParam.type)){
            ReceiveGetStudyReferenceByIdsList receive = (ReceiveGetStudyReferenceByIdsList) handler.getReceive(pResults,keyGetEntityByIds);
            if(listReceiveNoError(receive)){
                for(StudyReferenceWrapper temp:receive.result){
                    results.add(new TipsResult(tipsParam.title,tipsParam.text,temp.id,temp.title,temp.content,tipsParam.type,null));
                }
            }
        }else if(bll.isQuestion(tipsParam.type)){
            ReceiveGetQuestions receive = (ReceiveGetQuestions) handler.getReceive(pResults,keyGetEntityByIds);
            if(listReceiveNoError(receive)){
                for(QuestionWrapper temp:receive.result){
                    // Unlike changeBigBefore, the title passed here for a question entry is empty.
                    results.add(new TipsResult(tipsParam.title,tipsParam.text,temp.id,"",temp.content,tipsParam.type,temp));
                }
            }
        }

        loadDetailsHtml();
        if(Util.listNoEmpty(results)){
            setUniqueScrollViewItems();
            mContentView.hideEmptyView();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initView.
        Util.unregisterReceiver(mActivity,broadcastReceiverSelfActivityAdd);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back first closes an open drawer and otherwise finishes. It returns true either way,
            // so the default back handling never runs.
            if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }else{
                finish();
            }
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


}
