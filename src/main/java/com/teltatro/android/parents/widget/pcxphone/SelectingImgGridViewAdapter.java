package com.teltatro.android.parents.widget.pcxphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.widget.photograph.SelectImageItem;

import java.util.ArrayList;

/**
 * Gallery grid of SelectingImg: mData holds the gallery images (filled by SelectingImg), and an
 * image shows its tick when its Path is in the selected list. Each tap on a picture is handed to
 * the OnItemClickListener with the new toggle state; in header mode nothing stays ticked.
 */
public class SelectingImgGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    public ArrayList<SelectImageItem> mData = new ArrayList<SelectImageItem>();
    private ArrayList<SelectImageItem> selectedDataList;
    private boolean isSelectHeader;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
    }

    public SelectingImgGridViewAdapter(Context context, ArrayList<SelectImageItem> selectedDataList, boolean isSelectHeader) {
        mInflater = LayoutInflater.from(context);
        this.selectedDataList = selectedDataList;
        this.isSelectHeader = isSelectHeader;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SelectImageItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.selecting_img_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivSelecting);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.tbSelecting);
            holder.chooseBt = (Button) convertView.findViewById(R.id.btnChoose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectImageItem item = mData.get(position);
        displayImg(holder.imageView, item.Path);
        boolean isSelected = !isSelectHeader && isSelected(item);
        holder.toggleButton.setChecked(isSelected);
        holder.chooseBt.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectHeader) {
                    holder.toggleButton.setChecked(false);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.toggleButton, position,
                            holder.toggleButton.isChecked(), holder.chooseBt);
                }
            }
        });
        return convertView;
    }

    /**
     * Matched by Path, as SelectingImg does when it removes an item.
     */
    private boolean isSelected(SelectImageItem item) {
        for (SelectImageItem temp : selectedDataList) {
            if (temp.Path.equals(item.Path)) {
                return true;
            }
        }
        return false;
    }

    private void displayImg(ImageView iv, String path) {
        try {
            iv.setImageBitmap(Util.reCutImageSize(path, 256));
        } catch (Exception ex) {

        }
    }

    static class ViewHolder {
        public ImageView imageView;
        public ToggleButton toggleButton;
        public Button chooseBt;
    }
}
