/*
 * Decides whether to offer an app upgrade, then downloads the new APK and hands it to the system
 * installer. silenceDownloadVersionInfo stores the server's version record in ContextUtil. check()
 * reads that record through isCheck(), which sets mApiVersion, and a static flag keeps more than
 * one prompt from opening at once. Accepting the prompt leads to showUpdateDialog, then to a
 * background download with a progress dialog. down() posts back to the main looper to launch the
 * installer. Any failure goes to onUpdateFail, which sends an error log and offers a browser
 * download. A "version,flag" string in shared preferences records a declined optional upgrade, so
 * the same version is not offered again.
 */
package com.teltatro.android.parents.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.bll.ApiVersionBll;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.CommonClickHandler;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.ApiVersion;
import com.teltatro.android.parents.model.receive.apiversion.ReceiveGetApiVersionByCPType;
import com.teltatro.android.parents.model.receive.apiversion.ReceiveWriteLog;
import com.teltatro.android.parents.model.send.apiversion.SendGetApiVersionByCPType;
import com.teltatro.android.parents.model.send.apiversion.SendWriteLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUpgrade {

    /**
     * Separates the version number from the cancel flag in the stored preference value, e.g. "7" +
     * "," + flag.
     */
    private String splitSign=",";
    /**
     * The timestamp is fixed when the object is built, so the download and the later install refer
     * to the same file name only within one instance.
     */
    private String apkFileName="PcxParents"+ DateUtil.dateToString(new Date(),"yyyy-MM-dd-HH-mm-ss")+"v"+ NumberUtil.intToString(6)+".apk";
    private Dialog mFirstDialog;
    /**
     * Holds the preference value saved by clearCurrentVersionCancel until setOld writes it back.
     */
    private String oldString="";
    private BaseActivity mActivity;
    /**
     * Static, so it is shared by every AppUpgrade instance. It is set when a prompt opens and
     * cleared only in the prompt's button callbacks.
     */
    private static boolean isShowingUpgrade =false;
    private static final Object showingUpgradeSync = new Object();

    private ProgressDialog mProgressDialog=null;
    /**
     * Both handlers are bound to the main looper and are used only through post(), to run UI work
     * from the download thread.
     */
    private Handler mUpdateHandler,mDownloadFailShowDialogHandler;
    public AppUpgrade(final BaseActivity tempBaseActivity){
        mActivity=tempBaseActivity;
        mUpdateHandler = new Handler(mActivity.mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        mDownloadFailShowDialogHandler = new Handler(mActivity.mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }
    public void check(){
        // isCheck() must run first because it is what assigns mApiVersion, which the rest of this
        // method reads.
        if(!isCheck()){
            return;
        }
        // A quick check without the lock, repeated inside the lock so two callers cannot both open
        // a prompt.
        if(isShowingUpgrade){
            return;
        }
        synchronized(showingUpgradeSync){
            if(isShowingUpgrade){
                return;
            }
            isShowingUpgrade =true;
            if (mApiVersion.isMustUpgrade) {
                if (Util.stringIsEmpty(mApiVersion.tipsContent)) {
                    mApiVersion.tipsContent = "发现新版本,请升级";
                }
                mFirstDialog=Util.showMessage(mActivity, "升级新版本", mApiVersion.tipsContent, false, new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        isShowingUpgrade =false;
                        // Accepting a mandatory upgrade also records this version as cancelled.
                        // This only matters if the record is later read for an optional upgrade of
                        // the same version.
                        writeCurrentVersionCancel();
                        showUpdateDialog();
                    }
                }, mActivity.pcxGetString(R.string.go_upgrade), null);

            } else {
                if (Util.stringIsEmpty(mApiVersion.tipsContent)) {
                    mApiVersion.tipsContent = "发现新版本,是否要升级？";
                }
                mFirstDialog=Util.showConfirm(mActivity.mContext, "确认升级", mApiVersion.tipsContent, false, "否", "是", new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        isShowingUpgrade =false;
                        // Both buttons write the cancel record, so isCheck returns false for this
                        // optional version afterwards, unless the record is cleared.
                        writeCurrentVersionCancel();
                        showUpdateDialog();
                    }
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        isShowingUpgrade =false;
                        writeCurrentVersionCancel();
                    }
                });
            }
        }
    }

    private String downloadPath(){
        return Util.getSDPath();
    }
    public void writeCurrentVersionCancel(){
        Util.writeSharedPreferences("keyApiVersionCurrentVersionCancel", mApiVersion.version + splitSign + BaseBll.booleanConvertIntCheckFlag(true));
    }
    //用新版本号和备份的取消标志还原取消记录
    public void setOld(){
        if(!Util.stringIsEmpty(oldString)){
            ArrayList<String> tempCancelArray= StringUtil.split(oldString,splitSign,false);
            if(tempCancelArray.size()>=2) {
                Util.writeSharedPreferences("keyApiVersionCurrentVersionCancel", mApiVersion.version + splitSign + tempCancelArray.get(1));
            }else{
                Util.writeSharedPreferences("keyApiVersionCurrentVersionCancel",oldString);
            }
        }
        oldString="";
    }
    //备份旧值后清空，可用setOld()还原
    public void clearCurrentVersionCancel() {
        oldString=Util.readSharedPreferences("keyApiVersionCurrentVersionCancel");
        Util.writeSharedPreferences("keyApiVersionCurrentVersionCancel", "");
    }
    private ApiVersion mApiVersion;
    /**
     * Returns false when there is no record or no upgradeURL, or when compare() does not return
     * -1. A mandatory upgrade otherwise always returns true. For an optional one, the stored
     * cancel record decides: a missing, empty or one-part record gives true. With new version 7,
     * "6,1" gives true, "8,1" gives false, and "7,1" gives true only when checkFlagIsTrue rejects
     * 1.
     */
    public boolean isCheck() {
        boolean result=false;
        ApiVersion tempApiVersion=ContextUtil.getInstance().getApiVersion();
        if (tempApiVersion != null && !Util.stringIsEmpty(tempApiVersion.upgradeURL)) {
            mApiVersion =tempApiVersion;
        } else {
            return result;
        }
        if(ApiVersionBll.compare(mApiVersion.version)!=-1)
        { //如果 apiVersion 小于等于 Config.appVersion,则不升级
            return result;
        }
        if(mApiVersion.isMustUpgrade){
            result=true;
        }else{
            String isStrClickCancelBtn=Util.readSharedPreferences("keyApiVersionCurrentVersionCancel");
            if(!Util.stringIsEmpty(isStrClickCancelBtn)){
                ArrayList<String> tempCancelArray= StringUtil.split(isStrClickCancelBtn,splitSign,false);
                if(tempCancelArray.size()>=2) {
                    //取消升级的版本小于新版本
                    if (NumberUtil.stringToInt(tempCancelArray.get(0)) < mApiVersion.version) {
                        result=true;
                    }else if (NumberUtil.stringToInt(tempCancelArray.get(0)) == mApiVersion.version) {
                        //判断取消标志（是否点击了取消）
                        if (!BaseBll.checkFlagIsTrue(NumberUtil.stringToInt(tempCancelArray.get(1)))) {
                            result=true;
                        }
                    }
                }else {
                    result=true;
                }
            }else{
                result=true;
            }
        }
        return result;
    }
    private void showUpdateDialog() {
        // The SD card is checked before the network because the APK is written under
        // Util.getSDPath().
        if (!Util.sdCardExist()) {
            showSelfMessage("SD卡不可用,请插入SD卡");
            return;
        }
        NetworkInfo activeInfo = Util.getCurrentNetworkAvailable(mActivity.mContext);
        if (activeInfo != null) {
            // On any connected network other than Wi-Fi, the user must confirm before downloading.
            // On Wi-Fi the download starts at once.
            if (activeInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                Util.showConfirm(mActivity.mContext, "确认下载", "你当前处于非wifi网络环境下,继续下载将会产生流量,确定要下载?", false, "放弃", "去下载", new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        downFile();
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        if (!mApiVersion.isMustUpgrade) {
                            showSelfMessage("你放弃了本次升级，你可以使用检查新版本的功能进行升级");
                        }
                    }
                });
            } else {
                downFile();
            }
        } else {
            // With no active network, a mandatory upgrade gets only a short notice. An optional
            // one is told to retry through the check-for-new-version function.
            if (mApiVersion.isMustUpgrade) {
                showSelfMessage("没有可用的网络连接");
            } else {
                showSelfMessage("没有可用的网络连接，请在在连接网络后使用检查新版本的功能进行升级");
            }
        }
    }

    private void showSelfMessage(String t) {
        Util.showMessage(mActivity.mContext, "提示", t, false, null, mActivity.pcxGetString(R.string.i_see), null);
    }

    private void downFile() {
        downFilePermissionAfter();
    }

    private void downFilePermissionAfter(){
        Util.clearRegisterXgPushInfo();
        // The dialog cannot be cancelled by touch or back, so it stays until dismissPBar() runs on
        // success or failure.
        mProgressDialog= new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("正在下载");
        mProgressDialog.setMessage("请稍候...");
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new Thread() {
            public void run() {
                String tempUrl=mApiVersion.upgradeURL;
                // A millisecond timestamp is appended as an extra query parameter, so each
                // download request has a different URL.
                final String fTime="appclinetftmilliseconds="+ NumberUtil.longToString(DateUtil.nowMilliSeconds());
                // Uses "&" if the URL already has a query string and "?" otherwise.
                if(tempUrl.contains("?")){
                    tempUrl+="&";
                }else{
                    tempUrl+="?";
                }
                tempUrl+=fTime;
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(tempUrl);
                    Util.createDir(downloadPath());
                    File apk;
                    // A failure while deleting an old file of the same name is only logged, and
                    // the download goes on.
                    try{
                        apk = new File(downloadPath(), apkFileName);
                        if (apk.exists()) {
                            Util.deleteFile(mActivity.mContext, apk);
                        }
                    }catch(Exception ex){
                        Util.doException(ex);
                    }
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // The content length is cast to int and used as the progress maximum; a server
                    // that sends no length reports a negative value.
                    int length = (int) entity.getContentLength();
                    mProgressDialog.setMax(length);
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        File file = new File(downloadPath(), apkFileName);
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buf = new byte[600];
                        int ch = -1;
                        int process = 0;
                        // Copies in 600-byte chunks and reports the running byte total as
                        // progress, e.g. 600, 1200, 1800.
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            process+=ch;
                            mProgressDialog.setProgress(process);
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    down();
                } catch (Exception ex) {
                    // Any exception in the request, file or stream steps ends here. The bar is
                    // dismissed and the failure dialog is posted to the main looper.
                    dismissPBar();
                    mDownloadFailShowDialogHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdateFail(ex,"下载文件出错，请前往晨光官网下载安装");
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Runs on the download thread, so dismissal and install are posted to the main looper rather
     * than done directly.
     */
    void down() {
        mUpdateHandler.post(new Runnable() {
            public void run() {
                dismissPBar();
                update();
            }
        });
    }

    void update() {
        try{
            File apkFile=new File(downloadPath(), apkFileName);
            if(!apkFile.exists()){
                onUpdateFail(new Exception("升级时找不到apk文件"), "升级时出错，请前往晨光官网下载安装");
                return;
            }
            // Made readable by all users so that the installer app, running as a different user,
            // can open the file.
            apkFile.setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(downloadPath(), apkFileName)),"application/vnd.android.package-archive");
            // The installer activity is started first and the app then exits without asking,
            // leaving the installer in its own task.
            mActivity.startActivity(intent);
            Util.exitAppNoConfirm(mActivity.mContext);
        }catch(Exception ex){
            onUpdateFail(ex, "升级时出错，请前往晨光官网下载安装");
        }
    }

    /**
     * The two numeric arguments are passed to SendWriteLog as they are. Errors while building or
     * sending the log are caught, so logging can never throw into the caller.
     */
    private void sendErrorLog(Exception ex){
        try {
            SendWriteLog sendWriteLog = new SendWriteLog(1, 2, Util.getExceptionInfo(ex));
            sendWriteLog.send(new ApiReceiveHandler<ReceiveWriteLog>(mActivity) {
                public void onStart() {
                }

                @Override
                public void onSuccess(ReceiveWriteLog receive) {
                    Util.loge("SendWriteLog", mActivity.receiveNoError(receive));
                }
            });
        }catch(Exception tempEx){
            Util.doException(tempEx);
        }
    }
    private void onUpdateFail(Exception ex,final String failTipContent){
        sendErrorLog(ex);
        // For a mandatory upgrade the first prompt, if still showing, is hidden before the failure
        // dialog, and any error doing so is only logged.
        if(mApiVersion.isMustUpgrade){
            try{
                if(mFirstDialog!=null&&mFirstDialog.isShowing()){
                    mFirstDialog.hide();
                    mFirstDialog=null;
                }
            }catch (Exception tempEx){
                Util.doException(tempEx);
            }
        }
        if (mApiVersion.isMustUpgrade) {
            // A mandatory failure offers only the download button. An optional one below also lets
            // the user decline.
            Util.showMessage(mActivity, "升级失败", failTipContent, false, new OpAfterHandler() {
                @Override
                public void onOk(DialogInterface dialog) {
                    goPcxDownload();
                }
            }, mActivity.pcxGetString(R.string.go_download), null);

        } else {
            Util.showConfirm(mActivity.mContext, "升级失败", failTipContent, false, "暂不", mActivity.pcxGetString(R.string.go_download), new OpAfterHandler() {
                @Override
                public void onOk(DialogInterface dialog) {
                    super.onOk(dialog);
                    goPcxDownload();
                }
                @Override
                public void onCancel() {
                    super.onCancel();
                }
            });
        }
    }
    /**
     * cancel() and dismiss() are each wrapped separately, so an error in the first still lets the
     * second run.
     */
    private void dismissPBar() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.cancel();
            }catch(Exception ex){
                Util.doException(ex);
            }
            try {
                mProgressDialog.dismiss();
            }catch (Exception ex){
                Util.doException(ex);
            }
        }
    }

    /**
     * @param tempBaseActivity
     * @param commonClickHandler 下载信息后的回调，可以为null
     */
    public static void silenceDownloadVersionInfo(final BaseActivity tempBaseActivity, final CommonClickHandler commonClickHandler){
        // onStart, onFailure and onFinish are overridden with empty bodies, so this fetch shows
        // nothing to the user whether it succeeds or fails. Only a successful reply with a
        // non-null result is stored in ContextUtil, where isCheck() reads it, and only then is the
        // optional callback invoked with a null view.
        SendGetApiVersionByCPType sendGetApiVersionByCPType = new SendGetApiVersionByCPType();
        sendGetApiVersionByCPType.send(new ApiReceiveHandler<ReceiveGetApiVersionByCPType>(tempBaseActivity) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ReceiveGetApiVersionByCPType receive) {
                if (tempBaseActivity.receiveNoError(receive) && receive.result != null) {
                    ContextUtil.getInstance().setApiVersion(receive.result);
                    if(commonClickHandler!=null){
                        View v=null;
                        commonClickHandler.onClick(v);
                    }
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
    private void goPcxDownload() {
        String pcxDownloadURl=mApiVersion.pcxDownloadURl;
        // Falls back to Config.pcxApkDefaultDownloadURl when the version record has no download
        // URL.
        if(Util.stringIsEmpty(pcxDownloadURl)){
            pcxDownloadURl= Config.pcxApkDefaultDownloadURl;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri contentUrl = Uri.parse(pcxDownloadURl);
            // First targets one named browser activity. If starting it throws, the error is logged
            // and a plain ACTION_VIEW is tried. If that also fails, both errors are logged and the
            // user sees an error message.
            intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
            intent.setData(contentUrl);
            mActivity.startActivity(intent);
        } catch (Exception ex) {
            sendErrorLog(ex);
            try {
                Intent intentOther = new Intent();
                intentOther.setAction("android.intent.action.VIEW");
                Uri contentUrlOther = Uri.parse(pcxDownloadURl);
                intentOther.setData(contentUrlOther);
                mActivity.startActivity(intentOther);
            } catch (Exception ex1) {
                sendErrorLog(ex1);
                mActivity.showError("打开浏览器失败");
            }
        }
    }
}
