/*
 * Shows the product lines of one invoice, chosen by the name, invoice number and date passed as
 * intent extras. loadData parses the JSON array held in Constants.invoiceResponse and keeps
 * entries whose InvoiceNumber_No equals the requested number. It turns each entry in that
 * invoice's PrdList into a PrdListBean and collects the beans in a static list. DataAdapter then
 * binds those beans to rows of a RecyclerView. The RecyclerView, the adapter and the lists are
 * static, so they are shared across instances of this activity, and onDestroy releases the
 * RecyclerView only when this instance owns it.
 */
package in.alvonia;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.Constants;
import in.alvonia.data.InvoicePojo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends AppCompatActivity {
    public static ProgressDialog pDialog;
    public ArrayList<InvoicePojo.PrdListBean> arrayPrdList;
    /**
     * Static lists that outlive the activity. loadData clears them only when the parsed array is
     * non-empty; otherwise the rows from an earlier load remain.
     */
    public static ArrayList<InvoicePojo> invoiceArrayList = new ArrayList<>();
    public static ArrayList<InvoicePojo.PrdListBean> invoiceArrayPrdList = new ArrayList<>();
    InvoicePojo ob;
    public static RecyclerView mRecyclerView;
    public static DataAdapter mAdapter;
    String Name;
    String invoiceNum;
    String invoiceDate;

    ImageView img_back;
    TextView txtname, txtIVno, invDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);


        Name = getIntent().getStringExtra("name");
        invoiceNum = getIntent().getStringExtra("invoiceNum");
        invoiceDate = getIntent().getStringExtra("invoiceDate");

        Log.d("InvoiceActivity--", invoiceNum);

        txtname = findViewById(R.id.txtname);
        txtIVno = findViewById(R.id.txtIVno);
        invDate = findViewById(R.id.invDate);

        img_back = findViewById(R.id.img_back);

        txtname.setText(Name);
        txtIVno.setText(invoiceNum);
        invDate.setText(invoiceDate);


        //Creating recyclerview object.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        //Setting recyclerview as fixed size.
        mRecyclerView.setHasFixedSize(true);

        //Creating a linearlayout manager object
        //The linear layout manager is used to show items in a list form
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());

        //Setting the layout manager for recyclerview.
        mRecyclerView.setLayoutManager(manager);

        // Must run after the layout manager is set, because loadData attaches the adapter to
        // mRecyclerView.
        loadData();


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        // The static RecyclerView may already belong to a newer instance of this activity.
        // Checking its context keeps an older instance's destruction from detaching the newer
        // one's adapter.
        if (mRecyclerView != null && mRecyclerView.getContext() == this) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        super.onDestroy();
    }

    /**
     * Any JSONException outside the per-invoice block, for example a malformed response or an
     * entry missing InvoiceNumber_No, ends the whole loop, and the entries after it are not read.
     */
    public void loadData() {
        try {
            InvoicePojo iob;

            JSONArray objInvoice = new JSONArray(Constants.invoiceResponse);
            System.out.println(objInvoice.toString());
            System.out.println(objInvoice.length());

            if (objInvoice.length() > 0) {
                invoiceArrayList.clear();
                invoiceArrayPrdList.clear();
            }

            for (int i = 0; i < objInvoice.length(); i++) {
                iob = new InvoicePojo();
                // Only exact string matches are used. If several entries share the number, their
                // product lines accumulate in one list, and the last adapter created shows all of
                // them.
                if (objInvoice.getJSONObject(i).getString("InvoiceNumber_No").equals(invoiceNum)) {
                    Log.d("invoiceList ", "invoice if--");
                    try {

                        final JSONObject obj = objInvoice.getJSONObject(i);

                        Log.d("invoiceList ", "i--" + i + "--" + obj.getJSONArray("PrdList"));

                        JSONArray arrayPrdList = obj.getJSONArray("PrdList");

                        Log.d("invoiceList ", "prdListArray--" + arrayPrdList.length());

                        for (int j = 0; j < arrayPrdList.length(); j++) {
                            InvoicePojo.PrdListBean prdListBean = new InvoicePojo.PrdListBean();

                            Log.d("invoiceList ", "J--" + j + "--" + obj.getJSONArray("PrdList"));
                            JSONObject prdList = arrayPrdList.getJSONObject(j);

                            prdListBean.setSupplierProductName(prdList.getString("SupplierProductName"));
                            // getString returns numbers as text, so 12.5 becomes "12.5" and then
                            // 12.5. Text that is not numeric throws NumberFormatException, which
                            // the JSONException handlers do not catch.
                            prdListBean.setRate(Double.parseDouble(prdList.getString("Rate")));
                            prdListBean.setQuantity(Double.parseDouble(prdList.getString("Quantity")));
                            prdListBean.setAmount(Double.parseDouble(prdList.getString("Amount")));

                            invoiceArrayPrdList.add(prdListBean);

                        }


                        // The progress dialog is dismissed only if one is held in the static
                        // field.
                        if (pDialog != null)
                            pDialog.dismiss();

                        // A new adapter is built for each matching invoice, and it wraps the
                        // static list itself rather than a copy.
                        mAdapter = new DataAdapter(invoiceArrayPrdList);
                        mRecyclerView.setAdapter(mAdapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("invoiceList ", "invoice no notequal--");
                }
            }

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static nested adapter that renders one PrdListBean per row.
     */
    public static class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        private ArrayList<InvoicePojo> arrayList;
        private ArrayList<InvoicePojo.PrdListBean> arrayPrdList;


        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // Inflating a new view with my custom row layout file
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.invoice_dtl_rowlayout, parent, false);

            return new ViewHolder(view);

        }

        public DataAdapter(ArrayList<InvoicePojo.PrdListBean> arrayPrdList) {
            arrayList = arrayList;
            this.arrayPrdList = arrayPrdList;
        }

        //Holds the views of one invoice row.
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView ProductName, Quantity, Price, Amount;
            public TableLayout layHead;


            public ViewHolder(View view) {
                super(view);
                ProductName = (TextView) view.findViewById(R.id.invoicedtl_row_productname);
                Amount = (TextView) view.findViewById(R.id.myinvoicedtl_row_total_price);
                Quantity = (TextView) view.findViewById(R.id.invoicedtl_row_productqty);
                Price = (TextView) view.findViewById(R.id.invoicedtl_row_productfreeqty);


            }
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

                Log.d("SK", "position>>" + arrayPrdList.get(position).getCompanyName());

                holder.ProductName.setText(arrayPrdList.get(position).getSupplierProductName());
                // Doubles are shown through String.valueOf, so a quantity of 3 appears as "3.0".
                holder.Amount.setText(String.valueOf(arrayPrdList.get(position).getAmount()));
                holder.Quantity.setText(String.valueOf(arrayPrdList.get(position).getQuantity()));
                holder.Price.setText(String.valueOf(arrayPrdList.get(position).getRate()));

        }

        /**
         * The count is read from the static invoiceArrayPrdList. That is the same list loadData
         * passes to the constructor, so it matches the bound positions.
         */
        @Override
        public int getItemCount() {
            Log.d("SK", "Supplier.size()>>" + invoiceArrayPrdList.size());
            return invoiceArrayPrdList.size();
        }
    }

}
