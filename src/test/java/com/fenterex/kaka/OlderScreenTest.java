/*
 * Checks the tyre-and-oil listing screen end to end. A product inserted through the API for a
 * newly logged-in user must appear as the first grid row. The right-hand menu is hidden until the
 * type label is tapped. Picking the menu's second type then empties the grid, shows that type on
 * the label and hides the menu again.
 */
package com.fenterex.kaka;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenterex.kaka.activity.GlobalContext;
import com.fenterex.kaka.activity.LunTaiJYActivity;
import com.fenterex.kaka_lh.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class OlderScreenTest extends AppTestBase {

	@Test
	public void theOlderTyreScreenListsWithItsMenuAndARightMenuPickReachesTheList() {
		login(registerUser(7, "pw1234"), "pw1234");
		String product = unique("tyre");
		api("APITireLubricantsInfo/InsertTireLubricantsInfo", "UserID", GlobalContext.uid, "productType", "21", "brandID", "21",
				"userArea", "510100", "productName", product, "proPrice", "320", "description", "12R22.5", "contactsTel", "13900000000", "contactsName", "王");
		LunTaiJYActivity a = open(LunTaiJYActivity.class, null);
		GridView list = a.findViewById(R.id.sildingmenu_content).findViewById(R.id.gridview);
		waitFor("the listing", () -> list.getChildCount() > 0 && product.equals(((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString()));

		Fragment right = a.getSupportFragmentManager().findFragmentById(R.id.sildingmenu_rightmenu);
		assertFalse(right.getView().isShown());
		click(a, R.id.lx);
		assertTrue(right.getView().isShown());
		GridView types = right.getView().findViewById(R.id.gridview);
		waitFor("the types", () -> types.getChildCount() > 1);
		View pick = types.getChildAt(1);
		String type = ((TextView) pick.findViewById(R.id.title)).getText().toString();
		types.performItemClick(pick, 1, 1);
		// Waits for both the empty grid and the no-data toast, so the label and menu checks below
		// run after the filtered reload rather than before it.
		waitFor("the list filtered by the type", () -> list.getChildCount() == 0 && "没有数据".equals(lastToast()));
		assertEquals(type, text(a, R.id.lx));
		assertFalse(right.getView().isShown());
	}
}
