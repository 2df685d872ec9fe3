// Stand-in for StandOut's StandOutFlags, which is not served; holds only the members the app calls.
package wei.mark.standout.constants;

/** Bits a StandOutWindow returns from getFlags(id). */
public final class StandOutFlags {
    /** Dragging the window's body moves the window (through onMove). */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;
    /** The window never takes the input focus, so keys go to the app below. */
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;

    private StandOutFlags() {
    }
}
