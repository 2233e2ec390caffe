package x;

/**
 * One weekday of the night mode. key is the day's CheckBoxPreference key (whether night mode is
 * on that day); its start and end times are stored under key + "Start" and key + "End"
 * (common.AppSettings). dayRes names the day, nextDayRes the day after it.
 */
public class DaySchedule {
    public final String key;
    public final int dayRes;
    public final int nextDayRes;

    public DaySchedule(String key, int dayRes, int nextDayRes) {
        this.key = key;
        this.dayRes = dayRes;
        this.nextDayRes = nextDayRes;
    }
}
