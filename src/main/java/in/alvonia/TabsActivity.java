package in.alvonia;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import in.alvonia.core.ServiceBase;
import in.alvonia.data.User;

import java.util.List;

/**
 * Entry screen that loads every stored User through ServiceBase. If at least one exists it shows
 * LoginActivity in frame_layout, otherwise SignUp_Activity, and it also shows sign-up when the
 * lookup throws.
 */
public class TabsActivity extends Activity {
	String TAG = "TabsActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tabs);

		try {
			ServiceBase<User> serviceUser = new ServiceBase<User>(this);
			List<User> users = serviceUser.GetAll(User.class);
			Log.i(TAG, "users.size()--" + users.size());
			// Login replaces the frame even on recreation, while sign-up is added only when there
			// is no saved state.
			if (users.size() > 0) {
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_layout, new LoginActivity())
						.commit();
			} else {
				// ---first show sign up activity---
				if (savedInstanceState == null) {
					getFragmentManager().beginTransaction()
							.replace(R.id.frame_layout, new SignUp_Activity())
							.commit();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// ---first show sign up activity---
			if (savedInstanceState == null) {
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_layout, new SignUp_Activity())
						.commit();
			}
		}
	}

	// On click of back button
	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		// From API 16 on, back closes every activity in this task's affinity. Below 16, back does
		// nothing because super is not called.
		if (Build.VERSION.SDK_INT >= 16) {
			finishAffinity();
		}
	}

}
