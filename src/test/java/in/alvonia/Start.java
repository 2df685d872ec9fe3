package in.alvonia;

import android.app.Activity;
import android.app.Fragment;

import org.junit.Test;

/**
 * The README's start command: the stand-in backend, the server setting saved in SettingsAlert,
 * then the launcher SplashScreen until the first screen shows. Prints the screen reached.
 */
public class Start extends AppTest {
    @Test
    public void start() {
        Activity screen = launch();
        idle(500);
        StringBuilder fragments = new StringBuilder();
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            fragments.append(' ').append(fragment.getClass().getSimpleName());
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + " showing" + fragments
                + " (server http://127.0.0.1:" + backend.port() + ")");
    }
}
