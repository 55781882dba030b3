package unnamed;

import java.util.Calendar;

/** A calendar event that a 4D sequence holds: its title, start and end. */
public class Task4 {
    private String title = "";
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Calendar getStart() {
        return start;
    }

    public Calendar getEnd() {
        return end;
    }
}
