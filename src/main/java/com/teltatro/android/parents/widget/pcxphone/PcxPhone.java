/*
 * Reusable image-picking control that binds to lineImageList, imageGridview, ibPaiZhao and
 * ibTuPian, found in the activity or inside a given view. The buttons start the camera (request
 * 10002) or SelectingImg (request 10003) after SD card and permission checks. The host activity
 * must pass the results back through setPaiZhaoRequest or setSelectedTuPian. The selected items
 * live in the adapter's mData list, which this class and SelectedImgGridViewAdapter both change.
 * Each change posts to imageHandler, which refreshes the grid and resizes the container; tapping
 * an item opens a video player or ShowPicActivity.
 */
package com.teltatro.android.parents.widget.pcxphone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;
import com.teltatro.android.parents.widget.photograph.SelectingImg;
import com.teltatro.android.parents.widget.photograph.ShowPicActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片拍照通用控件
 *
 */
public class PcxPhone {
    /**
     * Both constructors clamp this to at least 1; at 1 the camera button skips the count check, so
     * a capture can be added at any time.
     */
    private int currentMaxPicCount = 9;

    private LinearLayout lineImageList;
    private GridView imageGridView;
    private SelectedImgGridViewAdapter imageAdapter;
    private ImageButton ibPaiZhao;
    private ImageButton ibTuPian;

    private Activity currentActivity;

    public PcxPhone(Activity mActivity,int maxPicCount) {
        this(mActivity,maxPicCount,false);
    }

    private boolean mIsSelectHeader = false;

    /**
     * isSelectHeader is only forwarded to SelectingImg in toTuPian1.
     */
    public PcxPhone(Activity mActivity,int maxPicCount,boolean isSelectHeader) {
        currentMaxPicCount = maxPicCount;
        currentActivity = mActivity;
        mIsSelectHeader = isSelectHeader;
        if(currentMaxPicCount<1){
            currentMaxPicCount = 1;
        }

        lineImageList=(LinearLayout) currentActivity.findViewById(R.id.lineImageList);
        imageGridView = (GridView) currentActivity.findViewById(R.id.imageGridview);
        imageAdapter = new SelectedImgGridViewAdapter(currentActivity, new ArrayList<SelectImageItem>());
        // The adapter is given itself and the container so that its delete button can refresh and
        // resize the list the same way imageHandler does.
        imageAdapter.selfAdaper = imageAdapter;
        imageAdapter.lineImageList = lineImageList;

        ibPaiZhao = (ImageButton) currentActivity.findViewById(R.id.ibPaiZhao);
        ibTuPian= (ImageButton) currentActivity.findViewById(R.id.ibTuPian);


        imageGridView.setAdapter(imageAdapter);

        settingEvent();
    }

    /**
     * Same setup as the activity constructor, but the widgets are looked up inside view, and
     * header mode is always off.
     */
    public PcxPhone(Activity mActivity,View view,int maxPicCount) {
        mIsSelectHeader = false;
        currentMaxPicCount = maxPicCount;
        currentActivity = mActivity;
        if(currentMaxPicCount<1){
            currentMaxPicCount = 1;
        }

        lineImageList=(LinearLayout) view.findViewById(R.id.lineImageList);
        imageGridView = (GridView) view.findViewById(R.id.imageGridview);
        imageAdapter = new SelectedImgGridViewAdapter(currentActivity, new ArrayList<SelectImageItem>());
        imageAdapter.selfAdaper = imageAdapter;
        imageAdapter.lineImageList = lineImageList;

        ibPaiZhao = (ImageButton) view.findViewById(R.id.ibPaiZhao);
        ibTuPian= (ImageButton) view.findViewById(R.id.ibTuPian);


        imageGridView.setAdapter(imageAdapter);

        settingEvent();
    }

    /**
     * Goes through performClick so the same SD card, count and permission checks apply as for a
     * real tap.
     */
    public void toPaiZhao(){
        ibPaiZhao.performClick();
    }

    public void toTuPian(){
        ibTuPian.performClick();
    }

    private void settingEvent(){
        ibPaiZhao.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(!Util.sdCardExist()){
                    toastMakeText("sd\u5361\u4e0d\u53ef\u7528\uff01");
                } else if(currentMaxPicCount<=1){
                    paiZhaoImgClick(currentActivity);
                }else{
                    // Example: with a maximum of 9, eight items let the camera open, while nine
                    // show the limit message instead.
                    if(imageAdapter.mData!=null && imageAdapter.mData.size()<currentMaxPicCount){
                        paiZhaoImgClick(currentActivity);
                    }else{
                        Util.showMessage(currentActivity,"", "\u6700\u591a\u53ef\u4ee5\u9009\u62e9" + currentMaxPicCount
                                + "\u5f20\u56fe\u7247,\u8bf7\u5220\u9664\u90e8\u4efd\u56fe\u7247\u540e\u518d\u4f7f\u7528\u62cd\u7167\u6dfb\u52a0\u56fe\u7247", true, null, "", null);
                    }
                }
            }
        });

        ibTuPian.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!Util.sdCardExist()) {
                    toastMakeText("sd\u5361\u4e0d\u53ef\u7528\uff01");
                } else if(!Util.selfPermissionGranted(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Util.requestPermissions(currentActivity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10013);
                } else {
                    toTuPian1();
                }
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SelectImageItem currentPreviewImgPath = imageAdapter.mData.get(position);
                // An item with an empty Path cannot be previewed and only produces a toast.
                if (TextUtils.isEmpty(currentPreviewImgPath.Path)) {
                    toastMakeText("\u8bf7\u70b9\u51fb\u8981\u9884\u89c8\u7684\u7f29\u7565\u56fe\uff01");
                } else {
                    Util.hideSoftInput(currentActivity);
                    if (imageAdapter.mData != null && imageAdapter.mData.size()>0) {
                        // type 2 is a video item
                        if(currentPreviewImgPath.Type== 2) {
                            Uri uri = Uri.parse("file://"+currentPreviewImgPath.Path);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/mp4");
                            currentActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(currentActivity, ShowPicActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("currentPreviewImgPath", currentPreviewImgPath);
                            intent.putExtras(bundle);
                            currentActivity.startActivity(intent);
                        }
                    }
                }

            }
        });
    }

    private void toTuPian1(){
        Intent intent = new Intent(currentActivity, SelectingImg.class);
        intent.putExtra("maxPicCount", currentMaxPicCount);
        // The current list goes along so SelectingImg can start from what is already selected; the
        // result must come back through setSelectedTuPian(Intent).
        intent.putExtra("keySelectedImageDatalist", this.imageAdapter.mData);
        intent.putExtra("isSelectHeader", mIsSelectHeader);
        currentActivity.startActivityForResult(intent, 10003);
    }

    /**
     * Replaces the whole list with the list returned under "keySelectedImageDatalist" and then
     * refreshes the grid.
     */
    public void setSelectedTuPian(Intent data){
        ArrayList<SelectImageItem> al = (ArrayList<SelectImageItem>) data
                .getSerializableExtra("keySelectedImageDatalist");
        this.imageAdapter.mData.clear();
        this.imageAdapter.mData.addAll(al);
        this.imageLoading();
    }

    /**
     * With isClear false the items are appended to the current list, so duplicates are not
     * filtered.
     */
    public void setSelectedTuPian(ArrayList<SelectImageItem> al,boolean isClear){
        if(isClear) {
            this.imageAdapter.mData.clear();
        }
        this.imageAdapter.mData.addAll(al);
        this.imageLoading();
    }

    /**
     * The Intent's contents are not read; the image comes from the fixed camera file. An item is
     * added only when saving it produced a path.
     */
    public void setPaiZhaoRequest(Intent data,boolean isClear){
        String lastName = setPaiZhaoRequest(data, currentActivity);
        if(!Util.stringIsEmpty(lastName)){
            SelectImageItem tempLastName = new SelectImageItem();
            tempLastName.Path = lastName;
            this.paiZhaoLoading(tempLastName,isClear);
        }
    }

    /**
     * The list is changed on a background thread. The refresh itself runs on the Looper of the
     * thread that built imageHandler, because Handler() takes the current thread's Looper.
     */
    public  void paiZhaoLoading(final SelectImageItem path,final boolean isClear) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if(isClear) {
                    imageAdapter.mData.clear();
                }
                imageAdapter.mData.add(path);
                Message message = new Message();
                imageHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Only posts the refresh message; callers have already changed mData.
     */
    private void imageLoading() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                    Message message = new Message();
                    imageHandler.sendMessage(message);

            }
        }).start();
    }

    private void toastMakeText(String msg){
        Util.toastMakeText(currentActivity, msg, 1);
    }

    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            imageAdapter.notifyDataSetChanged();
            if (imageAdapter.mData != null) {
                // resize the list to fit three columns, 75dp per row
                int colDivisor = 3;
                int h0 = 75;
                int h = 0;
                int t0 = 0;
                // Rows are the item count divided by 3, rounded up. For example, 7 items give 2 +
                // 1 = 3 rows, or 225dp before dip2px; an empty list gives height 0.
                t0 = imageAdapter.mData.size() / colDivisor;
                if (imageAdapter.mData.size() % colDivisor > 0) {
                    t0 += 1;
                }
                t0 *= h0;
                h = Util.dip2px(currentActivity, t0);
                // Only the height changes; the current width is kept.
                lineImageList.setLayoutParams(new LinearLayout.LayoutParams(lineImageList.getWidth(), h));
            }
        };
    };

    /**
     * Returns the adapter's own list, so changes by the caller show in the grid after the next
     * refresh.
     */
    public ArrayList<SelectImageItem> getImageList(){
        return imageAdapter.mData;
    }

    /**
     * Reads PcxParentsCamera.jpg, the same path paiZhaoImgClick1 passes as EXTRA_OUTPUT. It saves
     * a copy with an empty prefix, deletes the camera file and returns the copy's path, or an
     * empty result if saving failed.
     */
    private  static String setPaiZhaoRequest(Intent data, Context mContext){
        String filePath = Util.appSavePaiZhaoDcimRoot()+ "PcxParentsCamera.jpg";
        String lastName = Util.saveImg(mContext, Util.localImgToBitmap(filePath), "");
        Util.deleteFile(mContext, new File(filePath));
        return  lastName;
    }

    /**
     * With both permissions missing it requests both with 10012; with only camera missing it
     * requests 10014; with only write missing it requests 10013. The camera starts only when both
     * are granted.
     */
    private void paiZhaoImgClick(Activity mActivity) {
        if(!Util.sdCardExist()){
            Util.toastMakeText(mActivity, "sd\u5361\u4e0d\u53ef\u7528\uff01", 1);
        } else if(!Util.selfPermissionGranted(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !Util.selfPermissionGranted(currentActivity, Manifest.permission.CAMERA)) {
            Util.requestPermissions(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 10012);
        } else if(!Util.selfPermissionGranted(currentActivity,Manifest.permission.CAMERA)){
            Util.requestPermissions(currentActivity, new String[]{Manifest.permission.CAMERA}, 10014);
        } else if(!Util.selfPermissionGranted(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Util.requestPermissions(currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10013);
        } else {
            paiZhaoImgClick1(mActivity);
        }
    }

    private void paiZhaoImgClick1(Activity mActivity) {
        if (!Util.sdCardExist()) {
            Util.toastMakeText(mActivity, "sd\u5361\u4e0d\u53ef\u7528\uff01", 1);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String path = Util.appSavePaiZhaoDcimRoot();
            Util.createDir(path);
            File imageFile = new File(path + "PcxParentsCamera.jpg");
            // The previous capture is deleted first, so that setPaiZhaoRequest cannot read an old
            // photo if the camera writes nothing.
            Util.deleteFile(mActivity.getBaseContext(), imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // The host must route request 10002 to setPaiZhaoRequest.
            mActivity.startActivityForResult(intent, 10002);
        }
    }

}
