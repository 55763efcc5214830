/*
 * Shows the details of one course and lets the user move on to joining it. onCreate takes the
 * course ID from the intent, and refreshAll fetches that single course and fills the header views
 * and the text tabs. Once the course has loaded, the bottom button opens WillJoin with the Course.
 * A segmented control switches between four layouts by index. Choosing the catalog tab starts
 * downloadBookTree, which fetches the book by bookId and then its structure by ISBN to fill the
 * chapter tree. A broadcast receiver registered in initView and unregistered in onDestroy closes
 * the screen when the join broadcast arrives.
 */
package com.teltatro.android.parents.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.ChapterTreeBll;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.DateUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.ChapterTreeData;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseInfoGetByIds;
import com.teltatro.android.parents.model.receive.course.ReceiveGetBookById;
import com.teltatro.android.parents.model.receive.course.ReceiveGetBookStructureObjectArray;
import com.teltatro.android.parents.model.send.course.SendCourseInfoGetByIdsV2;
import com.teltatro.android.parents.model.send.course.SendGetBookById;
import com.teltatro.android.parents.model.send.course.SendGetBookStructureObjectArray;
import com.teltatro.android.parents.widget.chaptertree.ChapterTree;
import com.teltatro.android.parents.widget.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情活动
 * 
 *
 */
public class CourseInfo extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * Comes from the intent extra, and refreshAll sends no request while it is empty.
     */
    private String mItemId;
    /**
     * Stays null until the first successful fetch; downloadBookTree does nothing while it is null.
     */
    private Course mItem;
    private ImageView ivConver;
    private TextView tvName, tvSchool, tvBeginTime, tvEndTime, tvPrice;
    private SegmentedGroup segmentedGroup;
    /**
     * Index order is 0 detail, 1 catalog, 2 crowd, 3 target, set in initView, and onCheckedChanged
     * relies on these same indices.
     */
    private ArrayList<View> layouts = new ArrayList<>();
    /**
     * Holds the index of the layout currently shown; it starts at 0, the detail layout.
     */
    private int currentLayoutIndex = 0;

    private ChapterTree chapterTree = null;
    private TextView tvCourseDetail, tvCourseCrowd, tvCourseTarget;
    private Button btnOrangeBottom;

    //原价
    private TextView tvOriginalPrice = null;

    /**
     * Closes this activity whenever the join broadcast it is registered for in initView is
     * received.
     */
    private BroadcastReceiver broadcastReceiverJoinSectionAfter = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_info, R.string.title_activity_course_info);

        // The key matches the one CourseIndex uses when it opens this screen.
        mItemId = getIntent().getStringExtra("intentPutExtraNameCourseId");

        refreshAll();
    }

    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy.
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverJoinSectionAfter, "broadcastJoinSectionAfterAction");


        ivConver = (ImageView)findViewById(R.id.course_conver);
        tvName = (TextView)findViewById(R.id.course_name);
        tvSchool = (TextView)findViewById(R.id.course_school);
        tvBeginTime = (TextView)findViewById(R.id.course_begin_time);
        tvEndTime = (TextView)findViewById(R.id.course_end_time);
        tvPrice = (TextView)findViewById(R.id.course_price);

        //原价
        tvOriginalPrice = (TextView) findViewById(R.id.course_original_price);
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加删除线

        segmentedGroup = (SegmentedGroup)findViewById(R.id.segmentedGroup);
        segmentedGroup.setOnCheckedChangeListener(this);

        // The order of these adds fixes the indices used by currentSegmentedContent.
        layouts.add(findViewById(R.id.layoutCourseDetail));
        layouts.add(findViewById(R.id.layoutCourseCatalog));
        layouts.add(findViewById(R.id.layoutCourseCrowd));
        layouts.add(findViewById(R.id.layoutCourseTarget));

        tvCourseDetail = (TextView)findViewById(R.id.tvCourseDetail);
        chapterTree = (ChapterTree) findViewById(R.id.chapterTree);
        tvCourseCrowd = (TextView)findViewById(R.id.tvCourseCrowd);
        tvCourseTarget = (TextView)findViewById(R.id.tvCourseTarget);

        btnOrangeBottom = (Button)findViewById(R.id.btnOrangeBottom);

        btnOrangeBottom.setText(R.string.i_want_to_join);
    }

    @Override
    public void refreshAll() {
        // Without an ID no request is made and the screen stays as laid out.
        if(!Util.stringIsEmpty(mItemId)) {
            ArrayList<String> courseIds = new ArrayList<>();
            courseIds.add(mItemId);
            String userId = null;
            if(getBindStudentUser() != null) {
                userId = bindStudentUser.userId;
            }
            // Only one ID is sent, so on success the first result is taken as this course.
            SendCourseInfoGetByIdsV2 sender = new SendCourseInfoGetByIdsV2(courseIds);
            sender.send(new ApiReceiveHandler<ReceiveCourseInfoGetByIds>(mActivity) {
                @Override
                public void onSuccess(ReceiveCourseInfoGetByIds receive) {
                    // Views are filled only when the response has no error and at least one
                    // course. Otherwise courseDownloadFailure shows the no-course message and
                    // closes the screen on OK.
                    if(receiveNoError(receive) && Util.listNoEmpty(receive.result)) {
                        mItem = receive.result.get(0);

                        // The join button is made visible only once a course has loaded.
                        btnOrangeBottom.setVisibility(View.VISIBLE);

                        CourseBll.displayConver(mContext, mItem, ivConver);
                        tvName.setText(mItem.courseName);
                        tvBeginTime.setText(DateUtil.stringToString(mItem.startDate, ""));
                        tvEndTime.setText(DateUtil.stringToString(mItem.endDate, ""));
                        tvSchool.setText(mItem.instituteName);

                        //原价
                        tvPrice.setText(CourseBll.formatRealPrice(mItem));
                        tvOriginalPrice.setText(CourseBll.formatPrice(mItem));

                        //课程介绍为纯文本格式
                        tvCourseDetail.setText(StringUtil.delHTMLTag(mItem.introduction));
                        // By contrast with the plain-text introduction, the target audience and
                        // learning objectives are displayed as HTML.
                        StringUtil.displayHtml(tvCourseCrowd, mItem.forTheCrowd);
                        StringUtil.displayHtml(tvCourseTarget, mItem.learningObjective);

                        // The listener is attached after mItem is set, so it always sends the
                        // loaded Course, serialized under this extra name.
                        btnOrangeBottom.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                Intent intent = new Intent(mContext, WillJoin.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("intentPutExtraNameCourse", mItem);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });

                        // Clears the empty view that the failure path below can show.
                        mContentView.hideEmptyView();
                    } else {
                        super.onFinish();
                        courseDownloadFailure(R.string.no_course);
                    }
                }

                @Override
                public void onFailure(String content, Throwable error) {
                    super.onFailure(content, error);
                    // On a request failure the content area shows the read-failed, reload message
                    // instead of closing the screen.
                    mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
                }
            });
        }
    }

    /**
     * Hides the content and shows an error dialog whose OK button ends the activity.
     */
    private void courseDownloadFailure(@StringRes int resId) {
        mContentView.hide();

        showError(pcxGetString(resId), new com.teltatro.android.parents.handler.OpAfterHandler() {

            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                finish();
            }
        });
    }

    /**
     * These keys tag each Parallel so that getReceive can find its response in the result list.
     */
    private String keyGetBookById = "keyGetBookById";
    private String keyGetBookStructureObjectArray = "keyGetBookStructureObjectArray";
    private boolean isDownloadBookTree = false; //已经成功下载目录,在没有退出本活动之前,不用再下载目录
    /**
     * Set while a download is running, so reselecting the catalog tab cannot start a second one.
     */
    private boolean isDownloadingBookTree = false;
    private void downloadBookTree() {
        //没有获取到bookId,就不用下载目录
        if(mItem != null && !Util.stringIsEmpty(mItem.bookId) && !isDownloadBookTree && !isDownloadingBookTree) {
            // The tab control stays disabled until onFinish re-enables it.
            segmentedGroup.pSetEnabled(false);
            isDownloadingBookTree = true;

            ArrayList<Parallel> parallels = new ArrayList<>();
            SendGetBookById sendGetBookById = new SendGetBookById(mItem.bookId);
            Parallel pSendGetBookById = new Parallel<>(sendGetBookById, ReceiveGetBookById.class, keyGetBookById);
            // The structure request runs only after the book response arrives, because it needs
            // that book's ISBN. createParallel returns null when the book response has an error,
            // no result or an empty ISBN.
            pSendGetBookById.addSerial(new SerialHandler<SendGetBookStructureObjectArray, ReceiveGetBookStructureObjectArray, ReceiveGetBookById>() {
                @Override
                public Parallel createParallel(ReceiveGetBookById receive) {
                    Parallel pGetBookStructureObjectArray = null;
                    if(receiveNoError(receive) && receive.result != null && !Util.stringIsEmpty(receive.result.isbn)) {
                        SendGetBookStructureObjectArray sendGetBookStructureObjectArray = new SendGetBookStructureObjectArray(receive.result.isbn);
                        pGetBookStructureObjectArray = new Parallel<>(sendGetBookStructureObjectArray, ReceiveGetBookStructureObjectArray.class, keyGetBookStructureObjectArray);
                    }
                    return pGetBookStructureObjectArray;
                }
            });
            parallels.add(pSendGetBookById);

            new ParallelApi(mActivity, parallels,
                    new ParallelAllFinishHandler() {
                        @Override
                        public boolean onSuccess(List<Parallel> pResults) {
                            // Set before the results are checked, so a successful run that yields
                            // no usable tree still prevents later downloads.
                            isDownloadBookTree = true;

                            // The ISBN is read again from the book response to pass to the tree
                            // binding, and it stays empty if the book had none.
                            String isbn = "";
                            ReceiveGetBookById receive1 = (ReceiveGetBookById) getReceive(pResults, keyGetBookById);
                            if(receiveNoError(receive1) && receive1.result != null && !Util.stringIsEmpty(receive1.result.isbn)) {
                                isbn = receive1.result.isbn;
                            }
                            ReceiveGetBookStructureObjectArray receive2 = (ReceiveGetBookStructureObjectArray) getReceive(pResults, keyGetBookStructureObjectArray);
                            // The chapter tree is bound only when the structure response has no
                            // error and convertTree returns a tree.
                            if(listReceiveNoError(receive2)) {
                                ChapterTreeData chapterTreeData = receive2.convertTree();
                                if(chapterTreeData != null) {
                                    new ChapterTreeBll().bindSimpleView(mActivity, chapterTree, chapterTreeData, isbn);
                                }
                            }
                            return super.onSuccess(pResults);
                        }

                        @Override
                        public boolean onFinish(List<Parallel> pResults) {
                            // isDownloadBookTree is set only in onSuccess, so clearing the running
                            // flag here lets a later tab selection retry after a run that did not
                            // succeed.
                            isDownloadingBookTree = false;
                            segmentedGroup.pSetEnabled(true);
                            return super.onFinish(pResults);
                        }
                    }).send();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Each radio ID maps to its index in layouts. The catalog case starts the asynchronous
        // download first and then shows the layout immediately.
        switch (id) {
            case R.id.rbCourseDetail :
                currentSegmentedContent(0);
                break;
            case R.id.rbCourseCatalog :
                downloadBookTree();
                currentSegmentedContent(1);
                break;
            case R.id.rbCourseCrowd :
                currentSegmentedContent(2);
                break;
            case R.id.rbCourseTarget :
                currentSegmentedContent(3);
                break;
        }
    }

    /**
     * Hides the layout at the old index and shows the one at the new index, so exactly one stays
     * visible. An index outside 0 to 3 would make layouts.get throw.
     */
    private void currentSegmentedContent(Integer index) {
        layouts.get(currentLayoutIndex).setVisibility(View.GONE);
        this.currentLayoutIndex = index;
        layouts.get(this.currentLayoutIndex).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the base class tears down the activity.
        Util.unregisterReceiver(mActivity, broadcastReceiverJoinSectionAfter);
        super.onDestroy();
    }

}
