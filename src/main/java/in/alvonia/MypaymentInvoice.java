/*
 * An empty Fragment subclass with no view or behaviour of its own.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.Fragment;

@SuppressLint("InflateParams")
public class MypaymentInvoice extends Fragment{
}
