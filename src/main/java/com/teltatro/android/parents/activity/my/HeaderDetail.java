/*
 * Shows the user's current avatar and lets them pick a replacement through PcxPhone. The caller
 * passes a flag and an image string in the intent, and the avatar is loaded only when both are
 * present. Tapping the avatar opens an action sheet whose two items call toPaiZhao or toTuPian. A
 * result with request code 10002 and RESULT_OK is forwarded to EditHeader, together with a
 * SelectImageItem that points at a fixed local file. A receiver registered in initView closes this
 * screen on "broadcastUserInfoEditedAction", and the finish override unregisters it.
 */
package com.teltatro.android.parents.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.widget.circleimage.CircleImageView;
import com.teltatro.android.parents.widget.iosdialog.ActionSheetDialog;
import com.teltatro.android.parents.widget.pcxphone.EditHeader;
import com.teltatro.android.parents.widget.pcxphone.PcxPhone;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;

public class HeaderDetail extends BaseActivity {

    private CircleImageView ivHeader = null;
    private PcxPhone pcxPhone = null;

    /**
     * Registered in initView and released in finish(); calling finish() here also runs that
     * unregister step from inside this callback.
     */
    BroadcastReceiver userInfoEditedBroadcastReceiver = new BroadcastReceiver() {  //广播接收者，用户信息编辑后结束当前页面
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_detail,R.string.title_activity_header_detail);
    }

    @Override
    protected void initView(){

        //用户信息已经编辑，结束Activity事件
        Util.registerBroadcastReceiver(mActivity, userInfoEditedBroadcastReceiver, "broadcastUserInfoEditedAction");
        //设置文本
        ((TextView)findViewById(R.id.tvEditItemDetails)).setText(pcxGetString(R.string.action_settings));

        ivHeader = (CircleImageView) findViewById(R.id.ivHeader);
        Intent intent = getIntent();
        // These keys are the ones MyIndex.editHeader fills; userFaceTime holds the image string
        // that MyIndex stores under "intentPutExtraNameUserFaceImg".
        boolean isFaceImgExist = intent.getBooleanExtra("intentPutExtraNameIsUserFaceImgExist", false);
        String userFaceTime = intent.getStringExtra("intentPutExtraNameUserFaceImg");
        // The image loads only when the flag is true and the string is non-empty; otherwise
        // ivHeader keeps whatever the layout gives it.
        if (isFaceImgExist && !Util.stringIsEmpty(userFaceTime)) {
            Util.netImageLoaderHeadPic(mContext, userFaceTime, ivHeader, true);
        }

        ivHeader.setOnClickListener(new OnSingleClickListener(){
            @Override
            public void onSingleClick(View v) {
                editItemDetail(v);
            }
        });

        //实例化PcxPhone
        pcxPhone = new PcxPhone(mActivity, 1, true);
    }

    /**
     * Base-class hook that forwards to PcxPhone, guarded for the case where initView has not yet
     * run.
     */
    @Override
    public void pcxPhoneToPaiZhao() {
        if (pcxPhone != null) {
            pcxPhone.toPaiZhao();
        }
    }

    @Override
    public void pcxPhoneToTuPian() {
        if (pcxPhone != null) {
            pcxPhone.toTuPian();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10002 with RESULT_OK is handled; cancelled or other results are
        // ignored silently.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(mContext, EditHeader.class);
            intent.putExtra("intentPutExtraNameIsFaceImgPaiZhao",true);
            SelectImageItem currentPreviewImgPath = new SelectImageItem();
            currentPreviewImgPath.isNetPath = false;
            currentPreviewImgPath.Type = 1;
            // A local path (isNetPath false, Type 1) built by appending "PcxParentsCamera.jpg" to
            // the root returned by appSavePaiZhaoDcimRoot().
            currentPreviewImgPath.Path = Util.appSavePaiZhaoDcimRoot() + "PcxParentsCamera.jpg";
            Bundle bundle = new Bundle();
            // The item travels as a Serializable under the key spelled exactly
            // "keyCurrentSelectedmgPath", next to the true flag set above.
            bundle.putSerializable("keyCurrentSelectedmgPath",currentPreviewImgPath);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void editItemDetail(View view) {
        // The sheet can be dismissed by back or by an outside touch; both item listeners ignore
        // `which` and call pcxPhone directly.
        new ActionSheetDialog(mActivity).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (pcxPhone != null) {
                            pcxPhone.toPaiZhao();
                        }
                    }
                }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (pcxPhone != null) {
                    pcxPhone.toTuPian();
                }
            }
        }).show();
    }

    @Override
    public boolean isCheckBindStudent() {
        // Returns false, so this screen opts out of the base class's bind-student check.
        return false;
    }

    @Override
    public void finish() {
        // The receiver is unregistered before super.finish(), so every path that closes the screen
        // through finish(), including the broadcast itself, releases it.
        Util.unregisterReceiver(mActivity, userInfoEditedBroadcastReceiver);
        super.finish();
    }

}
