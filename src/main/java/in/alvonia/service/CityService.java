/*
 * Looks up cities matching a search term with a GET to the City endpoint through JSONHttpClient.
 * The result is the parsed list, or null when the term is null, the device is offline or the
 * request throws.
 */
package in.alvonia.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.City_auto;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CityService {

    Context context;

    public CityService(Context context) {
        this.context = context;
    }

    public List<City_auto> GetAll(String term) {
        List<City_auto> CityDetails = null;
        try {
            if (term != null && Global.isInternetOn(context)) {
                String url = Global.getLiveDataUrl("/api/City/GetAllCity");
                JSONHttpClient client = new JSONHttpClient(context);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("Term", term));
                Type listType = new TypeToken<List<City_auto>>() {
                }.getType();
                // The term goes as the Term parameter, and the TypeToken keeps the generic list
                // type for deserialization into City_auto elements.
                CityDetails = (List<City_auto>) client.Get(url, params, listType);

                // These lines are logged only after the request returns, so a failed request
                // leaves no URL or params line, only the catch block's error log.
                Log.i(getClass().getName(), "URL---" + url);
                Log.i(getClass().getName(), "params---" + params);

                System.gc();
            }
        } catch (Exception ex) {
            if (Global.IsNotNull(ex) && Global.IsNotNull(ex.getMessage()))
                Log.e(getClass().getName(), ex.getMessage());
        }

        return CityDetails;
    }
}
