/*
 * Binds PaymentMethod items to rows showing logo, title and description, plus a CheckImage. The
 * check mark follows the inherited currentPosition, so only one row shows as checked.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.model.entity.extend.PaymentMethod;
import com.teltatro.android.parents.widget.checkimage.CheckImage;

import java.util.ArrayList;

/**
 * 支付方式适配器
 * <p/>
 * Single choice: CheckImage.clickToChecked keeps currentPosition on the checked row.
 */
public class PaymentMethodAdapter<T extends PaymentMethod> extends PcxBaseAdapter {

    public PaymentMethodAdapter(Context mContext, ArrayList<T> mData) {
        super(mContext, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_payment_method_item, null);
            viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.ivChecked = (CheckImage) convertView.findViewById(R.id.ivCheckImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        T item = (T) mList.get(position);
        // logo is a drawable resource id, not a URL or bitmap.
        viewHolder.ivLogo.setImageResource(item.logo);
        viewHolder.tvTitle.setText(item.title);
        viewHolder.tvDescription.setText(item.description);
        // Check state is set again on every bind, so a recycled row never keeps an old check. With
        // currentPosition 2, only row 2 is checked. The position is also passed to the image.
        viewHolder.ivChecked.setCheckImage(currentPosition == position, position);
        return convertView;
    }

    static class ViewHolder {
        public ImageView ivLogo;
        public TextView tvTitle;
        public TextView tvDescription;
        public CheckImage ivChecked;
    }
}
