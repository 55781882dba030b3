package unnamed;

/** One of the six pose channels of a 4D task's element (three turns, three tilts) that a slider sets: its label, range and step. */
public class Channel {
    public String label = "";
    public boolean enabled = true;
    public boolean visible = true;
    public double minValue = -180;
    public double maxValue = 180;
    public double step = 45;
}
