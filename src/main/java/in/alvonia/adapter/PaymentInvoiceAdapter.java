package in.alvonia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import in.alvonia.R;
import in.alvonia.data.InvoiceData;
import in.alvonia.data.Payments;
import in.alvonia.service.PayPaymentService;
import in.alvonia.utils.Global;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentInvoiceAdapter extends RecyclerView.Adapter<PaymentInvoiceAdapter.ViewHolder> {

    Context context;
    List<InvoiceData> invoiceList = new ArrayList<InvoiceData>();
    private Activity act;
    public boolean hasFocus = false;
    public PaymentInvoiceAdapter(Context functionContext, Activity activity, List<InvoiceData> invoiceDatalist) {

        this.context = functionContext;
        this.act = activity;
        this.invoiceList=invoiceDatalist;
    }

    @Override
    public int getItemCount() {
        if(Global.IsNotNull(invoiceList) && invoiceList.size()>0){
            return invoiceList.size();
        }
        return 0;
    }

    public void removeItem(int position) {
        invoiceList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, invoiceList.size());
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(invoiceList.size()>0) {
            if (Global.IsNotNull(Global.invoiceSummry) && Global.invoiceSummry.size()>0) {
                int selectedCount = 0;
                for (InvoiceData p : invoiceList) {
                    if (p.getIsSelected()){
                        selectedCount++;
                    }
                }
                if(selectedCount==0){
                    Global.invoiceSummry.clear();
                    Global.deductAmmont(Global.total);
                }
            }
            final InvoiceData data = invoiceList.get(position);
            holder.Supplier.setText(data.getSupplier());
            holder.BillNo.setText("#" + data.getBillNo());
            holder.BillDate.setText(Global.dateFormatshortyear.format(data.getBillDate()));
            holder.PendingAmount.setText("₹ " + String.format("%.2f", data.getPendingAmount()));

            if (data.getAdjustedAmount() == 0.00) {
                data.setAdjustedAmount(data.getPendingAmount());
            }
            holder.AdjustedAmount.setText(String.format("%.2f", data.getAdjustedAmount()));
            if (Global.dateFormat.format(data.getPaymentDate()).equals("01-01-0001")) {
                Date d = new Date();
                try {
                    d = Global.dateFormatshortyear.parse(Global.dateFormatshortyear.format(new Date()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                data.setPaymentDate(Global.addDays(d, 1));
            }
            holder.PaymentDate.setText(Global.dateFormatshortyear.format(data.getPaymentDate()));
            holder.AmountLayout.setTag(position);
            holder.AdjustedAmount.setTag(position);
            holder.PaymentDate.setTag(position);
            holder.Invoicecheck.setTag(position);
            holder.PaymentDate.setTag(position);
            holder.Delete_Invoice.setTag(position);
            holder.Invoicecheck.setChecked(data.getIsSelected());
            holder.AdjustedAmount.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("SK","AdjustedAmount.setOnTouchListener"+"--"+position);
                    if (invoiceList.get(position).getIsSelected()) {
                        invoiceList.get(position).setIsSelected(false);
                        holder.Invoicecheck.setChecked(false);
                        Global.deductAmmont(invoiceList.get(position).getAdjustedAmount());
                        invoiceList.get(position).setAdjustedAmount(invoiceList.get(position).getPendingAmount());
                        Global.invoiceSummry.remove(invoiceList.get(position));
                        notifyItemChanged(position);
                    }
                    return false;
                }
            });
            holder.Invoicecheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) holder.AdjustedAmount.getTag();
                    if (invoiceList.get(pos).getIsSelected()) {
                        invoiceList.get(pos).setIsSelected(false);
                        Global.deductAmmont(invoiceList.get(pos).getAdjustedAmount());
                        invoiceList.get(pos).setAdjustedAmount(invoiceList.get(pos).getPendingAmount());
                        Global.invoiceSummry.remove(invoiceList.get(pos));
                        notifyItemChanged(pos);
                    } else {
                        if (holder.AdjustedAmount.getText().toString().trim().isEmpty()) {
                            holder.AdjustedAmount.setError("please enter valid amount");
                        } else {
                            Global.setAmmont(Double.valueOf(holder.AdjustedAmount.getText().toString()));
                            Log.d("SK", "Amount before" + invoiceList.get(pos).getAdjustedAmount());
                            invoiceList.get(pos).setAdjustedAmount(Double.valueOf(holder.AdjustedAmount.getText().toString()));
                            Log.d("SK", "Amount after" + invoiceList.get(pos).getAdjustedAmount());
                            invoiceList.get(pos).setIsSelected(true);

                            Global.invoiceSummry.add(invoiceList.get(pos));
                            notifyItemChanged(pos);
                        }
                    }
                }
            });
            holder.AmountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) holder.AmountLayout.getTag();
                    Integer pos2 = (Integer) holder.AdjustedAmount.getTag();
                    Log.d("SK", "AmountLayout pos--"+pos);
                    Log.d("SK", "AmountLayout pos2--"+pos2);
                    if (pos.intValue() == pos2.intValue()) {
                        Log.d("SK", "AmountLayout click if");
                        initiatePopupWindow(pos);
                    }else{
                        Log.d("SK", "AmountLayout click else");
                    }
                }
            });
            holder.PickerLayout.setOnClickListener(new View.OnClickListener() {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH) + 1;
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                @Override
                public void onClick(final View v) {
                    final Integer pos = (Integer) holder.Invoicecheck.getTag();
                    DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Date dateo = new Date();
                            String s_date = dayOfMonth + "-" + (month + 1) + "-" + year;
                            try {
                                if (invoiceList.get(pos).getIsSelected()) {
                                    invoiceList.get(pos).setIsSelected(false);
                                    Global.deductAmmont(invoiceList.get(pos).getAdjustedAmount());
                                    invoiceList.get(pos).setAdjustedAmount(invoiceList.get(pos).getPendingAmount());
                                    Global.invoiceSummry.remove(invoiceList.get(pos));
                                }


                                dateo = Global.dateFormatshortyear.parse(s_date);
                                invoiceList.get(pos).setPaymentDate(dateo);
                                if (invoiceList.get(pos).getIsSelected()) {
                                    Global.setAmmont(invoiceList.get(pos).getAdjustedAmount());
                                    Global.invoiceSummry.add(invoiceList.get(pos));
                                }


                                if (!invoiceList.get(pos).getIsSelected()) {
                                    Global.setAmmont(Double.valueOf(holder.AdjustedAmount.getText().toString()));
                                    Log.d("SK", "Amount before" + invoiceList.get(pos).getAdjustedAmount());
                                    invoiceList.get(pos).setAdjustedAmount(Double.valueOf(holder.AdjustedAmount.getText().toString()));
                                    Log.d("SK", "Amount after" + invoiceList.get(pos).getAdjustedAmount());
                                    invoiceList.get(pos).setIsSelected(true);

                                    Global.invoiceSummry.add(invoiceList.get(pos));
                                }
                                notifyItemChanged(pos);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }, mYear, mMonth - 1, mDay);
                    dialog.getDatePicker().setMinDate(Global.addDays(new Date(), 1).getTime());
                    dialog.getDatePicker().setMaxDate(Global.addDays(new Date(), 30).getTime());
                    dialog.show();
                }
            });
            holder.Delete_Invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Integer pos = (Integer) holder.Delete_Invoice.getTag();
                String Invoiceno = "#"+invoiceList.get(pos).getBillNo();
                 new AlertDialog.Builder(context)
                         .setTitle("Delete Invoice")
                         .setIcon(R.drawable.ico_del)
                        .setMessage(Html.fromHtml("Are you sure, You want to Delete Invoice "+
                                Global.getColoredSpanned(Invoiceno,"#5daef4")+
                                "  and skip future payment for this invoice?"))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                        {
                            if(Global.isInternetOn(context)){
                                final ProgressDialog pdialog = new ProgressDialog(context);
                                pdialog.setMessage("Please wait...");
                                pdialog.setCancelable(false);
                                pdialog.show();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        {
                                            try {
                                                PayPaymentService delpaymntsrvc = new PayPaymentService(context);
                                                boolean deleted = delpaymntsrvc.SkipPayment(invoiceList.get(pos).getId());
                                                if (deleted) {
                                                    if (invoiceList.get(pos).getIsSelected()) {
                                                        Global.deductAmmont(invoiceList.get(pos).getAdjustedAmount());
                                                        Global.invoiceSummry.remove(invoiceList.get(pos));
                                                    }
                                                     invoiceList.remove(invoiceList.get(pos));
                                                     notifyItemRemoved(pos);
                                                     notifyItemRangeChanged(pos, invoiceList.size());
                                                    pdialog.dismiss();
                                                    Toast.makeText(context, "Your Invoice deleted successfully", Toast.LENGTH_LONG).show();
                                                } else {
                                                    pdialog.dismiss();
                                                    Toast.makeText(context, "Your Invoice can not be deleted for some reason try again", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception es) {
                                            }
                                        }

                                    }
                                }, 1000);
                            }else{
                             new AlertDialog.Builder(context)
                             .setTitle("No InternetConnection")
                             .setIcon(R.drawable.ico_warning)
                             .setMessage("Internet connnection not avaliable Do you want to on wifi or mobile data ?")
                             .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                 public void onClick(DialogInterface dialog, int which) {
                                     Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                     context.startActivity(intent);
                                 }

                             }).setNegativeButton("No", null).show();

                     }
                    }}).setNegativeButton("No", null).show();
                }
        });
       }
    }
    public boolean validPatternMatcher(EditText et)
    {
        String s = et.getText().toString();
        // Create a Pattern object
        Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)?$");
        Matcher m = pattern.matcher(s);

        // check for match
        if ( m.matches() ){
            Toast.makeText(context,"Match",20).show();
            return true;
        }
        else {
            Toast.makeText(context,"Not Match",20).show();
            return false;
        }
    }
    private void initiatePopupWindow(final int pos) {
        try {
            final Dialog popupWindow = new Dialog(context);
            LinearLayout layout = (LinearLayout) ((Activity) context).findViewById(R.id.layout_popup_main);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.layout_paymentamount, layout);

            TextView popupCloseText = (TextView) view.findViewById(R.id.popup_tv_close);
            TextView popupDoneText = (TextView) view.findViewById(R.id.popup_tv_done);
            TextView popCloseText = (TextView) view.findViewById(R.id.pop_tv_close);
            final EditText adjustedamount = (EditText) view.findViewById(R.id.pop_adp_edt_amount);
            adjustedamount.setText( String.format("%.2f", invoiceList.get(pos).getAdjustedAmount()) );
            adjustedamount.setSelection( String.format("%.2f", invoiceList.get(pos).getAdjustedAmount()).length());
            adjustedamount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    adjustedamount.setError(null);
                }
            });

            popupCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            popCloseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupDoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Global.IsNotNull(adjustedamount.getText().toString().trim())) {
                        double amnt = Double.parseDouble(adjustedamount.getText().toString().trim());
                        if(invoiceList.get(pos).getPendingAmount()>=amnt) {
                            if (invoiceList.get(pos).getIsSelected()) {
                                Global.deductAmmont(invoiceList.get(pos).getAdjustedAmount());
                                invoiceList.get(pos).setAdjustedAmount(invoiceList.get(pos).getPendingAmount());
                                Global.invoiceSummry.remove(invoiceList.get(pos));
                            }
                            invoiceList.get(pos).setAdjustedAmount(amnt);
                            invoiceList.get(pos).setIsSelected(true);
                            if (invoiceList.get(pos).getIsSelected()) {
                                Global.setAmmont(invoiceList.get(pos).getAdjustedAmount());
                                Global.invoiceSummry.add(invoiceList.get(pos));
                            }
                            notifyItemChanged(pos);
                            popupWindow.dismiss();
                        }else{
                            adjustedamount.setError("Allowable max amount is : "+"₹ " + String.format("%.2f", invoiceList.get(pos).getPendingAmount()));
                        }
                    }else{
                        Toast.makeText(context,"Please enter valid amount",Toast.LENGTH_SHORT).show();
                        adjustedamount.setError("Please enter valid amount");
                    }

                }
            });
            popupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupWindow.setContentView(view);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(popupWindow.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            popupWindow.show();
            popupWindow.getWindow().setAttributes(layoutParams);
        }catch (Exception ex){ex.printStackTrace();}

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_paymentinvoice, parent, false);
        return new ViewHolder(v);

    }

    public void add(InvoiceData invoiceData) {
        try {
            invoiceList.add(invoiceData);
        }catch (Exception ex){
            Log.d("Error ",ex.getMessage());
        }
         notifyDataSetChanged();
    }

    public void RemoveAll() {
       invoiceList.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public TextView Supplier;
        public TextView BillNo;
        public TextView BillDate;
        public TextView PendingAmount;
        public LinearLayout AmountLayout;
        public EditText AdjustedAmount;
        public TextView PaymentDate;
        public LinearLayout PickerLayout;
        public CheckBox Invoicecheck;
        public ImageView Delete_Invoice;

        public Payments payments;
        public List<InvoiceData> invoiceList= new ArrayList<InvoiceData>();

        public ViewHolder(View v) {
            super(v);
            layout = v;
            this.Supplier = (TextView) v.findViewById(R.id.re_adp_txt_supplier);
            this.BillNo = (TextView) v.findViewById(R.id.re_adp_txt_billno);
            this.BillDate = (TextView) v.findViewById(R.id.re_adp_txt_billdate);
            this.PendingAmount = (TextView) v.findViewById(R.id.re_adp_txt_amount);
            this.AmountLayout = (LinearLayout) v.findViewById(R.id.re_adp_edt_amount);
            this.AdjustedAmount = (EditText) v.findViewById(R.id.re_adp_edt_amount_text);
            this.PaymentDate = (TextView) v.findViewById(R.id.re_adp_pickdate);
            this.PickerLayout = (LinearLayout) v.findViewById(R.id.re_adp_pickdate_layout);
            this.Invoicecheck=(CheckBox)v.findViewById(R.id.re_adp_chkinvoice);
            this.Delete_Invoice=(ImageView)v.findViewById(R.id.del_invoice);

        }
    }
}
