package in.alvonia.data;

/**
 * A row of the navigation drawer: title, icon drawable id and the tag of the screen it opens.
 */
public class NavDrawerItem {

    String title;
    int icon;
    String tag;
    String count;

    public NavDrawerItem(String title, int icon, String tag, String count) {
        this.title = title;
        this.icon = icon;
        this.tag = tag;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTag() {
        return tag;
    }
}
