/*
 * Lists Users entries. Each row shows the user name, the full name, an education name that
 * EducationBll looks up by id, a head picture loaded from faceImg, and a check mark. The checked
 * row is the inherited currentPosition. While currentPosition still holds
 * CheckImage.initNoCheckPosition, the first drawn row whose id equals the userId of the UserExtend
 * given to setCurrentStudentUserExtend becomes the checked one. For that preselection to apply,
 * setCurrentStudentUserExtend has to be called before the rows are drawn.
 */
package com.teltatro.android.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.base.PcxBaseAdapter;
import com.teltatro.android.parents.bll.EducationBll;
import com.teltatro.android.parents.common.StringUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.model.entity.UserExtend;
import com.teltatro.android.parents.model.entity.Users;
import com.teltatro.android.parents.widget.checkimage.CheckImage;
import com.teltatro.android.parents.widget.circleimage.CircleImageView;

import java.util.ArrayList;

public class MyStudentAdapter<T extends Users> extends PcxBaseAdapter {

	/**
	 * One instance per adapter, used to turn each user's education id into a display name.
	 */
	private EducationBll educationBll = new EducationBll();
	private UserExtend currentStudentUserExtend;

	public void setCurrentStudentUserExtend(UserExtend currentStudentUserExtend) {
		this.currentStudentUserExtend = currentStudentUserExtend;
	}

	public MyStudentAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.activity_my_student_item,
					null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvEducation = (TextView) convertView
					.findViewById(R.id.tvEducation);
			holder.tvFullName = (TextView) convertView
					.findViewById(R.id.tvFullName);
			holder.ivChecked = (CheckImage) convertView
					.findViewById(R.id.ivCheckImage);
			holder.ivHeader = (CircleImageView) convertView
					.findViewById(R.id.ivHeader);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = (T) mList.get(position);
		StringUtil.setText(holder.tvName, item.userName);
		StringUtil.setText(holder.tvFullName, item.fullName);
		StringUtil.setText(holder.tvEducation,
				educationBll.educationNameById(item.education));

		Util.netImageLoaderHeadPic(mContext, item.faceImg, holder.ivHeader,
				true);

		// The match happens lazily while drawing: if the current student is at position 3,
		// currentPosition becomes 3 only when row 3 is drawn. Once currentPosition leaves
		// initNoCheckPosition, later calls skip this check.
		if (currentPosition == CheckImage.initNoCheckPosition
				&& this.currentStudentUserExtend != null
				&& this.currentStudentUserExtend.userId.equals(item.id)) {
			currentPosition = position;
		}

		// Every row sets its check state, so a recycled row clears its mark when it is not at
		// currentPosition; the row's position is passed along as well.
		holder.ivChecked.setCheckImage(currentPosition == position, position);
		return convertView;
	}

	static class ViewHolder {
		public TextView tvName;
		public TextView tvFullName;
		public TextView tvEducation;
		public CheckImage ivChecked;
		public CircleImageView ivHeader;
	}

}
