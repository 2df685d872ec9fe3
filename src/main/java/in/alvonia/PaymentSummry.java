/*
 * Shows a payment summary: the invoices in Global.invoiceSummry are grouped by supplier into one
 * row each with the summed adjusted amount, and Global.total is shown above the list. A spinner is
 * filled with payer bank accounts fetched by a background task. Choosing a spinner row copies that
 * account's bank name and number into fields, using the Bankdetail tag each spinner row carries.
 * Pay now runs PayPaymentService.PushAll on all of Global.invoiceSummry after a fixed delay, and
 * on a non-null status moves on to PaymentInvoiceStatus through the hosting FragmentContainer.
 */
package in.alvonia;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.alvonia.data.Bankdetail;
import in.alvonia.data.InvoiceData;
import in.alvonia.service.PayPaymentService;
import in.alvonia.utils.Global;
import in.alvonia.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PaymentSummry extends Fragment{

    private static Logger logger = Logger.getLogger(PaymentSummry.class);
    public static boolean IsGettingData = false;
    Spinner bank;
    Context context;
    Fragment fragment;
    /**
     * Working lists for the grouping in onCreateView. invoiceDistributorsList holds each supplier
     * once, in first-seen order, and invoicesummryList holds that supplier's running entry at the
     * same index. invoiceSummryDatas holds the display rows built from them, and all three are
     * cleared at the start of each onCreateView.
     */
    public List<InvoiceData> invoicesummryList = new ArrayList<InvoiceData>();
    public List<String> invoiceDistributorsList = new ArrayList<String>();
    public List<InvoiceSummryData> invoiceSummryDatas = new ArrayList<InvoiceSummryData>();
    public PaymentSummryAdapter paymentSummryAdapter;
    public String response = "";
    String Bank_Name = "";
    Integer Bank_Id = 0;
    String Bnak_Accountnumber = "";
    /**
     * Returned by the fetch task when the service call throws; it starts empty, so the spinner
     * then gets an empty adapter rather than the default account.
     */
    public List<Bankdetail> bankdetail_list = new ArrayList<Bankdetail>();
    BankdetailAdapter bank_Adapter;

    /**
     * Adapter for the summary list; a null list is replaced by an empty one, so getCount reports 0
     * rather than failing.
     */
    public class PaymentSummryAdapter extends BaseAdapter {

        List<InvoiceSummryData> payData = new ArrayList<InvoiceSummryData>();

        public PaymentSummryAdapter(List<InvoiceSummryData> payData) {
            if (Global.IsNotNull(payData))
                this.payData = payData;
            else
                this.payData = new ArrayList<InvoiceSummryData>();
        }

        @Override
        public int getCount() {
            if (Global.IsNotNull(payData) && payData.size() > 0)
                return payData.size();
            return 0;
        }

        /**
         * Returns the position itself, not the row object; only getView reads the rows.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on each call without reusing the recycled view, and leaves the row
         * blank when the entry is null. The amount is already a two-decimal string and is shown
         * after a rupee sign, e.g. "₹125.00".
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = layoutInflater.inflate(R.layout.adapter_paymentsummrydata, null);
            TextView supplierName = (TextView) vi.findViewById(R.id.adp_supplierName);
            TextView amount = (TextView) vi.findViewById(R.id.adp_amount);

            InvoiceSummryData inv1 = payData.get(position);

            if (Global.IsNotNull(inv1)) {
                supplierName.setText(inv1.getSupplierName());
                amount.setText("₹" + inv1.getAmount());
            }
            return vi;
        }
    }

    /**
     * Display row holding supplier name and amount as strings; onCreateView fills it through the
     * no-argument constructor and the setters.
     */
    public class InvoiceSummryData {
        public String SupplierName;
        public String Amount;

        public InvoiceSummryData() {
        }

        public InvoiceSummryData(String supplierName) {
            SupplierName = supplierName;
        }

        public InvoiceSummryData(String supplierName, String amount) {
            SupplierName = supplierName;
            Amount = amount;
        }

        public String getSupplierName() {
            return SupplierName;
        }

        public void setSupplierName(String supplierName) {
            SupplierName = supplierName;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_paymentsummry, container, false);
        // context must be set before GetContent, because GetContent checks connectivity with it,
        // the fetch task passes it to PayPaymentService, and both adapters inflate rows with it.
        context = this.getActivity();
        TextView total_payable = (TextView) rootView.findViewById(R.id.total_payable_amount);
        ListView listView = (ListView) rootView.findViewById(R.id.list_Paymentsummry);
        final TextView pay_now = (TextView) rootView.findViewById(R.id.pay_now);
        bank = (Spinner) rootView.findViewById(R.id.bankaccount);
        // The fetch starts before the listener is attached; its result reaches the spinner later,
        // in onPostExecute.
        GetContent();
        bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                String selection = bank.getSelectedView().toString().trim();

                if (Global.IsNotNull(selection)) {
                    // The row view's tag is the Bankdetail set in BankdetailAdapter.getView, so
                    // the tag decides which account is picked; with no tag the earlier Bank_Name
                    // and Bnak_Accountnumber stay.
                    Bankdetail Bankdetail_list = (Bankdetail) view.getTag();
                    if (Bankdetail_list != null) {
                        Bank_Name = Bankdetail_list.getBank();
                        Bnak_Accountnumber = Bankdetail_list.getAccountNumber();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Global.total is printed with two decimals, so 1234.5 shows as "Total amount is : ₹
        // 1234.50".
        total_payable.setText("Total amount is : \u20b9 " + String.format("%.2f", Global.total));

        // Merge invoices per supplier, summing the adjusted amounts
        invoiceDistributorsList.clear();
        invoicesummryList.clear();
        invoiceSummryDatas.clear();
        // With invoices A 100, B 50, A 25 in that order, A is added as its clone, then B is added,
        // and the second A finds index 0 and sets that entry to 100 + 25, giving rows A 125.00 and
        // B 50.00. Sums are written to the entry that clone() returned, not through the loop
        // variable.
        for (InvoiceData invoiceData : Global.invoiceSummry) {
            if (!invoiceDistributorsList.contains(invoiceData.getSupplier())) {
                invoiceDistributorsList.add(invoiceData.getSupplier());
                invoicesummryList.add(invoiceData.clone());
            } else {
                // indexOf matches the supplier by equals, and both lists grow together, so the
                // index found here points at the same supplier's entry in invoicesummryList.
                int index = invoiceDistributorsList.indexOf(invoiceData.getSupplier());
                double amoutTemp = invoicesummryList.get(index).getAdjustedAmount();
                double InvAdjustedAmount = invoiceData.getAdjustedAmount();

                invoicesummryList.get(index).setAdjustedAmount(amoutTemp + InvAdjustedAmount);
            }
        }

        for (InvoiceData invoice : invoicesummryList) {
            InvoiceSummryData invoiceSummryData = new InvoiceSummryData();
            invoiceSummryData.setSupplierName(invoice.getSupplier());
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            invoiceSummryData.setAmount(String.format("%.2f", (invoice.getAdjustedAmount())));
            invoiceSummryDatas.add(invoiceSummryData);
        }

        paymentSummryAdapter = new PaymentSummryAdapter(invoiceSummryDatas);
        listView.setAdapter(paymentSummryAdapter);
        final Context context = this.context;

        pay_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Global.isInternetOn(context)) {

                    // Hiding the button stops a second tap while the payment is pending; it is
                    // shown again only in the null-status branch.
                    pay_now.setVisibility(View.GONE);
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("Your payment in progress \n \n Please wait...");
                    dialog.setCancelable(false);
                    dialog.show();
                    // The Handler binds to the thread that creates it, which for a click is the UI
                    // thread, so after 3000 ms PushAll, the dialog and the fragment push all run
                    // on the UI thread.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PayPaymentService payService = new PayPaymentService(context);
                                // The whole invoice list is sent, not the per-supplier rows; only
                                // a non-null result stored in Global.paymentStatus counts as
                                // success here.
                                Global.paymentStatus = payService.PushAll(Global.invoiceSummry);
                                dialog.dismiss();

                                if (Global.IsNotNull(Global.paymentStatus)) {
                                    try {
                                        // getActivity is cast to FragmentContainer; a failed cast
                                        // or push is logged, and the user stays on this screen
                                        // with the button hidden.
                                        fragment = new PaymentInvoiceStatus();
                                        ((FragmentContainer) getActivity()).PushWithTag(fragment, "PaymentInvoiceStatus");
                                    } catch (Exception e) {
                                        logger.error(e.getLocalizedMessage());
                                    }
                                } else {
                                    pay_now.setVisibility(View.VISIBLE);
                                    Global.ShortToast(context, "Payment failed, please try again");
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }, 3000);
                } else {

                    // Without a connection, offers to open the system Settings screen; "No" just
                    // closes the dialog.
                    new AlertDialog.Builder(context)
                            .setTitle("No InternetConnection")
                            .setIcon(R.drawable.ico_warning)
                            .setMessage(
                                    "Internet connnection not avaliable Do you want to on wifi or mobile data ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS); //internet on
                                    startActivity(intent);
                                }
                            }).setNegativeButton("No", null).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Sets the action bar title each time the fragment starts, when the activity has an action
     * bar.
     */
    @Override
    public void onStart() {

        ActionBar actionBar = this.getActivity().getActionBar();
        if (Global.IsNotNull(actionBar))
            actionBar.setTitle("  Payment Summry");

        super.onStart();
    }

    /**
     * Starts the account fetch only when online; offline the spinner gets no adapter and stays
     * empty.
     */
    public void GetContent() {
        if (Global.isInternetOn(context)) {
            new BackgroundTask().execute();
        } else
            Global.ShortToast(this.context, "Internet not available");

    }

    /**
     * Loads payer accounts off the UI thread and fills the bank spinner once the load finishes.
     */
    class BackgroundTask extends AsyncTask<Void, Void, List<Bankdetail>> {

        @Override
        protected void onPostExecute(final List<Bankdetail> bankdetails) {

            try {
                // getActivity is null once the fragment is detached, and the spinner is then left
                // unfilled.
                Activity activity = getActivity();
                if (Global.IsNotNull(activity))
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Point size = new Point();
                            Display display = getActivity()
                                    .getWindowManager()
                                    .getDefaultDisplay();

                            // Display.getSize exists from API 13; older levels use getWidth and
                            // getHeight. Only the width is used, to stretch the dropdown to full
                            // screen width.
                            if (Global.apilevel >= 13) {
                                display.getSize(size);
                            } else {
                                size.set(display.getWidth(),
                                        display.getHeight());
                            }

                            // A null list gives a single "Default Account" row with no account
                            // number, while an empty non-null list gives an empty spinner.
                            if (Global.IsNotNull(bankdetails)) {
                                bank_Adapter = new BankdetailAdapter(
                                        bankdetails);
                                bank.setDropDownWidth(size.x);
                                bank.setAdapter(bank_Adapter);
                            } else {
                                Bankdetail bankdetail = new Bankdetail();
                                bankdetail.setBank("Default Account");
                                List<Bankdetail> defaultbanklist = new ArrayList<Bankdetail>();
                                defaultbanklist.add(bankdetail);
                                bank_Adapter = new BankdetailAdapter(
                                        defaultbanklist);
                                bank.setDropDownWidth(size.x);
                                bank.setAdapter(bank_Adapter);


                            }
                        }
                    });
            } catch (Exception e) {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(this.getClass().getName(), e.getMessage());
            }
            super.onPostExecute(bankdetails);
        }

        @Override
        protected List<Bankdetail> doInBackground(
                Void... arg0) {
            List<Bankdetail> list = new ArrayList<Bankdetail>();
            try {
                IsGettingData = true;
                // Thread policies are per thread, so the permissive StrictMode policy covers only
                // this worker thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

                PayPaymentService payPaymentService = new PayPaymentService(context);
                list = payPaymentService.GetAllPayerAccount();
            } catch (Exception e) {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(this.getClass().getName(), e.getMessage());
                // On any failure the task returns bankdetail_list, so onPostExecute receives that
                // list instead of a partial result.
                list = bankdetail_list;
            }
            return list;

        }

    }


    /**
     * Spinner adapter for payer accounts; BaseAdapter's getDropDownView delegates to getView, so
     * the same row layout serves both the closed spinner and its dropdown.
     */
    public class BankdetailAdapter extends BaseAdapter {

        List<Bankdetail> list;

        public BankdetailAdapter(List<Bankdetail> genelist) {

            if (Global.IsNotNull(genelist)) {

                list = genelist;
            } else {

                list = new ArrayList<Bankdetail>();
            }

        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            // Recycled views are reused, and only a null convertView is inflated.
            if (vi == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                vi = inflater.inflate(R.layout.adapter_auto_bankdetail,
                        null);
            }
            try {
                TextView bank_name = (TextView) vi
                        .findViewById(R.id.bankdetail_auto_name);

                TextView bank_accountnumber = (TextView) vi
                        .findViewById(R.id.bankdetail_auto_accountnumber);

                Bankdetail obj = list.get(position);

                // The tag is set even when obj is null, which replaces any tag left on a recycled
                // view; the selection listener reads it. A null bank or account number is shown as
                // empty text, so a reused view never keeps old text.
                vi.setTag(obj);
                if (Global.IsNotNull(obj)) {

                    if (obj.getBank() != null)
                        bank_name.setText(obj.getBank());
                    else
                        bank_name.setText("");

                    if (obj.getAccountNumber() != null)
                        bank_accountnumber.setText(obj.getAccountNumber());
                    else
                        bank_accountnumber.setText("");

                }

            } catch (Exception e) {
                if (Global.IsNotNull(e) && Global.IsNotNull(e.getMessage()))
                    Log.e(this.getClass().getName(), e.getMessage());
            }
            return vi;
        }
    }
}
