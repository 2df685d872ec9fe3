package in.alvonia;

/**
 * A row of the side drawer: its title and its icon's drawable id.
 */
public class Menu {

    String title;
    int image;

    public Menu(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
