/*
 * Shows a three-image intro slider with a login button and a button that goes to the main screen.
 * onCreate sets the layout and gives the drawables to the pager. initView wires both buttons and
 * registers a login broadcast receiver that closes this screen; onDestroy unregisters it. Going to
 * the main screen stores a value under "keyApiVersion", which Welcome reads to decide whether to
 * skip these slides next time.
 */
package com.teltatro.android.parents.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.teltatro.android.parents.R;
import com.teltatro.android.parents.activity.account.Login;
import com.teltatro.android.parents.base.BaseActivity;
import com.teltatro.android.parents.common.Anim;
import com.teltatro.android.parents.common.NumberUtil;
import com.teltatro.android.parents.common.Util;
import com.teltatro.android.parents.handler.OnSingleClickListener;
import com.teltatro.android.parents.widget.pcxviewpager.PcxViewPager;
import com.teltatro.android.parents.widget.pcxviewpager.ViewPagerAdapter;

import java.util.List;

public class InitSlide extends BaseActivity {

	private static final int[] pics = { R.drawable.slide_1,
			R.drawable.slide_2, R.drawable.slide_3 };

	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private ImageView[] dots;
	private int currentIndex;

	private Button btnLogin;
	private Button btnRegistration;
	private Button btnGoMain;
	private PcxViewPager mPcxViewPager ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_slide);
		mPcxViewPager = (PcxViewPager) findViewById(R.id.init_view_pager) ;
		// The pager receives the three slide drawables in the order they are listed in pics.
		mPcxViewPager.setPics(pics) ;
	}

	@Override
	protected void initView() {
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(InitSlide.this, Login.class);
				// The same 9999 is sent as the extra and as the request code.
				intent.putExtra("loginReturnActivity", 9999);
				startActivityForResult(intent, 9999);
			}
		});

		// This receiver only finishes the screen; it must stay paired with the unregister call in
		// onDestroy.
		Util.registerBroadcastReceiver(mActivity,
				broadcastReceiverUserLogin, "broadcastUserLoginAction");

		btnGoMain = (Button) findViewById(R.id.btnGoMain);
		btnGoMain.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Welcome reads this key back and goes straight to MainActivity only when
				// ApiVersionBll.compare returns 0 for the stored number.
				Util.writeSharedPreferences("keyApiVersion", NumberUtil.intToString(6));
				startActivity(new Intent(InitSlide.this, MainActivity.class));
				finish();
				Anim.fadeInOut(InitSlide.this);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back is consumed and exits the app through Util.exitApp instead of returning to a
		// previous screen.
		if (keyCode == event.KEYCODE_BACK) {
			exitApp();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	private void exitApp() {
		Util.exitApp(this);
	}

	private BroadcastReceiver broadcastReceiverUserLogin = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		Util.unregisterReceiver(mActivity, broadcastReceiverUserLogin);
		super.onDestroy();
	}
	
	@Override
	public boolean isCheckBindStudent() {
		return false;
	}
}
