/*
 * Keeps running totals of worked time and income for the current day, week and month, each
 * persisted by DataManager as a JSON array of period number, work time and income under its own
 * key. The single instance loads the three records when the class initializes, discards any whose
 * period number no longer matches the calendar, and copies the stored totals into fields. save
 * computes new totals for a finished shift through update and writes them back. The getters only
 * format the in-memory fields, so they reflect the last load or save.
 */
package com.solbemex.fleetpro.common.timecard;

import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.util.TimeUtil;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class TCStatisticsManager {

    /**
     * Created eagerly, so the stored records are read when the class is first used.
     */
    static TCStatisticsManager instance = new TCStatisticsManager();

    public static TCStatisticsManager getInstance() {
        return instance;
    }
    private TCStatisticsManager() {
        init();
    }
    private void init()
    {
        todayRecordHour = new KeyValue("KEY_TIMECARD_TODAY9");
        weekRecordHour = new KeyValue("KEY_TIMECARD_WEEK9");
        monthRecordHour = new KeyValue("KEY_TIMECARD_MONTH9");
        // Runs before the fields are copied, so totals from an earlier period read as 0.
        check();

        monthWorkHour = monthRecordHour.getWorkTime();
        weekWorkHour = weekRecordHour.getWorkTime();
        todayWorkHour = todayRecordHour.getWorkTime();

        monthWrokIncome = monthRecordHour.getIncome();
        weekWorkIncome = weekRecordHour.getIncome();
        todayWorkIncome = todayRecordHour.getIncome();
    }

    long monthWorkHour;
    long weekWorkHour;
    long todayWorkHour;

    float monthWrokIncome;
    float weekWorkIncome;
    float todayWorkIncome;

    KeyValue todayRecordHour;
    KeyValue weekRecordHour;
    KeyValue monthRecordHour;

    /**
     * Resets the day, week and month records when they belong to an earlier period.
     */
    void check() {
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        int currentWeek = cal.get(Calendar.WEEK_OF_YEAR);
        int currentMonth = cal.get(Calendar.MONTH);


        // The stored key is the period number as text: day of year, week of year, or the
        // zero-based Calendar.MONTH. A record whose key is "45" is reset on day 46, and a record
        // with no key is reset too, which only deletes an entry that is already empty.
        if (!todayRecordHour.containsKey(currentDay)) todayRecordHour.reset();

        if (!weekRecordHour.containsKey(currentWeek)) weekRecordHour.reset();

        if (!monthRecordHour.containsKey(currentMonth)) monthRecordHour.reset();
    }


    /**
     * Totals are built from the persisted records, not the current fields. If the shift began
     * before the period start, the total becomes only the part from the period start to end_time
     * and the stored total is not added; otherwise work time and income are added to the stored
     * values. E.g. a shift from two hours before today's start to one hour after it gives a day
     * total of one hour.
     */
    void update(long start_time, long end_time, float hour_rate) {
        // Clears the records of past periods first, so the additions below start from zero in a
        // new period.
        check();

        long workTime = end_time - start_time;
        // Income is kept as work time times rate, unscaled; the getters divide it down.
        float tmpIncome = (float) workTime * hour_rate;

        if (start_time < TimeUtil.getCurMonthStartTime()) {
            monthWorkHour = end_time - TimeUtil.getCurMonthStartTime();
            monthWrokIncome = (float) monthWorkHour * hour_rate;
        } else {
            monthWorkHour = monthRecordHour.getWorkTime() + workTime;
            monthWrokIncome = monthRecordHour.getIncome() + tmpIncome;
        }

        if (start_time < TimeUtil.getCurWeekDayStartTime()) {
            weekWorkHour = end_time - TimeUtil.getCurWeekDayStartTime();
            weekWorkIncome = (float) weekWorkHour * hour_rate;

        } else {
            weekWorkHour = weekRecordHour.getWorkTime() + workTime;
            weekWorkIncome = weekRecordHour.getIncome() + tmpIncome;
        }


        if (start_time < TimeUtil.getCurDayStartTime()) {
            todayWorkHour = end_time - TimeUtil.getCurDayStartTime();
            todayWorkIncome = (float) todayWorkHour * hour_rate;
        } else {
            todayWorkHour = workTime + todayRecordHour.getWorkTime();
            todayWorkIncome = todayRecordHour.getIncome() + tmpIncome;
        }

    }

    void save(long start_time, long end_time, float hour_rate) {
        // update fills the fields, and only then are they written, keyed by the current period
        // numbers.
        update(start_time, end_time, hour_rate);

        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        int currentWeek = cal.get(Calendar.WEEK_OF_YEAR);
        int currentMonth = cal.get(Calendar.MONTH);

        todayRecordHour.save(currentDay, todayWorkHour, todayWorkIncome);
        weekRecordHour.save(currentWeek, weekWorkHour, weekWorkIncome);
        monthRecordHour.save(currentMonth, monthWorkHour, monthWrokIncome);
    }

    public String getTodayHour() {
        return TimeUtil.getTimeMin(todayWorkHour);
    }

    String getWeekHour() {
        return TimeUtil.getTimeMin(weekWorkHour);
    }

    String getMonthHour() {
        return TimeUtil.getTimeMin(monthWorkHour);
    }

    public String getTodayIncome() {
        // A work time of 7,200,000 at rate 15 stores 108,000,000, which prints as "$30.00".
        return "$" + String.format("%.2f", todayWorkIncome / 3.6E06);
    }

    public String getWeekIncome() {
        return "$" + String.format("%.2f", weekWorkIncome / 3.6E06);
    }

    public String getMonthIncome() {
        return "$" + String.format("%.2f", monthWrokIncome / 3.6E06);
    }

    /**
     * One persisted period record; all three values are held as strings and parsed on each read.
     */
    class KeyValue {
        String dbKey;
        String key;
        String workTime;
        String income;

        public KeyValue(String _dbKey) {
            dbKey = _dbKey;

            try {
                String tmp = DataManager.getInstance().getString(dbKey);
                // A missing or blank entry leaves every field null, which the getters read as 0.
                // If parsing fails, the stack trace is printed and any fields read before the
                // failure keep their values.
                if (tmp != null && tmp.trim().length() > 0) {
                    JSONArray jsonArray = new JSONArray(tmp);
                    key = jsonArray.getString(0);
                    workTime = jsonArray.getString(1);
                    income = jsonArray.getString(2);

                    // A negative stored time zeroes both time and income in memory only; the
                    // stored entry stays as it is until the next save.
                    if (getWorkTime() < 0) {
                        workTime = "0";
                        income = "0";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public boolean containsKey(int day) {
            // No key means no match, so check resets a record that was never saved.
            if (key != null) return key.equalsIgnoreCase(String.valueOf(day));
            else return false;
        }

        @Override
        public String toString() {
            // Returns null while the key or work time is missing, and the no-argument save then
            // writes nothing.
            if (key != null && workTime != null) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(key);
                jsonArray.put(workTime);
                jsonArray.put(income);

                return jsonArray.toString();
            }
            return null;
        }

        public float getIncome() {
            if (income != null && income.trim().length() > 0) {
                // Float.valueOf throws NumberFormatException on text that is not a number.
                return Float.valueOf(income);
            }
            return 0;
        }

        public long getWorkTime() {
            if (workTime != null && workTime.trim().length() > 0) {
                return Long.valueOf(workTime);
            }
            return 0;
        }

        public void reset() {
            key = null;
            workTime = null;
            income = null;
            // Deletes the stored entry as well, so a new KeyValue for this key also starts empty.
            DataManager.getInstance().delete(dbKey);
        }

        public void save() {
            if (toString() != null) {
                DataManager.getInstance().put(dbKey, toString());
            }
        }

        /**
         * Overwrites all three values and writes at once; toString cannot be null here because the
         * key and work time were just set.
         */
        public void save(int day_weekorMounth, long _workTime, float _income) {
            key = String.valueOf(day_weekorMounth);
            workTime = String.valueOf(_workTime);
            income = String.valueOf(_income);
            DataManager.getInstance().put(dbKey, toString());
        }
    }

}
