/*
 * Shows the page named by the "Link" argument in a WebView with JavaScript enabled, and puts the
 * "Header" argument in the action bar title. A progress dialog covers the load until the page
 * finishes or an error is reported. Missing or null arguments leave both values as "".
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.alvonia.utils.Global;

@SuppressLint("SetJavaScriptEnabled")
public class TermsAndPolicy extends Fragment {

	Context context;
	View rootView;
	WebView TermsAndPolicyView;
	String Link = "", Header = "";
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_terms_and_policy,
				container, false);

		context = getActivity();

		Bundle bundle = getArguments();

		// Without arguments, Link stays "" and that is what gets loaded.
		if (Global.IsNotNull(bundle)) {
			if (bundle.containsKey("Link")) {

				if (Global.IsNotNull(bundle.getString("Link"))) {
					Link = bundle.getString("Link");
					if (Link == null)
						Link = "";
				}
			}
			if (bundle.containsKey("Header")) {

				if (Global.IsNotNull(bundle.getString("Header"))) {
					Header = bundle.getString("Header");
					if (Header == null)
						Header = "";
				}
			}
		}

		TermsAndPolicyView = (WebView) rootView
				.findViewById(R.id.webview_termsandpolicy);
		TermsAndPolicyView.getSettings().setJavaScriptEnabled(true);
		TermsAndPolicyView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Shown before loading starts and dismissed in onPageFinished or onReceivedError,
		// whichever comes first.
		progressDialog = ProgressDialog.show(context, "", "Loading...");

		TermsAndPolicyView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (Global.IsNotNull(progressDialog) && progressDialog.isShowing())
					progressDialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				if (Global.IsNotNull(progressDialog) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The error description is shown to the user as a short toast.
				if (Global.IsNotNull(description)) {
					Global.ShortToast(context, description);
				}
			}
		});

		TermsAndPolicyView.loadUrl(Link);
		return rootView;
	}

	// On fragment start
	@Override
	public void onStart() {
		// Show action bar with the provided header title

		ActionBar actionBar = this.getActivity().getActionBar();

		if (Global.IsNotNull(actionBar)) {
			actionBar.show();
			// Two leading spaces are prepended to the header text in the title.
			actionBar.setTitle("  " + Header);
		}
		super.onStart();
	}

}
