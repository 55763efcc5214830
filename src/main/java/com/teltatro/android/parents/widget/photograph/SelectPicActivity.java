/*
 * Screen that only inflates the activity_select_pic layout; it reads no extras and sets no
 * listeners.
 */
package com.teltatro.android.parents.widget.photograph;

import android.app.Activity;
import android.os.Bundle;

import com.teltatro.android.parents.R;

public class SelectPicActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);

	}

}
