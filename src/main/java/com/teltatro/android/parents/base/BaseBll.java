package com.teltatro.android.parents.base;

import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.UserExtend;

/**
 * 标题：BaseBll
 * <p/>
 * 内容摘要：
 * BLL层的基类
 */
public class BaseBll {

    /**
     * 指定孩子对象
     */
    private UserExtend bindStudentUser;

    /**
     * 是否通过检查
     *
     * @param checkFlag 检查位
     *
     * @return 是否通过检查
     */
    public static boolean checkFlagIsTrue(Integer checkFlag) {
        // Only the value 1 counts as passing; null and every other number return false.
        return (checkFlag != null) && checkFlag == 1;
    }

    /**
     * 是否通过检查
     *
     * @param checkFlag 检查位
     *
     * @return 是否通过检查
     */
    public static boolean checkFlagIsTrue(String checkFlag) {
        // Only the exact string "1" passes; null, " 1" or "true" return false.
        return (checkFlag != null) && checkFlag.equals("1");
    }

    /**
     * 布尔值转换成检查位
     *
     * @param checkFlag 检查位
     *
     * @return 检查位
     */
    public static int booleanConvertIntCheckFlag(boolean checkFlag) {
        return checkFlag ? 1 : 0;
    }

    /**
     * 指定孩子对象
     *
     * @param currentStudentUserModel 指定孩子对象
     */
    public void setBindStudentUser(UserExtend currentStudentUserModel) {

        bindStudentUser = currentStudentUserModel;
    }

    /**
     * 指定孩子名字
     *
     * @return 指定孩子名字
     */
    public String getBindStudentUserName() {

        // Default text used when no child is set; in that case no suffix is added.
        String userName = "该生";
        if (bindStudentUser != null) {

            if (!Util.stringIsEmpty(bindStudentUser.fullName)) {

                userName = bindStudentUser.fullName;
            }
            // fullName may be empty, in which case the default is kept and it gets the suffix too,
            // so an empty name yields "该生同学".
            if (!Util.stringIsEmpty(userName)) {
                userName += "同学";
            }
        }
        return userName;
    }
}
