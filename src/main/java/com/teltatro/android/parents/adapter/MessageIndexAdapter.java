/*
 * Shows one row per Message with a type title, a send time and a title. A MessageBll that the
 * adapter creates for itself formats all three, and a dot marks unread messages. The title goes
 * through StringUtil.displayHtml, while the other two use StringUtil.setText. When checkFlagIsTrue
 * holds for msgReadFlag, the dot is hidden as INVISIBLE rather than GONE, so it keeps its space
 * and the text sits in the same place on read and unread rows.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.MessageBll;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.model.entity.Message;

import java.util.ArrayList;

public class MessageIndexAdapter<T extends Message> extends PcxBaseAdapter {

	/**
	 * One instance per adapter, built in the constructor and used for every row's text.
	 */
	private MessageBll messageBll;

	public MessageIndexAdapter(Context context, ArrayList data) {
		super(context, data);
		this.messageBll = new MessageBll();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.activity_message_index_item, null);
			holder.ivMsgReadFlag = (ImageView) convertView.findViewById(R.id.ivMsgReadFlag);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvTypeTitle = (TextView) convertView.findViewById(R.id.tvTypeTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast is unchecked, so the list must hold T items.
		T item = (T) mList.get(position);
		
		StringUtil.setText(holder.tvTypeTitle, messageBll.showTypeTitle(item));
		StringUtil.setText(holder.tvSendTime, messageBll.showSendTime(item));
		StringUtil.displayHtml(holder.tvTitle, messageBll.showTitle(item));
		
		//设置未读消息圆点
	    if(BaseBll.checkFlagIsTrue(item.msgReadFlag))
	    	holder.ivMsgReadFlag.setVisibility(View.INVISIBLE);
	    else
	    	holder.ivMsgReadFlag.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	static class ViewHolder {
		public ImageView ivMsgReadFlag;
		public TextView tvTypeTitle;
		public TextView tvSendTime;
		public TextView tvTitle;
	}
}
