/*
 * Shows a menu of four tappable areas, each opening OrderActivity with action "order" and its own
 * starting tab index in "action_current_tab": 0 for quick order, 1 for search by distributor, 2
 * for search by product and 3 for real-time search. Each click listener only calls its own
 * navigation method, which builds and starts the intent.
 */
package in.alvonia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class FreshOrderMenuActivity extends Activity {
	/**
	 * The four layouts are looked up in onCreate; each must exist in activity_fresh_order_menu2,
	 * or setOnClickListener throws a NullPointerException.
	 */
	LinearLayout layoutQuickOrder, layoutSearchByDistributor,
			layoutSearchByProduct, layoutRealTimeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh_order_menu2);
		layoutQuickOrder = (LinearLayout) findViewById(R.id.layout_quick_order);
		layoutQuickOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goToQuickOrder();
			}
		});

		layoutSearchByDistributor = (LinearLayout) findViewById(R.id.layout_search_by_distributor);
		layoutSearchByDistributor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToSearchByDistributor();

			}
		});

		layoutSearchByProduct = (LinearLayout) findViewById(R.id.layout_search_by_product);
		layoutSearchByProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToSearchByProduct();

			}
		});

		layoutRealTimeSearch = (LinearLayout) findViewById(R.id.layout_real_time_search);
		layoutRealTimeSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToRealTimeSearch();
			}
		});
	}

	/**
	 * The four navigation methods differ only in the tab index they send, so adding a new entry
	 * needs its own index value.
	 */
	private void goToQuickOrder() {
		Intent intent = new Intent(this, OrderActivity.class);
		intent.putExtra("action", "order");
		intent.putExtra("action_current_tab", 0);
		startActivity(intent);
	}

	private void goToSearchByDistributor() {

		Intent intent = new Intent(this, OrderActivity.class);
		intent.putExtra("action", "order");
		intent.putExtra("action_current_tab", 1);
		startActivity(intent);
	}

	private void goToSearchByProduct() {
		Intent intent = new Intent(this, OrderActivity.class);
		intent.putExtra("action", "order");
		intent.putExtra("action_current_tab", 2);
		startActivity(intent);
	}

	private void goToRealTimeSearch() {
		Intent intent = new Intent(this, OrderActivity.class);
		intent.putExtra("action", "order");
		intent.putExtra("action_current_tab", 3);
		startActivity(intent);
	}
}
