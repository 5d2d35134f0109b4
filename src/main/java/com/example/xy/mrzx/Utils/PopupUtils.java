/*
 * Builds and shows bottom, drop-down and full-screen popups, keeping the popup being shown in a
 * static field so that show closes any earlier one first. The picker builders inflate
 * popup_wheels, wrap each WheelView in a Column that keeps its ArrayWheelAdapter highlighting the
 * current row, and wire the cancel and commit buttons through onCommit. The date picker resizes
 * the day wheel when the year or month changes; the address picker loads provinces, then cities,
 * then districts over HTTP, reloading the lower wheels when a higher wheel stops scrolling. The
 * column grid reports the chosen item's name and broadcasts its id.
 */
package com.example.xy.mrzx.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.MyGridAdapter;
import com.example.xy.mrzx.Model.ZliaoMoudul;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Wheel.Adter.ArrayWheelAdapter;
import com.example.xy.mrzx.Tool.Wheel.OnWheelChangedListener;
import com.example.xy.mrzx.Tool.Wheel.OnWheelScrollListener;
import com.example.xy.mrzx.Tool.Wheel.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出窗口: 日期、职业、地址选择, 专栏更多, 上传进度; 同一时间只开一个
 */
public class PopupUtils {
    /**
     * The popup being shown, or null; show and closePopup replace or clear it, so only one is ever
     * kept.
     */
    private static PopupWindow popupWindow;

    /**
     * Receives the picked text when the user commits a selection.
     */
    public interface onSelectFinishListener {
        void onSelectFinish(String selected);
    }

    /** 在底部弹出 content */
    public static void showBirthdayPopwindow(Activity activity, View content) {
        // show must run before showAtLocation, since it closes the previous popup and stores the
        // new one in popupWindow.
        show(new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** 在 anchor 下方弹出 content */
    public static void showPopwindow(Activity activity, View anchor, View content) {
        show(new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true));
        popupWindow.showAsDropDown(anchor);
    }

    /** 全屏显示进度视图, 直到 closePopup */
    public static void setprogressDialog(Activity activity, View view) {
        show(new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static void closePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when an outside touch has already dismissed the popup, so later calls start
        // fresh.
        popupWindow = null;
    }

    private static void show(PopupWindow window) {
        closePopup();
        // A transparent background together with outside touchability lets a touch outside the
        // popup dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        popupWindow = window;
    }

    /** 年月日滚轮, 确定时给出 yyyy-MM-dd */
    public static View getDataPick(Activity activity, final onSelectFinishListener listener) {
        final Context context = activity;
        View view = View.inflate(activity, R.layout.popup_wheels, null);
        Calendar today = Calendar.getInstance();
        // Years run from 100 years back to 10 years ahead; the starting index, today's year minus
        // firstYear, is 100, which is the current year.
        final int firstYear = today.get(Calendar.YEAR) - 100;
        final Column year = new Column(view, R.id.wheel_first);
        final Column month = new Column(view, R.id.wheel_second);
        final Column day = new Column(view, R.id.wheel_third);
        year.setItems(context, numbers(firstYear, today.get(Calendar.YEAR) + 10, "年"), today.get(Calendar.YEAR) - firstYear);
        // Calendar.MONTH counts from 0, matching the index of the 01月 item; the day index is the
        // day of the month minus 1.
        month.setItems(context, numbers(1, 12, "月"), today.get(Calendar.MONTH));
        day.setItems(context, numbers(1, today.getActualMaximum(Calendar.DAY_OF_MONTH), "日"),
                today.get(Calendar.DAY_OF_MONTH) - 1);
        // Rebuilds the day wheel only when the chosen month's length differs; e.g. January to
        // February in a non-leap year gives 28 days, and a chosen 31st is clamped to the 28th by
        // setCurrentItem. Setting day 1 keeps the calendar from rolling into the next month.
        OnWheelChangedListener monthLength = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Calendar first = Calendar.getInstance();
                first.set(firstYear + year.wheel.getCurrentItem(), month.wheel.getCurrentItem(), 1);
                int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (days != day.adapter.getItemsCount()) {
                    day.setItems(context, numbers(1, days, "日"), day.wheel.getCurrentItem());
                }
            }
        };
        year.wheel.addChangingListener(monthLength);
        month.wheel.addChangingListener(monthLength);
        onCommit(view, new Runnable() {
            @Override
            public void run() {
                // Indexes become 1-based numbers; e.g. month index 1 prints as 02 and day index 4
                // as 05.
                listener.onSelectFinish(String.format(Locale.US, "%04d-%02d-%02d", firstYear + year.wheel.getCurrentItem(),
                        month.wheel.getCurrentItem() + 1, day.wheel.getCurrentItem() + 1));
            }
        });
        return view;
    }

    /** 一个滚轮列出 names, 确定时给出所选的名字 */
    public View getProfessionDialog(Activity activity, final onSelectFinishListener listener, final List<String> names) {
        View view = View.inflate(activity, R.layout.popup_wheels, null);
        view.findViewById(R.id.wheel_second).setVisibility(View.GONE);
        view.findViewById(R.id.wheel_third).setVisibility(View.GONE);
        final Column profession = new Column(view, R.id.wheel_first);
        profession.setItems(activity, names, 0);
        onCommit(view, new Runnable() {
            @Override
            public void run() {
                if (!names.isEmpty()) {
                    listener.onSelectFinish(profession.text());
                }
            }
        });
        return view;
    }

    /**
     * 省市区滚轮, 列表取自服务器 (与 CitiAllActivity 相同的请求), 确定时给出 "省 市 区"
     */
    public static void showAddressDialog(final Activity activity, final onSelectFinishListener listener) {
        // Read once and sent with every area request.
        final String login_secury = SharedPreferencesUtils.getSharedPreferences(activity, "login_secury");
        View view = View.inflate(activity, R.layout.popup_wheels, null);
        final Column province = new Column(view, R.id.wheel_first);
        final Column city = new Column(view, R.id.wheel_second);
        final Column district = new Column(view, R.id.wheel_third);
        // A single placeholder row fills all three wheels until responses replace it.
        List<String> loading = new ArrayList<String>();
        loading.add("加载中....");
        province.setItems(activity, loading, 0);
        city.setItems(activity, loading, 0);
        district.setItems(activity, loading, 0);
        final AreaLoader loader = new AreaLoader(activity, login_secury, province, city, district);
        OnWheelScrollListener next = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (wheel == province.wheel) {
                    loader.load(province.text(), "", city);
                } else if (wheel == city.wheel) {
                    loader.load("", city.text(), district);
                }
            }
        };
        province.wheel.addScrollingListener(next);
        city.wheel.addScrollingListener(next);
        onCommit(view, new Runnable() {
            @Override
            public void run() {
                listener.onSelectFinish(province.text() + " " + city.text() + " " + district.text());
            }
        });
        // The popup is shown before loading starts, so the placeholders are visible while the
        // requests run.
        showBirthdayPopwindow(activity, view);
        loader.loadProvinces();
    }

    /** 专栏网格; 选中时通知 listener 并发送广播 "zliao" (extra "tid") */
    public static View getData(final Activity activity, final ArrayList<ZliaoMoudul> columns,
                               final onSelectFinishListener listener) {
        GridView grid = new GridView(activity);
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        grid.setNumColumns(4);
        grid.setPadding(padding, padding, padding, padding);
        grid.setHorizontalSpacing(padding);
        grid.setVerticalSpacing(padding);
        grid.setBackgroundColor(activity.getResources().getColor(R.color.white));
        grid.setAdapter(new MyGridAdapter(activity, columns, "0"));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZliaoMoudul column = columns.get(position);
                listener.onSelectFinish(column.getTname());
                Intent intent = new Intent("zliao");
                // Setting the package limits delivery to receivers in this app.
                intent.setPackage(activity.getPackageName());
                intent.putExtra("tid", column.getTid());
                activity.sendBroadcast(intent);
                closePopup();
            }
        });
        return grid;
    }

    /**
     * Cancel closes without reporting; commit runs the callback before closing, so it reads the
     * wheels while they are still set.
     */
    private static void onCommit(View view, final Runnable commit) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });
        view.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit.run();
                closePopup();
            }
        });
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // Zero-pads to two digits and appends the unit; e.g. 3 with 月 gives 03月, while
            // four-digit years are unchanged.
            list.add(String.format(Locale.US, "%02d", i) + unit);
        }
        return list;
    }

    /** 一个滚轮和它的适配器; 当前项高亮 */
    private static final class Column implements OnWheelChangedListener {
        final WheelView wheel;
        ArrayWheelAdapter<String> adapter;

        Column(View parent, int id) {
            wheel = (WheelView) parent.findViewById(id);
            wheel.addChangingListener(this);
        }

        /**
         * The new adapter resets the wheel to item 0, then setCurrentItem clamps index to the new
         * list; the highlight is read back from the wheel so it matches the clamped index, and it
         * stays 0 for an empty list.
         */
        void setItems(Context context, List<String> items, int index) {
            adapter = new ArrayWheelAdapter<String>(context, items);
            wheel.setViewAdapter(adapter);
            wheel.setCurrentItem(index);
            adapter.setCurrentposition(wheel.getCurrentItem());
        }

        String text() {
            // Null text becomes an empty string.
            CharSequence text = adapter.getItemText(wheel.getCurrentItem());
            return text == null ? "" : text.toString();
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            adapter.setCurrentposition(newValue);
        }
    }

    /** 地址列表的请求, 同 CitiAllActivity: 省取自 get_area, 市和区取自 get_store_area_list */
    private static final class AreaLoader {
        final Activity activity;
        final String login_secury;
        final Column province, city, district;

        AreaLoader(Activity activity, String login_secury, Column province, Column city, Column district) {
            this.activity = activity;
            this.login_secury = login_secury;
            this.province = province;
            this.city = city;
            this.district = district;
        }

        /**
         * Provinces fill the first wheel at index 0, then that province's cities are requested,
         * which chains into its districts.
         */
        void loadProvinces() {
            OkHttpUtils.post()
                    .url("http://203.0.113.10:6087/tool/other/get_area?")
                    .addParams("login_secury", login_secury)
                    .build()
                    .execute(new AreaCallback() {
                        @Override
                        void onList(List<String> list) {
                            province.setItems(activity, list, 0);
                            load(province.text(), "", city);
                        }
                    });
        }

        /** province 非空时取市, 否则取 cityName 的区 */
        void load(String provinceName, String cityName, final Column target) {
            OkHttpUtils.post()
                    .url("http://203.0.113.10:6087/project/store/get_store_area_list?")
                    .addParams("province", provinceName)
                    .addParams("city", cityName)
                    .addParams("login_secury", login_secury)
                    .build()
                    .execute(new AreaCallback() {
                        @Override
                        void onList(List<String> list) {
                            target.setItems(activity, list, 0);
                            // After cities arrive, the first city's districts are requested, so a
                            // province change refreshes both lower wheels.
                            if (target == city) {
                                load("", city.text(), district);
                            }
                        }
                    });
        }

        /**
         * Shared response handling: a failure shows a toast, and only a response whose code is the
         * string 200 and whose data parses into a string list reaches onList; any other code is
         * ignored.
         */
        abstract class AreaCallback extends JSONCallback {
            abstract void onList(List<String> list);

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(activity, "网络连接失败！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException when code is missing; it is caught and
                    // logged.
                    if (response.getString("code").equals("200")) {
                        List<String> list = new Gson().fromJson(response.optString("data"),
                                new TypeToken<List<String>>() {
                                }.getType());
                        if (list != null) {
                            onList(list);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
