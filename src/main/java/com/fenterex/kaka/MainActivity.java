/*
 * Main screen; it adds nothing beyond the shared setup in BaseActivity.
 */
package com.fenterex.kaka;

import android.os.Bundle;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
