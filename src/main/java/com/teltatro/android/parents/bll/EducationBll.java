/*
 * Shows a dialog for picking one of three fixed education levels, and maps level ids to their
 * display names. selectingEducation hides the soft keyboard, fills an adapter with three items
 * named through educationNameById, seeds it with the caller's default id and opens the dialog.
 * onShow connects the list to the adapter and handles taps. onOk reads the adapter's checked
 * position and either shows a warning toast or passes the item to the handler. The adapter is the
 * state shared by the tap listener and the OK callback.
 */
package com.teltatro.android.parents.bll;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.SelectingEducationAdapter;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.BaseBll;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.EducationSelectedHandler;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.handler.OpAfterHandler;
import com.teltatro.android.parents.model.entity.extend.EducationItem;
import com.teltatro.android.parents.widget.checkimage.CheckImage;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;
import com.teltatro.android.parents.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 学历业务
 */
public class EducationBll extends BaseBll {
    /**
     * 初中
     */
    public static final int educationItemChuZhongId = 0;

    /**
     * 高中
     */
    public static final int educationItemGaoZhongId = 1;

    /**
     * 大学
     */
    public static final int educationItemDaXueId = 2;

    /**
     * 选择学历对话框
     *
     * @param activity                  当前活动
     * @param defaultSelectedValue      默认选中值
     * @param educationSelectedHandler 选中处理器
     */
    public void selectingEducation(final BaseActivity activity, Integer defaultSelectedValue, final EducationSelectedHandler educationSelectedHandler) {
        Util.hideSoftInput(activity);

        final Context context = activity.mContext;

        // Adding items in this order makes each position equal its id (0, 1, 2), so a checked
        // position maps directly to the matching level.
        ArrayList<EducationItem> listItems = new ArrayList<EducationItem>();
        listItems.add(new EducationItem(educationItemChuZhongId, educationNameById(educationItemChuZhongId)));
        listItems.add(new EducationItem(educationItemGaoZhongId, educationNameById(educationItemGaoZhongId)));
        listItems.add(new EducationItem(educationItemDaXueId, educationNameById(educationItemDaXueId)));

        final SelectingEducationAdapter<EducationItem> selectingEducationAdapter = new SelectingEducationAdapter<EducationItem>(context, listItems);
        // The preselection is stored as an id and may be null. The OK check below reads
        // currentPosition, which this line does not set.
        selectingEducationAdapter.currentEducationItemId = defaultSelectedValue;
        Util.showDialog(context, "选择学历", "", R.layout.selecting_education, false, new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialog) {
                EducationItem educationItem = null;
                // initNoCheckPosition means nothing is checked, so educationItem stays null.
                if (selectingEducationAdapter.currentPosition != CheckImage.initNoCheckPosition) {
                    // Any exception from getItem, such as one from a bad position, is swallowed
                    // and treated like no selection.
                    try {
                        educationItem = (EducationItem) selectingEducationAdapter.getItem(selectingEducationAdapter.currentPosition);
                    } catch (Exception localException) {
                    }
                }
                // super.onOk runs only when an item was found. With no selection, only the toast
                // is shown.
                if (educationItem == null) {
                    Util.toastMakeText(context, "请选择学历", Toast.LENGTH_SHORT);
                } else {
                    super.onOk(dialog);
                    // The handler is optional; a null handler just drops the selection.
                    if (educationSelectedHandler != null) {
                        educationSelectedHandler.onOk(educationItem);
                    }
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onShow(View insertView) {
                // The pager is built here because insertView, inflated from
                // R.layout.selecting_education, exists only once the dialog is shown.
                PcxPager<SelectingEducationAdapter, EducationItem> educationDialogPager = new PcxPager<SelectingEducationAdapter, EducationItem>(activity, selectingEducationAdapter,
                        (PullToRefreshListView) insertView.findViewById(R.id.pullrefresh));
                educationDialogPager.setOnItemClickListener(new OnSingleItemClickListener(0) {
                    @Override
                    public void onSingleItemClick(AdapterView<?> parent, View view,
                                                  int position, long id) {
                        // The tap goes to CheckImage.clickToChecked along with the shared adapter,
                        // the same object whose currentPosition onOk reads.
                        CheckImage.clickToChecked(selectingEducationAdapter, (ListView) parent, view);
                    }
                });
                educationDialogPager.autoHeight();
            }
        });
    }

    /**
     * 根据id获取学历名称
     *
     * @param input 学历id
     * @return 学历名称，未知id时为空串
     */
    public String educationNameById(Integer input) {
        // Starts as the empty string, which is returned for null or for any id outside 0 to 2. For
        // example, 5 gives "" and 1 gives 高中.
        String result = "";
        // The null check must come before the switch, because switching on a null Integer unboxes
        // it and throws NullPointerException.
        if (input != null) {
            switch (input) {
                case educationItemChuZhongId:
                    result = "初中";
                    break;
                case educationItemGaoZhongId:
                    result = "高中";
                    break;
                case educationItemDaXueId:
                    result = "大学";
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
