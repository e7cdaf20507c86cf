/*
 * Hosts three content fragments in one container and swaps between them when one of three image
 * tabs is tapped. init places a first fragment in the container at startup. Each tab click creates
 * its fragment at most once, keeps it in a field, and replaces whatever the container currently
 * shows. onDestroy clears the three fields.
 */
package com.fenterex.kaka.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.kaka.fragment.ZiXunOneFragment;
import com.fenterex.kaka.fragment.ZiXunThreeFragment;
import com.fenterex.kaka.fragment.ZiXunTwoFragment;
import com.fenterex.kaka_lh.R;

public class YiLaHLBActivity extends FragmentActivity implements
		View.OnClickListener {

	private Context context;
	private TextView back;
	private LinearLayout pa;
	private Fragment one = null;
	private Fragment two = null;
	private Fragment three = null;
	private ImageView flone;
	private ImageView fltwo;
	private ImageView flthree;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yilahlb);

		context = getApplication();
		init();
	}

	private void init() {
		back = (TextView) this.findViewById(R.id.back);
		flone = (ImageView) this.findViewById(R.id.flone);
		fltwo = (ImageView) this.findViewById(R.id.fltwo);
		flthree = (ImageView) this.findViewById(R.id.flthree);

		back.setOnClickListener(this);
		flone.setOnClickListener(this);
		fltwo.setOnClickListener(this);
		flthree.setOnClickListener(this);

		pa = (LinearLayout) this.findViewById(R.id.pa);
		// This startup fragment is a separate object from the field one, so the first tap on the
		// first tab creates a second instance and swaps it in.
		Fragment ones = ZiXunOneFragment.getInstance(this,
				getApplicationContext());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.pa, ones).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.flone:
			// The null check keeps one instance per tab for the life of this activity, so later
			// taps reuse the same object instead of building a new one.
			if (one == null) {
				one = ZiXunOneFragment.getInstance(this,
						getApplicationContext());
			}

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.pa, one).commit();

			break;

		case R.id.fltwo:
			if (two == null) {
				// Unlike the first tab, the second and third fragments are built with constructors
				// that take this activity and the application context.
				two = new ZiXunTwoFragment(this, getApplicationContext());
			}

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.pa, two).commit();

			break;
		case R.id.flthree:
			if (three == null) {
				three = new ZiXunThreeFragment(this, getApplicationContext());
			}

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.pa, three).commit();

			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fields are dropped after the superclass has run; if onClick ran again, its null
		// checks would recreate each fragment.
		one = null;
		two = null;
		three = null;
	}

}
