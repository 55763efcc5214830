/*
 * Base callback for one API request, bound to an activity or a fragment, that shows a progress
 * indicator in onStart and removes it in onFailure and onFinish, while subclasses supply onSuccess
 * for the typed receive object. The constructor chosen fixes three things for the handler's life:
 * which host is used (isFragment), whether the fixed style of progress bar is created, and an
 * optional PcxPager. When a pager is given, its empty view and refresh state are updated along
 * with the progress bar. getReceiveClass exposes the generic argument so callers can learn the
 * receive type at run time.
 */
package com.teltatro.android.parents.handler;

import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.base.fragment.BaseFragment;
import com.teltatro.android.parents.base.receive.BaseReceive;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.widget.contentview.ContentView;
import com.teltatro.android.parents.widget.pcxpager.PcxPager;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ApiReceiveHandler<T extends BaseReceive> implements Serializable {

    private BaseActivity mBaseActivity;

    private BaseFragment mBaseFragment;

    /**
     * Selects which host field openProgressBar and closeProgressBar use; the other host field is
     * ignored for progress even when set.
     */
    private boolean isFragment = false;

    private ContentView mContentView;

    private boolean mIsFixedProgressBar = false;

    private PcxPager mPcxPager;

    public ApiReceiveHandler(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mContentView = baseActivity.mContentView;
        mIsFixedProgressBar = false;
        isFragment = false;
    }

    public ApiReceiveHandler(BaseActivity baseActivity, boolean isFixedProgressBar) {
        mBaseActivity = baseActivity;
        mIsFixedProgressBar = isFixedProgressBar;
        isFragment = false;
    }

    public ApiReceiveHandler(BaseActivity baseActivity, PcxPager pcxPager){
    	mBaseActivity = baseActivity;
        mContentView = baseActivity.mContentView;
        isFragment = false;
        mPcxPager = pcxPager;
    }
    
    public ApiReceiveHandler(BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
        mContentView = baseFragment.mContentView;
        mIsFixedProgressBar = false;
        isFragment = true;
    }

    public ApiReceiveHandler(BaseFragment baseFragment, boolean isFixedProgressBar) {
        mBaseFragment = baseFragment;
        mIsFixedProgressBar = isFixedProgressBar;
        isFragment = true;
    }
    
    /**
     * Besides the fragment, keeps its activity so onStart has one to pass to Util.hideSoftInput.
     */
    public ApiReceiveHandler(BaseFragment baseFragment, PcxPager pcxPager){
    	mBaseFragment = baseFragment;
        mContentView = baseFragment.mContentView;
        mBaseActivity = baseFragment.getCurrentActivity();
        isFragment = true;
        mPcxPager = pcxPager;
    }
    
    public void onStart() {
    	// With a pager, the progress bar opens only for the first load (pager still empty) or for
    	// a search, and the search flag is cleared so the next page load closes it instead;
    	// without a pager every request opens it.
    	if(mPcxPager != null){
    		//第一次调用开启进度框
    		if(mPcxPager.isEmpty()){
    			mPcxPager.hideEmptyView(null, false);
    			openProgressBar();
    		//检索时开启进度框
    		}else if(mPcxPager.getIsSearchOp()){
    		    mPcxPager.setIsSearchOp(false);
    			mPcxPager.hideEmptyView(null, false);
    			openProgressBar();
    		//其他时候关闭进度框
    		}else{
    			closeProgressBar();
    		}
    	}else{
    		openProgressBar();
    	}
        Util.hideSoftInput(mBaseActivity);
    }

    public abstract void onSuccess(T receive);

    public void onFailure(String strString, Throwable throwable) {
    	if(mPcxPager != null){
    		mPcxPager.onApiFailure();
    	}
    	closeProgressBar();
    }

    public void onFinish() {
    	closeProgressBar();
    	if(mPcxPager != null){
    		mPcxPager.onRefreshComplete();
    	}
    }

    public void openProgressBar() {
        if (isFragment) {
            if (mBaseFragment != null) {
                if (mIsFixedProgressBar) {
                    mBaseFragment.createFixedProgressBar();
                } else {
                    mBaseFragment.createProgressBar();
                }
            }
        } else {
            if (mBaseActivity != null) {
                if (mIsFixedProgressBar) {
                    mBaseActivity.createFixedProgressBar();
                } else {
                    mBaseActivity.createProgressBar();
                }
            }
        }
    }

    /**
     * Cancels both the fixed and the normal progress styles, so it works whichever one
     * openProgressBar created.
     */
    public void closeProgressBar() {
        if (isFragment) {
            if (mBaseFragment != null) {
                mBaseFragment.cancelFixedProgress();
                mBaseFragment.cancelProgress();
            }
        } else {
            if (mBaseActivity != null) {
                mBaseActivity.cancelFixedProgress();
                mBaseActivity.cancelProgress();
            }
        }
        if(mPcxPager != null){
        	mPcxPager.setEmptyViewVisibility();
        }
    }

    /**
     * 获取泛型参数对应的接收类
     */
    public Type getReceiveClass() {
        // Reads the first type argument of the runtime class's direct generic superclass, so it
        // yields a class only when that superclass is declared with a concrete receive class, as
        // an anonymous subclass naming one would be.
        return (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
