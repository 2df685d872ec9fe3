/*
 * Small settings window for editing the server URL, which is saved under "Setting_Url" in the
 * "settings" preferences.
 */
package in.alvonia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import in.alvonia.utils.Global;

public class SettingsAlert extends Activity {
    public EditText txt_URL;
    public Button btnOk,btnCancel;
    SharedPreferences shared_pref;
    SharedPreferences.Editor shared_pref_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setTitle("Settings");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Fixed window size in pixels, 600 wide by 650 high, whatever the screen.
        lp.height = 650;
        lp.width = 600;
        getWindow().setAttributes(lp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_settings_alert);
        shared_pref = getSharedPreferences("settings",0);
        shared_pref_edt = shared_pref.edit();

        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancel= (Button) findViewById(R.id.btnCancel);
        txt_URL= (EditText) findViewById(R.id.txtUrl);
        // Shows the saved URL, or the built-in default when none is stored yet.
        if(shared_pref.getString("Setting_Url","http://app-server.example")!=null)
        txt_URL.setText(shared_pref.getString("Setting_Url","http://app-server.example"));
        else
            txt_URL.setText("http://backup-server.example");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

        // An empty field shows a toast and keeps the window open. Otherwise the text is saved with
        // commit, which writes synchronously before the window closes.
        if(!txt_URL.getText().toString().equals(""))
        {

            if(!txt_URL.getText().toString().equals(""))
            {
                shared_pref_edt.putString("Setting_Url",txt_URL.getText().toString());
                shared_pref_edt.commit();
            }else
            {
                shared_pref_edt.putString("Setting_Url","http://app-server.example");
                shared_pref_edt.commit();
            }
       shared_pref_edt.commit();
        }
        else
        {
            Global.ShortToast(getApplicationContext(),"URL Is Required");
            return;
        }
                finish();
            }
        });

        // Closes without saving, discarding any edit.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
