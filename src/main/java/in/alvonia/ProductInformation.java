/*
 * Shows details of the product held in the static ProductSearchSub.product as the "Information"
 * page of that activity's pager: full name, MRP, PTR, company and generic name. With no product,
 * or with an empty generic name, the content layout is hidden.
 */
package in.alvonia;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.alvonia.data.Product;
import in.alvonia.utils.Global;

public class ProductInformation extends Fragment  {

    Context context ;

    FragmentManager fm;

    Fragment fragment;

    View rootView;

    TextView
        Sku,
        Mrp,
        Pack,
        Ptr,
        Company,
        Formation,
        Generic,
        Strength;

    Button SimilarProducts;

    LinearLayout ContentLayout;

    /**
     * Reads the static product each time the view is created, so a page rebuilt by the pager shows
     * whatever ProductSearchSub.product holds at that moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.productinformation, container, false);
        context = this.getActivity();
        Sku = (TextView) rootView.findViewById(R.id.txt_brand);
        Mrp = (TextView) rootView.findViewById(R.id.txt_mrp);
        Ptr = (TextView) rootView.findViewById(R.id.txt_ptr);
        Company = (TextView) rootView.findViewById(R.id.txt_company);
        Generic = (TextView) rootView.findViewById(R.id.txt_generic);

        ContentLayout = (LinearLayout) rootView.findViewById(R.id.layout_content);

        // The product comes from the static field that ProductSearchSub.onCreate sets. With none,
        // the generic's row is hidden.
        if (Global.IsNotNull(ProductSearchSub.product)) {
            Product product = ProductSearchSub.product;
            // MRP and PTR are shown through String.valueOf, in the value's default text form with
            // no currency formatting.
            Sku.setText(product.getFullname());
            Mrp.setText(String.valueOf(product.getMRP()));
            Ptr.setText(String.valueOf(product.getPTR()));
            Company.setText(product.getCompany());

            // An empty generic name hides the generic's row (layout_content).
            if (!product.getGeneric().equals(""))
                Generic.setText(product.getGeneric());
            else {
                if (SimilarProducts != null)
                    SimilarProducts.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps the space layout_content takes up in the page.
                ContentLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (SimilarProducts != null)
                SimilarProducts.setVisibility(View.INVISIBLE);
            // With no product, the same hiding is applied and no text is set.
            ContentLayout.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        ActionBar actionbar = this.getActivity().getActionBar();
        Global.IsNotNull(actionbar);

        super.onStart();
    }

}
