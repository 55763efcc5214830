/*
 * Lets the user crop a chosen photo and set it as the parent's avatar. getIntentExtra reads the
 * selected image item and a camera flag, and initView shows a downscaled copy in ClipImageLayout.
 * The OK button runs clipAndSave, which writes the cropped bitmap to a file and uploads it. The
 * returned URL then goes through editInfo1, which fetches the current user record and swaps in the
 * new faceImg, and editInfo2, which submits that record. On success it broadcasts
 * "broadcastUserInfoEditedAction" and finishes; failures show a failure toast, and once the
 * progress bar is up they also cancel it.
 */
package com.teltatro.android.parents.widget.pcxphone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.bll.SubmitErrorReportBll;
import com.teltatro.android.parents.common.HttpUtil;
import com.teltatro.android.parents.common.Config;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersByIds;
import com.teltatro.android.parents.model.receive.account.ReceiveUsersInfoEdit;
import com.teltatro.android.parents.model.send.account.SendUsersByIds;
import com.teltatro.android.parents.model.send.account.SendUsersInfoEdit;
import com.teltatro.android.parents.widget.pcxheader.ClipImageLayout;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class EditHeader extends BaseActivity {

    private ClipImageLayout clipImageLayout= null;
    private View tvCancel;
    private View tvOk;
    private SelectImageItem imageItem = null;
    /**
     * When true, the upload's onFinish also deletes the source image at imageItem.Path, not just
     * the cropped temporary file.
     */
    private boolean isFaceImgPaiZhao = false;

    /**
     * Used here only to parse the upload response text into the uploaded image URL.
     */
    private SubmitErrorReportBll submitErrorReportBll = new SubmitErrorReportBll();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_header, R.string.title_activity_edit_header);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // Returns false and calls showErrorAndFinish when the item or its Path is missing;
        // initView later reads imageItem.Path without a null check of its own.
        boolean success = true;
        isFaceImgPaiZhao = intent.getBooleanExtra("intentPutExtraNameIsFaceImgPaiZhao", false);
        imageItem = (SelectImageItem)intent.getSerializableExtra("keyCurrentSelectedmgPath");
        if(imageItem == null || Util.stringIsEmpty(imageItem.Path)) {
            success = false;
            showErrorAndFinish(pcxGetString(R.string.error_param));
        }
        return success;
    }

    @Override
    protected void initView() {
        // Views are wired only when goParentsLogin(10004) returns false; onActivityResult reruns
        // initView when the result code is 10004.
        if(!goParentsLogin(10004)) {
            tvCancel = findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new OnSingleClickListener(1) {
                @Override
                public void onSingleClick(View v) {
                    subBackClick(v);
                }
            });
            tvOk = findViewById(R.id.tvOk);
            tvOk.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    clipAndSave();
                }
            });

            clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
            Bitmap bitmap = null;
            try {
                // The image is decoded through reCutImageSize with 1280 rather than at full size;
                // a null bitmap leaves the layout empty, and an IOException is only passed to
                // Util.doException.
                bitmap = Util.reCutImageSize(imageItem.Path, 1280);
                if (bitmap != null) {
                    clipImageLayout.setZoomImage(bitmap);
                }
            } catch (IOException e) {
                Util.doException(e);
            }
        }
    }

    /**
     * Needs an SD card. The crop is saved with prefix "ht", then copied through copyImage at 1280
     * as "copyht". If the copy yields a path it replaces the first file, which is deleted;
     * otherwise the first saved file is uploaded as is.
     */
    private void clipAndSave() {
        if(!goParentsLogin(10005)) {
            if(Util.sdCardExist()) {
                Bitmap bmp = clipImageLayout.clip();

                // Stays empty when clip returns null or saveImg gives no path, which ends in the
                // failure toast at the outer else.
                String lastName = "";
                if(bmp!=null){
                    lastName = Util.saveImg(mContext, bmp, "ht");
                    if(!Util.stringIsEmpty(lastName)){
                        File tempFile = new File(lastName);
                        if(tempFile.exists()){
                            String ti_yun_path = Util.copyImage(mContext, lastName, 1280, "copyht");
                            if(!Util.stringIsEmpty(ti_yun_path)){
                                lastName = ti_yun_path;
                                Util.deleteFile(mContext, tempFile);
                            }
                        }
                    }
                }

                if(!Util.stringIsEmpty(lastName)){
                    final File file = new File(lastName);
                    if(file.exists()){
                        String uploadUrl = Config.uploadImageUrl;
                        RequestParams params = new RequestParams();
                        try {
                            // put(File) throws FileNotFoundException; in that case the method
                            // toasts and returns before any request is sent and before any
                            // progress bar exists.
                            params.put("FileData", file);
                            // The folder path includes the parent's userId, so each user's avatars
                            // go under their own folder; "isfullpath" is sent as the literal "1".
                            params.put("folder", "header/upload/" + parentsUser.userId);
                            params.put("isfullpath", "1");
                        } catch (FileNotFoundException e) {
                            Util.doException(e);
                            toastTextFail();
                            return;
                        }

                        // onStart shows the fixed progress bar. On success it stays visible
                        // through editInfo1 and editInfo2, and it is cancelled only on their
                        // failure paths or when the activity finishes.
                        TextHttpResponseHandler res = new TextHttpResponseHandler(){
                            @Override
                            public void onStart() {
                                createFixedProgressBar();
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                toastTextFailAndCancelFixedProgress();
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                // An empty parsed URL counts as a failed upload even when the HTTP
                                // call succeeded.
                                final String faceImgUrl = submitErrorReportBll.analysisUploadAfterImageUrl(s);
                                if(!Util.stringIsEmpty(faceImgUrl)) {
                                    editInfo1(faceImgUrl);
                                } else {
                                    toastTextFailAndCancelFixedProgress();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // remove the uploaded temp file and, if taken by camera, the source photo
                                try {
                                    // async-http calls onFinish after onSuccess or onFailure, so
                                    // the cleanup runs whatever the outcome; editInfo1 needs only
                                    // the URL, not the file.
                                    Util.deleteFile(mContext, file);
                                    if(isFaceImgPaiZhao) {
                                        Util.deleteFile(mContext, new File(imageItem.Path));
                                    }
                                } catch (Exception ex) {
                                    Util.doException(ex);
                                }
                                super.onFinish();
                            }
                        };

                        HttpUtil.post(uploadUrl,params,res);
                    } else {
                        toastTextFail();
                    }
                } else {
                    toastTextFail();
                }
            } else {
                toastTextSdExist();
            }
        }
    }

    /**
     * Reads the user's current record first so that editInfo2 submits the whole user with only
     * faceImg replaced, keeping the other fields as the server returned them.
     */
    private void editInfo1(final String faceImgUrl) {
        ArrayList<String> userIdList = new ArrayList<>();
        userIdList.add(parentsUser.userId);
        SendUsersByIds sendUsersByIds = new SendUsersByIds(userIdList);
        sendUsersByIds.send(new ApiReceiveHandler<ReceiveUsersByIds>(mActivity, true) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ReceiveUsersByIds receive) {
                if (listReceiveNoError(receive)) {
                    // The request carries a single userId, so the first result is taken as that
                    // user.
                    Users submitUsers = receive.result.get(0);
                    submitUsers.faceImg = faceImgUrl;
                    editInfo2(submitUsers);
                } else {
                    toastTextFailAndCancelFixedProgress();
                }
            }

            @Override
            public void onFailure(String errorDesc, Throwable throwable) {
                toastTextFailAndCancelFixedProgress();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void editInfo2(Users submitUsers) {
        SendUsersInfoEdit sendUsersInfoEdit = new SendUsersInfoEdit(submitUsers);
        sendUsersInfoEdit.send(new ApiReceiveHandler<ReceiveUsersInfoEdit>(mActivity, true) {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ReceiveUsersInfoEdit receive) {
                // Both receiveNoError and a true result are required; only then are other screens
                // told through the broadcast and this activity closed.
                if(receiveNoError(receive) && receive.result) {
                    Util.sendBroadcast(EditHeader.this.mActivity, "broadcastUserInfoEditedAction");
                    EditHeader.this.finish();
                } else {
                    toastTextFailAndCancelFixedProgress();
                }
            }
        });
    }

    private void toastTextSdExist() {
        toastMakeText("sd\u5361\u4e0d\u53ef\u7528\uff01");
    }

    private void toastTextFail() {
        toastMakeText("\u8bbe\u7f6e\u5934\u50cf\u5931\u8d25");
    }

    private void toastTextFailAndCancelFixedProgress() {
        toastTextFail();
        cancelFixedProgress();
    }

    @Override
    public boolean isCheckBindStudent() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Dispatches on resultCode, not requestCode: 10004 reruns initView and 10005 reruns
        // clipAndSave, the same codes given to goParentsLogin; any other code is ignored.
        switch (resultCode) {
            case 10004:
                initView();
                break;
            case 10005:
                clipAndSave();
                break;
            default:
                break;
        }
    }

}
