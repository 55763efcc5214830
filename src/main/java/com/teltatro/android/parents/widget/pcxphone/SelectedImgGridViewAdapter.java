/*
 * Grid adapter over a SelectImageItem list that PcxPhone shares and changes; each cell shows a
 * thumbnail and a delete icon. Network items load through Util.netImageLoader, Type 2 items
 * through BitmapCache's video thumbnail with callback, and the rest decode locally at 256. A
 * delete removes the item, refreshes through selfAdaper and resizes lineImageList, so the owner
 * must set both fields before the first delete click.
 */
package com.teltatro.android.parents.widget.pcxphone;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.widget.photograph.BitmapCache;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;

import java.util.ArrayList;

public class SelectedImgGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    public ArrayList<SelectImageItem> mData = null;
    Context context = null;

    public SelectedImgGridViewAdapter(Context context,ArrayList<SelectImageItem> imgPaths){
        super();
        mInflater = LayoutInflater.from(context);
        mData = imgPaths;
        this.cache = new BitmapCache();
        cr = context.getContentResolver();
        this.context = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.selected_img_item0, null);
            holder.imageView =(ImageView)convertView.findViewById(R.id.ivSelected);
            holder.ivShanChu = (ImageView)convertView.findViewById(R.id.ivShanChu);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        final SelectImageItem item = mData.get(position);
        // The cell is tagged with the item's path so the asynchronous callback can tell whether a
        // recycled view still shows that item.
        holder.imageView.setTag(item.Path);

        holder.ivShanChu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops only the first element equal to item.
                mData.remove(item);
                selfAdaper.notifyDataSetChanged();

                // resize the list to fit three columns, 75dp per row
                int colDivisor = 3;
                int h0 = 75;
                int h = 0;
                int t0 = 0;
                // Same sizing as PcxPhone's handler: for example, deleting down to 4 items gives 1
                // + 1 = 2 rows, or 150dp.
                t0 = mData.size()/colDivisor;
                if(mData.size()%colDivisor>0){
                    t0+=1;
                }
                t0 *= h0;
                h = Util.dip2px(context, t0);
                lineImageList.setLayoutParams(new LinearLayout.LayoutParams(lineImageList.getWidth(), h));
            }
        });

        if(item.isNetPath) {
            Util.netImageLoader(context, item.Path, holder.imageView);
        } else if(item.Type==2){
            cache.displayBmpForVedio(context,R.drawable.ic_shiping_flag,holder.imageView, "",item.Path,cr,callback);
        } else {
            displayImg(holder.imageView,item.Path);
        }
        return convertView;
    }

    static class ViewHolder{
        public TextView title;
        public TextView info;
        public ImageView imageView;
        public TextView createtime;
        public ImageView ivShanChu;
    }

    BitmapCache cache;
    ContentResolver cr = null;
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                // A bitmap is applied only when params[0] still matches the view's tag; loads that
                // finish after the view was recycled for another path are dropped.
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    private void displayImg(ImageView iv,String path){
        try{
            // Any decode exception is swallowed, so the view keeps whatever bitmap it already had.
            iv.setImageBitmap(Util.reCutImageSize(path,256));
        }catch(Exception ex){

        }
    }

    public SelectedImgGridViewAdapter selfAdaper;
    public LinearLayout lineImageList;
}
