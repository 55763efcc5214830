/*
 * Lets a logged-in parent file an error report on one piece of content, with up to three images
 * attached. getIntentExtra checks the content type and id, and addParallels queues a check for a
 * report on that content in the last 24 hours. postResult then either shows a notice and closes
 * the screen, or reveals the form. Pressing submit runs checkSubmit, which checks the title, asks
 * for confirmation and runs the 24-hour check again. It then uploads the images one at a time,
 * each upload started from the previous one's success callback and all of them sharing
 * imageLoopCounter and uploadOkImageUrls, before submit() sends the report with the collected
 * URLs; every failure path ends in showSubmitFail.
 */
package com.teltatro.android.parents.activity.study.report;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseStudyActivity;
import com.teltatro.android.parents.bll.SubmitErrorReportBll;
import com.teltatro.android.parents.common.HttpUtil;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.handler.parallelapi.Parallel;
import com.teltatro.android.parents.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.parents.model.receive.report.ReceiveIsSubmitedIn24HoursForContent;
import com.teltatro.android.parents.model.receive.report.ReceiveSubmitErrorReport;
import com.teltatro.android.parents.model.send.report.SendIsSubmitedIn24HoursForContent;
import com.teltatro.android.parents.model.send.report.SendSubmitErrorReport;
import com.teltatro.android.parents.widget.clearedittext.ClearEditText;
import com.teltatro.android.parents.widget.iosdialog.ActionSheetDialog;
import com.teltatro.android.parents.widget.pcxphone.PcxPhone;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

// 提交错误报告
public class SubmitErrorReport extends BaseStudyActivity {

    // region 1成员变量

    // 界面元素
    private PcxPhone pcxPhone = null;
    private Button btnOk;
    private TextView tvMaxPicCountTips;
    private TextView tvFieldTitle;
    private ImageView ivAddPic;
    private ClearEditText etTitle;
    private ClearEditText etMessage;
    private View linearMain;

    /**
     * 最多可上传图片张数
     */
    private int maxPicCount = 3;

    /**
     * 获取Intent参数
     */
    // 要报告的内容类型
    private int contentType = 0;
    // 要报告的内容Id
    private String contentId = "";
    // 相关联Id
    private String qpvSeedId = "";

    /**
     * 显示错误信息并结束当前Activity延时时间(毫秒)
     */
    private int showErrorAndFinishDelayMillis = 5000;

    /**
     * 图片上传循环时当前item，用于循环上传图片
     */
    private int imageLoopCounter = 0;
    /**
     * 调服务接口Bll
     */
    private SubmitErrorReportBll submitErrorReportBll = new SubmitErrorReportBll();
    /**
     * 是否24小时内已提交过的返回结果的key
     */
    private String keyIsSubmitedIn24HoursForContent = "keyIsSubmitedIn24HoursForContent";

    /**
     * 保存图片上传成功后的url
     */
    private ArrayList<String> uploadOkImageUrls = new ArrayList<>();

    /**
     * 手机选择的图片集合
     */
    private ArrayList<SelectImageItem> images = null;

    // endregion

    // region 2重载方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submit_error_report, R.string.title_activity_submit_error_report);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // Starts false, and only the branch where contentType is not -1 and contentId is non-empty
        // sets it true. The -1 passed as the default to stringToInt is the same sentinel tested
        // below, so a bad type extra ends the screen through showErrorAndFinish.
        boolean result = false;
        // 提取intent的extra参数
        contentType = NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraNameSubmitErrorReportContentType"), -1);
        // qpvSeedId is not validated here and is passed unchanged to SendSubmitErrorReport in
        // submit(); getStringExtra gives null when the extra is absent.
        qpvSeedId = intent.getStringExtra("intentPutExtraNameSubmitErrorReportQpvSeedId");
        contentId = intent.getStringExtra("intentPutExtraNameSubmitErrorReportContentId");
        // 检查是否能继续进行处理
        if (contentType == -1 || Util.stringIsEmpty(contentId)) {
            // 参数有误、显示提示并结束当前activity
            showErrorAndFinish(pcxGetString(R.string.error_param));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        btnOk = (Button) findViewById(R.id.btnGreenBottom);
        btnOk.setText(pcxGetString(R.string.field_submit_title));
        // 单击事件
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkSubmit();
            }
        });

        tvMaxPicCountTips = (TextView) findViewById(R.id.tvMaxPicCountTips);
        // The label is built from maxPicCount, the same field later handed to PcxPhone, so
        // changing that one field keeps the tip and the picker limit in agreement.
        tvMaxPicCountTips.setText("请不要超过" + maxPicCount + "张图片");

        tvFieldTitle = (TextView) findViewById(R.id.tvFieldTitle);
        StringUtil.displayHtml(tvFieldTitle
                , "报告标题(" + StringUtil.span26a59a("必填") + ":)");

        ivAddPic = (ImageView) findViewById(R.id.ivAddPic);
        ivAddPic.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                addPicClick();
            }
        });

        etTitle = (ClearEditText) findViewById(R.id.etTitle);
        etMessage = (ClearEditText) findViewById(R.id.etMessage);

        linearMain = findViewById(R.id.linearMain);
        // Clicks on the main area only hide the soft keyboard, so a tap outside the edit fields
        // dismisses it.
        linearMain.setClickable(true);
        linearMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 把焦点从EditText中移开、隐藏软键盘
                Util.hideSoftInput(mActivity);
            }
        });

        // PcxPhone is created with the same maxPicCount as the tip. addPicClick and the
        // pcxPhoneTo* overrides check it for null before use.
        pcxPhone = new PcxPhone(mActivity, maxPicCount);
    }

    /**
     * 检查提交
     */
    private void checkSubmit() {
        // Validation goes ahead only when goParentsLogin() returns false. A title that is empty
        // after trim stops with a toast before any dialog or network call; the message field may
        // be empty.
        if (!goParentsLogin()) {// 尚未家长登录，跳转到家长登录界面，并重新登录后再进入当前页面
            String title = etTitle.getText().toString().trim();
            if (Util.stringIsEmpty(title)) {
                toastMakeText("请输入报告标题");
            } else {
                // 用户点击确定时，把焦点从EditText中移开、隐藏软键盘
                Util.hideSoftInput(mActivity);
                // 销毁软键盘后再显示提示框，避免显示时又弹出软键盘
                Util.showConfirm(mContext, pcxGetString(R.string.field_submit_title)
                        , "确定要提交错误报告?"
                        , false, new OpAfterHandler() {
                            @Override
                            public void onOk(DialogInterface dialog) {
                                super.onOk(dialog);

                                // 检查指定内容24小时是否已提交错误报告
                                SendIsSubmitedIn24HoursForContent sender
                                        = new SendIsSubmitedIn24HoursForContent(contentType
                                        , contentId
                                        , pointingBookId());
                                // The 24-hour check runs again here, although postResult already
                                // ran it at load, so the state at submit time decides whether
                                // anything is uploaded. It passes the same contentType, contentId
                                // and book id as addParallels.
                                sender.send(new ApiReceiveHandler<ReceiveIsSubmitedIn24HoursForContent>(mActivity, true) {
                                    @Override
                                    public void onSuccess(ReceiveIsSubmitedIn24HoursForContent receive) {
                                        // There are three outcomes: an error receive gives the
                                        // generic failure, a false result starts the image upload
                                        // chain, and a true result shows the notice with isFinish
                                        // false, so the screen stays open.
                                        if (receiveNoError(receive)) {
                                            if (!receive.result) {
                                                // 24小时内未提交错误报告，可进行后续上传图片操作
                                                uploadImages();
                                            } else {
                                                // 24小时内已提交，显示提示
                                                messageFor24Content(false);
                                            }
                                        } else {
                                            // 调接口时出错
                                            showSubmitFail("");
                                        }
                                    }

                                    @Override
                                    public void onFailure(String content, Throwable error) {
                                        super.onFailure(content, error);

                                        // A transport failure of the check ends in the same
                                        // generic failure message as an error receive.
                                        showSubmitFail("");
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                            }
                        });
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // The image list is read from PcxPhone at submit time, and the counter is reset to 0 so
        // the chain always starts from the first selected image.
        images = pcxPhone.getImageList();
        imageLoopCounter = 0;
        // With no images selected, the upload step is skipped and submit() sends the report with
        // uploadOkImageUrls as it stands.
        if (Util.listNoEmpty(images)) {
            // 上传第一张
            uploadImage(images.get(imageLoopCounter));
        } else {
            // 无图片，直接提交
            submit();
        }
    }

    /**
     * 上传图片
     *
     * @param image 图片
     */
    private void uploadImage(SelectImageItem image) {
        // Stays false unless the copy step yields a path to a file that exists, so a failed copy
        // or a FileNotFoundException leads to showSubmitFail rather than an upload.
        boolean isAllowUpload = false;
        if (!Util.stringIsEmpty(image.Path)) {
            File file = null;
            // 构建Param
            RequestParams params = new RequestParams();
            try {
                // 复制图片
                String lastName = Util.copyImage(mContext, image.Path, 1280, "errorreport");
                if (!Util.stringIsEmpty(lastName)) {
                    file = new File(lastName);
                    if (file.exists()) {
                        params.put("FileData", file);
                        // pointingBookId() never returns null; when no book id is available this
                        // folder becomes "errorReport/upload/".
                        params.put("folder", "errorReport/upload/" + pointingBookId());
                        params.put("isfullpath", "1");
                        // 允许上传
                        isAllowUpload = true;
                    }
                }
            } catch (FileNotFoundException e) {
                Util.doException(e);
            }
            if (isAllowUpload) {
                // The copied temporary file is kept in a final local so the anonymous handler can
                // delete it in onFinish, which the response handler runs after either success or
                // failure.
                final File finalFile = file;
                // 处理接口返回结果
                TextHttpResponseHandler res = new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Any failed upload stops the chain here; no further images are sent and
                        // submit() is not reached.
                        showSubmitFail("");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // 分析接口返回的图片地址
                        String imageUrl = submitErrorReportBll.analysisUploadAfterImageUrl(responseString);
                        // An empty URL parsed from the response counts as a failure, just like an
                        // HTTP error.
                        if (!Util.stringIsEmpty(imageUrl)) {
                            // 添加到已上传图片成功的url集合
                            uploadOkImageUrls.add(imageUrl);
                            // Worked example with two images: image 0 succeeds and the counter
                            // becomes 1, which is less than 2, so image 1 is uploaded. When it
                            // succeeds the counter becomes 2, which is not less than size 2, so
                            // submit() runs with two URLs in upload order.
                            imageLoopCounter++;
                            if (imageLoopCounter >= images.size()) {
                                // 所有图片上传完毕，提交错误报告及图片地址
                                submit();
                            }else {
                                // 上传下一张图片
                                uploadImage(images.get(imageLoopCounter));
                            }
                        } else {
                            // 分析图片上传接口返回结果出错
                            showSubmitFail("");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // 删除临时文件
                        Util.deleteFile(mContext, finalFile);
                    }
                };
                // 上传到图片服务器上
                HttpUtil.post(Config.uploadImageUrl, params, res);
            } else {
                // 复制文件时出错
                showSubmitFail("");
            }
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // 获取标题与正文
        String title = etTitle.getText().toString().trim();
        // Title and message are read again from the fields when the report is sent, so they hold
        // the text present when the last upload finished.
        String message = etMessage.getText().toString().trim();
        SendSubmitErrorReport sender = new SendSubmitErrorReport(contentType
                , contentId, pointingBookId(), title, qpvSeedId, message, uploadOkImageUrls, mValues.userExtend.userId);
        sender.send(new ApiReceiveHandler<ReceiveSubmitErrorReport>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSubmitErrorReport receive) {
                if (receiveNoError(receive)) {
                    // Success needs both an error-free receive and a non-null result; each of the
                    // other cases shows the generic failure message.
                    if (receive.result != null) {
                        // 提交成功
                        showSuccessAndFinish("提交成功");
                    } else {
                        // 提交内部处理接口出错
                        showSubmitFail("");
                    }
                } else {
                    // 调提交内部处理接口出错
                    showSubmitFail("");
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                // 调提交内部处理接口出错
                showSubmitFail("");
                // The failure message is shown before the base handler's onFailure runs.
                super.onFailure(content, error);
            }
        });
    }

    /**
     * 提交失败
     *
     * @param msg 替换默认提示内容为自定义内容(传空时使用默认提示内容)
     */
    private void showSubmitFail(String msg) {
        // 取消进度条
        cancelFixedProgress();
        // Both progress indicators are cancelled before the error is shown, so neither stays
        // visible after a failed step.
        cancelProgress();
        // 显示错误信息
        if (Util.stringIsEmpty(msg)) {
            // Every call in this class passes "", so this default submit_fail string is the
            // message users actually see.
            showError(pcxGetString(R.string.submit_fail));
        } else {
            showError(msg);
        }
    }

    /**
     * 指向的课本ID
     */
    private String pointingBookId() {
        String result = "";
        // Returns "" when mValues, userExtend or the stored pointingBookId is null, so callers
        // such as the request builders and the upload folder path never receive null.
        if (mValues != null && mValues.userExtend != null) {
            result = mValues.userExtend.pointingBookId;
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 添加图片
     */
    private void addPicClick() {
        // 把焦点从EditText中移开、隐藏软键盘
        Util.hideSoftInput(mActivity);

        // The sheet can be cancelled by tapping outside it. The "拍照" item calls toPaiZhao and the
        // album item calls toTuPian, the same calls the pcxPhoneTo* overrides make.
        new ActionSheetDialog(mActivity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue
                        , new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (pcxPhone != null) {
                            pcxPhone.toPaiZhao();
                        }
                    }
                })
                .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue
                        , new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (pcxPhone != null) {
                            pcxPhone.toTuPian();
                        }
                    }
                })
                .show();
    }

    // endregion

    // region 2-1多线程接口调用与返回

    @Override
    public boolean isCheckAllowedIntoSection() {
        return false;
    }

    /**
     * 设置并发http请求接口
     */
    @Override
    protected void addParallels() {
        // 检查指定内容24小时是否已提交错误报告
        SendIsSubmitedIn24HoursForContent send = new SendIsSubmitedIn24HoursForContent(contentType
                , contentId
                , pointingBookId());
        // The Parallel stores its receive under keyIsSubmitedIn24HoursForContent, and postResult
        // fetches it with that same key, so the two must stay identical.
        Parallel<SendIsSubmitedIn24HoursForContent, ReceiveIsSubmitedIn24HoursForContent> parallel
                = new Parallel<SendIsSubmitedIn24HoursForContent, ReceiveIsSubmitedIn24HoursForContent>(send
                , ReceiveIsSubmitedIn24HoursForContent.class
                , keyIsSubmitedIn24HoursForContent);
        mParallels.add(parallel);
    }

    /**
     * 所有接口返回时回调事件
     */
    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // 检查指定内容24小时是否已提交错误报告
        ReceiveIsSubmitedIn24HoursForContent receive
                = (ReceiveIsSubmitedIn24HoursForContent) handler.getReceive(pResults
                , keyIsSubmitedIn24HoursForContent);
        // An error receive is handled the same as "already submitted": the notice is shown and the
        // screen closes. Only a clean false result hides the empty view and exposes the form.
        if (!receiveNoError(receive) || receive.result) {
            // 24小时内已提交过，提示并结束当前界面
            messageFor24Content(true);
        } else {
            // 未提交过，隐藏空页面
            mContentView.hideEmptyView();
        }
    }

    /**
     * 24小时内已提交过错误报告时的提示
     */
    private void messageFor24Content(final boolean isFinish) {
        // 取消进度条
        cancelFixedProgress();
        // Progress is cleared first because this notice is reached both from load-time postResult
        // and from the submit-time check.
        cancelProgress();
        // 显示提示
        Util.showMessage(mContext
                , ""
                , pcxGetString(R.string.is_submited_in24hours_for_content)
                , false
                , new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);

                        // isFinish is true only when called from postResult, which closes the
                        // screen. The submit path passes false, so the user keeps the filled form
                        // after acknowledging.
                        if (isFinish) {
                            finish();
                        }
                    }
                }
                , pcxGetString(R.string.i_see)
                , null);
    }

    // endregion

    // region 3其它接口回调
    @Override
    protected void subActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo result is forwarded only when the request code is 10002 and the result is
        // RESULT_OK. Otherwise the result code itself, not the request code, is compared with
        // 10003 to forward an album selection; any other result is ignored.
        if (requestCode == 10002 && resultCode == RESULT_OK) {
            // 从拍照获取返回
            pcxPhone.setPaiZhaoRequest(data, false);
        } else {
            switch (resultCode) {
                case 10003:
                    // 从图片选择页返回
                    pcxPhone.setSelectedTuPian(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards to the same PcxPhone photo entry as the action sheet item, guarded against a null
     * pcxPhone.
     */
    @Override
    public void pcxPhoneToPaiZhao() {
        if (pcxPhone != null) {
            pcxPhone.toPaiZhao();
        }
    }

    /**
     * Forwards to the same PcxPhone album entry as the action sheet item, guarded against a null
     * pcxPhone.
     */
    @Override
    public void pcxPhoneToTuPian() {
        if (pcxPhone != null) {
            pcxPhone.toTuPian();
        }
    }

    // endregion

}
