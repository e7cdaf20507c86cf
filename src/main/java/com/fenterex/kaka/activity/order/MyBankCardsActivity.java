/*
 * Lists the user's bank cards in a swipe-menu list. Swiping a row shows a delete button, and
 * tapping the row just past the last card opens MyBankCardEditActivity to add a card. One request
 * loads all cards and replaces the contents of datalist in place, and the adapter shares that same
 * list. A delete asks the server first and then removes the card locally. A successful add comes
 * back as RESULT_OK for request code 100, which starts a fresh load.
 */
package com.fenterex.kaka.activity.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talrorex.network.AMHttpClient;
import com.talrorex.network.HttpResult;
import com.talrorex.util.AppLog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenterex.kaka.BaseActivity;
import com.fenterex.kaka.adapter.BankCardAdapter;
import com.fenterex.kaka.api.ApiClient;
import com.fenterex.kaka.bean.BankCardsResult;
import com.fenterex.kaka.common.UIHelper;
import com.fenterex.kaka_lh.R;
import com.xutils.coreutils.view.annotation.ContentView;
import com.xutils.coreutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_bank_cards)
public class MyBankCardsActivity extends BaseActivity implements
		TextView.OnEditorActionListener {

	@ViewInject(R.id.refresh_listview)
	private SwipeMenuListView refresh_listview;

	private List<BankCardsResult.BankCard> datalist;
	private BankCardAdapter adapter;

	/**
	 * Read from the "actionType" extra, with 0 as the default; nothing else in this class reads
	 * it.
	 */
	int actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		actionType = getIntent().getIntExtra("actionType", 0);

		// The adapter keeps this same list, so later clear, addAll and remove calls only need
		// notifyDataSetChanged. The 4 is only a starting capacity.
		datalist = new ArrayList<BankCardsResult.BankCard>(4);
		adapter = new BankCardAdapter(this, datalist);
		refresh_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Each row gets exactly one menu item, so a tap on it reports menu index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// The width is converted from 60 dp, so the button has the same physical size at
				// every screen density.
				delItem.setWidth(UIHelper.dp2Px(MyBankCardsActivity.this, 60.0F));
				delItem.setTitle("删除");
				delItem.setTitleSize(14);
				delItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(delItem);
			}
		};
		refresh_listview.setMenuCreator(creator);
		refresh_listview
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the only item the creator above adds, and it is the delete
						// button.
						switch (index) {
						case 0:
							onDelAddress(position);
							break;
						case 1:
							onDelAddress(position);
							break;
						default:
							break;
						}
					}
				});
		refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to datalist.size() is the row past the last card: it adds a card.
				if (position == datalist.size()) {
					// Request code 100 matches the check in onActivityResult, which reloads the
					// list when the add screen reports RESULT_OK.
					startActivityForResult(new Intent(MyBankCardsActivity.this, MyBankCardEditActivity.class), 100);
				}
			}
		});

		requestDataList();
	}

	private void requestDataList() {
		AppLog.log("requestDataListNextPage");
		// The progress tip is hidden in the callback whether or not the request succeeds.
		getStatusTip().showProgress();
		ApiClient.getBankCardList(new AMHttpClient.HttpResultCallback() {

			@Override
			public void onRequestFinish(boolean success, HttpResult result,
					String msg) {
				getStatusTip().hideProgress();
				if (success) {
					BankCardsResult ret = (BankCardsResult) result;
					// Clearing and then adding all keeps the list object the adapter holds. On
					// failure the old rows stay as they are.
					datalist.clear();
					List<BankCardsResult.BankCard> list = ret.data;
					datalist.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	private void onDelAddress(final int position) {
		// Swiping the trailing add row does nothing, because no card sits at that position.
		if (position != datalist.size()) {
			final BankCardsResult.BankCard bankCard = datalist.get(position);
			final ProgressDialog dlg = UIHelper.showProgressDialog(this,
					"正在提交...");
			ApiClient.delBankCard(bankCard.id, new AMHttpClient.HttpResultCallback() {

				@Override
				public void onRequestFinish(boolean success, HttpResult result,
						String msg) {
					dlg.dismiss();
					if (success) {
						// The card is removed locally only after the server confirms, by the card
						// itself: the position captured when the menu was tapped may have shifted.
						datalist.remove(bankCard);
						adapter.notifyDataSetChanged();
						UIHelper.showMessage("删除成功");
					}
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			requestDataList();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			return true;
		}
		return false;
	}

}
