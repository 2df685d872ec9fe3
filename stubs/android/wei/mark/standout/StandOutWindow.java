// Stand-in for StandOut's StandOutWindow, which is not served; holds only the members the app calls.
package wei.mark.standout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * A service that shows floating windows over other apps. show() starts it, and it adds a Window
 * holding the subclass's view to the WindowManager with the subclass's layout params; closeAll()
 * removes them all and stops it. With FLAG_BODY_MOVE_ENABLE the body can be dragged; a window
 * shown dismissible is dismissed through its callbacks when dragged sideways by more than half
 * its width.
 */
public abstract class StandOutWindow extends Service {
    static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
    static final String EXTRA_ID = "id";

    /** The version that show() was last given, for the window to display. */
    public static String NewVersion;
    static DismissCallbacks dismissCallbacks;

    private final SparseArray<Window> windows = new SparseArray<Window>();
    private float touchX, touchY;
    private int startX;

    public interface DismissCallbacks {
        void onDismiss(View view);

        boolean canDismiss();
    }

    /** Placement of a window: size, and x, y from the top left of the screen. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int width, int height, int xpos, int ypos) {
            super(width, height, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public int getFlags(int id) {
        return 0;
    }

    /** Called before closeAll removes the windows; returning true keeps them open. */
    public boolean onCloseAll() {
        return false;
    }

    /** Moves the window with the finger; dismisses a dismissible window dragged far sideways. */
    public void onMove(int id, Window window, View view, MotionEvent event) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX() - params.x;
                touchY = event.getRawY() - params.y;
                startX = params.x;
                break;
            case MotionEvent.ACTION_MOVE:
                params.x = (int) (event.getRawX() - touchX);
                params.y = (int) (event.getRawY() - touchY);
                getWindowManager().updateViewLayout(window, params);
                break;
            case MotionEvent.ACTION_UP:
                if (dismissCallbacks != null && Math.abs(params.x - startX) > window.getWidth() / 2
                        && dismissCallbacks.canDismiss()) {
                    dismissCallbacks.onDismiss(window);
                }
                break;
        }
    }

    /** Shows window id of cls with newVersion; callbacks dismiss it when dismissible. */
    public static void show(Context context, Class<? extends StandOutWindow> cls, int id,
                            String newVersion, boolean dismissible, DismissCallbacks callbacks) {
        NewVersion = newVersion;
        dismissCallbacks = dismissible ? callbacks : null;
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_SHOW.equals(action)) {
            show(intent.getIntExtra(EXTRA_ID, 0));
        } else if (ACTION_CLOSE_ALL.equals(action) && !onCloseAll()) {
            removeWindows();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void show(final int id) {
        if (windows.get(id) != null) return;
        final Window window = new Window(this);
        createAndAttachView(id, window);
        StandOutLayoutParams params = getParams(id, window);
        int standOutFlags = getFlags(id);
        if ((standOutFlags & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if ((standOutFlags & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0) {
            window.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onMove(id, window, v, event);
                    return true;
                }
            });
        }
        getWindowManager().addView(window, params);
        windows.put(id, window);
    }

    private void removeWindows() {
        for (int i = 0; i < windows.size(); i++) {
            getWindowManager().removeView(windows.valueAt(i));
        }
        windows.clear();
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public void onDestroy() {
        removeWindows();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
