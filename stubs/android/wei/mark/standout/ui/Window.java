// Stand-in for StandOut's Window, which is not served; holds only the members the app calls.
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame that a StandOutWindow fills with createAndAttachView and adds to the WindowManager. */
public class Window extends FrameLayout {
    public Window(Context context) {
        super(context);
    }
}
