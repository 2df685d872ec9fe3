/*
 * Shows the signed-in customer's profile with the email and mobile number partly replaced by "X",
 * and lets the user change the mobile number through a two-step OTP dialog. onCreate fills the
 * labels from Global.customerlist and wires the buttons; tapping the mobile label opens
 * initiatePopupWindow. The dialog runs in one of two modes chosen by the static fields getMobile
 * and getOtp: first it sends the new number through CustomerService.getOtp, then it reopens itself
 * to check the typed OTP and calls CustomerService.getUpdateMobile. Closing the dialog or a
 * successful update resets both fields, so the next opening asks for a number again.
 */
package in.alvonia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.Constants;
import in.alvonia.data.Customer_auto;
import in.alvonia.service.CustomerService;
import in.alvonia.utils.Global;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserDetailes extends Activity {
	TextView UserName;
	TextView Name;
	TextView Address;
	TextView State;
	TextView City;
	TextView Email;
	TextView Mobile;
    TextView GSTIN;
	TextView PAN;
	Button btnok;
	TextView linkforgotpassword;
	Context context;
	/**
	 * Holds the OTP returned for the pending number; because it is static it outlives the dialog,
	 * and together with getMobile it decides which mode initiatePopupWindow opens in.
	 */
	public static String getOtp="";
	public static String getMobile="";
	/**
	 * Set from the customer list in onCreate and sent with both the OTP request and the update
	 * request.
	 */
	public static String _Username="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detailes);
		Constants.deleteCache(UserDetailes.this.getApplicationContext());//Clear Cache.
		UserName=(TextView)findViewById(R.id.txt_udetails_uname);
		Name=(TextView)findViewById(R.id.txt_udetails_name);
		Address=(TextView)findViewById(R.id.txt_udetails_address);
		State=(TextView)findViewById(R.id.txt_udetails_state);
		City=(TextView)findViewById(R.id.txt_udetails_city);
		Email=(TextView)findViewById(R.id.txt_udetails_email);
		Mobile=(TextView)findViewById(R.id.txt_udetails_mobile);
        GSTIN=(TextView)findViewById(R.id.txt_udetails_GSTIN);
        PAN=(TextView)findViewById(R.id.txt_udetails_PAN);
		linkforgotpassword=(TextView)findViewById(R.id.link_forgotpassword);
		btnok=(Button)findViewById(R.id.btn_udetails_ok);
		context=UserDetailes.this;
		// When the list holds several customers, each pass overwrites the labels, so the last
		// entry is what is shown; an empty list leaves the layout's own text in place.
		if(Global.IsNotNull(Global.customerlist)){
			Constants.deleteCache(UserDetailes.this.getApplicationContext());//Clear Cache.
			for (final Customer_auto customer_auto: Global.customerlist) {
				UserName.setText(customer_auto.getUserId());
				Name.setText(customer_auto.getName());
				Address.setText(customer_auto.getAddress());
				State.setText(customer_auto.getState());
				City.setText(customer_auto.getCity());
                GSTIN.setText(customer_auto.getGSTIN());
                PAN.setText(customer_auto.getPAN());
                _Username=customer_auto.getUserId();
				if (Global.IsNotNull(customer_auto.getEmail())){
					Constants.deleteCache(UserDetailes.this.getApplicationContext());//Clear Cache.
					try {
						// If the address has no "@", split[1] throws, the catch below swallows it
						// and the email label is left unset.
						final String[] split = customer_auto.getEmail().split("@");
						String strEmail=split[0];
						final String strDomain=split[1];
						Log.d("strEmail", strEmail);
						Log.d("strEmail", String.valueOf(strEmail.length()));
						// Mask characters of the local part depending on its length
						if (strEmail.length()>=10){
							// Seven replacements in a row mask positions 1, 2, 4, 5, 6, 8 and 9 of
							// the local part, for example "abcdefghij" becomes "aXXdXXXhXX";
							// longer parts keep everything after index 9.
							strEmail= strEmail.substring(0, 1) + "X" + strEmail.substring(2);//1 By 1
							strEmail= strEmail.substring(0, 2) + "X" + strEmail.substring(3);//2 By 2
							strEmail= strEmail.substring(0, 4) + "X" + strEmail.substring(5);//3 By 3
							strEmail= strEmail.substring(0, 5) + "X" + strEmail.substring(6);//4 By 4
							strEmail= strEmail.substring(0, 6) + "X" + strEmail.substring(7);//5 By 5
							strEmail= strEmail.substring(0, 8) + "X" + strEmail.substring(9);//6 By 6
							strEmail= strEmail.substring(0, 9) + "X" + strEmail.substring(10);//7 By 7
						}else if (strEmail.length()>=9){
							strEmail= strEmail.substring(0, 1) + "X" + strEmail.substring(2);//1 By 1
							strEmail= strEmail.substring(0, 2) + "X" + strEmail.substring(3);//2 By 2
							strEmail= strEmail.substring(0, 4) + "X" + strEmail.substring(5);//3 By 3
							strEmail= strEmail.substring(0, 5) + "X" + strEmail.substring(6);//4 By 4
							strEmail= strEmail.substring(0, 6) + "X" + strEmail.substring(7);//5 By 5
							strEmail= strEmail.substring(0, 8) + "X" + strEmail.substring(9);//6 By 6
						}else if (strEmail.length()>=8){
							strEmail= strEmail.substring(0, 1) + "X" + strEmail.substring(2);//1 By 1
							strEmail= strEmail.substring(0, 2) + "X" + strEmail.substring(3);//2 By 2
							strEmail= strEmail.substring(0, 4) + "X" + strEmail.substring(5);//3 By 3
							strEmail= strEmail.substring(0, 5) + "X" + strEmail.substring(6);//4 By 4
							strEmail= strEmail.substring(0, 6) + "X" + strEmail.substring(7);//5 By 5
						}else if (strEmail.length()>=7){
							strEmail= strEmail.substring(0, 1) + "X" + strEmail.substring(2);//1 By 1
							strEmail= strEmail.substring(0, 2) + "X" + strEmail.substring(3);//2 By 2
							strEmail= strEmail.substring(0, 4) + "X" + strEmail.substring(5);//3 By 3
							strEmail= strEmail.substring(0, 5) + "X" + strEmail.substring(6);//4 By 4
						}else if (strEmail.length()>=6){
							strEmail= strEmail.substring(0, 1) + "X" + strEmail.substring(2);//1 By 1
							strEmail= strEmail.substring(0, 2) + "X" + strEmail.substring(3);//2 By 2
							strEmail= strEmail.substring(0, 4) + "X" + strEmail.substring(5);//3 By 3
						}else if (strEmail.length()>=5){
							strEmail= strEmail.substring(0, 1) + "X" + strEmail.substring(2);//1 By 1
							strEmail= strEmail.substring(0, 2) + "X" + strEmail.substring(3);//2 By 2
							strEmail= strEmail.substring(0, 4) + "X" + strEmail.substring(5);//3 By 3
						}else if (strEmail.length()>=4){
							strEmail= strEmail.substring(0, 1) + "X" + strEmail.substring(2);//1 By 1
							strEmail= strEmail.substring(0, 2) + "X" + strEmail.substring(3);//2 By 2
						}
						Log.d("After strEmail", strEmail);
						// Only the masked local part changes; the domain from split[1] is added
						// back as it was.
						strEmail=strEmail+"@"+strDomain;
						Email.setText(strEmail);
					} catch (Exception e) {e.printStackTrace();}
				}else {Email.setText(customer_auto.getEmail());}
				//Update Mobile Number
				if (Global.IsNotNull(customer_auto.getMobile())){
					String myName =customer_auto.getMobile();
					// Uses the same positions as the email mask, for example "9876543210" becomes
					// "9XX6XXX2XX"; a number shorter than ten digits is shown as it is.
					if (myName.length()>=10){
					myName= myName.substring(0, 1) + "X" + myName.substring(2);//1 By 1
					myName= myName.substring(0, 2) + "X" + myName.substring(3);//2 By 2
					myName= myName.substring(0, 4) + "X" + myName.substring(5);//3 By 3
					myName= myName.substring(0, 5) + "X" + myName.substring(6);//4 By 4
					myName= myName.substring(0, 6) + "X" + myName.substring(7);//5 By 5
					myName= myName.substring(0, 8) + "X" + myName.substring(9);//6 By 6
					myName= myName.substring(0, 9) + "X" + myName.substring(10);//7 By 7
					}
					Log.d("myName",myName);
					// The underline marks the label as tappable, since a click on it opens the
					// update dialog.
					Mobile.setText(Html.fromHtml("<u>"+myName+"</u>"));
				}else {
					Mobile.setText(Html.fromHtml("<u>Add New..?</u>"));
				}
			}
		}

		Mobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});

		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the shared list before leaving means a later instance of this screen
				// finds no customer to show.
				Global.customerlist.clear();
                Intent intent=new Intent(UserDetailes.this.getApplicationContext(), TabsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing TabsActivity in
                // the task instead of stacking a new copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		linkforgotpassword.setText(Html.fromHtml("<u>Forgot Password..??</u>"));
		linkforgotpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link does nothing until a user id has been shown, since the id is passed on
				// as the "userid" extra.
				if (Global.IsNotNull(UserName.getText().toString().trim())){
					Intent intent=new Intent(UserDetailes.this.getApplicationContext(),ForgotPassword.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("userid",UserName.getText().toString().trim());
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onStart() {
		// The action bar exists only from Honeycomb on, so the title is set just on those
		// versions.
		if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setTitle("  User Detail");
		}
		Constants.deleteCache(UserDetailes.this.getApplicationContext());//Clear Cache.
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_detailes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed here with no action of its own.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	private void initiatePopupWindow() {
		try {
			final Dialog _PopupWindow=new Dialog(UserDetailes.this);
			LinearLayout layiutVertical=(LinearLayout)findViewById(R.id.layout_popup_main);
			LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			// The popup layout is inflated against the activity's layout_popup_main view, and the
			// child views below are looked up in what inflate returns.
			View layout=inflater.inflate(R.layout.layout_popup_update_mobile,layiutVertical);
			TextView popupClose=(TextView)layout.findViewById(R.id.popup_tv_close);
			TextView popupDone=(TextView)layout.findViewById(R.id.popup_tv_done);
			TextView popClose=(TextView)layout.findViewById(R.id.pop_tv_close);
			TextView lblNumberUpdate=(TextView)layout.findViewById(R.id.lbl_number_update);
			TextView popupTitleUpdate=(TextView)layout.findViewById(R.id.popup_title_update);
			final EditText mobile = (EditText)layout.findViewById(R.id.pop_adp_edt_number);
			// When Global.IsNotNull accepts both getMobile and getOtp, an OTP has been issued, so
			// the same field is reused for the OTP with a plain text input type.
			if (Global.IsNotNull(getMobile) && Global.IsNotNull(getOtp)){
				popupTitleUpdate.setText("Otp Confirmation");
				lblNumberUpdate.setText("Otp :");
				mobile.setHint("Enter otp here..");
				mobile.setInputType(InputType.TYPE_CLASS_TEXT);
			}else {
				popupTitleUpdate.setText("Update Number");
				lblNumberUpdate.setText("Number :");
				mobile.setHint("Enter number here..");
			}
			popupClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing both fields on close makes the next opening start again at the
					// number step.
					getOtp="";
					getMobile="";
					_PopupWindow.dismiss();
				}
			});
			popClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getOtp="";
					getMobile="";
					_PopupWindow.dismiss();
				}
			});

			popupDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Step one runs only when no number or OTP is pending: the input must be
					// exactly ten digits and the device must be online.
					if (!Global.IsNotNull(getMobile) && !Global.IsNotNull(getOtp)){
						if (Global.IsNotNull(mobile.getText().toString().trim())){
							if (Validation(mobile.getText().toString().trim())){
								if (Global.isInternetOn(context)){
									final ProgressDialog progressDialog=new ProgressDialog(context);
									progressDialog.setCancelable(false);
									progressDialog.setMessage("Please wait...");
									progressDialog.show();
									CustomerService customerService=new CustomerService(context);
									// getOtp returns its result directly, so the reply is already
									// in hand before the delayed check below runs.
									final String otp=customerService.getOtp(mobile.getText().toString().trim(),_Username);
									final Handler handler =new Handler();
									// The Handler is created in a click callback on the main
									// thread, so the check runs there about 2000 ms later, while
									// the progress dialog stays up.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// A reply containing "0000" is treated as a failure;
											// on success the number and OTP are stored and the
											// dialog reopens in OTP mode.
											if (Global.IsNotNull(otp) && !otp.contains("0000")){
												getMobile=mobile.getText().toString().trim();
												getOtp=otp;
												_PopupWindow.dismiss();
												initiatePopupWindow();
											}else {
												Toast.makeText(context, "Try again...", Toast.LENGTH_LONG).show();
											}
											progressDialog.dismiss();
										}
									},2000);
									// The number dialog closes at once; the reopening inside the
									// delayed task shows the OTP step.
									_PopupWindow.dismiss();
								}else {
									Global.DebugToast(context, "Check your internet connection");
								}
							}else {
								mobile.setError("Mobile number is must be 10 digit");
							}
						}else {
							mobile.setError("Mobile number is required");
						}
					}else if (Global.IsNotNull(getMobile) && Global.IsNotNull(getOtp) && !getOtp.contains("0000")){
						if (Global.IsNotNull(mobile.getText().toString().trim())){
							if (getOtp.equals(mobile.getText().toString().trim())){
								if (Global.isInternetOn(context)){
									final ProgressDialog progressDialog=new ProgressDialog(context);
									progressDialog.setCancelable(false);
									progressDialog.setMessage("Updating Please wait...");
									progressDialog.show();
									CustomerService customerService=new CustomerService(context);
									// The stored number, not the current text field, is the one
									// sent for update.
									final String confirmation = customerService.getUpdateMobile(getOtp, getMobile, _Username);
									final Handler handler =new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// Success is recognised only by this phrase in the
											// reply; on failure getMobile and getOtp stay set, so
											// the next opening goes straight to OTP mode.
											if (Global.IsNotNull(confirmation) && confirmation.contains("Mobile Number Is Update")){
												Toast.makeText(context, "Number updated successfully...", Toast.LENGTH_LONG).show();
												getOtp="";
												getMobile="";
											}else {
												Toast.makeText(context, "Otp not match", Toast.LENGTH_LONG).show();
											}
											progressDialog.dismiss();
										}
									},2000);
									_PopupWindow.dismiss();
								}else {
									Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
								}
							}else {
								Toast.makeText(context, "Otp not match", Toast.LENGTH_LONG).show();
							}
						}else {
							mobile.setError("Please Enter Otp");
						}
					}else {
						// Reached when just one of the two fields is accepted by Global.IsNotNull,
						// or when the stored OTP contains "0000".
						Toast.makeText(context, "Something wrong try again...", Toast.LENGTH_LONG).show();
					}
				}
			});

			mobile.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Any edit clears the error set by the checks above.
					mobile.setError(null);
				}
			});

			// The no-title feature has to be requested before setContentView, or Android rejects
			// the request.
			_PopupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
			_PopupWindow.setContentView(layout);
			WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
			layoutParams.copyFrom(_PopupWindow.getWindow().getAttributes());
			layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
			_PopupWindow.show();
			// The full-screen size copied into layoutParams takes effect only once it is applied
			// to the window after show.
			_PopupWindow.getWindow().setAttributes(layoutParams);
		} catch (Exception e) {e.printStackTrace();}
	}

	public boolean isValidMobile(String phone) {
		boolean check2=false;
		// matches() needs the whole string to be exactly ten digits, so "98765 43210" or an
		// 11-digit number fails.
		Pattern p = Pattern.compile("\\d{10}");
		Matcher n = p.matcher(phone);
		check2 = n.matches();
		return check2;
	}
	public boolean Validation(String mobile) {
		boolean check=true;
		// The result stays true when Global.IsNotNull rejects the trimmed text; the dialog checks
		// for empty input before it calls this.
		if (Global.IsNotNull(mobile.toString().trim())) {
			check = isValidMobile(mobile.toString().trim()) ? true : false;
		}
		return check;
	}
}
