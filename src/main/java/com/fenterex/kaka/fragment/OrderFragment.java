/*
 * Shows a grid of eight tiles that each open a different publish screen, and on each resume hides
 * some of them according to a numeric type read from shared preferences. onCreateView inflates the
 * layout, and initData makes this fragment the click listener of every tile; onClick then maps the
 * tapped tile's id to one activity. onResume first makes the four switchable tiles visible again
 * and then hides those the stored type excludes, so each resume reflects the value stored at that
 * moment. One instance is cached in a static field until the fragment is destroyed.
 */
package com.fenterex.kaka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyriro.fragment.BaseFragment;
import com.fenterex.kaka.activity.publish.PublishBaoxianActivity;
import com.fenterex.kaka.activity.publish.PublishErshoucheActivity;
import com.fenterex.kaka.activity.publish.PublishGoodsActivity;
import com.fenterex.kaka.activity.publish.PublishJobActivity;
import com.fenterex.kaka.activity.publish.PublishLuntaiActivity;
import com.fenterex.kaka.activity.publish.PublishPeijianActivity;
import com.fenterex.kaka.activity.publish.PublishQiuzhiActivity;
import com.fenterex.kaka.activity.publish.PublishXiucheActivity;
import com.fenterex.kaka.util.SharedPrefUtil;
import com.fenterex.kaka_lh.R;

@SuppressLint("ValidFragment")
public class OrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by every getInstance call and kept until onDestroy clears it, whichever activity asks
     * in between.
     */
    private static OrderFragment mFragment;
    private RelativeLayout onelb, twolb, threelb, fourlb, fivelb, sixlb, sevenlb,
            eightlb;
    /**
     * Last type parsed in onResume; it keeps its value between resumes.
     */
    private int goodtype = 0;
    /**
     * Set to the host activity in onCreateView and used as the launch context for every publish
     * intent.
     */
    Context context = null;
    private SharedPrefUtil shared = null;

    public OrderFragment(Activity activity, Context context) {
        super(activity, context);
    }

    /**
     * Returns the cached instance even when a different activity or context is passed; the
     * arguments only matter when no instance exists yet.
     */
    public static OrderFragment getInstance(Activity activity, Context context) {
        if (mFragment == null) {
            mFragment = new OrderFragment(activity, context);
        }
        return mFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cache lets the next getInstance build a fresh fragment instead of handing
        // back this destroyed one.
        mFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        mView = inflater.inflate(R.layout.dingdan, container, false);
        // initData runs after inflation so that the tile lookups search the newly inflated layout.
        initData();
        return mView;
    }

    public void initData() {
        onelb = (RelativeLayout) findViewById(R.id.onelb);
        twolb = (RelativeLayout) findViewById(R.id.twolb);
        threelb = (RelativeLayout) findViewById(R.id.threelb);
        fourlb = (RelativeLayout) findViewById(R.id.fourlb);
        fivelb = (RelativeLayout) findViewById(R.id.fivelb);
        sixlb = (RelativeLayout) findViewById(R.id.sixlb);
        sevenlb = (RelativeLayout) findViewById(R.id.sevenlb);
        eightlb = (RelativeLayout) findViewById(R.id.eightlb);
        // One listener, this fragment, serves all eight tiles, and onClick tells them apart by
        // view id.
        onelb.setOnClickListener(this);
        twolb.setOnClickListener(this);
        threelb.setOnClickListener(this);
        fourlb.setOnClickListener(this);
        fivelb.setOnClickListener(this);
        sixlb.setOnClickListener(this);
        sevenlb.setOnClickListener(this);
        eightlb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to exactly one publish activity; a click on a view with any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.onelb:
                Intent intentl = new Intent(context, PublishGoodsActivity.class);
                startActivity(intentl);
                break;
            case R.id.twolb:
                Intent intent2 = new Intent(context, PublishBaoxianActivity.class);
                startActivity(intent2);
                break;
            case R.id.threelb:
                Intent intent3 = new Intent(context, PublishPeijianActivity.class);
                startActivity(intent3);
                break;
            case R.id.fourlb:
                Intent intent4 = new Intent(context, PublishLuntaiActivity.class);
                startActivity(intent4);
                break;
            case R.id.fivelb:
                Intent intent5 = new Intent(context, PublishErshoucheActivity.class);
                startActivity(intent5);
                break;
            case R.id.sixlb:
                Intent intent6 = new Intent(context, PublishXiucheActivity.class);
                startActivity(intent6);
                break;
            case R.id.sevenlb:
                Intent intent7 = new Intent(context, PublishQiuzhiActivity.class);
                startActivity(intent7);
                break;
            case R.id.eightlb:
                Intent intent8 = new Intent(context, PublishJobActivity.class);
                startActivity(intent8);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        shared = new SharedPrefUtil(getActivity(), "Message");
        // stored as "...#type"; hide the entries that do not apply to this type
        String[] data = shared.getString("msg", "").split("#");
        // The four tiles the type can hide are reset first, so a type change since the last resume
        // leaves no tile hidden by mistake; onelb, fivelb, sevenlb and eightlb are never hidden
        // here.
        twolb.setVisibility(View.VISIBLE);
        threelb.setVisibility(View.VISIBLE);
        fourlb.setVisibility(View.VISIBLE);
        sixlb.setVisibility(View.VISIBLE);
        // An unset value gives "", which splits to a single empty element, so length is 1, this
        // block is skipped and all eight tiles stay visible.
        if (data.length > 1 && data[0] != null) {
            // Only the second field is parsed; for "x#8#y" goodtype becomes 8 and any later fields
            // are ignored.
            goodtype = Integer.valueOf(data[1]);
            // Every tile was shown again above; here some are hidden. Types 1 to 4 leave onelb,
            // fivelb, sevenlb and eightlb. Each of types 5 to 8 keeps one more tile. Any other
            // number hides nothing.
            switch (goodtype) {
                case 1:
                    twolb.setVisibility(View.GONE);
                    sixlb.setVisibility(View.GONE);
                    threelb.setVisibility(View.GONE);
                    fourlb.setVisibility(View.GONE);
                    break;
                case 2:
                    twolb.setVisibility(View.GONE);
                    sixlb.setVisibility(View.GONE);
                    threelb.setVisibility(View.GONE);
                    fourlb.setVisibility(View.GONE);
                    break;
                case 3:
                    twolb.setVisibility(View.GONE);
                    sixlb.setVisibility(View.GONE);
                    threelb.setVisibility(View.GONE);
                    fourlb.setVisibility(View.GONE);
                    break;
                case 4:
                    twolb.setVisibility(View.GONE);
                    sixlb.setVisibility(View.GONE);
                    threelb.setVisibility(View.GONE);
                    fourlb.setVisibility(View.GONE);
                    break;
                case 5:
                    twolb.setVisibility(View.GONE);
                    threelb.setVisibility(View.GONE);
                    fourlb.setVisibility(View.GONE);
                    break;
                case 6:
                    twolb.setVisibility(View.GONE);
                    sixlb.setVisibility(View.GONE);
                    fourlb.setVisibility(View.GONE);
                    break;
                case 7:
                    twolb.setVisibility(View.GONE);
                    sixlb.setVisibility(View.GONE);
                    threelb.setVisibility(View.GONE);
                    break;
                // Example: type 8 hides sixlb, threelb and fourlb, so twolb is the extra tile that
                // stays.
                case 8:
                    sixlb.setVisibility(View.GONE);
                    threelb.setVisibility(View.GONE);
                    fourlb.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Views are found and wired in initData instead, which onCreateView calls directly.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void init() {

    }

}
