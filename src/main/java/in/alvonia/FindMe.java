/*
 * Lets a user look up their customer account by city plus at least one of name, email, mobile or
 * drug license number. Choosing a city or name from the autocomplete lists records the picked
 * item's id and name in activity fields. Pressing find waits 500 ms, validates, copies every input
 * into plain string fields and starts apiCall. apiCall fetches the match from CustomerService on a
 * background thread. Back on the UI thread, it adds the match to Global.customerlist and opens
 * UserDetailes, or shows a toast when nothing came back. findFlag stays false from the click until
 * a result or a failed validation, so only one search runs at a time.
 */
package in.alvonia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import in.Constants;
import in.alvonia.adapter.CityAutoCompleteAdapter;
import in.alvonia.adapter.CustomerAutoCompleteAdapter;
import in.alvonia.data.City_auto;
import in.alvonia.data.Customer_auto;
import in.alvonia.service.CustomerService;
import in.alvonia.utils.Global;

import java.util.regex.Pattern;

public class FindMe extends Activity {

    CustomerAutoCompleteAdapter customerAdapter;
    CityAutoCompleteAdapter cityAdapter;

    AutoCompleteTextView city,name;
    EditText email,mobile,druglicense,etPan,etGstin;
    Button find,cancel;

    public ProgressDialog pd;

    CustomerService customerService;

    /**
     * Selection state filled only by the autocomplete item clicks. Typing text without picking an
     * entry leaves these at null, 0 and empty.
     */
    String Customer_Name =null;
    String City_Name =null;
    int City_Id=0;
    String UserId= "";
    /**
     * Snapshot of the inputs, taken on the UI thread just before apiCall starts, so the background
     * thread reads fixed strings rather than the views.
     */
    String Id,U_Id,Name,Email,Mobile,Druglicense,Gstn,Pan;
    /**
     * Guards the find button: true means a new search may start.
     */
    public boolean findFlag = true;
    Handler getDataHandler;
    Runnable getDataRunnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_me);

        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();

        // Display.getSize exists from API 13, and older versions read the width and height one by
        // one. Only the width is used, to make both dropdowns as wide as the screen.
        if(Global.apilevel >= 13) {
            display.getSize(size);
        }else{
            int width = display.getWidth(); // deprecated
            int height = display.getHeight(); // deprecated
            size.set(width,height);
        }

        city = (AutoCompleteTextView)findViewById(R.id.txt_findme_autoComplete_city);
        name = (AutoCompleteTextView)findViewById(R.id.txt_findme_autoComplete_name);
        email = (EditText)findViewById(R.id.edt_findme_email);
        mobile = (EditText)findViewById(R.id.edt_findme_mobile);
        druglicense = (EditText)findViewById(R.id.edt_findme_druglicense);
        etGstin = (EditText)findViewById(R.id.edt_findme_gstin);
        etPan = (EditText)findViewById(R.id.edt_findme_pan);
        find = (Button)findViewById(R.id.btn_findme_findme);
        cancel = (Button)findViewById(R.id.btn_findme_cancel);

        pd=new ProgressDialog(FindMe.this);
        pd.setMessage("Processing..");

        city.setDropDownWidth(size.x);
        name.setDropDownWidth(size.x);

        customerAdapter = new CustomerAutoCompleteAdapter(getApplicationContext());
        cityAdapter = new CityAutoCompleteAdapter(getApplicationContext());

        city.setAdapter(cityAdapter);
        name.setAdapter(customerAdapter);

        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(v != null) {
                    // The clicked row's tag is read as the City_auto it shows, and a row without a
                    // tag is ignored.
                    City_auto city_auto = (City_auto) v.getTag();
                    if (city_auto != null) {
                        // The city is kept both in Global.City and in City_Id. A non-zero City_Id
                        // satisfies the city check in Validation.
                        Global.City = city_auto.getName();
                        City_Id = city_auto.getId();
                        Constants.deleteCache(getApplicationContext());
                    }
                }
            }
        });

        name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(v != null) {
                    Customer_auto customer_auto = (Customer_auto) v.getTag();
                    if (customer_auto != null) {
                        try {
                            // The customer name is kept only when Global.City is set, while UserId
                            // is taken either way. Exceptions are logged.
                            if (Global.City != null) {
                                Customer_Name = customer_auto.getName();
                            }
                            UserId = customer_auto.getUserId();
                        }catch(Exception ex){

                            Log.d("", ex.getMessage());
                        }
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent s = new Intent(getApplicationContext(), TabsActivity.class);
                // CLEAR_TOP returns to an existing TabsActivity and drops the activities above it,
                // instead of stacking a new one.
                s.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(s);
            }
        });

        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.deleteCache(getApplicationContext());
                // Clicks while a search is pending or running do nothing, since findFlag stays
                // false until apiCall finishes or validation fails.
                if(findFlag) {

                    findFlag = false;
                    // Run the search after a short delay; findFlag blocks repeated clicks meanwhile.
                    getDataHandler = new Handler();
                    getDataRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The runnable is already running here; this drops any other
                                // pending post of the same runnable.
                                if (getDataRunnable != null) {
                                    getDataHandler.removeCallbacks(getDataRunnable);
                                }
                                // Failed validation resets findFlag, so the user can fix the form
                                // and try again.
                                if(Validation()) {
                                    pd.show();
                                    Constants.deleteCache(getApplicationContext());
                                    customerService = new CustomerService(getApplicationContext());
                                    // City_Id and UserId become strings here. If no city was
                                    // picked the id gives "0", and if no name was picked Name
                                    // stays null.
                                    Id = String.valueOf(City_Id);
                                    U_Id = String.valueOf(UserId);
                                    Name = Customer_Name;
                                    Email = email.getText().toString().trim();
                                    Mobile = mobile.getText().toString().trim();
                                    Druglicense = druglicense.getText().toString().trim();
                                    Gstn = etGstin.getText().toString().trim();
                                    Pan = etPan.getText().toString().trim();
                                    // Clearing the shared list first means only this search's
                                    // result can send the user on to UserDetailes.
                                    Global.customerlist.clear();
                                    Constants.deleteCache(getApplicationContext());
                                    new apiCall(getApplicationContext()).execute();
                                }else{
                                    findFlag=true;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    getDataHandler.postDelayed(getDataRunnable, 500);
                }
            }
        });
    }

    /**
     * Returns true only when City_Name is set or City_Id is non-zero, at least one of name, email,
     * mobile or drug license is given, and any email or mobile entered is well formed. For
     * example, a picked city with only the email "abc" sets an error on the email field and
     * returns false. GSTIN and PAN are not checked.
     */
    public boolean Validation(){

        boolean isvalid = false;
        Constants.deleteCache(getApplicationContext());
        if(City_Name == null && City_Id == 0){
            city.setError("City is required");
        }else{

            if(Customer_Name == null && email.getText().toString().trim().isEmpty() && mobile.getText().toString().trim().isEmpty() && druglicense.getText().toString().trim().isEmpty()){
                Toast.makeText(getApplicationContext(), "Atleast One Field Required", Toast.LENGTH_LONG).show();
            }else{
                isvalid = true;
                if(Global.IsNotNull(email.getText().toString().trim())){
                    if(!isValidEmail(email.getText().toString().trim())){
                        isvalid = false;
                        email.setError("Email address is not valid");
                    }
                }
                if(Global.IsNotNull(mobile.getText().toString().trim())){
                    if(!isValidMobile(mobile.getText().toString().trim())){
                        isvalid = false;
                        mobile.setError("Mobile number is must be 10 digit");
                    }
                }
            }
        }

        Constants.deleteCache(getApplicationContext());
        return isvalid;
    }

    public boolean isValidMobile(String phone) {
        // matches() needs the whole string to be exactly ten digits. So "9876543210" passes, while
        // "+919876543210" or "98765 43210" fails.
        Pattern pattern=Pattern.compile("\\d{10}");
        return pattern.matcher(phone).matches();
    }

    public static final boolean isValidEmail(CharSequence target) {
        // Empty or null input is rejected before the platform email pattern is applied.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.find_me, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the lookup off the UI thread. Its outcome travels through the customerlist field, not
     * through the String result passed to onPostExecute.
     */
    public class apiCall extends AsyncTask<String, Void, String> {

        String result;
        Context context;
        Customer_auto customerlist;

        public apiCall(Context applicationContext) {
            this.context = applicationContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception is printed and leaves customerlist null, which onPostExecute
                // treats as no match.
                customerlist = customerService.GetDetails(Id,U_Id,Name,Email,Mobile,Druglicense,Gstn,Pan);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        @Override
        protected void onPostExecute(String result) {
            Log.d("SK ","forgotPassword onPostExecute---"+result);
            // This runs on the UI thread after the lookup, so dismissing the dialog and starting
            // the next activity are allowed here.
            pd.dismiss();
            if(customerlist != null){
                Global.customerlist.add(customerlist);
            }
            // findFlag is reset on both branches, so another search can follow.
            if(Global.customerlist != null && Global.customerlist.size() > 0) {
                Constants.deleteCache(getApplicationContext());
                findFlag = true;
                Intent view = new Intent(getApplicationContext(),UserDetailes.class);
                startActivity(view);
            }else{
                Constants.deleteCache(getApplicationContext());
                findFlag = true;
                Toast.makeText(getApplicationContext(),"Your detailes not matched please contact admin" ,Toast.LENGTH_LONG).show();
            }
        }
    }
}
