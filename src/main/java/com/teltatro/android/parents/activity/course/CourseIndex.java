/*
 * Shows a searchable list of courses in a fragment of the main activity. onCreateView builds the
 * views through initView and then calls refreshAll. downloadIds asks the server for the IDs of
 * courses the bound student can join, filtered by searchKey, and keeps them in mListIds. It then
 * calls refreshList(1), which requests details for the IDs the pager picks and appends them to
 * mPcxPager. Tapping a row opens CourseInfo for that course, and tapping the search bar opens
 * SearchByEditText with the current key.
 */
package com.teltatro.android.parents.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.adapter.CourseIndexAdapter;
import com.teltatro.android.parents.base.fragment.MainActivityFragment;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.AppUpgrade;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.ApiReceiveHandler;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.handler.OnSingleItemClickListener;
import com.teltatro.android.parents.model.entity.Course;
import com.teltatro.android.parents.model.receive.course.ReceiveCourseInfoGetByIds;
import com.teltatro.android.parents.model.receive.course.ReceiveQueryCanJoinCourseIDList;
import com.teltatro.android.parents.model.send.course.SendCourseInfoGetByIdsV2;
import com.teltatro.android.parents.model.send.course.SendQueryCanJoinCourseIDList;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.util.ArrayList;

/**
 * 
 * 课程首页
 *
 */
public class CourseIndex extends MainActivityFragment {

    private View linearSearch;

    private PcxPager<CourseIndexAdapter, Course> mPcxPager;

    public PcxPager<CourseIndexAdapter, Course> getmPcxPager() {
        return mPcxPager;
    }

    private TextView tvHintKey;

    /**
     * Every ID query in downloadIds sends this key, so changing it only affects the list after the
     * next download.
     */
    private String searchKey = "";
    /**
     * Writes to tvHintKey, so it must not run before initView has found that view. A non-empty key
     * is shown in the edit-text colour, and an empty one brings back the hint text in the hint
     * colour.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;

        if(!Util.stringIsEmpty(this.searchKey)) {
            tvHintKey.setText(this.searchKey);
            tvHintKey.setTextColor(Util.getColor(mContext, R.color.noBgColorEditTextColor));
        } else {
            tvHintKey.setText("想学什么课，搜搜呗！");
            tvHintKey.setTextColor(Util.getColor(mContext, R.color.textColorHint));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView must be inflated before initView, because initView looks up its children through
        // mView.
        mView = inflater.inflate(R.layout.activity_course_index, container, false);
        initView();
        refreshAll();
        return mView;
    }

    protected void initView() {
        linearSearch = mView.findViewById(R.id.linearSearch);
        linearSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showSearch();
            }
        });

        tvHintKey = (TextView)mView.findViewById(R.id.tvHintKey);

        // The pager starts with an empty adapter list, and rows arrive only through append in
        // refreshList.
        mPcxPager = new PcxPager<>(mFragment, new CourseIndexAdapter(mContext, new ArrayList<Course>()));
        mPcxPager.setEmptyMessage("暂无课程,点击重新加载");
        mPcxPager.setIsPullDownRefreshAll(true);
        mPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Course item = (Course)adapterView.getItemAtPosition(position);
                Intent intent = new Intent(mContext, CourseInfo.class);
                // CourseInfo.onCreate reads the course ID under this same extra key, so the two
                // strings must stay equal.
                intent.putExtra("intentPutExtraNameCourseId", item.id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void downloadIds() {
        super.downloadIds();

        // The query is built from the bound student and the current searchKey.
        SendQueryCanJoinCourseIDList sender = new SendQueryCanJoinCourseIDList(getBindStudentUser(), searchKey);
        sender.send(new ApiReceiveHandler<ReceiveQueryCanJoinCourseIDList>(mFragment, mPcxPager) {
            @Override
            public void onSuccess(ReceiveQueryCanJoinCourseIDList receive) {
                // On an error or an empty result, mListIds is emptied rather than left holding
                // older IDs. An existing list is reused, or a new one is made if it was null.
                // refreshList(1) still runs, so the pager is refreshed from an empty ID list.
                if(receiveNoError(receive) && Util.listNoEmpty(receive.result)) {
                    mListIds = receive.result;
                } else {
                    if (mListIds != null) {
                        mListIds.clear();
                    } else {
                        mListIds = new ArrayList<>();
                    }
                }

                refreshList(1);
            }

            // This override has an empty body and does not call super.onFinish.
            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void refreshList(int pullType) {
        // The pager picks which part of mListIds to request for this pullType, and the response is
        // appended under the same pullType.
        SendCourseInfoGetByIdsV2 sender = new SendCourseInfoGetByIdsV2(mPcxPager.currentListIds(mListIds, pullType));
        sender.send(new ApiReceiveHandler<ReceiveCourseInfoGetByIds>(mFragment, mPcxPager) {
            @Override
            public void onSuccess(ReceiveCourseInfoGetByIds receive) {
                mPcxPager.append(receive, pullType);
            }

            @Override
            public void onFinish() {
                // After every details request finishes, the base handling runs first and then an
                // AppUpgrade check starts, so each page load triggers a check.
                super.onFinish();
                new AppUpgrade(mActivity).check();
            }
        });
    }

    private void showSearch() {
        Intent intent = new Intent(mContext, SearchByEditText.class);
        // Hands the current key to the search screen under this extra name.
        intent.putExtra("intentPutExtraNameCourseIndexSearchKey", searchKey);
        startActivity(intent);
        // The fade is applied right after the search activity is started.
        Anim.fadeFastInOut(mActivity);
    }

    //bindStudentUser修改成功后,刷新界面
    @Override
    public void refreshSectionBindStudentUser() {
        // A null list is handed to the pager with pull type 1, and any exception it throws goes to
        // Util.doException instead of propagating.
        ArrayList<Course> baseEntities = null;
        try {
            mPcxPager.append(baseEntities, 1);
        } catch (Exception e) {
            Util.doException(e);
        }
    }
}
