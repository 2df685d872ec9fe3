/*
 * Shows the about screen as a fragment, with app name and version, support contact links and a
 * terms popup. onCreateView inflates the layout, looks up its views and attaches click listeners.
 * The phone text and call icon open the dialer, the email text and mail icon open an email
 * chooser, and the terms and privacy rows both open the WebView popup built in
 * initiatePopupWindow. onStart shows the action bar with the screen title each time the fragment
 * starts.
 */
package in.alvonia;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.alvonia.core.ServerUtils;
import in.alvonia.utils.Global;

public class About extends Fragment {
    View rootView;
    TextView AppName, Version;
    LinearLayout TermsOfService, PrivacyPolicy;
    Context context;

    TextView phone, email;
    ImageView callimage, mailimage;

    ServerUtils serverUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);


        rootView = view;
        // The hosting activity serves as the context for ServerUtils; it is available here because
        // onCreateView runs while the fragment is attached.
        context = getActivity();

        serverUtils =new ServerUtils(context);



        AppName =(TextView)view.findViewById(R.id.txt_appname);
        Version =(TextView)view.findViewById(R.id.txt_version);
        TermsOfService =(LinearLayout)view.findViewById(R.id.layout_terms_of_use);
        PrivacyPolicy =(LinearLayout)view.findViewById(R.id.layout_privacy_policy);

        phone = (TextView) view.findViewById(R.id.textView4);
        email = (TextView) view.findViewById(R.id.textView6);

        callimage = (ImageView) view.findViewById(R.id.about_call_image);
        mailimage = (ImageView) view.findViewById(R.id.about_mail_image);

        AppName.setText(Global.GetAppName());
        // Prefixes the version text, so a version of 1.4 displays as v1.4.
        Version.setText("v"+Global.GetCurrentVersion());
        TermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiatePopupWindow();
            }
        });
        // The privacy row opens the same terms popup as the terms row above.
        PrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiatePopupWindow();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills the number into the dialer and leaves placing the call to
                // the user, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel: 01234567890"));
                startActivity(callIntent);
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String querie = "AlvoNia Queries";
                String to = "helpdesk@support-desk.example";
                String uriText =
                        "mailto:" + to +
                                "?subject=" + querie +
                                "&body=" + "";

                // The mailto URI carries the recipient and subject; the body parameter is empty.
                Uri uri = Uri.parse(uriText);

                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email;
                // EXTRA_EMAIL also supplies the recipient for apps that read it.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"helpdesk@support-desk.example"});

                sendIntent.setData(uri);
                startActivity(Intent.createChooser(sendIntent, "Sending"));
            }
        });
        // The call icon repeats the phone text's dial action with the same number.
        callimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel: 01234567890"));
                startActivity(callIntent);
            }
        });

        // The mail icon repeats the email text's action, building the same mailto intent.
        mailimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String querie = "AlvoNia Queries";
                String to = "helpdesk@support-desk.example";
                String uriText =
                        "mailto:" + to +
                                "?subject=" + querie +
                                "&body=" + "";

                Uri uri = Uri.parse(uriText);

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"helpdesk@support-desk.example"});

                sendIntent.setData(uri);
                startActivity(Intent.createChooser(sendIntent, "Sending"));
            }
        });




        return view;
    }

    /**
     * Builds and shows a full-width dialog whose WebView loads the terms page; its Done text
     * dismisses the dialog. Any exception while building it is printed, and no dialog appears.
     */
    private void initiatePopupWindow() {
        try {
            final Dialog popupWindow;
            //We need to get the instance of the LayoutInflater, use the context of this activity
            popupWindow=new Dialog(getActivity());
            // When the activity has no view with this id, viewGroup is null and inflate returns
            // the new layout. Otherwise the layout is attached to that group and the group itself
            // is returned as layout.
            LinearLayout viewGroup = (LinearLayout) getActivity().findViewById(R.id.layout_popup_main);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            //Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.terms_and_condition_page,
                    viewGroup);

            TextView done = (TextView) layout.findViewById(R.id.popup_terms_and_condition_done);
            WebView terms_and_condition = (WebView) layout.findViewById(R.id.popup_terms_and_condition_webview);
            terms_and_condition.loadUrl("http://terms-host.example/TermsAndCondition.html");
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

            // The no-title feature must be requested before setContentView, because the framework
            // rejects feature requests made after content is set.
            popupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupWindow.setContentView(layout);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Starts from the dialog window's current attributes and changes only the width, to
            // fill the screen, and the height, to fit the content.
            layoutParams.copyFrom(popupWindow.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            popupWindow.show();
            popupWindow.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // getActivity().getActionBar() returns null when the activity's theme has no action bar,
        // so it is checked before showing the bar and setting the title.
        ActionBar bar = getActivity().getActionBar();
        if (Global.IsNotNull(bar)) {
            bar.show();
            bar.setTitle("  About");

        }
        super.onStart();
    }
}
