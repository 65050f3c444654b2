package historydata;

import java.util.ArrayList;
import java.util.List;

/** An event of today in history, or a group of consecutive events of one date (its children). */
public class HistoryDayItem {
    private String day;
    private String date;
    private String title;
    private String eventId;
    private List<HistoryDayItem> children = new ArrayList<>();

    public HistoryDayItem() {
    }

    public HistoryDayItem(String groupKey, List<HistoryDayItem> children) {
        this.date = groupKey;
        this.children = children;
    }

    /** Events group by their date (year, month and day). */
    public String getGroupKey() {
        return date;
    }

    public List<HistoryDayItem> getChildren() {
        return children;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
