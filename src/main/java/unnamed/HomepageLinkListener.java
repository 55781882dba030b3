package unnamed;

public class HomepageLinkListener {
}
