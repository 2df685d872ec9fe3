/*
 * Shows the outcome of a payment attempt, taken from the shared Global.paymentStatus rather than
 * from fragment arguments. On creation it asks the host FragmentContainer to remove the invoice
 * list and summary fragments by tag. It then colours the status text, button and image green or
 * red depending on whether the status equals "Success", and fills four labels, clearing each one
 * whose value Global.IsNotNull rejects. If Global.paymentStatus itself fails that check, the
 * labels keep their layout contents. The button reopens DashbordActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package in.alvonia;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.alvonia.data.PaymentStatus;
import in.alvonia.utils.Global;

public class PaymentInvoiceStatus extends Fragment {


    Fragment fragment;
    Context context;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater
                .inflate(
                        R.layout.fragment_paymentstatus_success_or_fail,
                        container, false);

        TextView Status = rootView.findViewById(R.id.fg_payment_status);
        TextView Urn = rootView.findViewById(R.id.fg_payment_urn);
        TextView StatusCode = rootView.findViewById(R.id.fg_payment_statuscode);
        TextView Reason = rootView.findViewById(R.id.fg_payment_reason);
        ImageView statusImage = rootView.findViewById(R.id.fg_statusImage);

        Button btn_pay_result = rootView.findViewById(R.id.btn_pay_result);

        // The result is read once from a static field, so it must be set before this view is
        // created. Later changes to Global.paymentStatus do not refresh the screen.
        PaymentStatus paymentStatus = Global.paymentStatus;
        Log.d("Ok", "Ok");

        // The cast assumes the host activity is a FragmentContainer. Any exception is swallowed,
        // including a ClassCastException or a failure in the first Remove, and in that case the
        // second Remove is skipped.
        try {
            ((FragmentContainer) getActivity()).Remove("PaymentInvoicesFragment");
            ((FragmentContainer) getActivity()).Remove("PaymentSummry");
        } catch (Exception e) {
        }

        if (Global.IsNotNull(paymentStatus)) {

            // The comparison is case-sensitive and puts the constant first, so a null status takes
            // the red branch instead of throwing. For example, "success" in lower case shows red.
            if ("Success".equals(paymentStatus.getStatus())) {
                Status.setTextColor(Color.parseColor("#4FAD02"));
                btn_pay_result.setBackgroundColor(Color.parseColor("#4FAD02"));
                statusImage.setImageResource(R.drawable.transactionsucess);
            } else {
                Status.setTextColor(Color.parseColor("#F94546"));
                btn_pay_result.setBackgroundColor(Color.parseColor("#F94546"));
                statusImage.setImageResource(R.drawable.transactionfail);
            }

            // The status label shows the raw status string, so any non-"Success" value appears in
            // red with its own wording.
            if (Global.IsNotNull(paymentStatus.getStatus())) {
                Status.setText(paymentStatus.getStatus());
            } else {
                Status.setText("");
            }

            if (Global.IsNotNull(paymentStatus.getURN())) {
                Urn.setText("Your Transaction URN : " + paymentStatus.getURN());
            } else {
                Urn.setText("");
            }

            if (Global.IsNotNull(paymentStatus.getStatusCode())) {
                StatusCode.setText("Status Code : " + paymentStatus.getStatusCode());
            } else {
                StatusCode.setText("");
            }

            if (Global.IsNotNull(paymentStatus.getReason())) {
                Reason.setText("Reson : " + paymentStatus.getReason());
            } else {
                Reason.setText("");
            }

        }


        btn_pay_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With CLEAR_TOP, if a DashbordActivity is already in the task, the activities
                // above it are finished and it is brought forward. This drops the payment screens
                // from the back stack.
                Intent i = new Intent(getActivity().getApplicationContext(), DashbordActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        return rootView;
    }

}
