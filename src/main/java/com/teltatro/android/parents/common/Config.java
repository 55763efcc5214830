/*
 * Collects the app's shared constants: server addresses, remote method names, request and result
 * codes, intent extra keys, broadcast action strings, storage paths and formatting values. The
 * three server addresses all read the system property teltatro.server and fall back to built-in
 * defaults when it is unset. apiRoot is built from rootIp() once, when the class is initialized.
 * Every remote method name is a private service prefix, a dot and a method name, so
 * apiMethodUserLoginCheck holds "client.userLoginCheck". All fields are static, and
 * improveStandardOrKpStandardNoValue is the only one that is not final.
 */
package com.teltatro.android.parents.common;

import java.util.TimeZone;

/**
 * The Java compiler copies every compile-time constant here (a final String or int built only from
 * literals and other such constants) into each class that reads it, so changing one of these
 * values means recompiling its readers. apiRoot, webImgRoot, uploadImageUrl,
 * pcxApkDefaultDownloadURl, manFenDouble and defaultTimeZone are not compile-time constants; they
 * are computed once, when this class is initialized.
 */
public class Config {

    /**
     * Reads the property on every call, so a value set with System.setProperty before a call
     * changes what this method returns. apiRoot, however, keeps whatever this returned during
     * class initialization, and later changes to the property do not reach it.
     */
    public static String rootIp() {
        // With the property unset, the result is the default host with port 8080 and no trailing
        // slash. That matters because apiRoot appends a path that already begins with "/", and a
        // trailing slash here would produce a double slash.
        return System.getProperty("teltatro.server", "http://api.edu-app.example:8080"); //正式
    }

    /**
     * Shares the teltatro.server property with rootIp() and uploadImageUrl, so setting that one
     * property points the API root, the image root and the upload host at the same address. Unlike
     * the other two, this field uses the property value exactly as given, with no path appended.
     */
    public static final String webImgRoot = System.getProperty("teltatro.server", "http://img.edu-app.example");
    /**
     * Sits between a service prefix and a method name. Every apiMethod constant below inherits
     * this character through its prefix, so changing it renames all remote method strings at once.
     */
    private static final String serverNameAndMethodSeparator = ".";

    public static final String apiRoot = rootIp() + "/Demo/f/m/android/@actionName@.action";
    public static final String uploadImageUrl = System.getProperty("teltatro.server", "http://upload.edu-app.example") + "/Upload.aspx";// 正式

    /**
     * Each prefix is a service name followed by the separator, so this one is "api.". The prefixes
     * are private, so other classes only see the finished method strings built from them.
     */
    private static final String serverNameApi = "api" + serverNameAndMethodSeparator;
    private static final String serverNameSubmission = "submission" + serverNameAndMethodSeparator;
    private static final String serverNameClient = "client" + serverNameAndMethodSeparator;
    private static final String serverNameReportWrapper = "reportWrapper" + serverNameAndMethodSeparator;
    private static final String serverNameStudyGuideWrapper = "studyGuideWrapper" + serverNameAndMethodSeparator;
    private static final String serverNameTrade = "trade" + serverNameAndMethodSeparator;
    /**
     * The api prefix covers session and logging calls: this field resolves to "api.writeLog", and
     * the next to "api.removeSession".
     */
    public static final String apiMethodWriteLog = serverNameApi + "writeLog";
    public static final String apiMethodRemoveSession = serverNameApi + "removeSession";
    /**
     * Client-service methods, for example "client.userLoginCheck". A field name and its remote
     * name can differ: apiMethodUsersByNumber holds "client.getByNumber", and
     * apiMethodSendSendMailForEditMail holds "client.sendMailForEditMail". The string value, not
     * the field name, is the remote method name.
     */
    public static final String apiMethodUserLoginCheck = serverNameClient + "userLoginCheck";
    public static final String apiMethodUserRegister = serverNameClient + "userRegister";
    public static final String apiMethodGetTreeViewData = serverNameClient + "getTreeViewData";
    public static final String apiMethodInstituteIdsMyList = serverNameClient + "instituteIdsMyList";
    public static final String apiMethodCourseIdsGetMyList = serverNameClient + "courseIdsGetMyList";
    public static final String apiMethodCourseIdsGetPastList = serverNameClient + "courseIdsGetPastList";
    public static final String apiMethodCourseIdsGetAllList = serverNameClient + "courseIdsGetAllList";
    public static final String apiMethodGetApiVersionByCPType = serverNameClient + "getApiVersionByCPType";
    public static final String apiMethodSectionIdsOpenByCourseId = serverNameClient + "sectionIdsOpenByCourseId";
    public static final String apiMethodSectionIdsByCourseId = serverNameClient + "sectionIdsByCourseId";
    public static final String apiMethodSectionInfoByIds = serverNameClient + "sectionInfoByIds";
    public static final String apiMethodQueryCanJoinCourseIDList = serverNameClient + "queryCanJoinCourseIDList";
    public static final String apiMethodSectionActivationMyInCourse = serverNameClient + "sectionActivationMyInCourse";
    public static final String apiMethodSectionJoin = serverNameClient + "sectionJoin";
    public static final String apiMethodUsersByNumber = serverNameClient + "getByNumber";
    public static final String apiMethodUsersByUsername = serverNameClient + "usersByUsername";
    public static final String apiMethodSendMailForBackPassword = serverNameClient + "sendMailForBackPassword";
    public static final String apiMethodUsersExist = serverNameClient + "usersExist";
    public static final String apiMethodUsersExistExceptSelf = serverNameClient + "usersExistExceptSelf";
    public static final String apiMethodUsersByEmail = serverNameClient + "usersByEmail";
    public static final String apiMethodUsersByMPhone = serverNameClient + "usersByMPhone";
    public static final String apiMethodSendCheckMsgForRegister = serverNameClient + "sendCheckMsgForRegister";
    public static final String apiMethodValidCheckMsg = serverNameClient + "validCheckMsg";
    public static final String apiMethodUsersByIds = serverNameClient + "usersByIds";
    public static final String apiMethodUsersByUserIdSectionId = serverNameClient + "usersByUserIdSectionId";
    public static final String apiMethodInstituteByIds = serverNameClient + "instituteByIds";
    public static final String apiMethodCourseIdsGetAllByCondition = serverNameClient + "courseIdsGetAllByCondition";
    public static final String apiMethodQuerySection = serverNameClient + "querySection";
    public static final String apiMethodUserEditPasswordByRandomCodeMobile = serverNameClient + "userEditPasswordByRandomCodeMobile";
    public static final String apiMethodUserEditPasswordByOldPassword = serverNameClient + "userEditPasswordByOldPassword";
    public static final String apiMethodUsersInfoEdit = serverNameClient + "usersInfoEdit";
    public static final String apiMethodSendSendMailForEditMail = serverNameClient + "sendMailForEditMail";
    public static final String apiMethodValidCheckEmailAndEditEmail = serverNameClient + "validCheckEmailAndEditEmail";
    public static final String apiMethodSendCheckMsgOnly = serverNameClient + "sendCheckMsgOnly";
    public static final String apiMethodValidCheckMsgAndEditMPhone = serverNameClient + "validCheckMsgAndEditMPhone";
    public static final String apiMethodGetMessageIDsByReceiverUserID = serverNameClient + "getMessageIDsByReceiverUserID";
    public static final String apiMethodGetMessageByMessageIds = serverNameClient + "getMessageByMessageIds";
    public static final String apiMethodQueryParentStudent = serverNameClient + "queryParentStudent";
    public static final String apiMethodQueryParentAddStudentHistory = serverNameClient + "queryParentAddStudentHistory";
    public static final String apiMethodParentSendLinkToChildrenMessage = serverNameClient + "parentSendLinkToChildrenMessage";
    public static final String apiMethodMobileClientParentSwitchToStudentUserID = serverNameClient + "mobileClientParentSwitchToStudentUserID";
    public static final String apiMethodDeleteMessage = serverNameClient + "deleteMessage";
    public static final String apiMethodUnLinkParentStudentRelation = serverNameClient + "unLinkParentStudentRelation";
    public static final String apiMethodQueryUnreadMessageTotal = serverNameClient + "queryUnreadMessageTotal";
    public static final String apiMethodGetAchieveStandard = serverNameClient + "getAchieveStandard";
    public static final String apiMethodAssignmentByIds = serverNameClient + "assignmentByIds";
    public static final String apiMethodCourseIdsGetMyStudentList = serverNameClient + "courseIdsGetMyStudentList";
    public static final String apiMethodAssignmentRecommendNewByAssignmentId = serverNameClient + "assignmentRecommendNewByAssignmentId";
    public static final String apiMethodAssignmentRStudent = serverNameClient + "assignmentRStudent";
    public static final String apiMethodCourseInfoGetByIds = serverNameClient + "courseInfoGetByIds";
    public static final String apiMethodCourseInfoGetByIdsV2 = serverNameClient + "courseInfoGetByIdsV2";
    public static final String apiMethodQueryAliPayOrderState = serverNameClient + "queryAliPayOrderState";
    public static final String apiMethodGetAliPayInfo = serverNameClient + "getAliPayInfo";
    public static final String apiMethodOrderPayByCard = serverNameClient + "orderPayByCard";
    public static final String apiMethodGetOrderNumberByUserId = serverNameClient + "getOrderNumberByUserId";

    public static final String apiMethodGetWeXinPayInfoForParents = serverNameClient + "getWeXinPayInfoForParents";
    /**
     * From here on, the prefix changes from line to line among studyGuideWrapper, reportWrapper,
     * submission and client. Check each line's prefix when adding or moving a method. A different
     * prefix gives a different string, for example "client.getBookById" instead of
     * "studyGuideWrapper.getBookById".
     */
    public static final String apiMethodGetBookById = serverNameStudyGuideWrapper + "getBookById";
    public static final String apiMethodGetStudyReferenceAllListForLoIds = serverNameStudyGuideWrapper + "getStudyReferenceAllListForLoIds";
    public static final String apiMethodGetLearningObjectiveForLoIds = serverNameStudyGuideWrapper + "getLearningObjectiveForLoIds";
    public static final String apiMethodGetStudyReference = serverNameStudyGuideWrapper + "getStudyReference";
    public static final String apiMethodGetQuestionForTestId = serverNameStudyGuideWrapper + "getQuestionForTestId";
    public static final String apiMethodQuestionErrorUserByUserId = serverNameStudyGuideWrapper + "questionErrorUserByUserId";
    public static final String apiMethodQuestionIdsErrorUserByUserId = serverNameStudyGuideWrapper + "questionIdsErrorUserByUserId";
    public static final String apiMethodQuestionErrorForUser = serverNameStudyGuideWrapper + "questionErrorForUser";
    public static final String apiMethodQuestionErrorDrillForTestResultId = serverNameStudyGuideWrapper + "questionErrorDrillForTestResultId";
    public static final String apiMethodGetStudyReferenceByIdsList = serverNameStudyGuideWrapper + "getStudyReferenceByIdsList";
    public static final String apiMethodGetTestQuestionTypeBookList = serverNameStudyGuideWrapper + "getTestQuestionTypeBookList";
    public static final String apiMethodGetQuestions = serverNameStudyGuideWrapper + "getQuestions";
    public static final String apiMethodGetReferenceAnswersList = serverNameStudyGuideWrapper + "getReferenceAnswersList";
    /**
     * Uses the client prefix even though it sits among study-guide methods, so its value is
     * "client.getBookStructureObjectArray".
     */
    public static final String apiMethodGetBookStructureObjectArray = serverNameClient + "getBookStructureObjectArray";
    public static final String apiMethodLoIdsDrillByIsbn = serverNameReportWrapper + "loIdsDrillByIsbn";
    public static final String apiMethodLoIdsLearningPath = serverNameReportWrapper + "loIdsLearningPath";
    public static final String apiMethodGetQuestionSampleByLoId = serverNameStudyGuideWrapper + "getQuestionSampleByLoId";
    public static final String apiMethodGetQuestionDrillByLos = serverNameStudyGuideWrapper + "getQuestionDrillByLos";
    public static final String apiMethodIsSubmitedIn24HoursForContent = serverNameReportWrapper + "isSubmitedIn24HoursForContent";
    public static final String apiMethodQuestionSelfTestByStructureId = serverNameStudyGuideWrapper + "questionSelfTestByStructureId";
    public static final String apiMethodKnowledgeGradesOfStructureListNew = serverNameReportWrapper + "knowledgeGradesOfStructureListNew";
    public static final String apiMethodLoIdsDrillByStructureId = serverNameReportWrapper + "loIdsDrillByStructureId";
    public static final String apiMethodQuestionSelfTestByIsbn = serverNameStudyGuideWrapper + "questionSelfTestByIsbn";
    public static final String apiMethodQuestionSelfTestByLoId = serverNameStudyGuideWrapper + "questionSelfTestByLoId";
    public static final String apiMethodTestResultByAssignment = serverNameReportWrapper + "testResultByAssignment";
    public static final String apiMethodTestResultByAssignmentIds = serverNameReportWrapper + "testResultByAssignmentIds";
    public static final String apiMethodAssignmentByIdForExam = serverNameClient + "assignmentByIdForExam";
    /**
     * Submission-service methods for saving and submitting answers, for example
     * "submission.saveTesterAnswersResult" and "submission.submitTesterAnswersResult".
     */
    public static final String apiMethodSaveTesterAnswersResult = serverNameSubmission + "saveTesterAnswersResult";
    public static final String apiMethodSubmitTesterAnswersResult = serverNameSubmission + "submitTesterAnswersResult";
    public static final String apiMethodTestResulFullNameNormalBySectionAssignment = serverNameReportWrapper + "testResulFullNameNormalBySectionAssignment";
    public static final String apiMethodCourseGetByIds = serverNameClient + "courseGetByIds";
    public static final String apiMethodSubmitErrorReport = serverNameReportWrapper + "submitErrorReport";
    public static final String apiMethodGetEfficiencyEvaluations = serverNameReportWrapper + "getEfficiencyEvaluations";
    public static final String apiMethodKnowledgeGradesByTestId = serverNameReportWrapper + "knowledgeGradesByTestId";
    public static final String apiMethodKnowledgeGradesByQuestionId = serverNameReportWrapper + "knowledgeGradesByQuestionId";
    public static final String apiMethodSetMobileMessageIsReadFlag = serverNameClient + "setMobileMessageIsReadFlag";
    public static final String apiMethodSubmitOfflineQuestions = serverNameSubmission + "submitOfflineQuestions";
    public static final String apiMethodTestResultById = serverNameReportWrapper + "testResultById";
    public static final String apiMethodCourseIdsGetAllListByCourseName = serverNameClient + "courseIdsGetAllListByCourseName";
    public static final String apiMethodSubmitOnlineQuestions = serverNameSubmission + "submitOnlineQuestions";
    public static final String apiMethodSubmitOnlineTest = serverNameSubmission + "submitOnlineTest";
    public static final String apiMethodAssignmentRecommendByAssignmentId = serverNameClient + "assignmentRecommendByAssignmentId";
    public static final String apiMethodLoIdsByTest = serverNameReportWrapper + "loIdsByTest";
    public static final String apiMethodGetReferenceAnswersListByQidQsIds = serverNameStudyGuideWrapper + "getReferenceAnswersListByQidQsIds";
    public static final String apiMethodCourseIdsGetCourseName = serverNameClient + "courseIdsGetCourseName";
    /**
     * The word Send in the field name is not part of the remote string: this field resolves to
     * "reportWrapper.getNormalKnowledgeStateDetailOfISBN", and the next to
     * "reportWrapper.knowledgeGradesOfLoList".
     */
    public static final String apiMethodSendGetNormalKnowledgeStateDetailOfISBN = serverNameReportWrapper + "getNormalKnowledgeStateDetailOfISBN";
    public static final String apiMethodSendKnowledgeGradesOfLoList = serverNameReportWrapper + "knowledgeGradesOfLoList";
    public static final String apiMethodGetNormalKnowledgeStateDetailCountOfISBN = serverNameReportWrapper + "getNormalKnowledgeStateDetailCountOfISBN";
    public static final String apiMethodGetKnowledgeStateDetailCountOfTests = serverNameReportWrapper + "getKnowledgeStateDetailCountOfTests";
    public static final String apiMethodGetSelfStudyDetailByUser = serverNameReportWrapper + "getSelfStudyDetailByUser";
    public static final String apiMethodCourseIdsGetPastStudentList = serverNameClient + "courseIdsGetPastStudentList";
    public static final String apiMethodGetTestResultQuestionList = serverNameSubmission + "getTestResultQuestionList";
    public static final String apiMethodSubmitOnlineTestGrade = serverNameSubmission + "submitOnlineTestGrade";
    public static final String apiMethodGetQuestionCorrectFlagByTestResultId = serverNameSubmission + "getQuestionCorrectFlagByTestResultId";
    public static final String apiMethodSubmitOnlineImproveTestGrade = serverNameSubmission + "submitOnlineImproveTestGrade";
    public static final String apiMethodSubmitOnlineImproveTest = serverNameSubmission + "submitOnlineImproveTest";


    // 接口版本号
    public static final int apiVersion = 6;
    public static final int clientType = 1;
    /**
     * Also feeds the flag query parameter of pcxApkDefaultDownloadURl, so changing this number
     * changes that download link as well.
     */
    public static final int productType = 2;//平台的产品编号
    public static final int parentProductCategoryFlag = 1;

    public static final String currencySymbol = "￥";// 货币符号
    public static final String currencyUtil = "元";// 货币单位
    /**
     * Full-width characters for Chinese text sit beside their ASCII twins: semicolon "；" beside
     * aSemicolon ";", commaSign "，" beside aCommaSign ",", and colon "：" beside colonSign ":".
     * Splitting or searching text with the wrong member of a pair finds no match, because the
     * characters are different code points.
     */
    public static final String semicolon = "；";
    public static final String aSemicolon = ";";
    public static final String caesuraSign = "、";
    public static final String commaSign = "，";
    public static final String aCommaSign = ",";
    public static final String colon = "：";
    public static final String colonSign = ":";
    /**
     * 24 × 60 × 60 = 86,400 seconds in one day. The product is well within the int range.
     */
    public static final int ondDaySeconds = 24 * 60 * 60;
    public static final String wxAppID = "YOUR_WX_APP_ID";
    public static final int refreshPullTypeDown = 1;// 下拉
    public static final int refreshPullTypeUp = 2;// 上拉
    /**
     * 11 lies outside the two pull directions, 1 and 2, so a code that checks for either direction
     * never mistakes this value for one of them.
     */
    public static final int refreshPullTypeNoChangePageIndex = 11;// 不修改页的下标
    /**
     * Broadcast action strings equal their own field names. An Android broadcast reaches a
     * receiver only when the action strings match exactly, so sender and receiver must use the
     * same constant. Changing a value on one side stops delivery without any error.
     */
    public static final String broadcastAnswerCartItemClickAfterAction = "broadcastAnswerCartItemClickAfterAction";
    public static final String broadcastAnswerCartSubmitAfterAction = "broadcastAnswerCartSubmitAfterAction";


    public static final String broadcastJoinSectionAfterAction = "broadcastJoinSectionAfterAction";

    public static final String broadcastMarkingOk = "broadcastMarkingOk";

    public static final String broadcastUploadSolutionFromHandWritingBoardAfterAction = "broadcastUploadSolutionFromHandWritingBoardAfterAction";


    public static final String broadcastDeleteMessageSuccessAction = "broadcastDeleteMessageSuccessAction";
    public static final String broadcastTestOrAssignmentAfterWillRefreshAction = "broadcastTestOrAssignmentAfterWillRefreshAction";

    /**
     * These interval and delay values are plain ints whose unit is not carried by the type; only
     * dialogDelayMillis names its unit.
     */
    public static final int emptyViewClickTimeInterval = 100;
    public static final int fragmentMenuItemClickTimeInterval = 200;
    public static final int dialogDelayMillis = 1500;
    /**
     * In the pattern letters shared by java.text.SimpleDateFormat and java.time formatters, MM is
     * the month and mm the minute, and HH is the hour from 0 to 23. Formatted output is 10
     * characters for shortDateFormat, 19 for longDateFormat and 16 for longDateFormatYYYYMMddHHmm.
     */
    public static final String shortDateFormat = "yyyy-MM-dd";
    public static final String longDateFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String longDateFormatYYYYMMddHHmm = "yyyy-MM-dd HH:mm";
    // 默认每页数据个数
    public static final int defaultPageSize = 10;
    // 默认页下标
    public static final int defaultPageIndex = 0;
    /**
     * The two directory paths below are built from this name: appSaveMediaDirectoryName becomes
     * "/PcxParents/" and appSaveMediaDirectoryDcimRoot becomes "/PcxParents/pingcexueimg/".
     */
    public static final String appSaveMediaName = "PcxParents";
    public static final String appSaveMediaDirectoryName = "/" + appSaveMediaName + "/";// 目录名称
    public static final String appSaveMediaDirectoryDcimRoot = "/" + appSaveMediaName + "/" + "pingcexueimg" + "/";
    public static final String PREFERENCE_NAME = "aiyibai_pcxparents_common_data";
    /**
     * Spells out "PcxParents" itself instead of using appSaveMediaName, so renaming the media name
     * leaves the log directory unchanged.
     */
    public static final String sdcardLogRoot = "/PcxParents/log/";
    public static final String noDataSign = "--";
    public static final String newlineSing = "\n";
    /**
     * Identical to the token embedded in apiRoot. Both strings must stay the same for a match on
     * this value to find that token in the URL.
     */
    public static final String matchActionNameFlag = "@actionName@";
    public static final String dcimRoot = "/DCIM/";
    public static final String paiZhaoDefaultImageName = "PcxParentsCamera.jpg";
    public static final String videoDefaultImageName = "PcxParentsVideo.mp4";
    /**
     * The request and result codes in this block run from 9999 to 10012, and each value is
     * distinct within the block. 10011 does not appear here; handWritingBoardRequestCode uses it
     * further down.
     */
    public static final int paiZhaoRequestCode = 10002;
    public static final int tuPianRequestCode = 10003;
    public static final int loginResultCodeMyIndex = 10000;
    public static final int loginResultCodeMessageIndex = 10001;
    public static final int loginResultCodeMainActivity = 9999;
    public static final int loginResultCodeMust = 10004;
    public static final int loginResultCodeMust1 = 10005;
    public static final int loginResultCodeMust2 = 10006;
    public static final int loginResultCodeMust3 = 10007;
    public static final int loginResultCodeMust4 = 10008;
    public static final int loginResultCodeMust5 = 10009;
    public static final int loginResultCodeMustForBaseStudyActivity = 10010;
    public static final int loginResultCodeMainHome = 10012;
    public static final String backslashSign = "/";
    /**
     * Not final, so it is not copied into callers at compile time. It is read from this field at
     * run time, and any class can reassign it, which all later readers then see.
     */
    public static int improveStandardOrKpStandardNoValue = -19999;
    public static final int displayThumbnailBigWidth = 1280;
    public static final int displayThumbnailLittleWidth = 256;
    /**
     * Built at class initialization: the query value comes from
     * NumberUtil.intToString(productType), so the link follows productType, currently 2, rather
     * than a fixed literal.
     */
    public static final String pcxApkDefaultDownloadURl = "http://www.edu-app.example/download.aspx?flag="
            + NumberUtil.intToString(productType);
    public static final int manFenInt = 100;
    /**
     * A boxed Double, not a primitive. It is therefore not a compile-time constant, and == against
     * another Double object compares references, not numeric values; equals or unboxing compares
     * the numbers.
     */
    public static final Double manFenDouble = 100d;
    /**
     * A negative value like -1 cannot equal any zero-based index, which lets it stand for "no
     * item" next to real indexes.
     */
    public static final int markingPageNoItemIndex = -1;
    public static final int sendMessageDelay = 60;
    /**
     * Permission request codes take the values 10012 through 10015. handWritingBoardRequestCode,
     * declared below, uses 10011.
     */
    public static final int pcxPhonePermissionsRequestCodeCamera = 10014;
    public static final int pcxPhonePermissionsRequestCodeWriteExternalStorage = 10013;
    public static final int pcxPhonePermissionsRequestCodeWriteExternalStorageAndCamera = 10012;
    public static final int handWritingBoardPermissionsRequestCodeWriteExternalStorage = 10015;
    public static final String broadcastLinkToParentSuccess = "broadcastLinkToParentSuccess";
    public static final int handWritingBoardRequestCode = 10011;
    public static final String broadcastHandWritingBoardImgSavePathAction = "broadcastHandWritingBoardImgSavePathAction";
    public static final String broadcastUserInfoEditedAction = "broadcastUserInfoEditedAction";
    /**
     * 60 × 60 × 1000 = 3,600,000 milliseconds, one hour, far below Integer.MAX_VALUE.
     */
    public static final int silenceDownloadVersionInfoIntervalMilliSeconds = 60 * 60 * 1000;
    public static final int learnAndDrillTestQuestionNum = 3;
    public static final String provinceDataXmlName = "area/province_data.xml";
    public static final String provinceDataJsonName = "area/all_area.json";
    /**
     * A fixed offset eight hours ahead of GMT with no daylight-saving rule. TimeZone.getTimeZone
     * returns GMT for an ID it cannot parse, but "GMT+8" is in the accepted custom-ID form.
     */
    public static final TimeZone defaultTimeZone = TimeZone.getTimeZone("GMT+8");
    public static final int mobileVerificationCodeLength = 6;

    public static final int currentKnowledgeOfQuestionErrorCountThenGoPath = 3;
    public static final String broadcastUserLoginAction = "broadcastUserLoginAction";
    /**
     * 2 × 60 × 1000 = 120,000, which is the note's two minutes expressed in milliseconds.
     */
    public static final int registerXgPushFailReRegister = 2 * 60 * 1000;// 2分钟
    public static final String broadcastReceiverUnreadMessageTotalAction = "broadcastReceiverUnreadMessageTotalAction";
    public static final String broadcastReceiverQueryUnreadMessageTotalAction = "broadcastReceiverQueryUnreadMessageTotalAction";
    public static final String broadcastReceiverReadNewMessageAction = "broadcastReceiverReadNewMessageAction";
    public static final String broadcastAssignmentAutoSaveStartAfterAction = "broadcastAssignmentAutoSaveStartAfterAction";
    public static final String broadcastAssignmentAutoSaveFinishAfterAction = "broadcastAssignmentAutoSaveFinishAfterAction";
    public static final String broadcastReceiverSetMobileMessageIsReadFlagSucceedAction = "broadcastReceiverSetMobileMessageIsReadFlagSucceedAction";
    public static final String broadcastReceiverAssigmentRemainTimeIsZeroAction = "broadcastReceiverAssigmentRemainTimeIsZeroAction";
    public static final String broadcastMyIndexUserLogoutAction = "broadcastMyIndexUserLogoutAction";
    /**
     * 5 × 60 = 300 seconds; the name states the unit as seconds, unlike the millisecond values
     * nearby.
     */
    public static final int toTestReportItemDelaySecond = 5 * 60;
    public static final String broadcastUserRegisterAfterLoginOkAction = "broadcastUserRegisterAfterLoginOkAction";
    public static final String broadcastSectionNoUserCantLoginAction = "broadcastSectionNoUserCantLoginAction";
    /**
     * Both key strings end in V6. Changing the suffix makes lookups use a new key, so any flag
     * saved under the old string is no longer found.
     */
    public static final String isRegisterXgPushNoUserKey = "isRegisterXgPushNoUserKeyV6";
    public static final String isRegisterXgPushYesUserKey = "isRegisterXgPushYesUserKeyV6";

    public static final String broadcastTeltaTroPaySuccessAfterAction = "broadcastTeltaTroPaySuccessAfterAction";
    public static final String broadcastChangeChapterAfterAction = "broadcastChangeChapterAfterAction";
    public static final String broadcastChangeCourseAfterAction = "broadcastChangeCourseAfterAction";
    public static final String broadcastCancelOrPayFailAction = "broadcastCancelOrPayFailAction";
    public static final String broadcastWxPayBaseRespResultCode = "broadcastWxPayBaseRespResultCode";
    public static final String intentPutExtraNameWxPayBaseRespResultCode = "intentPutExtraNameWxPayBaseRespResultCode";
    public static final String broadcastCourseIndexSearchKeyChange = "broadcastCourseIndexSearchKeyChange";
    public static final int SelectImageItemTypeImage = 1;
    public static final int SelectImageItemTypeVideo = 2;
    public static final int UpReportMaxPicCount = 9;
    public static final String currentBindStudentsInfoKey = "currentBindStudentsInfoKey";
    /**
     * The field name says parents, but the key string is "userLoginInfoKey". Any code that writes
     * or reads the key directly must use that exact string.
     */
    public static final String parentsLoginInfoKey = "userLoginInfoKey";
    public static final String broadcastPaySuccessAfterWillRefreshAction = "broadcastPaySuccessAfterWillRefreshAction";
    public static final String broadcastChangeCurrentBindStudentAction = "broadcastChangeCurrentBindStudentAction";
    public static final String broadcastDeleteCurrentBindStudentAction = "broadcastDeleteCurrentBindStudentAction";
    public static final String broadcastExitAppAction = "broadcastExitAppAction";

    /**
     * A value put under one of these extra names is read back only under the same string, so the
     * screen that puts an extra and the one that reads it must share the constant.
     */
    public static final String intentPutExtraNameIsFaceImgPaiZhao = "intentPutExtraNameIsFaceImgPaiZhao";
    public static final String intentPutExtraNameUserFaceImg = "intentPutExtraNameUserFaceImg";
    public static final String intentPutExtraNameIsUserFaceImgExist = "intentPutExtraNameIsUserFaceImgExist";
    public static final String intentPutExtraNameUserName = "intentPutExtraNameUserName";
    public static final String keyGetVerificationCodeTime = "keyGetVerificationCodeTime";
    public static final String keyApiVersion = "keyApiVersion";
    public static final String keyApiVersionCurrentVersionCancel = "keyApiVersionCurrentVersionCancel";
    public static final String apiPostJsonKey = "clientData";
    public static final String keyCurrentSelectedmgPath = "keyCurrentSelectedmgPath";
    public static final String keyLoginReturnActivity = "loginReturnActivity";
    public static final String intentPutExtraNameFirstInstallLoginAfterToMain = "intentPutExtraNameFirstInstallLoginAfterToMain";
    public static final String keyCurrentPreviewImgPath = "currentPreviewImgPath";
    public static final String keyMaxPicCount = "maxPicCount";
    public static final String SharedPreferencesKeyTouXiang = "TouXiangPath";
    public static final String keySelectedImageDatalist = "keySelectedImageDatalist";
    public static final String intentPutExtraNameStudyCenterSuggestItem = "intentPutExtraNameStudyCenterSuggestItem";
    public static final String intentPutExtraNameAnswerCartUsePlace = "intentPutExtraNameAnswerCartUsePlace";
    public static final String intentPutExtraNameQuestionWrapper = "intentPutExtraNameQuestionWrapper";
    public static final String intentPutExtraNameAnswerItemIndex = "intentPutExtraNameAnswerItemIndex";
    public static final String intentPutExtraNameAssignmentContentId = "intentPutExtraNameAssignmentContentId";
    public static final String intentPutExtraNameBaseStudyActivity = "intentPutExtraNameBaseStudyActivity";
    public static final String intentPutExtraNameKnowledgeGradesWrapper = "intentPutExtraNameKnowledgeGradesWrapper";
    /**
     * The value starts with "get" and so differs from the field name. Only the value matters when
     * an extra is put and read back.
     */
    public static final String intentPutExtraNameKnowledgeGradesWrapperId = "getIntentPutExtraNameKnowledgeGradesWrapperId";
    public static final String intentPutExtraNameMarkingPageItemIndex = "intentPutExtraNameMarkingPageItemIndex";
    public static final String intentPutExtraNameAssignment = "intentPutExtraNameAssignment";
    public static final String intentPutExtraNameAssignmentId = "intentPutExtraNameAssignmentId";
    public static final String intentPutExtraNameUnreadMessageTotal = "intentPutExtraNameUnreadMessageTotal";
    public static final String intentPutExtraNameUnreadMessageTotalIsAll = "intentPutExtraNameUnreadMessageTotalIsAll";
    public static final String intentPutExtraNameMessageId = "intentPutExtraNameMessageId";
    public static final String intentPutExtraNameImproveNum = "intentPutExtraNameImproveNum";
    public static final String intentPutExtraNameRegisterAfterLoginOkloginResultCode = "intentPutExtraNameRegisterAfterLoginOkloginResultCode";
    public static final String intentPutExtraNameCourseId = "intentPutExtraNameCourseId";
    public static final String intentPutExtraNameCourseName = "intentPutExtraNameCourseName";
    public static final String intentPutExtraNameSection = "intentPutExtraNameSection";
    public static final String intentPutExtraNameCurrentFragmentIndex = "intentPutExtraNameCurrentFragmentIndex";
    public static final String intentPutExtraNameAssignmentTypeId = "intentPutExtraNameAssignmentTypeId";
    public static final String intentPutExtraNameAssignmentTestId = "intentPutExtraNameAssignmentTestId";
    public static final String intentPutExtraNameTipsType = "intentPutExtraNameTipsType";
    public static final String intentPutExtraNameTipsParam = "intentPutExtraNameTipsParam";
    public static final String broadcastTipsKnowledgesSelfAddParam = "broadcastTipsKnowledgesSelfAddParam";
    /**
     * Tips extras come in three separate names, for type, parameter and ids, each read back by its
     * own string.
     */
    public static final String intentPutExtraNameTipsIds = "intentPutExtraNameTipsIds";

    /**
     * The self-study-room chapter keys hold a chapter type value and a structure id under two
     * separate strings.
     */
    public static final String intentPutExtraSelfStudyRoomChapterTypeValue = "intentPutExtraSelfStudyRoomChapterTypeValue";
    public static final String intentPutExtraSelfStudyRoomChapterStructureId = "intentPutExtraSelfStudyRoomChapterStructureId";
    public static final String intentPutExtraResultQuestionWrappers = "intentPutExtraResultQuestionWrappers";
    public static final String intentPutExtraNameAverageKnowledgeLevel = "intentPutExtraNameAverageKnowledgeLevel";
    public static final String intentPutExtraNameAverageCompRate = "intentPutExtraNameAverageCompRate";
    public static final String intentPutExtraNameAllEfficiency = "intentPutExtraNameAllEfficiency";
    public static final String intentPutExtraNameMyEfficiency = "intentPutExtraNameMyEfficiency";
    public static final String intentPutExtraNameAverageCompScore = "intentPutExtraNameAverageCompScore";
    public static final String intentPutExtraNameCurrentKnowledgeId = "intentPutExtraNameCurrentKnowledgeId";
    public static final String intentPutExtraNameCourse = "intentPutExtraNameCourse";
    /**
     * The stored string keeps the spelling "Indxe" from the field name. Readers must match that
     * spelling exactly.
     */
    public static final String intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe = "intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe";

    public static final String intentPutExtraNameCourseUserExtend = "intentPutExtraNameCourseUserExtend";
    public static final String intentPutExtraNameCourseIndexSearchKey = "intentPutExtraNameCourseIndexSearchKey";

    // 手写板传递intentPutExtraNameHandWritingBoardImgSavePath路径标志
    public static final String intentPutExtraNameHandWritingBoardImgSavePath = "intentPutExtraNameHandWritingBoardImgSavePath";
    /**
     * Together with the save-path key above and the question flag below, this is one of three
     * separate extra names used for the handwriting board.
     */
    public static final String intentPutExtraNameHandWritingBoardUploadSolutionState = "intentPutExtraNameHandWritingBoardUploadSolutionState";
    // 手写板传递intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion路径标志
    public static final String intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion = "intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion";

    // 错题上报需要的值
    public static final String intentPutExtraNameSubmitErrorReportContentType = "intentPutExtraNameSubmitErrorReportContentType";
    /**
     * The error-report extras (content type, content id and seed id) are three separate strings,
     * each read back on its own.
     */
    public static final String intentPutExtraNameSubmitErrorReportContentId = "intentPutExtraNameSubmitErrorReportContentId";
    public static final String intentPutExtraNameSubmitErrorReportQpvSeedId = "intentPutExtraNameSubmitErrorReportQpvSeedId";

    //是否正在批阅
    public static final String intentPutExtraNameIsCheckMarking = "intentPutExtraNameIsCheckMarking";

    public static final String intentPutExtraNameKpImproveStandardOrkpStandard = "intentPutExtraNameKpImproveStandardOrkpStandard";

    /**
     * The change-chapter keys below mirror the self-study-room chapter keys, but they are
     * different strings, so an extra put under one is not found under the other.
     */
    public static final String intentPutExtraNameSubmissionType = "intentPutExtraNameSubmissionType";
    public static final String intentPutExtraChangeChapterStructureId = "intentPutExtraChangeChapterStructureId";
    public static final String intentPutExtraChangeChapterTypeValue = "intentPutExtraChangeChapterTypeValue";
}
