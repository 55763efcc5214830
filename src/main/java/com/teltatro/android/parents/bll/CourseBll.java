/*
 * Course helpers: price formatting with an optional discount, reading study-center values from an
 * Intent, the join-class flow, launching the study center, and flags derived from a user's
 * allowedIntoSection and allowStuPayFlag. Joining runs from checkConditionToJoin (login check,
 * optional password dialog) to joinSection (confirm dialog) to joinSection2, which posts
 * SendSectionJoin and branches on the returned key. Each accepted key sends a broadcast and then
 * shows a dialog whose buttons finish the calling activity and, depending on the key, notify
 * joinSuccessAfter.
 */
package com.teltatro.android.parents.bll;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.study.StudyMainActivity;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.entity.Section;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.enums.ChangeChapterType;
import com.teltatro.android.parents.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.parents.model.receive.course.ReceiveSectionJoin;
import com.teltatro.android.parents.model.send.course.SendSectionJoin;
import com.teltatro.android.parents.widget.clearedittext.ClearEditText;

public class CourseBll extends BaseBll {
    /**
     * Falls back to the bundled product image when the cover URL is empty. item is dereferenced,
     * so it must be non-null.
     */
    public static void displayConver(Context context, Course item, ImageView iv) {
        if (!Util.stringIsEmpty(item.courseConver)) {
            Util.netImageLoader(context, item.courseConver, iv);
        } else {
            iv.setImageResource(R.drawable.product);
        }
    }

    /**
     * The discount applies only when it lies within 0..1; otherwise 1.0 is used. For example,
     * price 200 at 0.8 formats 160, and at 1.5 formats 200. A discount of 0, or a missing or
     * non-positive price, gives "免费".
     */
    public static String formatRealPrice(Course item) {
        String s;
        if (item.price == null || item.price <= 0) {
            s = "免费";
        } else {
            Double discount;
            if (item.discount != null && item.discount <= 1 && item.discount >= 0) {
                discount = item.discount;
            } else {
                discount = 1.0;
            }
            if (discount <= 0) {
                s = "免费";
            } else {
                s = NumberUtil.formatChinaPrice(item.price * discount);
            }
        }
        return s;
    }

    /**
     * List price with no discount; a null or non-positive price shows as free.
     */
    public static String formatPrice(Course item) {
        String s;
        if (item.price == null || item.price <= 0) {
            s = "免费";
        } else {
            s = NumberUtil.formatChinaPrice(item.price);
        }
        return s;

    }

    /**
     * 从intent读取章节类型,structureId和当前fragment下标
     *
     * @param mValues
     * @param intent
     */
    public static void setStudyCenterIntentPartValue(StudyCenterFirstValue mValues, Intent intent) {
        // The type travels as a string and is parsed with -1 as the fallback for missing or
        // non-numeric text. If ChangeChapterType.valueOf yields null for that number, Book is
        // used.
        int tempChangeChapterType = NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraChangeChapterTypeValue"), -1);
        mValues.chapterType = ChangeChapterType.valueOf(tempChangeChapterType);
        if (mValues.chapterType == null) {
            mValues.chapterType = ChangeChapterType.Book;
        }

        // A missing structure id becomes an empty string, so readers of mValues get a non-null
        // value.
        mValues.structureId = intent.getStringExtra("intentPutExtraChangeChapterStructureId");
        if (mValues.structureId == null) {
            mValues.structureId = "";
        }

        // These keys match the extras written by toStudyCenter. There the index is an int extra
        // and the type a string, which is why they are read differently.
        mValues.fragmentIndex = intent.getIntExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", 0);
    }

    /**
     * 加入课程
     * 做之前验证登陆
     *
     * @param course
     * @param section
     * @param joinSuccessAfter
     */
    public void checkConditionToJoin(
            final BaseActivity baseActivity,
            final Course course,
            final Section section,
            final OpAfterHandler joinSuccessAfter
    ) {
        // Both must be non-null; otherwise the user is asked to pick a class.
        if (section != null && course != null) {
            // The flow stops here whenever goParentsLogin(10004) returns true.
            if (baseActivity.goParentsLogin(10004)) {
                return;
            }
            SectionBll sectionBll = new SectionBll();
            // Password-protected classes collect a password first; the others go straight to the
            // confirm step with an empty password.
            if (sectionBll.isNeedPassword(section)) {
                Util.showDialog(
                        baseActivity.mContext,
                        baseActivity.pcxGetString(R.string.please_input_section_password),
                        "可向任课老师咨询密码!",
                        R.layout.section_input_password,
                        false,
                        new OpAfterHandler() {
                            @Override
                            public void onOk(DialogInterface dialog) {
                                ClearEditText tvPassword = (ClearEditText) ((Dialog) dialog).findViewById(R.id.etPassword);
                                String password = tvPassword.getText().toString().trim();
                                // For an empty trimmed password, super.onOk is skipped and a toast
                                // asks again. Only a non-empty password proceeds to the confirm
                                // step.
                                if (Util.stringIsEmpty(password)) {
                                    baseActivity.toastMakeText(baseActivity.pcxGetString(R.string.please_input_section_password));
                                } else {
                                    super.onOk(dialog);
                                    joinSection(baseActivity, course, section, password, joinSuccessAfter);
                                }
                            }

                            @Override
                            public void onShow(View insertView) {
                                ClearEditText tvPassword = (ClearEditText) insertView.findViewById(R.id.etPassword);
                                Util.showSoftInput(baseActivity, tvPassword);
                            }
                        });
            } else {
                joinSection(baseActivity, course, section, "", joinSuccessAfter);
            }
        } else {
            baseActivity.showError("请选择一个班级");
        }
    }

    /**
     * 弹出是否要加入
     *
     * @param baseActivity
     * @param course
     * @param section
     * @param password
     * @param joinSuccessAfter
     */
    private void joinSection(
            final BaseActivity baseActivity,
            final Course course,
            final Section section,
            final String password,
            final OpAfterHandler joinSuccessAfter
    ) {
        // Login is checked again; the confirm dialog appears only when goParentsLogin returns
        // false.
        if (!baseActivity.goParentsLogin()) {
            Util.showConfirm(baseActivity.mContext,
                    "确定要加入",
                    "确定要加入课程《" + course.courseName + "》下的班级" + section.sectionName + "?",
                    false,
                    "否",
                    "是",
                    new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            joinSection2(baseActivity, course, section, password, joinSuccessAfter);
                        }
                    });
        }
    }

    private void joinSection2(
            final BaseActivity baseActivity,
            final Course course,
            final Section section,
            final String password,
            final OpAfterHandler joinSuccessAfter
    ) {
        // The join is made for the activity's bound student, whose userId and roleId are read
        // below, so bindStudentUser must be non-null.
        final UserExtend userExtend = baseActivity.bindStudentUser;
        String sectionNumber = "";
        // Self-study classes send an empty section number; others send section.sectionNumber
        // converted to text.
        if (!isSelfStudyFlag(section)) {
            sectionNumber = NumberUtil.intToString(section.sectionNumber);
        }

        // The student's userId and roleId are passed explicitly, and the same user is passed as
        // the request's user extend.
        SendSectionJoin sender = new SendSectionJoin(section.courseId, sectionNumber, password, userExtend.userId, userExtend.roleId, "", userExtend);
        sender.send(new ApiReceiveHandler<ReceiveSectionJoin>(baseActivity, true) {
            @Override
            public void onSuccess(ReceiveSectionJoin receive) {
                // Both receiveNoError and a non-null result are required; anything else shows the
                // generic failure message.
                if (baseActivity.receiveNoError(receive) && receive.result != null) {
                    //只有1,10,11,12表示加入成功,其它返回值显示服务端的错误信息
                    int resultKey = receive.result.key;
                    // Keys 1, 10, 11 and 12 count as joined. Any other key shows the server's text
                    // from result.value.
                    if (resultKey != 1 && resultKey != 10 && resultKey != 11 && resultKey != 12) {
                        baseActivity.showError(receive.result.value);
                    } else {
                        // Sent once for every accepted key, before the key-specific dialog.
                        Util.sendBroadcast(baseActivity, "broadcastJoinSectionAfterAction");
                        // Key 12, paid course. onOk finishes the activity and calls
                        // joinSuccessAfter.onCancel. onCancel only finishes.
                        if (resultKey == 12) {
                            Util.showConfirm(
                                    baseActivity,
                                    "课程付费",
                                    "该课程为付费课程,是否立即支付?",
                                    false,
                                    "否",
                                    "是",
                                    new OpAfterHandler() {
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            baseActivity.finish();

                                            if (joinSuccessAfter != null) {
                                                joinSuccessAfter.onCancel();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            super.onCancel();
                                            baseActivity.finish();
                                        }
                                    });

                        } else if (resultKey == 11) {
                            baseActivity.showSuccess("加入成功",
                                    new OpAfterHandler() {
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            baseActivity.finish();
                                            if (joinSuccessAfter != null) {
                                                joinSuccessAfter.onOk(dialog);
                                            }
                                        }
                                    });
                        } else if (resultKey == 1) {
                            // Key 1: role "1" gets the same result as key 11. Any other role is
                            // told activation is pending, and joinSuccessAfter is not notified.
                            // roleId must be non-null.
                            if (userExtend.roleId.equals("1")) {
                                baseActivity.showSuccess("加入成功",
                                        new OpAfterHandler() {
                                            @Override
                                            public void onOk(DialogInterface dialog) {
                                                super.onOk(dialog);
                                                baseActivity.finish();
                                                if (joinSuccessAfter != null) {
                                                    joinSuccessAfter.onOk(dialog);
                                                }
                                            }
                                        });
                            } else {
                                baseActivity.showSuccess("加入成功,待课程管理者激活", new OpAfterHandler() {
                                    @Override
                                    public void onOk(DialogInterface dialog) {
                                        super.onOk(dialog);
                                        baseActivity.finish();
                                    }
                                });
                            }
                        } else {
                            // Only key 10 reaches here: trial notice. onOk finishes and calls
                            // joinSuccessAfter.onOk with a null dialog. onCancel finishes and
                            // forwards onCancel.
                            Util.showConfirm(baseActivity.mContext,
                                    "请确认付费信息",
                                    "加入成功!你有10天可以试用,请及时付费!",
                                    false,
                                    "去支付",
                                    "进入课程",
                                    new OpAfterHandler() {
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            baseActivity.finish();

                                            if (joinSuccessAfter != null) {
                                                joinSuccessAfter.onOk(null);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            super.onCancel();
                                            baseActivity.finish();
                                            if (joinSuccessAfter != null) {
                                                joinSuccessAfter.onCancel();
                                            }

                                        }
                                    });
                        }
                    }
                } else {
                    baseActivity.showError("加入班级失败");
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                // After the base handler's own failure handling, the same generic join failure is
                // shown.
                super.onFailure(message, throwable);
                baseActivity.showError("加入班级失败");
            }

        });

    }

    public void toStudyCenter(
            BaseActivity baseActivity,
            Course course,
            ChangeChapterType chapterType,
            String structureId,
            int currentFragmentIndex) {
        // A null course shows a parameter error. Otherwise StudyMainActivity opens only when
        // goParentsLogin returns false. chapterType must be non-null, because its value is read.
        if (course != null) {
            if ( !baseActivity.goParentsLogin()) {
                Intent intent = new Intent(baseActivity.mContext, StudyMainActivity.class);
                intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", currentFragmentIndex);

                intent.putExtra("intentPutExtraNameCourseId", course.id);
                intent.putExtra("intentPutExtraNameCourseName", course.courseName);
                // Stored as a string; setStudyCenterIntentPartValue parses it back with -1 as the
                // fallback.
                intent.putExtra("intentPutExtraChangeChapterTypeValue", NumberUtil.intToString(chapterType.value()));
                intent.putExtra("intentPutExtraChangeChapterStructureId", structureId);

                baseActivity.startActivity(intent);
            }

        } else {
            baseActivity.showError(baseActivity.pcxGetString(R.string.error_param));
        }
    }

    public static void sendTestOrAssignmentAfterWillRefreshActionBroadcast(BaseActivity baseActivity) {
        // Asks listeners to refresh after a test or assignment.
        Util.sendBroadcast(baseActivity, "broadcastTestOrAssignmentAfterWillRefreshAction");
    }

    /**
     * 是否可以进入课程
     *
     * @param userExtend
     * @return
     */
    public static boolean allowedIntoSection(UserExtend userExtend) {
        // Values 1 and 0 allow entry; 2, 3 and any other value deny it. A null user is denied.
        boolean result = false;
        if (userExtend != null) {
            if (userExtend.allowedIntoSection == 1) {
                result = true;
            } else if (userExtend.allowedIntoSection == 2) {
                result = false;
            } else if (userExtend.allowedIntoSection == 0) {
                result = true;
            } else if (userExtend.allowedIntoSection == 3) {
                result = false;
            } else {
                result = false;
            }
        }
        return result;
    }

    public static boolean isInProbationPeriod(UserExtend userExtend) {
        boolean result = false;
        // Only value 0 counts as the probation period; a null user is not on probation.
        if (userExtend != null && userExtend.allowedIntoSection == 0) {
            result = true;
        }
        return result;
    }

    /**
     * 是否需要进行支付
     *
     * @return
     */
    public static boolean isNeedToPay(UserExtend userExtend) {
        // Payment is needed when entry is denied or during probation. For example, 0 gives true, 1
        // gives false, 2 gives true, and a null user gives true.
        return !allowedIntoSection(userExtend) || isInProbationPeriod(userExtend);
    }

    public static boolean isAllowStuPayFlag(UserExtend userExtend) {
        boolean result = false;
        if (userExtend != null) {
            // Only an explicit 1 enables student payment; null or any other value gives false.
            if (userExtend.allowStuPayFlag != null && userExtend.allowStuPayFlag == 1) {
                result = true;
            }
        }
        return result;
    }

    public boolean isSelfStudyFlag(Course course) {
        // Delegates to BaseBll.checkFlagIsTrue. The course, or the section below, must be
        // non-null.
        return BaseBll.checkFlagIsTrue(course.selfStudyFlag);
    }

    public boolean isSelfStudyFlag(Section section) {
        return BaseBll.checkFlagIsTrue(section.selfStudyFlag);
    }

    public String formatPrice(Course course, Section section) {
        // Uses calculationPrice, so a null course or section comes out as 0 and shows as free.
        Double temp = calculationPrice(course, section);
        String temp2;
        if (temp <= 0) {
            temp2 = "免费";
        } else {
            temp2 = NumberUtil.formatChinaPrice(temp);
        }
        return temp2;
    }

    public String formatPrice(double price) {
        // A negative price is clamped to 0, then rounded to two decimals behind a ￥ prefix.
        if (price < 0) {
            price = 0;
        }
        return "￥" + NumberUtil.roundToScale(price, 2);
    }

    /**
     * Adds the discounted course price to any positive section price. For example, a course of 100
     * at 0.5 plus a section of 30 gives 80.0. A discount outside 0..1 counts as 1.0, and a null
     * course or section gives 0.0.
     */
    public Double calculationPrice(Course course, Section section) {
        Double temp = 0.0;
        if (course != null && section != null) {
            if (course.price != null && course.price > 0) {
                Double tempCoursePrice;
                if (course.price != null && !(course.price <= 0)) {
                    Double discount = 1.0;
                    if (course.discount != null && course.discount <= 1 && course.discount >= 0) {
                        discount = course.discount;
                    }
                    if (discount <= 0) {
                        tempCoursePrice = 0.0;
                    } else {
                        tempCoursePrice = course.price * discount;
                    }
                } else {
                    tempCoursePrice = 0.0;
                }
                temp += tempCoursePrice;
            }
            if (section.sectionPrice != null && section.sectionPrice > 0) {
                temp += section.sectionPrice;
            }
        }
        return temp;
    }
}
