/*
 * A screen that lists the classes open for joining in one course and joins the row the user
 * checks. The course arrives as an intent extra. downloadIds sends one ParallelApi batch: the
 * open-class id request carries a SerialHandler that builds the class-info request from those ids.
 * When the batch finishes, the info response is found by keyList and handed to the pager. The OK
 * button passes the checked Section, or null, to CourseBll.checkConditionToJoin. Confirming goes
 * on to the study center, and cancelling opens CoursePay. onActivityResult re-enters either step
 * by result code.
 */
package com.teltatro.android.parents.activity.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.SectionAdapter;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.handler.parallelapi.ParallelApi;
import com.teltatro.android.parents.handler.parallelapi.SerialHandler;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.Section;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.course.ReceiveSectionIdsOpenByCourseId;
import com.teltatro.android.parents.model.receive.course.ReceiveSectionInfoByIds;
import com.teltatro.android.parents.model.send.course.SendSectionIdsOpenByCourseId;
import com.teltatro.android.parents.model.send.course.SendSectionInfoByIds;
import com.teltatro.android.parents.widget.checkimage.CheckImage;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要加入
 * <p/>
 * Lists the open classes of the course CourseInfo passes in; the checked class is joined through
 * CourseBll, as FromSectionNumberJoin does.
 */
public class WillJoin extends BaseActivity {

    /**
     * Set in getIntentExtra; the adapter, both requests and the pay intent all read course.id, so
     * it must be non-null before initView runs.
     */
    private Course course = null;
    /**
     * One instance is shared by the adapter and joinSection.
     */
    private CourseBll courseBll = new CourseBll();
    private SectionAdapter adapter;
    private PcxPager<SectionAdapter, Section> pcxPager;

    /**
     * These keys find each request's response inside the ParallelApi results.
     */
    String keyIds = "keyIds";
    String keyList = "keyList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_will_join, R.string.will_join_title);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        course = (Course) intent.getSerializableExtra("intentPutExtraNameCourse");
        // Without the course nothing on this screen can load, so it shows a parameter error and
        // finishes.
        if (course == null) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        // A null list becomes an empty list inside PcxBaseAdapter; rows arrive later through the
        // pager.
        adapter = new SectionAdapter(mContext, null, course, courseBll);
        pcxPager = new PcxPager<SectionAdapter, Section>(mActivity, adapter);
        pcxPager.setEmptyMessage("该课程暂无可加入的班级");
        pcxPager.setOnItemClickListener(new OnSingleItemClickListener(0) {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checking a row updates the adapter's currentPosition, which joinSection reads to
                // pick the section.
                CheckImage.clickToChecked(adapter, (ListView) parent, view);
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                joinSection();
            }
        });
        // The first load runs only after the pager and listeners exist, since the response
        // handlers use pcxPager.
        refreshAll();
    }

    @Override
    public void refreshAll() {
        downloadIds();
    }

    @Override
    public void downloadIds() {
        super.downloadIds();
        // Clears any old check first, so joinSection cannot pick a row by an index from the
        // previous list.
        adapter.currentPosition = CheckImage.initNoCheckPosition;
        ArrayList<Parallel> parallels = new ArrayList<Parallel>();
        Parallel pIds = new Parallel<SendSectionIdsOpenByCourseId, ReceiveSectionIdsOpenByCourseId>(
                new SendSectionIdsOpenByCourseId(course.id), ReceiveSectionIdsOpenByCourseId.class, keyIds);
        // 班级信息请求依赖班级ID请求的结果,串行执行
        pIds.addSerial(new SerialHandler<SendSectionInfoByIds, ReceiveSectionInfoByIds, ReceiveSectionIdsOpenByCourseId>() {
            @Override
            public Parallel createParallel(ReceiveSectionIdsOpenByCourseId receiveIds) {
                // No open class means no second request; the list then shows as empty.
                Parallel pList = null;
                // The info request needs at least one id, and it sends the course id along with
                // them.
                if (Util.listNoEmpty(receiveIds.result)) {
                    pList = new Parallel<SendSectionInfoByIds, ReceiveSectionInfoByIds>(pcxPager,
                            new SendSectionInfoByIds(receiveIds.result, course.id), ReceiveSectionInfoByIds.class, keyList);
                }
                return pList;
            }
        });
        // Only the id request goes into the batch; the info request joins it through the serial
        // handler.
        parallels.add(pIds);
        new ParallelApi(mActivity, parallels, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                mContentView.hideEmptyView();
                // The class-info response is found by the key it was created with; the id response
                // is not read here.
                ReceiveSectionInfoByIds receive = (ReceiveSectionInfoByIds) getReceive(pResults, keyList);
                pcxPager.append(receive, 1);
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
                return false;
            }
        }).send();
    }

    private void joinSection() {
        // With no class checked a null section goes on, and CourseBll asks to choose one.
        Section section = null;
        // getItem is only called for a real checked row, since it indexes mList directly.
        if (adapter.currentPosition != CheckImage.initNoCheckPosition) {
            section = (Section) adapter.getItem(adapter.currentPosition);
        }
        courseBll.checkConditionToJoin(mActivity, course, section, new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                toStudyCenter();
            }

            // Cancelling the join dialog leads to the pay screen for this course.
            @Override
            public void onCancel() {
                super.onCancel();
                Intent intent = new Intent(mContext, CoursePay.class);
                intent.putExtra("intentPutExtraNameCourseId", course.id);
                startActivity(intent);
            }
        });
    }

    private void toStudyCenter() {
        // The same code 10005 is a resultCode case in onActivityResult, which calls toStudyCenter
        // again.
        if (!goParentsLogin(10005)) {
            courseBll.toStudyCenter(mActivity, course, ChangeChapterType.Book, "", 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, as FromSectionNumberJoin does.
        switch (resultCode) {
            case 10004:
                joinSection();
                break;
            case 10005:
                toStudyCenter();
                break;
        }
    }
}
