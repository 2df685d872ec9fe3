/*
 * Fetches company-related lists from the drug-info server: schemes for companies, companies by
 * name, a company's schemes, products and stockists, and a stockist's companies. Each method posts
 * form fields through JSONHttpClient and decodes the JSON reply into a typed list. The constructor
 * reads the saved username and password once from the "settings" preferences and relaxes
 * StrictMode for the constructing thread so the blocking requests can run there. Each query method
 * checks connectivity and both stored credentials, and most also check a required argument. If any
 * check fails, or the request throws, the method returns null rather than an empty list, so
 * callers must null-check.
 */
package in.alvonia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import in.alvonia.data.Company;
import in.alvonia.data.CompanyScheme;
import in.alvonia.data.Product;
import in.alvonia.data.Scheme;
import in.alvonia.data.Stockist;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CompanyService {

	Context context;
	SharedPreferences shared_pref;
	SharedPreferences.Editor shared_pref_edt;
	/**
	 * UserName and Password are copied from preferences only in the constructor, so a later login
	 * change needs a new instance. Workspace is not set in this class and keeps its Java default
	 * of null, which is the value the Workspace form field below carries.
	 */
	String UserName, Password,Workspace;

	public CompanyService(Context context) {
		super();
		this.context = context;
		// The "settings" file is opened in MODE_PRIVATE; a missing "username" or "password" key
		// yields an empty string, not null.
		shared_pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		shared_pref_edt = shared_pref.edit();
		UserName = shared_pref.getString("username", "");
		Password = shared_pref.getString("password", "");
		// allow network calls on the main thread
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
	/**
	 * Posts the name filter with Start and Limit to CompanyListForScheme. This is the only method
	 * here with no argument check, so a null name is still sent.
	 */
	public List<CompanyScheme> GetCompanyListForScheme(String name,String start,String limit) {
		List<CompanyScheme> result = null;
		try {
			if (Global.isInternetOn(context)) {
				if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
					String url = Global.getDrugInfoUrl("/api/DrugInfo/CompanyListForScheme");
					JSONHttpClient jsonClient = new JSONHttpClient(context);
					// Start and Limit are passed on as the strings given, with no parsing or range
					// check here; for example, Start "0" and Limit "20" go out unchanged.
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("UserName", UserName));
					params.add(new BasicNameValuePair("Password", Password));
					params.add(new BasicNameValuePair("Name", name));
					params.add(new BasicNameValuePair("Start", start));
					params.add(new BasicNameValuePair("Limit", limit));
					Log.i("CompanyService", "GetCompanyListForScheme:url>>"+url);
					// The anonymous TypeToken subclass keeps the full generic type
					// List<CompanyScheme> at runtime so the client can decode each element. The
					// cast below is needed because PostParams' declared return type is wider.
					Type listType = new TypeToken<List<CompanyScheme>>() {}.getType();
					result = (List<CompanyScheme>) (jsonClient.PostParams(url, params, null, listType));
					System.gc();
				}
			}
		} catch (Exception e) {
			// Failures are only logged, and only when the exception has a message. An exception
			// thrown by the request leaves result at null, which is what the caller gets.
			if (Global.IsNotNull(e)) {
				if (Global.IsNotNull(e.getMessage()))
					Log.e(getClass().getName(), e.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * Returns the schemes of one company, filtered by name and paged by Start and Limit. Here the
	 * company id arrives already as a String, and a null id returns null before any connectivity
	 * or credential check.
	 */
	public List<Scheme> GetSchemeByCompany(String companyId,String name,String start,String limit) {
		List<Scheme> result = null;
		try {
			if (companyId != null) {
				if (Global.isInternetOn(context)) {
					if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
						String url = Global.getDrugInfoUrl("/api/DrugInfo/SchemeByCompany");
						JSONHttpClient jsonClient = new JSONHttpClient(context);
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("UserName", UserName));
						params.add(new BasicNameValuePair("Password", Password));
						params.add(new BasicNameValuePair("CompanyId", companyId));
						params.add(new BasicNameValuePair("Name", name));
						params.add(new BasicNameValuePair("Start", start));
						params.add(new BasicNameValuePair("Limit", limit));
						Log.i("CompanyService", "GetSchemeByCompany:url>>"+url);
						Type listType = new TypeToken<List<Scheme>>() {}.getType();
						result = (List<Scheme>) (jsonClient.PostParams(url, params, null, listType));
						System.gc();
					}
				}
			}
		} catch (Exception e) {
			if (Global.IsNotNull(e)) {
				if (Global.IsNotNull(e.getMessage()))
					Log.e(getClass().getName(), e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Requires a non-null name. Unlike the two methods above, it also sends Workspace and a "v"
	 * field built as app name + "-v" + current version; an app named "App" at version "2" sends
	 * "App-v2".
	 */
	public List<Company> GetCompaniesbyName(String name,String start,String limit) {
		List<Company> result = null;
		try {
			if (name != null) {
				if (Global.isInternetOn(context)) {
					if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
						String url = Global.getDrugInfoUrl("/api/DrugInfo/CompanyByName");
						JSONHttpClient jsonClient = new JSONHttpClient(context);
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("Workspace", Workspace));
						params.add(new BasicNameValuePair("UserName", UserName));
						params.add(new BasicNameValuePair("Password", Password));
						params.add(new BasicNameValuePair("Name", name));
						params.add(new BasicNameValuePair("Start", start));
						params.add(new BasicNameValuePair("Limit", limit));
						params.add(new BasicNameValuePair("v",Global.GetAppName()+"-v"+ Global.GetCurrentVersion()));
						Log.i("CompanyService", "GetCompaniesbyName:url>>"+url);
						Type listType = new TypeToken<List<Company>>() {}.getType();
						result = (List<Company>) (jsonClient.PostParams(url, params, null, listType));
						System.gc();
					}
				}
			}
		} catch (Exception e) {
			if (Global.IsNotNull(e)) {
				if (Global.IsNotNull(e.getMessage()))
					Log.e(getClass().getName(), e.getMessage());
			}
		}
		return result;
	}

	/**
	 * The company id is a Long and is turned into text with toString, so 42L is sent as "42". The
	 * null check runs first because toString on a null id would throw.
	 */
	public List<Product> GetProductByCompany(Long companyId,String name,String start,String limit) {
		List<Product> result = null;
		try {
			if (companyId != null) {
				if (Global.isInternetOn(context)) {
					if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
						String url = Global.getDrugInfoUrl("/api/DrugInfo/ProductByCompany");
						JSONHttpClient jsonClient = new JSONHttpClient(context);
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("Workspace", Workspace));
						params.add(new BasicNameValuePair("UserName", UserName));
						params.add(new BasicNameValuePair("Password", Password));
						params.add(new BasicNameValuePair("CompanyId", companyId.toString()));
						params.add(new BasicNameValuePair("Name", name));
						params.add(new BasicNameValuePair("Start",start));
						params.add(new BasicNameValuePair("Limit",limit));
						params.add(new BasicNameValuePair("v",Global.GetAppName()+"-v"+ Global.GetCurrentVersion()));
						Log.i("CompanyService", "GetProductByCompany:url>>"+url);
						Type listType = new TypeToken<List<Product>>() {}.getType();
						result = (List<Product>) (jsonClient.PostParams(url, params, null, listType));
						System.gc();
					}
				}
			}
		} catch (Exception e) {
			if (Global.IsNotNull(e)) {
				if (Global.IsNotNull(e.getMessage()))
					Log.e(getClass().getName(), e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Same gating and fields as GetProductByCompany but posts to StockistByCompany and decodes
	 * Stockist objects. It logs under the tag "SK" instead of the class name.
	 */
	public List<Stockist> GetStockistByCompany(Long companyId,String name,String start,String limit) {
		List<Stockist> result = null;
		try {
			if (companyId != null) {
				if (Global.isInternetOn(context)) {
					if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
						String url = Global.getDrugInfoUrl("/api/DrugInfo/StockistByCompany");
						JSONHttpClient jsonClient = new JSONHttpClient(context);
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("Workspace", Workspace));
						params.add(new BasicNameValuePair("UserName", UserName));
						params.add(new BasicNameValuePair("Password", Password));
						params.add(new BasicNameValuePair("CompanyId", companyId.toString()));
						params.add(new BasicNameValuePair("Name", name));
						params.add(new BasicNameValuePair("Start",start));
						params.add(new BasicNameValuePair("Limit",limit));
						params.add(new BasicNameValuePair("v",Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
						Log.i("SK","CompanyService GetStockistByCompany: url- "+url);
						Type listType = new TypeToken<List<Stockist>>() {}.getType();
						result = (List<Stockist>) (jsonClient.PostParams(url, params, null, listType));
						System.gc();
					}
				}
			}
		} catch (Exception e) {
			if (Global.IsNotNull(e)) {
				if (Global.IsNotNull(e.getMessage()))
					Log.e(getClass().getName(), e.getMessage());
			}
		}
		return result;
	}

	/**
	 * The stockist check and the connectivity check are combined in one condition. The endpoint
	 * lies under /api/Company rather than /api/DrugInfo, and the reply is decoded as a list of
	 * plain strings, not objects.
	 */
	public List<String> GetStokistCompany(String stockist,String name,String start,String limit) {
		List<String> result = null;
		try {
			if (Global.IsNotNull(stockist) && Global.isInternetOn(context)) {
				if (Global.IsNotNull(UserName) && Global.IsNotNull(Password)) {
					String url = Global.getDrugInfoUrl("/api/Company/StokistCompany");
					JSONHttpClient jsonClient = new JSONHttpClient(context);
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("Workspace", Workspace));
					params.add(new BasicNameValuePair("UserName", UserName));
					params.add(new BasicNameValuePair("Password", Password));
					params.add(new BasicNameValuePair("Stockist", stockist));
					params.add(new BasicNameValuePair("Name", name));
					params.add(new BasicNameValuePair("Start", start));
					params.add(new BasicNameValuePair("Limit", limit));
					params.add(new BasicNameValuePair("v",Global.GetAppName()+"-v"+Global.GetCurrentVersion()));
					Log.i("SK", "CompanyService GetStokistCompany: url- " + url);
					Type listType = new TypeToken<List<String>>() {
					}.getType();
					// If the reply is not a JSON array of strings, decoding throws into the catch
					// below and null is returned.
					result = (List<String>) (jsonClient.PostParams(url, params, null, listType));
					System.gc();
				}
			}
		} catch (Exception e) {
			if (Global.IsNotNull(e)) {
				if (Global.IsNotNull(e.getMessage()))
					Log.e(getClass().getName(), e.getMessage());
			}
		}
		return result;
	}

}
