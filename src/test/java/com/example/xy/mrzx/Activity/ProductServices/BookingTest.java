/*
 * Drives a booking end to end against the stub server. A located area fills the stores screen, and
 * the three area wheels change it. The store's single expert then opens the booking form, which is
 * filled through its edit screen and date picker. The booking then shows in the reservations list.
 * Each screen is started by hand from the intent the screen before it recorded, and results go
 * back through receiveResult, because Robolectric launches no started activity itself.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.xy.mrzx.Activity.Mine.MineUpdatNameActivity;
import com.example.xy.mrzx.AppTestBase;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Wheel.WheelView;
import com.example.xy.mrzx.UserModule.MyyuyueActivity;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends AppTestBase {

    /**
     * Runs after each test, so an area a test sets as located does not carry over into the next
     * one.
     */
    @After
    public void forgetPlace() {
        System.clearProperty("amap.province");
        System.clearProperty("amap.city");
        System.clearProperty("amap.district");
    }

    /** Sets a wheel to the item, then drags it a little and back, so that it reports its scrolling finished as after a fling. */
    private static void turn(WheelView wheel, int index) {
        wheel.setCurrentItem(index);
        // y is the wheel's vertical middle, and d is the touch slop plus two pixels, so the move
        // counts as a drag and not a tap; with a slop of 8 the finger goes down at y, moves to y +
        // 10, comes back to y and lifts.
        float y = wheel.getHeight() / 2f, d = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 2;
        long t = SystemClock.uptimeMillis();
        // Each row holds an action code and a y position; since the drag ends where it began, the
        // item set above is the one the wheel settles on.
        float[][] moves = {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y + d}, {MotionEvent.ACTION_MOVE, y}, {MotionEvent.ACTION_UP, y}};
        for (float[] m : moves) {
            // All four events share the same down time and event time t, and x is fixed at 10; the
            // float action code is cast back to int.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) m[0], 10, m[1], 0));
        }
    }

    private static String place(CitiActivity citi) {
        // Joins the three current names with single spaces, in the same form the waits in the
        // first test compare against.
        return citi.mCurrentProviceName + " " + citi.mCurrentCityName + " " + citi.mCurrentDistrictName;
    }

    private static ListView list(Activity activity, int id) {
        // The pull-to-refresh wrapper holds the plain ListView whose adapter and rows the tests
        // read.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Edits a row of the form through the edit screen it opens; true when that screen hands the text back. */
    private static boolean edit(OrganizingInforActivity form, int row, String content) {
        click(form, row);
        // The row click starts the editor for a result; the shadow only records that request, so
        // the test starts the editor itself from the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        MineUpdatNameActivity editor = start(MineUpdatNameActivity.class, asked.intent);
        type(editor, R.id.et_content, content);
        click(editor, R.id.issue);
        // The editor finishes only when it accepts the text. A refused text, like the seven-digit
        // phone in the second test, leaves it open, so no result goes back and the form keeps its
        // old value.
        if (editor.isFinishing()) {
            shadowOf(form).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        return editor.isFinishing();
    }

    /** Picks today's day and month, years later, in the date picker the form opens. */
    private static void pickDate(OrganizingInforActivity form, int years) {
        click(form, R.id.rlPersonal_date);
        View picker = popup();
        WheelView year = (WheelView) picker.findViewById(R.id.wheel_first);
        // The year wheel starts on this year, as the year check in the first test shows, so +1
        // gives next year and -1 last year.
        year.setCurrentItem(year.getCurrentItem() + years);
        // Committing the popup writes the picked date into the form's date row, tv_data.
        picker.findViewById(R.id.tv_commit).performClick();
    }

    /** Opens the experts of a store and the form of its only expert. */
    private static OrganizingInforActivity form(Intent expertsOfStore) throws Exception {
        final ReservationExpertsActivity experts = start(ReservationExpertsActivity.class, expertsOfStore);
        final ListView expertRows = list(experts, R.id.lv_storeListView);
        // The expert list loads asynchronously, so the looper runs until exactly one row is in.
        waitUntil(() -> expertRows.getCount() == 1);
        assertEquals("吴医生", rows(expertRows, R.id.tv_Title).get(0));
        // Builds row 0's view from the adapter and clicks its order button; the form is then
        // started from the intent the experts screen recorded.
        expertRows.getAdapter().getView(0, null, expertRows).findViewById(R.id.btn_order).performClick();
        return start(OrganizingInforActivity.class, shadowOf(experts).getNextStartedActivity());
    }

    @Test
    public void bookAnExpertAtAStoreOfTheLocatedThenChosenAreaAndFindItInMyReservations() throws Exception {
        System.setProperty("amap.province", "广东省");
        System.setProperty("amap.city", "广州市");
        System.setProperty("amap.district", "天河区");
        // The login account is used later: the second test finds its phone shown in the form's
        // phone row.
        login("13800000001", "abc123");
        final AppointmentStoresActivity stores = start(AppointmentStoresActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointmentStoresActivity.class).putExtra("jid", "1"));
        final TextView address = (TextView) stores.findViewById(R.id.tv_address);
        final ListView storeRows = list(stores, R.id.lv_storeListView);
        // Waits for both the located address, which carries a prefix before the place names, and
        // the single store of that area.
        waitUntil(() -> address.getText().toString().startsWith("所在地：广东省 广州市 天河区") && storeRows.getCount() == 1);
        assertEquals("广州天河店", rows(storeRows, R.id.tv_Title).get(0));

        // another area through the three wheels
        click(stores, R.id.ll_address);
        ShadowActivity.IntentForResult asked = shadowOf(stores).getNextStartedActivityForResult();
        final CitiActivity citi = start(CitiActivity.class, asked.intent);
        // The picker opens on its first entries, and turning a wheel resets the wheels below it to
        // their first item. Province item 1 gives 广东省 with its first city and district, city item
        // 1 gives 深圳市 with its first district 福田区, and district item 1 gives 南山区.
        waitUntil(() -> "北京市 北京市 朝阳区".equals(place(citi)));
        turn((WheelView) citi.findViewById(R.id.id_province), 1);
        waitUntil(() -> "广东省 广州市 天河区".equals(place(citi)));
        turn((WheelView) citi.findViewById(R.id.id_city), 1);
        waitUntil(() -> "广东省 深圳市 福田区".equals(place(citi)));
        turn((WheelView) citi.findViewById(R.id.id_district), 1);
        waitUntil(() -> "广东省 深圳市 南山区".equals(place(citi)));
        click(citi, R.id.tvText_confirm);
        assertTrue(citi.isFinishing());
        // Handing the picker's result back makes the stores screen show the new area and reload
        // its stores.
        shadowOf(stores).receiveResult(asked.intent, shadowOf(citi).getResultCode(), shadowOf(citi).getResultIntent());
        // After a picked area, the address holds the bare names, without the prefix the located
        // address had.
        assertEquals("广东省 深圳市 南山区", address.getText().toString());
        waitUntil(() -> storeRows.getCount() == 1 && "深圳南山店".equals(rows(storeRows, R.id.tv_Title).get(0)));

        // the store's experts, the form, the booking
        storeRows.performItemClick(storeRows.getAdapter().getView(0, null, storeRows), 0, 0);
        Intent expertsOfStore = shadowOf(stores).getNextStartedActivity();
        assertEquals(ReservationExpertsActivity.class.getName(), expertsOfStore.getComponent().getClassName());
        // The chosen store goes on to the experts screen as sid 2; the second test opens that
        // screen with the same sid directly.
        assertEquals("2", expertsOfStore.getStringExtra("sid"));
        final OrganizingInforActivity form = form(expertsOfStore);
        assertTrue(edit(form, R.id.rlPersonal_Name, "王小美"));
        assertTrue(edit(form, R.id.rlPersonal_phone, "13912345678"));
        // Both rows show the texts their edit screens handed back.
        assertEquals("王小美 13912345678", text(form, R.id.tvPersonal_Name) + " " + text(form, R.id.tvPersonal_BoneId));
        pickDate(form, 1);
        String date = text(form, R.id.tv_data);
        // Only the year is checked, since the day and month are today's; the same text is expected
        // again in the reservation row.
        assertTrue(date.startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1)));
        click(form, R.id.btn_confirm);
        // The booking's answer comes back asynchronously, and the wait ends once the form records
        // its next started screen.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());

        // back to the product tab
        SuccessActivity done = start(SuccessActivity.class, success);
        // The success screen's look button leads to the main screen with the product tab checked
        // and its list shown.
        click(done, R.id.btn_look);
        MainActivity main = start(MainActivity.class, shadowOf(done).getNextStartedActivity());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_productService)).isChecked());
        assertTrue(shown(main.findViewById(R.id.lv_view)));

        // the booking in My Reservations
        final MyyuyueActivity mine = start(MyyuyueActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyyuyueActivity.class));
        final ListView booked = (ListView) mine.findViewById(R.id.lv_yuyue);
        // Waits until the list has an adapter holding exactly one row: the booking just made.
        waitUntil(() -> booked.getAdapter() != null && booked.getCount() == 1);
        assertEquals("深圳南山店", rows(booked, R.id.tv_sname).get(0));
        assertEquals("专家：吴医生", rows(booked, R.id.tv_ename).get(0));
        assertEquals("预约日期：" + date, rows(booked, R.id.tv_time).get(0));
        // This row joins name and phone with two spaces, unlike the single space the test used to
        // join the form's two rows.
        assertEquals("王小美  13912345678", rows(booked, R.id.tv_name).get(0));
    }

    @Test
    public void theFormRefusesAWrongPhoneAndAPastDate() throws Exception {
        login("13800000001", "abc123");
        // Opens the experts screen straight from sid 2, skipping the stores screen.
        OrganizingInforActivity form = form(new Intent(RuntimeEnvironment.getApplication(), ReservationExpertsActivity.class).putExtra("sid", "2"));
        // A seven-digit phone is refused: the editor stays open, a toast says why, and the form
        // keeps the login phone.
        assertFalse(edit(form, R.id.rlPersonal_phone, "1391234"));
        assertEquals("手机号格式不正确哦！亲", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", text(form, R.id.tvPersonal_BoneId));

        // Last year's date is refused as soon as confirm is pressed, because expectToast reads the
        // toast without waiting.
        pickDate(form, -1);
        expectToast(form, R.id.btn_confirm, "日期已经过期，请重新选择");
    }
}
