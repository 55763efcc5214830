/*
 * Screen that only inflates the activity_show_videa layout; it reads no extras and starts no
 * playback itself.
 */
package com.teltatro.android.parents.widget.photograph;

import android.app.Activity;
import android.os.Bundle;

import com.teltatro.android.parents.R;

public class ShowVideaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_videa);
	}
}
