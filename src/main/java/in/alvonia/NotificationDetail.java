/*
 * Shows one notification's subject, date and message, and lets the user delete it from the menu.
 * Its arguments carry either a whole Message as JSON under "Notification" or separate string
 * fields; onCreateView reads them and sets up the shared header, and onStart binds the views.
 * Delete asks for confirmation and acts only for a Message with a positive id: it deletes through
 * ServiceBase, clears Notifications.notificationarrayList and pops this screen.
 */
package in.alvonia;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import in.alvonia.core.ServiceBase;
import in.alvonia.data.Message;
import in.alvonia.utils.Global;

public class NotificationDetail extends Fragment {
	
	View rootView;
	TextView Subject;
	TextView Date;
	TextView Notification;

	/**
	 * Filled only when no JSON notification is passed.
	 */
	String getTransId, getIsRead, getNotifyWorkspace,getNotifyUsername,getSubject,getMessage,getCreatedDate,getIsReceived;
    Context context;
	Fragment fragment;
	Message message;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never called and the delete item does not
		// appear.
		setHasOptionsMenu(true);
		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_notificationdetail, container, false);
		context = getActivity();
		
		Bundle bundle = this.getArguments();
		// The JSON form wins whenever the key is present with a non-null value.
		if(Global.IsNotNull(bundle)&&this.getArguments().containsKey("Notification") && Global.IsNotNull(getArguments().getString("Notification")))
		{
			message=new Gson().fromJson(getArguments().getString("Notification"),Message.class);
		}
		else if(Global.IsNotNull(bundle)){
			getNotifyWorkspace=this.getArguments().getString("NotifyWorkspace");
			getNotifyUsername=this.getArguments().getString("NotifyUsername");
			getSubject=this.getArguments().getString("Subject");
			getMessage=this.getArguments().getString("Message");
			getCreatedDate=this.getArguments().getString("CreatedDate");
			getIsReceived=this.getArguments().getString("IsReceived");
			getIsRead	=this.getArguments().getString("IsRead");
			getTransId	=this.getArguments().getString("TransId");
		}
		
		Subject = (TextView) rootView.findViewById(R.id.Subject);
		Date = (TextView) rootView.findViewById(R.id.Date);
		Notification = (TextView) rootView.findViewById(R.id.Message);

		((ImageView) getActivity().findViewById(R.id.account_icon)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_back)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_filter)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_sync)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_add)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_menu_header)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_cart)).setVisibility(View.GONE);
		((ImageView) getActivity().findViewById(R.id.img_logo)).setVisibility(View.VISIBLE);

		((TextView) getActivity().findViewById(R.id.txt_title)).setText("Notification Detail");
		SharedPreferences UserCredential = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		((TextView) getActivity().findViewById(R.id.txt_retailercode)).setText(UserCredential.getString("current_userid", "") + "-" + "(v" + Global.GetCurrentVersion() + ")");
		((ImageView) getActivity().findViewById(R.id.img_notify_off)).setVisibility(View.GONE);
		
		return rootView;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the delete item from R.menu.delete to the menu.
		Global.PrependMenuItem(menu,inflater, R.menu.delete);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override 
	public boolean onOptionsItemSelected(final MenuItem item) { 
		int itemId = item.getItemId(); 
		if(itemId == R.id.menu_delete){
			showdialog("Are you sure you want to delete ?");

		} 
		// The superclass result is returned even after the delete dialog is shown.
		return super.onOptionsItemSelected(item);
	}

	
	/*Function to show dialog*/
	public void showdialog(String alertText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Alert");

		// Not cancelable, so Back or a tap outside does not close it; one of the buttons must be
		// chosen.
		builder.setMessage(alertText)
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// A notification passed as separate fields has no Message, so Yes closes the
				// dialog and deletes nothing.
				if(Global.IsNotNull(message) &&  message.getId() > 0){
					new ServiceBase<Message>(context,Message.class).Delete(message);
					// The static list in Notifications is emptied so the deleted item is not shown
					// from it.
					Notifications.notificationarrayList.clear();
					((FragmentContainer) getActivity()).Pop();
				}
			}
		})

		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	/*Function Bind data*/
	@Override
	public void onStart() {
		
		if(Global.IsNotNull(message)){
			Subject.setText(message.getSubject());
			if(Global.IsNotNull(message.getDate())) {
				// A Message's date is formatted with Global.isoDateFormat.
				String ForDate = Global.isoDateFormat.format(message.getDate());
				if(Global.IsNotNull(ForDate)){
					Date.setText(ForDate);
				}
			}else {
				Date.setText("");
			}
			// The message body is parsed as HTML, so its tags render as formatting.
			Spanned spanned = Html.fromHtml(message.getMessage());
			Notification.setText(spanned);
		}else {
			Subject.setText(getSubject);
			if (Global.IsNotNull(getCreatedDate)) {
				String OrderCreatedDate = getCreatedDate;
				// Expects "date T time" text. It keeps the date and the first 8 characters of the
				// time, so "13:45:10.123" shows as "13:45:10". A time part shorter than 8
				// characters is shown whole.
				if (OrderCreatedDate.contains("T")) {
					// The -1 limit keeps a trailing empty part, so element 1 exists even when "T"
					// is the last character. Any text after a second "T" is ignored.
					String[] OrderdatemainString = OrderCreatedDate.split("T", -1);
					String OrderDate = OrderdatemainString[0];
					String OrderTime = String.valueOf(OrderdatemainString[1]).substring(0, Math.min(8, OrderdatemainString[1].length()));
					Date.setText(OrderDate + " " + OrderTime);
				} else {
					Date.setText(OrderCreatedDate);
				}
			} else {
				Date.setText("");
			}
			// The separate-fields form shows the message as plain text, not HTML.
			Notification.setText(getMessage);
		}
		super.onStart();
		
		
	}
}
