/*
 * Lets a parent join a class by typing its number: the input is checked, the class is looked up by
 * number, then its course is fetched, and a join check decides between opening the study center
 * and opening the course payment screen. The two requests run in sequence, the second started from
 * the first one's success callback, and they share the section and course fields. Login is checked
 * before joining and before opening the study center, and onActivityResult reruns whichever of
 * those two steps matches the returned result code.
 */
package com.teltatro.android.parents.activity.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.bll.CourseBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.Section;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.parents.model.receive.course.ReceiveQuerySection;
import com.teltatro.android.parents.model.send.course.SendCourseGetByIds;
import com.teltatro.android.parents.model.send.course.SendQuerySection;

import java.util.ArrayList;

public class FromSectionNumberJoin extends BaseActivity {
    private EditText etSectionNumber;
    private Button btnOk;
    /**
     * Set by the class lookup and read by courseGetByIds for its course id; stays null until a
     * lookup succeeds.
     */
    Section section = null;
    /**
     * First course returned for the section; toStudyCenter does nothing while it is null.
     */
    Course course = null;
    CourseBll courseBll = new CourseBll();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_section_number_join, R.string.title_activity_from_section_number_join);
        refreshAll();
    }

    @Override
    protected void initView() {
        btnOk = (Button)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                joinSection();
            }
        });
        etSectionNumber = (EditText)findViewById(R.id.etSectionNumber);
    }

    private void joinSection() {
        // goParentsLogin receives 10004, the same code onActivityResult matches to call
        // joinSection again; the join only goes ahead when it returns false.
        if (!goParentsLogin(10004)) {
            final String sectionNumber = etSectionNumber.getText().toString().trim();
            if (Util.stringIsEmpty(sectionNumber)) {
                Util.toastMakeText(mContext, "请输入班级号", 1);
            } else {
                // Input longer than 16 characters is rejected before any request; blank input is
                // caught above because the text is trimmed first.
                if (sectionNumber.length() > 16) {
                    Util.toastMakeText(mContext, "请输入正确的班级号", 1);
                } else {
                    Util.hideSoftInput(mActivity);
                    // Only the class number position of the query is filled; every other criterion
                    // is passed as null.
                    SendQuerySection sendQuerySection = new SendQuerySection(null, null, null, NumberUtil.stringToInt(sectionNumber), null, null, null, null, null, null, null);
                    sendQuerySection.send(new ApiReceiveHandler<ReceiveQuerySection>(mActivity, true) {
                        @Override
                        public void onSuccess(ReceiveQuerySection receive) {
                            // The first converted section is taken, and its flag must be true or
                            // the class is treated as missing.
                            if (listReceiveNoError(receive)) {
                                section = receive.convertToSection().get(0);
                                if (BaseBll.checkFlagIsTrue(section.flag)) {
                                    // The course request starts only from here, so it always runs
                                    // after the section field has been set.
                                    courseGetByIds();
                                } else {
                                    // onFinish is emptied below, so each branch that ends the flow
                                    // here calls the base finish step itself; on the success path
                                    // that step is left to the course request, whose handler keeps
                                    // its default onFinish.
                                    super.onFinish();
                                    showError("该班级不存在");
                                }
                            } else {
                                super.onFinish();
                                showError("该班级不存在");
                            }
                        }

                        @Override
                        public void onFailure(String statusCode, Throwable error) {
                            super.onFailure(statusCode, error);
                            showError("加入班级失败");
                        }

                        // Empty, so finishing the section request does not run the base handler's
                        // finish step on its own.
                        @Override
                        public void onFinish() {

                        }
                    });
                }
            }
        }
    }

    private void courseGetByIds() {
        ArrayList<String> courseIds = new ArrayList<String>();
        courseIds.add(section.courseId);
        // Asks for the single course named by the section, on behalf of the bound student's user
        // id.
        SendCourseGetByIds sendCourseGetByIds = new SendCourseGetByIds(courseIds, bindStudentUser.userId);
        sendCourseGetByIds.send(new ApiReceiveHandler<ReceiveCourseGetByIds>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveCourseGetByIds receive) {
                if (listReceiveNoError(receive)) {
                    course = receive.result.get(0);
                    if (course != null && section != null) {
                        // checkConditionToJoin decides the outcome: onOk goes on to the study
                        // center, onCancel opens CoursePay with the course id under the extra key
                        // intentPutExtraNameCourseId.
                        courseBll.checkConditionToJoin(mActivity, course, section, new OpAfterHandler() {
                            @Override
                            public void onOk(DialogInterface dialog) {
                                super.onOk(dialog);
                                toStudyCenter();
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                Intent intent = new Intent(mContext, CoursePay.class);
                                intent.putExtra("intentPutExtraNameCourseId", course.id);
                                startActivity(intent);
                            }
                        });

                    } else {
                        showError("加入班级失败");
                    }
                } else {
                    showError("该课程不存在");
                }
            }

            @Override
            public void onFailure(String statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                showError("加入班级失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code: 10004 reruns the join and 10005
        // reruns opening the study center, matching the codes passed to goParentsLogin.
        switch (resultCode) {
            case 10004:
                joinSection();
                break;
            case 10005:
                toStudyCenter();
                break;
        }
    }


    private void toStudyCenter() {
        // Guarded by login with code 10005 so onActivityResult can resume it after the login
        // screen returns.
        if (!goParentsLogin(10005)) {
            if (course != null) {
                courseBll.toStudyCenter(mActivity, course, ChangeChapterType.Book, "", 0);
            }
        }
    }
}
