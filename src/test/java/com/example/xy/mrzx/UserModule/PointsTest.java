/*
 * Checks the points screens against server data that each test seeds first with post calls. The
 * detail screen holds two tabbed fragments in manager order, income at index 0 and spending at
 * index 1, and their lists load in pages of ten with pullUp fetching the next page. Gift exchange
 * goes through a confirm dialog and a result dialog, and the spending list and remaining score
 * must reflect it afterwards.
 */
package com.example.xy.mrzx.UserModule;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.DiaryModule.MyjfStoreActivity;
import com.example.xy.mrzx.R;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends AppTestBase {

    /**
     * Each tab fragment inflates its own diary_lv, so the lookup goes through the fragment's view,
     * not the activity.
     */
    private static PullToRefreshListView listOf(Fragment tab) {
        return (PullToRefreshListView) tab.getView().findViewById(R.id.diary_lv);
    }

    @Test
    public void bothTabsLoadOnAPullUpAfterTheirFirstLoadFailed() throws Exception {
        login("13800000001", "abc123");
        post("user/center/get_gift", "gid", "1");
        // Offline mode makes both tabs' first loads fail, and each failure raises one toast, hence
        // the wait for two.
        offline(true);
        MyIntegralDetailActivity detail = start(MyIntegralDetailActivity.class, new Intent());
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        offline(false);
        // After one gift the income tab holds 3 rows and the spending tab 1, in the fragment order
        // income then spending.
        int[] counts = {3, 1};
        for (int i = 0; i < 2; i++) {
            ListView list = listOf(detail.getSupportFragmentManager().getFragments().get(i)).getRefreshableView();
            pullUp(list);
            // The loop value is copied into a final local so that the lambda can capture it.
            int count = counts[i];
            waitUntil(() -> list.getCount() == count);
        }
    }

    @Test
    public void myPointsShowTheScoreAndTheIncomeAndSpendingTabsWithNextPages() throws Exception {
        login("13800000001", "abc123");
        // 43 shares and 11 gifts give the income tab more than two pages and the spending tab
        // eleven rows, which is 10 on the first page and 1 on the next.
        for (int i = 0; i < 43; i++) {
            post("tool/other/share");
        }
        for (int i = 0; i < 11; i++) {
            post("user/center/get_gift", "gid", "1");
        }
        MyIntegralActivity points = start(MyIntegralActivity.class, new Intent());
        waitUntil(() -> text(points, R.id.tv_scode).equals("10"));
        click(points, R.id.jifeng_bt);
        MyIntegralDetailActivity detail = start(MyIntegralDetailActivity.class, shadowOf(points).getNextStartedActivity());
        // Child 0 of tabs_mess is the strip that holds the tab titles, and its children are the
        // tab views in order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.tabs_mess)).getChildAt(0);
        assertEquals("收入", ((TextView) tabs.getChildAt(0)).getText().toString());
        PullToRefreshListView income = listOf(detail.getSupportFragmentManager().getFragments().get(0));
        waitUntil(() -> income.getRefreshableView().getCount() == 10);
        assertEquals("+10", rows(income.getRefreshableView(), R.id.item_num).get(0));
        pullUp(income.getRefreshableView());
        waitUntil(() -> income.getRefreshableView().getCount() == 20);

        // Clicking the second tab title must move the ViewPager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager_mess)).getCurrentItem());
        PullToRefreshListView spending = listOf(detail.getSupportFragmentManager().getFragments().get(1));
        waitUntil(() -> spending.getRefreshableView().getCount() == 10);
        assertEquals(Arrays.asList("兑换补水面膜一盒:", "-50"), Arrays.asList(
                rows(spending.getRefreshableView(), R.id.item_tv).get(0), rows(spending.getRefreshableView(), R.id.item_num).get(0)));
        // The spending list grows from 10 to 11 rows, which is the eleventh gift on the second
        // page.
        pullUp(spending.getRefreshableView());
        waitUntil(() -> spending.getRefreshableView().getCount() == 11);
    }

    /** Confirms the exchange in the dialog and returns the result dialog. */
    private static Dialog exchange(MystoreDetailActivity detail) throws Exception {
        click(detail, R.id.but_tunhuan);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_getclubcart).performClick();
        // The result dialog is a new dialog, so the wait ends once the latest dialog is no longer
        // the confirm dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aGiftFromTheShopIsExchangedForPointsUntilTheyRunShort() throws Exception {
        login("13800000001", "abc123");
        MyIntegralActivity points = start(MyIntegralActivity.class, new Intent());
        click(points, R.id.my_jfsc);
        MyjfStoreActivity shop = start(MyjfStoreActivity.class, shadowOf(points).getNextStartedActivity());
        ListView gifts = (ListView) shop.findViewById(R.id.lv_yuyue);
        waitUntil(() -> gifts.getCount() == 4);
        // performItemClick takes the row view, its position and its id; the row is built fresh
        // with no convertView.
        gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
        MystoreDetailActivity detail = start(MystoreDetailActivity.class, shadowOf(shop).getNextStartedActivity());
        waitUntil(() -> text(detail, R.id.detail_tilte).equals("深层清洁护理一次"));
        // The gift costs 100 points; the result dialog then reports 30 left.
        assertEquals("100", text(detail, R.id.store_num));

        Dialog done = exchange(detail);
        assertEquals("兑换成功！", ((TextView) done.findViewById(R.id.detail_tile)).getText().toString().trim());
        assertEquals("兑换成功，剩余积分30", ((TextView) done.findViewById(R.id.detail_context)).getText().toString());
        done.findViewById(R.id.bt_getclubcart).performClick();
        // The balance is now 30 against a price of 100, so the second exchange is refused with a
        // new dialog.
        Dialog refused = exchange(detail);
        assertNotSame(done, refused);
        assertEquals("兑换失败！", ((TextView) refused.findViewById(R.id.detail_tile)).getText().toString().trim());
        assertEquals("积分不足，当前积分30，需要100", ((TextView) refused.findViewById(R.id.detail_context)).getText().toString());

        MyIntegralActivity again = start(MyIntegralActivity.class, new Intent());
        waitUntil(() -> text(again, R.id.tv_scode).equals("30"));
        click(again, R.id.rl_shop);
        MyExchangeGoodsActivity mine = start(MyExchangeGoodsActivity.class, shadowOf(again).getNextStartedActivity());
        ListView exchanged = (ListView) mine.findViewById(R.id.lv_yuyue);
        waitUntil(() -> exchanged.getCount() == 1);
        assertEquals("深层清洁护理一次", rows(exchanged, R.id.shop_tilte).get(0));
        // An exchanged gift's row hides its store_but button.
        assertFalse(shown(exchanged.getAdapter().getView(0, null, exchanged).findViewById(R.id.store_but)));
        exchanged.performItemClick(exchanged.getAdapter().getView(0, null, exchanged), 0, 0);
        // Row 0 of my exchanges is the gift at shop position 1, and it passes gid "2" to the
        // screen it opens.
        assertEquals("2", shadowOf(mine).getNextStartedActivity().getStringExtra("gid"));
    }
}
