/*
 * Fills three AbWheelView wheels with years, months 1–12 and the days of the chosen month, selects
 * a starting date, and wires the OK button to report the pick. The year and month wheels share one
 * listener that rebuilds the day wheel, so the day count follows their selection. The OK handler
 * turns the three wheel indices back into a yyyy-MM-dd string, hands it to the DatePickerWheelPop
 * and dismisses it.
 */
package com.android.live.weight.datepicker;

import android.content.Context;
import android.widget.TextView;

import com.android.live.weight.DatePickerWheelPop;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年月日三个滚轮的初始化
 */
public class AbWheelUtil {

    /**
     * @param startYear     年滚轮的第一年
     * @param endYearOffset 年滚轮的年数减一（最后一年为 startYear + endYearOffset）
     * @param initStart     为true时从第一年开始，否则从 birthdayStr（yyyy-MM-dd）或默认的年月日开始
     */
    public static void initWheelDatePicker(Context context, TextView mText, final AbWheelView mWheelViewY, final AbWheelView mWheelViewM,
                                           final AbWheelView mWheelViewD, TextView okBtn, int defaultYear, int defaultMonth, int defaultDay,
                                           final int startYear, int endYearOffset, boolean initStart, final DatePickerWheelPop popView, String birthdayStr) {
        int year = defaultYear, month = defaultMonth, day = defaultDay;
        String[] parts = birthdayStr == null ? new String[0] : birthdayStr.split("-");
        // The date string is parsed only when not starting from the first year and it splits into
        // exactly three parts; otherwise the defaults stand.
        if (!initStart && parts.length == 3) {
            try {
                year = Integer.parseInt(parts[0].trim());
                month = Integer.parseInt(parts[1].trim());
                day = Integer.parseInt(parts[2].trim());
            } catch (NumberFormatException ignored) {
                // A part may already have been parsed when a later one fails, so all three are
                // reset together and no half-parsed date mixes with the defaults.
                year = defaultYear;
                month = defaultMonth;
                day = defaultDay;
            }
        }
        // With initStart only the year is forced; month and day keep their defaults.
        if (initStart) year = startYear;
        mWheelViewY.setItems(numbers(startYear, startYear + endYearOffset));
        mWheelViewM.setItems(numbers(1, 12));
        // setCurrentItem clamps, so a year outside startYear..startYear+endYearOffset lands on the
        // first or last year.
        mWheelViewY.setCurrentItem(year - startYear);
        mWheelViewM.setCurrentItem(month - 1);
        // Year and month must be selected before the days are built so the day count matches. The
        // day is set only afterwards, so day 31 in a 29-day February clamps to index 28, giving
        // the 29th.
        updateDays(mWheelViewY, mWheelViewM, mWheelViewD, startYear);
        mWheelViewD.setCurrentItem(day - 1);
        // The listener is attached after the initial selection, so the setup above does not fire
        // it.
        AbWheelView.OnWheelChangedListener listener = (wheel, oldValue, newValue) -> updateDays(mWheelViewY, mWheelViewM, mWheelViewD, startYear);
        mWheelViewY.setOnWheelChangedListener(listener);
        mWheelViewM.setOnWheelChangedListener(listener);
        okBtn.setOnClickListener(v -> {
            // Indices map back to values: year index 3 from 1990 gives 1993, and month index 0
            // gives "01".
            String date = String.format(Locale.CHINA, "%d-%02d-%02d", startYear + mWheelViewY.getCurrentItem(),
                    mWheelViewM.getCurrentItem() + 1, mWheelViewD.getCurrentItem() + 1);
            popView.onDatePick(date);
            popView.dismiss();
        });
    }

    /** 日滚轮的天数随所选年月变化 */
    private static void updateDays(AbWheelView y, AbWheelView m, AbWheelView d, int startYear) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the year, month and day set next count.
        calendar.clear();
        // The month wheel's 0-based index matches Calendar's 0-based month. Year 2023 with index 1
        // gives February, whose actual maximum is 28.
        calendar.set(startYear + y.getCurrentItem(), m.getCurrentItem(), 1);
        // setItems keeps the day index, clamped to the new count: the 31st of January becomes the
        // 28th when February 2023 is chosen.
        d.setItems(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Inclusive on both ends, so (1, 12) gives twelve entries; from greater than to gives an empty
     * list.
     */
    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(String.valueOf(i));
        return list;
    }
}
