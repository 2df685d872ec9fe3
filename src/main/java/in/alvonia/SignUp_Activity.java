/*
 * Runs a store sign-up screen as a fragment. It collects and checks the registration form,
 * requests a one-time code through CustomerService, and confirms that code in a dialog. After
 * confirmation it uploads captured photos, logs in with the returned user id and the device id,
 * and opens the dashboard. Control flows from the continue tap to a posted runnable, then
 * Validdata, a first GetSignDetails call with an empty code, InitiatePopupWindow, and a second
 * GetSignDetails call with the typed code. Text watchers copy every field into static strings, and
 * onCreateView reads them back, so a new instance of the fragment refills the form. The flags
 * otpFlag and otpveriFlag keep a second code request or a second verification from starting while
 * one is already open or running.
 */
package in.alvonia;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.Constants;
import in.alvonia.adapter.CityAutoCompleteAdapter;
import in.alvonia.core.ServerUtils;
import in.alvonia.core.SessionManager;
import in.alvonia.core.UserService;
import in.alvonia.data.City_auto;
import in.alvonia.data.Customer_auto;
import in.alvonia.data.ImageUpload;
import in.alvonia.data.LoginStatus;
import in.alvonia.service.CustomerService;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUp_Activity extends Fragment{

	/**
	 * City_Name and State_Name are copied from the City_auto the user picks in the city dropdown,
	 * and State_Name is then shown in the state view.
	 */
	String City_Name = null, State_Name = null;
	/**
	 * State_Id is sent as a string in both sign-up requests; it is only set by a dropdown pick.
	 */
	int State_Id = 0;
	String capturedimagefilepath;
	FileInputStream fileinputstream;
	ImageUpload imageUpload;
	/**
	 * Counts camera results that came back with RESULT_OK and shows that count on the image
	 * button. The count is static, so it outlives this fragment instance; it is set back to 0 once
	 * uploads finish after a confirmed sign-up.
	 */
	public static int image_atteched = 0;
	/**
	 * Points to the MediaStore row created just before the camera starts; onActivityResult queries
	 * this row for the saved file's path.
	 */
	Uri mCapturedImageURI;
	/**
	 * Holds the spinner text chosen by the user and is sent as SignSource in both sign-up
	 * requests.
	 */
	String signupsource="";
	/**
	 * getOtp keeps the verification code returned by the first sign-up request, and the dialog's
	 * done tap compares the typed code against it.
	 */
	public static String getMobile = "", getOtp = "";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Request code passed to startActivityForResult for the camera, and matched again in
	 * onActivityResult.
	 */
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Shared by the continue tap and the dialog's done tap; each tap replaces both fields, and the
	 * runnable first removes its own pending callbacks from the handler.
	 */
	Handler getDataHandler;
	Runnable getDataRunnable;
	public ProgressDialog pd;
	SessionManager session;
	public Timer timer;
	ArrayList<String> array_self = new ArrayList<String>();
	CustomerService customerService;
	/**
	 * User id from the confirmed sign-up. It is the login username and the owner of each uploaded
	 * image, and it is also saved to preferences.
	 */
	public static String Username="";
	AutoCompleteTextView city;
	CityAutoCompleteAdapter cityAdapter;
	/**
	 * Non-zero only after a pick from the city dropdown, because the city TextWatcher sets it back
	 * to 0 on any edit; Validdata rejects 0.
	 */
	int City_Id = 0;
	Spinner self_Spinner;
	Customer_auto customerlist;
	EditText druglicense1, druglicense2,mobile,  email, storename,ref_number, address, panNo, gstinNo;
	TextView state;
	 Context context;
	Button btnlogin, btnsignup,btnimag;
	ImageView callimage,mailimage,continueIv;
	Button signInTab,signUpTab;
	String path = "";
	/**
	 * Set to true when the OTP dialog opens; while it is true, the continue tap skips the code
	 * request, and the cancel or done tap clears it.
	 */
	public boolean otpFlag = false;
	/**
	 * Set to true when a verification starts, and set back to false on cancel and on every failure
	 * path, so a second done tap cannot run while the first is still in progress.
	 */
	public boolean otpveriFlag = false;
	public boolean loginFlag = false;
	long delayInMillis = 10000L;

	View view;
	 /**
	  * Static copies of each form field, written by the text watchers and read back in
	  * onCreateView; after a successful login all of them except strCity are reset to null, so the
	  * next sign-up starts blank.
	  */
	 public static String strStorename,strCity,strAddress,strState,strDLNo1,strDLNo2,strGSTinNo,
			 strPANno,strEmail,strMobile,strCatagory,strRefNo;


	/**
	 * The "settings" preferences hold the saved username and password and are checked for a stored
	 * RegId; the editor is kept in a field so the login step can write through it.
	 */
	SharedPreferences shared_pref;
	SharedPreferences.Editor shared_pref_edt;
	/**
	 * Decodes a photo in two passes: the first reads only the size, the second decodes at a
	 * power-of-two reduction, and the result is then rotated upright using the EXIF orientation.
	 * Orientation 6 rotates by 90 degrees, 3 by 180, and 8 by 270; any other value, including a
	 * missing tag read as 0, leaves the image unrotated. For example, a 3000x4000 photo requested
	 * at 768x1024 is decoded at about 1500x2000.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String imagePath,
			int reqWidth, int reqHeight) throws IOException {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
		// no pixels, which keeps a large photo from being loaded at full size just to measure it.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
		ExifInterface exif = new ExifInterface(imagePath);
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				0);
		Matrix matrix = new Matrix();
		if (orientation == 6) {
			matrix.postRotate(90);
		} else if (orientation == 3) {
			matrix.postRotate(180);
		} else if (orientation == 8) {
			matrix.postRotate(270);
		}
		// Builds a new bitmap through the rotation matrix; the filter flag smooths pixels when a
		// rotation is applied.
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true); // rotating bitmap
		return bmp;
	}

	/**
	 * Finds the largest power of two that still leaves both halved dimensions at or above the
	 * request. For a 4000-high, 3000-wide image with a 1024 height and 768 width request, the
	 * halves are 2000 and 1500. The loop passes at 1 and moves to 2, then fails at 2 because 1000
	 * is less than 1024, so it returns 2.
	 */
	private static int calculateInSampleSize(

	BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// If the image already fits inside the request in both dimensions, the sample size stays 1
		// and the photo is decoded at full size.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Null or empty text is invalid; otherwise the whole string must match Android's EMAIL_ADDRESS
	 * pattern, because matches() needs a full match rather than a substring.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// context holds the host activity and is used for every dialog, toast and service created
		// later.
		context = getActivity();
		Log.d("SignUp","Oncreate");
		Constants.deleteCache(getActivity());
		Log.d("Login", "DeviceId" + Global.GetDeviceId());
		checkPlayServices();
		view =inflater.inflate(R.layout.activity_sign_up_, container,false);

		shared_pref = context.getSharedPreferences("settings",Context.MODE_PRIVATE);
		shared_pref_edt = shared_pref.edit();
		shared_pref_edt.commit();
		// initializing the controllers
		Point size = new Point();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		if (Global.apilevel >= 13) {
			display.getSize(size);
		} else {
			size.set(display.getWidth(), display.getHeight());

		}
		session = new SessionManager(context);
		storename = (EditText) view.findViewById(R.id.txt_signup_autoComplete_storename);
		city = (AutoCompleteTextView) view.findViewById(R.id.txt_signup_autoComplete_city);
		address = (EditText) view.findViewById(R.id.txt_signup_address);
		state = (TextView) view.findViewById(R.id.txt_state);
		druglicense1 = (EditText) view.findViewById(R.id.edt_dlnumber);
		druglicense2 = (EditText) view.findViewById(R.id.edt_dlnumber2);
		gstinNo = (EditText) view.findViewById(R.id.edt_gstinno);
		panNo = (EditText) view.findViewById(R.id.edt_pan);
		email = (EditText) view.findViewById(R.id.edt_signup_email);
		mobile = (EditText) view.findViewById(R.id.edt_signup_mobile);
		self_Spinner = (Spinner)view.findViewById(R.id.spinner_signup);
		ref_number = (EditText) view.findViewById(R.id.edt_signup_ref_mobile);
		btnsignup = (Button)view.findViewById(R.id.btn_signup_signup);
		btnlogin = (Button)view.findViewById(R.id.btn_signup_login);
		btnimag=(Button)view.findViewById(R.id.btn_signup_image);
		signInTab=(Button)view.findViewById(R.id.btn_sign_in_tab);
		signUpTab=(Button)view.findViewById(R.id.btn_sign_up_tab);
		continueIv=(ImageView)view.findViewById(R.id.continue_img_view);
		callimage=(ImageView)view.findViewById(R.id.call_image);
		mailimage=(ImageView)view.findViewById(R.id.mail_image);

		// Fills the source spinner; each selection stores the chosen text in both signupsource and
		// strCatagory.
		array_self.add("Self");
		array_self.add("Awacs");
		array_self.add("Other");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.signup_spinner_selected_item, array_self);
		self_Spinner.setAdapter(adapter);
		pd = new ProgressDialog(context);
		pd.setMessage("Processing..");
		self_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				if (Global.IsNotNull(view)) {
					signupsource =  self_Spinner.getSelectedItem().toString();
					strCatagory = self_Spinner.getSelectedItem().toString();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//Set width to the autocomplete list
		city.setDropDownWidth(size.x);		
		cityAdapter = new CityAutoCompleteAdapter(context);
		city.setAdapter(cityAdapter);
		// A dropdown pick reads the City_auto from the clicked row's tag and copies its name and
		// ids; showing the state name also fires the state watcher, which saves it to strState.
		city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(Global.IsNotNull(view)){
					City_auto temp = (City_auto)view.getTag();
					if(temp != null){
						City_Name = temp.getName();
						City_Id = temp.getId(); State_Id = temp.getStateId(); State_Name = temp.getState();
						state.setText(State_Name);
					}
				}
			}
		});
		
		// Clears City_Id on every edit, so text typed or changed after a pick cannot pass
		// Validdata until a city is picked again.
		city.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				City_Id = 0;
			}
		});
		// restore the values entered before the fragment was recreated
		if (strStorename != null && strStorename != "") {
			storename.setText(strStorename);
		}
		if (strCity != null && strCity != "") {
			city .setText(strCity);
		}
		if (strAddress != null && strAddress != "") {
			address.setText(strAddress);
		}
		if (strState != null && strState != "") {
			state.setText(strState);
		}
		if (strDLNo1 != null && strDLNo1 != "") {
			druglicense1.setText(strDLNo1);
		}
		if (strDLNo2 != null && strDLNo2 != "") {
			druglicense2.setText(strDLNo2);
		}
		if (strGSTinNo != null && strGSTinNo != "") {
			gstinNo.setText(strGSTinNo);
		}
		if (strPANno != null && strPANno != "") {
			panNo.setText(strPANno);
		}
		if (strEmail != null && strEmail != "") {
			email.setText(strEmail);
		}
		if (strMobile != null && strMobile != "") {
			mobile.setText(strMobile);
		}
		if (strRefNo != null && strRefNo != "") {
			ref_number.setText(strRefNo);
		}
		
		
		// Each of these watchers copies its field into the matching static string after every
		// change.
		storename.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strStorename=edittext.toString();
			}
		});
		city.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strCity=edittext.toString();
			}
		});
		address.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strAddress=edittext.toString();
			}
		});
		state.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strState=edittext.toString();
			}
		});
		druglicense1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strDLNo1=edittext.toString();
			}
		});
		druglicense2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strDLNo2=edittext.toString();
			}
		});
		gstinNo.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strGSTinNo=edittext.toString();
			}
		});
		panNo.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strPANno=edittext.toString();
			}
		});
		email.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strEmail=edittext.toString();
			}
		});
		mobile.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strMobile=edittext.toString();
			}
		});
		ref_number.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			
			public void afterTextChanged(Editable edittext) {
				strRefNo=edittext.toString();
			}
		});
		// Swaps this fragment for the LoginActivity fragment inside frame_layout.
		signInTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment fragment = new LoginActivity();
				getFragmentManager().beginTransaction().replace(R.id.frame_layout,fragment).commit();
			}
		});
		// Clears the cache and shows a progress dialog; the form check and the code request then
		// run in a runnable posted 10 ms later on the same thread, not inside the click itself.
		continueIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Constants.deleteCache(getActivity());
				pd = new ProgressDialog(getActivity());
				pd.setMessage("Processing..");
				pd.show();
				getDataHandler = new Handler();
				getDataRunnable = new Runnable() {
					public void run() {
						try {
							if (getDataRunnable != null) {
								getDataHandler.removeCallbacks(getDataRunnable);
							}
							// validate the form and request an OTP
							if (Validdata()) {
								// When the OTP dialog is already open, the tap sends no new
								// request.
								if(!otpFlag){
									customerService = new CustomerService(context);
									String CityId = String.valueOf(City_Id);
									String StateId = String.valueOf(State_Id);
									String Address = address.getText().toString().trim();
									String NameofStore = storename.getText().toString().trim();
									String Dlno1 = druglicense1.getText().toString().trim();
									String Dlno2 = druglicense2.getText().toString().trim();
									String Gstin = gstinNo.getText().toString().trim();
									String PAN = panNo.getText().toString().trim();
									String Mobile = mobile.getText().toString().trim();
									String Email = email.getText().toString().trim();
									String DeviceId = Global.GetDeviceId();
									// An empty verification code makes this the first request, and
									// the server's reply is expected to carry the code.
									String VerificationCode = "";
									String SignSource = signupsource;
									String SignDetail = ref_number.getText().toString();
									// The shared list is emptied so that, once this request
									// finishes, it holds only this reply.
									Global.customerlist.clear();
									if (Global.IsNotNull(Global.customerlist)) {
										// apiResMsg is cleared before the call, so any message
										// read below comes from this request.
										JSONHttpClient.signupFlag = true;
										JSONHttpClient.apiResMsg = null;
										customerlist = customerService.GetSignDetails(CityId, StateId, Address,NameofStore,
												Email, Mobile,Gstin,PAN,Dlno1,Dlno2,DeviceId,
                                                VerificationCode,SignSource,SignDetail);
										Log.d("SignUp",""+customerlist);
									} else {
										if (JSONHttpClient.apiResMsg != null)
											Toast.makeText(context, JSONHttpClient.apiResMsg, Toast.LENGTH_LONG).show();
										else
											Toast.makeText(context,	"Network problem, Please try after sometimes!",	Toast.LENGTH_LONG).show();
										pd.dismiss();
									}

									// Keeps the returned code for the comparison done in the OTP
									// dialog.
									if (Global.IsNotNull(customerlist) && Global.IsNotNull(customerlist.getVerificationCode())) {
										getOtp = customerlist.getVerificationCode();
									} else {
										// This one server message is replaced by a
										// registration-limit notice; any other message is shown
										// unchanged.
										if (JSONHttpClient.apiResMsg != null && JSONHttpClient.apiResMsg.trim()
												.equalsIgnoreCase("Device is blocked for Sign Up!")) {
											Toast.makeText(context, "Maximum limit reached for Registration",
													Toast.LENGTH_LONG).show();
										} else
											Toast.makeText(context, JSONHttpClient.apiResMsg, Toast.LENGTH_LONG).show();
										pd.dismiss();
									}

									if (Global.IsNotNull(customerlist)) {
										Global.customerlist.add(customerlist);
									} else {
										if (JSONHttpClient.apiResMsg != null)
											Toast.makeText(context, JSONHttpClient.apiResMsg, Toast.LENGTH_LONG).show();
										else
											Toast.makeText(context,	"Network problem, Please try after sometimes!",	Toast.LENGTH_LONG).show();
										pd.dismiss();
									}
									// The OTP dialog opens only when the reply status is
									// "Success", the reply has a code, and the form still passes
									// validation.
									if (Global.IsNotNull(Global.customerlist) && Global.customerlist.size() > 0) {
										if (customerlist.getStatus().equals("Success")) {
											if (Global.IsNotNull(customerlist.getVerificationCode())) {
												if (Validdata()) {

													if (pd != null)
														pd.dismiss();
													InitiatePopupWindow(view);
												}
											}
										}
									}
								}
							} else {
								pd.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (pd != null)
								pd.dismiss();
							Toast.makeText(context,	"Network problem, Please try after sometimes!",	Toast.LENGTH_LONG).show();
						}
					}

				};
				getDataHandler.postDelayed(getDataRunnable, 10);
			}
		});
		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Inserts an empty MediaStore row titled temp.jpg and passes its URI as EXTRA_OUTPUT, so
		// the camera writes the full-size photo into that row, not a thumbnail into the result
		// intent.
		btnimag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Images.Media.TITLE, "temp.jpg");
				mCapturedImageURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
					startActivityForResult(cameraintent, CAMERA_REQUEST);
			}

		});
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		callimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
				phoneIntent.setData(Uri.parse("tel: 05550100100"));
				startActivity(phoneIntent);


			}

		});
		// Builds a mailto URI with a fixed subject and an empty body and sends it through
		// ACTION_SENDTO, so only mail apps appear in the chooser.
		mailimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String toAddress = "helpdesk@pharmacy.example";
				String title="AlvoNia Queries";
				String message="";
				Uri uri = Uri.parse("mailto:"+ toAddress +"?subject=" + title + "&body=" + message);
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{toAddress});
				i.setData(uri);
				startActivity(Intent.createChooser(i, "Sending"));
			}

		});
		return view;
	}

	/**
	 * On a camera result with RESULT_OK, looks up the file path of the inserted MediaStore row and
	 * appends it to imagesList. A cancelled capture or any other request code only shows a toast.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(mCapturedImageURI,projection, null, null, null);
				int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				if (Global.IsNotNull(column_index_data)) {
					capturedimagefilepath = cursor.getString(column_index_data);
					imagesList.add(capturedimagefilepath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The counter goes up even when the path lookup above threw, so the button label can
			// count a photo that is not in imagesList.
			image_atteched++;
			btnimag.setText("Atteched Image (" + image_atteched + ")");

		} else {
			Toast.makeText(context, "something wrong", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Opens a non-cancelable dialog, reusing the mobile-update layout relabelled for OTP entry.
	 * Setting otpFlag first blocks further code requests while the dialog is open. Cancel clears
	 * both flags so continue can ask for a new code; done checks the typed code and finishes the
	 * sign-up.
	 */
	private  void InitiatePopupWindow(View view) {
		try {
			Constants.deleteCache(getActivity());
			otpFlag = true;
			final Dialog popupWindow = new Dialog(context);
			popupWindow.setCancelable(false);
			LinearLayout viewGroup = (LinearLayout) this.view.findViewById(R.id.layout_popup_main);
			// Inflating the Popup using xml file
			final LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.layout_popup_update_mobile, viewGroup);
			final TextView cancel_tv = (TextView) layout.findViewById(R.id.popup_tv_close);
			final TextView done_tv = (TextView) layout.findViewById(R.id.popup_tv_done);
			final TextView number_tv = (TextView) layout.findViewById(R.id.lbl_number_update);
			final TextView title_tv = (TextView) layout.findViewById(R.id.popup_title_update);
			final EditText number_edt = (EditText) layout.findViewById(R.id.pop_adp_edt_number);
			title_tv.setText("OTP Confirmation");
			number_tv.setText("OTP :");
			number_edt.setHint("Enter OTP here..");
			number_edt.setInputType(InputType.TYPE_CLASS_TEXT);

			cancel_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					Log.d("SK", "close");
					otpFlag = false;
					otpveriFlag = false;
				}
			});

			done_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Hides the soft keyboard for whichever view holds focus before verification
					// starts.
					View view = getActivity().getCurrentFocus();
					InputMethodManager inputManager = (InputMethodManager) context
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (Global.IsNotNull(inputManager)
							&& Global.IsNotNull(view))
						inputManager.hideSoftInputFromWindow(
								view.getWindowToken(),
								0);
					// The form is read again at tap time, so the second request sends the current
					// field values together with the typed code.
					CustomerService Customer_Service = new CustomerService(context);
					String CityId = String.valueOf(City_Id);
					String StateId = String.valueOf(State_Id);
					String Address = address.getText().toString().trim();
					String NameofStore = storename.getText().toString().trim();
					String Dlno1 = druglicense1.getText().toString().trim();
					String Dlno2 = druglicense2.getText().toString().trim();
					String Gstin = gstinNo.getText().toString().trim();
					String PAN = panNo.getText().toString().trim();
					String Email = email.getText().toString().trim();
					String Mobile = mobile.getText().toString().trim();
					String DeviceId = Global.GetDeviceId();
					String VerificationCode = number_edt.getText().toString();
					String SignSource = signupsource;
					String SignDetail = ref_number.getText().toString();
					Global.customerlist.clear();
					if (Global.isInternetOn(getActivity())) {
						// A blank code is rejected with a toast, and no request is sent.
						if (number_edt.getText().toString().trim().equals("")) {
							Toast.makeText(context, "Please Enter Valid OTP", Toast.LENGTH_LONG).show();
						} else {
							pd = new ProgressDialog(context);
							pd.setMessage("Verification..");
							pd.setCancelable(false);
							pd.show();
							getDataHandler = new Handler();
							getDataRunnable = new Runnable() {
								public void run() {
									try {
										if (getDataRunnable != null) {
											getDataHandler.removeCallbacks(getDataRunnable);
											otpFlag = false;
											if (!otpveriFlag) {
												otpveriFlag = true;
												loginFlag = false;
												Log.d("SignUp","Verificationcode entered");
												if (Global.IsNotNull(VerificationCode)) {
													Log.d("SignUp","Verificationcode not null");
													// The typed code is first checked locally against
													// getOtp; on a mismatch it shows a toast and reopens
													// verification without calling the server.
													if (getOtp.equals(VerificationCode))
													{
														Log.d("SignUp","Global.IsNotNull(getOtp.equals(VerificationCode))");
														// The second request sends the same details plus the
														// code and is expected to return the new user id.
														Customer_auto customerlist = Customer_Service.GetSignDetails(CityId, StateId,
																Address, NameofStore, Email, Mobile, Gstin, PAN, Dlno1, Dlno2, DeviceId, VerificationCode,SignSource,SignDetail);
														if (Global.IsNotNull(customerlist)
																&& Global.IsNotNull(customerlist.getUserId()))
															Username = customerlist.getUserId();
														else
															pd.dismiss();
														if (Global.IsNotNull(customerlist)) {
															Global.customerlist.add(customerlist);
														}
														if (Global.IsNotNull(customerlist)
																&& Global.IsNotNull(customerlist.getUserId())) {
															if (Global.IsNotNull(imagesList)) {

																// Each captured photo is decoded to roughly 768x1024
																// or more, compressed as JPEG at quality 25, and
																// uploaded under Username; a failure on one photo is
																// logged, and the loop moves on to the next.
																for (String imagePath : imagesList) {
																	try {
																		ByteArrayOutputStream bs = new ByteArrayOutputStream();
																		SignUp_Activity.decodeSampledBitmapFromFile(imagePath, 768, 1024).compress(Bitmap.CompressFormat.JPEG, 25,bs);
																		Global.fileContent = bs.toByteArray();
																		int byte_size = Global.fileContent.length;
																		CustomerService customerservice = new CustomerService(context);
																		customerservice.UploadImage(Global.fileContent, Username);
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																}
															}
															image_atteched = 0;
														} else {
															otpveriFlag = false;
														}
														// Posted with a 0 ms delay, so the login runs after
														// the current runnable has returned.
														new Handler().postDelayed(new Runnable() {
															public void run() {
																if (Global.IsNotNull(Global.customerlist)
																		&& Global.customerlist.size() > 0) {
																	// Logs in with Username and the device id as
																	// password, the same pair saved to preferences
																	// below.
																	if (customerlist.getStatus().equals("Success")) {
																		loginFlag = true;
																		String password = Global.GetDeviceId();
																		String username = Username;
																		UserService us = new UserService(context);
																		LoginStatus loginStatus = us.Login(username, password, isInternetOn());
																		if (loginStatus.getIsLogin()) {
																			if (Global.isInternetOn(context)) {
																				try {
																					if (checkPlayServices()) {
																						// With checkPlayServices always true, registration
																						// runs only when no RegId is stored.
																						if (shared_pref.getString("RegId", "").equals("")) {
																							registerInBackground();
																						}
																					}
																				} catch (Exception ex) {
																					String Message = ex.getMessage();
																				}
																			}
																			// The credentials are committed first and then read
																			// back from preferences to open the session.
																			shared_pref_edt.putString("username", Username);
																			shared_pref_edt.putString("password", Global.GetDeviceId());
																			shared_pref_edt.commit();
																			session.createLoginSession(shared_pref.getString("username", ""), shared_pref.getString("password", ""));
																			// The full sync runs on its own thread so the
																			// dashboard can open without waiting; a failure is
																			// only logged.
																			new Thread(new Runnable() {
																				@Override
																				public void run() {
																					try {
																						ServerUtils s = new ServerUtils(context);
																						s.SyncAll();
																					} catch (Exception e) {
																						if (Global.IsNotNull(e)
																								&& Global.IsNotNull(e.getMessage()))
																							Log.e(getClass().getName(),
																									e.getMessage());
																					}
																				}
																			}).start();
																			// Resets the retailer lists and starts a fresh
																			// distributor fetch for the new account.
																			Constants.retailersList = new ArrayList<>();
																			Constants.retailersListOriginal = new ArrayList<>();
																			new Constants.getDistributorsList().execute(getActivity());

																			// Starts the dashboard with the fresh-install flag
																			// from the login result, then finishes the host
																			// activity.
																			Intent intent = new Intent(context, DashbordActivity.class);
																			intent.putExtra("IsFreshInstall", loginStatus.getIsFreshInstall());
																			startActivity(intent);
																			getActivity().finish();
																			if (timer != null)
																				timer.cancel();
																			strStorename=null;	strCity=null;	strAddress=null;strState=null;strDLNo1=null;
																			strDLNo2=null;strGSTinNo=null;strPANno=null;
																			strCatagory=null;strRefNo=null;
																			 strEmail=null;
																			 strMobile=null;

																		} else {
																			// A failed login that carries no exception message
																			// is reported as a wrong OTP, and verification can
																			// be tried again.
																			if (!loginStatus.getIsExceptionMessage()) {
																				Global.ShortToast(context, "Please Enter Correct OTP");
																				otpveriFlag = false;
																			}
																		}
																		popupWindow.dismiss();

																		pd.dismiss();
																	} else {
																		pd.dismiss();
																		otpveriFlag = false;
																		Global.ShortToast(context, "Please Enter Correct OTP");
																	}
																}
															}
														}, 0);
													} else {
														Global.ShortToast(context, "Please Enter Correct OTP");
														otpveriFlag = false;
													}
												}
												else
													Log.d("SignUp","Verificationcode null");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							getDataHandler.postDelayed(getDataRunnable, 0);
						}
					} else {
						Global.ShortToast(getActivity(), "Internet not available");
					}
				}
			});

			// Sets up a dialog with no title; the copied window params give it full width and
			// content height and are applied after show().
			popupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupWindow.setContentView(layout);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(popupWindow.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			popupWindow.show();

			popupWindow.getWindow().setAttributes(params);
		} catch (Exception e) {
			String error = e.getMessage();
		}
	}

	/**
	 * Wraps the Global connectivity check for the current context; its result is passed into the
	 * login call.
	 */
	public boolean isInternetOn() {
		return Global.isInternetOn(context);
	}
	/**
	 * The background step returns an empty string, and onPostExecute passes that string to
	 * Global.DebugToast.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Global.DebugToast(context, msg);
			}
		}.execute(null, null, null);

	}

	/**
	 * Clears every old error first, then checks every rule without stopping early, so all problems
	 * appear at once. Store name and address must be non-blank, and the city must be non-blank
	 * with City_Id set. The first drug licence must be longer than two characters, and the mobile
	 * number must be exactly ten digits. At least one of GSTIN or PAN must be filled in. Email,
	 * GSTIN, PAN and the reference number are matched against their patterns only when
	 * Global.IsNotNull accepts the trimmed text.
	 */
	public boolean Validdata() {
		boolean valid = true;
		storename.setError(null);
		address.setError(null);
		city.setError(null);
		druglicense1.setError(null);
		email.setError(null);
		mobile.setError(null);
		gstinNo.setError(null);
		panNo.setError(null);
		ref_number.setError(null);
		if (storename.getText().toString().trim().equals("")) {
			storename.setError("Storename is required ");
			valid = false;
		}
		if (address.getText().toString().trim().equals("")) {
			address.setError("Address is required ");
			valid = false;
		}

		if(city.getText().toString().trim().equals("") || City_Id == 0){
			city.setError("Please select a valid city");
			// A city that was not picked from the list is cleared and focused; clearing it also
			// fires the watchers, which set City_Id to 0 and strCity to "".
			city.setText("");city.requestFocus();
			valid = false;
		}
		if (druglicense1.getText().toString().trim().equals("")) {
			druglicense1.setError("druglicense1 is required ");
			valid = false;
		}else {
			// Measures the untrimmed text: "ab" fails, while " ab " passes this check because its
			// length is 4.
			if (druglicense1.getText().toString().length() <= 2) {
				druglicense1.setError("druglicense1 is required 3 Character ");
				valid = false;
			}
		}

		if (Global.IsNotNull(email.getText().toString().trim()) && !isValidEmail(email.getText().toString().trim())) {
			email.setError("Email address is not valid");
			valid = false;
		}
		if (mobile.getText().toString().equals("")) {
			mobile.setError("Enter Mobile No.");
			valid = false;
		} else {
			if (Global.IsNotNull(mobile.getText().toString().trim()) && !isValidMobile(mobile.getText().toString().trim())) {
				mobile.setError("Mobile number is must be 10 digit");
				valid = false;
			}
		}
		// Both fields are compared untrimmed with "", so this error appears only when both are
		// fully empty.
		if (gstinNo.getText().toString().equals("") && panNo.getText().toString().equals("")) {
			gstinNo.setError("GSTIN or PAN is required");
			panNo.setError("GSTIN or PAN is required");
			valid = false;
		}
		// The GSTIN is uppercased before matching, so lowercase letters typed by the user still
		// pass.
		if (Global.IsNotNull(gstinNo.getText().toString().trim()) && !isValidGSTIN(gstinNo.getText().toString().toUpperCase().trim())) {
			gstinNo.setError("Not a valid GSTIN!"); valid = false;
		}
		if (Global.IsNotNull(panNo.getText().toString().trim()) && !isValidPAN(panNo.getText().toString().toUpperCase().trim())) {
			panNo.setError("Not a valid PAN!"); valid = false;
		}

		if (Global.IsNotNull(ref_number.getText().toString().trim())) {
			// The reference number is matched untrimmed, so a leading or trailing space makes it
			// fail the ten-digit pattern.
			if (!isValidMobile(ref_number.getText().toString())) {
				ref_number.setError("Mobile number is must be 10 digit");
				valid = false;
			}
		}

		return valid;
	}
	/**
	 * matches() needs the whole string to be exactly ten digits; "0123456789" passes, while nine
	 * digits, eleven digits, or any space or plus sign fails.
	 */
	public boolean isValidMobile(String phone) {
		return Pattern.compile("\\d{10}").matcher(phone).matches();
	}

	/**
	 * Accepts 15 characters: 2 digits, 5 letters, 4 digits, 1 letter, 1 digit, then 2 letters or
	 * digits. For example, "22ABCDE1234F1Z5" splits into 22, ABCDE, 1234, F, 1 and Z5 and passes.
	 * Letters must be uppercase, which the caller ensures.
	 */
	public boolean isValidGSTIN(String Gstnno) {
		boolean isValid = false;
		String expression = "\\d{2}[A-Z]{5}\\d{4}[A-Z]{1}\\d{1}[A-Z0-9]{2}";
		CharSequence inputStr = Gstnno;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	/**
	 * Accepts 10 characters: 5 uppercase letters, 4 digits and 1 uppercase letter, as in
	 * "ABCDE1234F"; the caller uppercases the input first.
	 */
	public boolean isValidPAN(String PanNo) {
		boolean isValid = false;
		String expression = "[A-Z]{5}\\d{4}[A-Z]{1}";
		CharSequence inputStr = PanNo;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Returns true in every case, so callers always take the branch that follows a successful
	 * check.
	 */
	private boolean checkPlayServices() {
		return true;
	}

	/**
	 * File paths from accepted camera results; every one is uploaded after the OTP has been
	 * confirmed.
	 */
	ArrayList<String> imagesList= new ArrayList<String>();
	ArrayList<byte[]> imageEncodeList = new ArrayList<byte[]>();

}
