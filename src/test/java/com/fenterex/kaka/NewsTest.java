package com.fenterex.kaka;

import com.fenterex.kaka.activity.CommentActivity;
import com.fenterex.kaka.activity.NewCarListActivity;
import com.fenterex.kaka.activity.YiLaHLBActivity;
import com.fenterex.kaka_lh.R;

import org.junit.Test;

import java.util.List;

import static com.fenterex.kaka.ListingsTest.*;
import static org.junit.Assert.*;

/** Job 31: news in three kinds, with paging, and the comment list a new car's row opens. */
public class NewsTest extends AppTestBase {

	/** The page counter of a news list: it steps back when a page comes back empty. */
	static int page(Object screen) {
		try {
			java.lang.reflect.Field f = screen.getClass().getDeclaredField("currentpage");
			f.setAccessible(true);
			return f.getInt(screen);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void newsTabsShowTheirKindAndPageOn() {
		YiLaHLBActivity a = open(YiLaHLBActivity.class, null);
		// tab one: road and park news (kind 2), first page and later pages alike
		waitRow(a, R.id.listview, "高速公路货车通行费调整");
		assertEquals(3, rows(a, R.id.listview).size());
		assertFalse(shows(a, R.id.listview, "司机之家建设加快"));
		// tab two: fuel and policy (kind 3), eleven of them: the eleventh comes with page two, after the first ten
		click(a, R.id.fltwo);
		waitRow(a, R.id.listview, "柴油价格本周小幅下调");
		waitFor("page one", () -> rows(a, R.id.listview).size() == 10);
		assertFalse(shows(a, R.id.listview, "春运货运保障措施"));
		pullUp(a, R.id.listview, R.id.pullToRefreshView);
		waitRow(a, R.id.listview, "春运货运保障措施");
		List<String> r = rows(a, R.id.listview);
		assertEquals(11, r.size());
		assertTrue(r.get(0).contains("柴油价格本周小幅下调|每吨下调约100元。"));
		// tab three: kind 4
		click(a, R.id.flthree);
		waitRow(a, R.id.listview, "司机之家建设加快");
		assertTrue(shows(a, R.id.listview, "货车年检流程简化"));
		assertFalse(shows(a, R.id.listview, "柴油价格本周小幅下调"));
	}

	/** A new car's row opens the comments; the page after the last adds nothing and is asked again next time. */
	@Test
	public void commentListAndAnEmptyPage() {
		String uid = seller(5), tag = unique("评");
		api("APINewCarInfo/InsertNewCarInfo", "UserID", uid, "carName", tag, "carType", "1", "brandID", "2", "userArea", "510104", "carPrice", "9万");
		NewCarListActivity n = open(NewCarListActivity.class, null);
		waitRow(n, R.id.gridview, tag);
		tapInRow(n, R.id.gridview, tag, R.id.pj);
		CommentActivity c = next(n, CommentActivity.class);
		waitRow(c, R.id.listview, "司机之家建设加快");
		List<String> r = rows(c, R.id.listview);
		assertEquals(2, r.size());
		assertTrue(r.get(1).contains("货车年检流程简化|部分项目可线上办理。|2015-09-09|"));
		pullUp(c, R.id.listview, R.id.pullToRefreshView);
		waitFor("the next page asked", () -> page(c) == 1);
		waitFor("the empty page answered", () -> page(c) == 0);
		assertEquals(r, rows(c, R.id.listview));
	}
}
