/*
 * Pushes locally stored orders and logs to web API endpoints, pulls invoices and other entities
 * back, and stores what the server returns through ServiceBase. Every request sends credentials
 * read from the "settings" preferences as name/value parameters, plus an app name and version tag.
 * The public entry points SyncAll, SyncOrders and SyncInvoice each check a Global busy flag, take
 * a partial wake lock, run a paging loop until the local store or the server has nothing left, and
 * then write a last-updated timestamp. The remaining methods are single requests for policy URLs,
 * order status, detaching the user and new-version alerts.
 */
package in.alvonia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.alvonia.data.BaseEntity;
import in.alvonia.data.Invoice;
import in.alvonia.data.Order;
import in.alvonia.data.OrderStatus;
import in.alvonia.data.QuickOrder;
import in.alvonia.data.VersionAlert;
import in.alvonia.utils.Global;
import in.alvonia.utils.JSONHttpClient;
import in.alvonia.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each instance holds a Context and the "settings" preferences, and every request reads the stored
 * username and password at call time, so a change to the stored credentials takes effect on the
 * next call.
 */
@SuppressLint("Wakelock")
public class ServerUtils {
	/**
	 * Used only to note a missing connection in the three sync entry points.
	 */
	private static Logger logger = Logger.getLogger(ServerUtils.class);
	Context context;
	SharedPreferences shared_pref;
	/**
	 * Created once in the constructor and reused; the sync entry points put their timestamps into
	 * it and then commit.
	 */
	SharedPreferences.Editor shared_pref_edt;

	/**
	 * A permit-all thread policy lets the blocking HTTP calls below run on whatever thread calls
	 * them, including the main thread, without StrictMode raising a network-on-main-thread error;
	 * it is applied only when SDK_INT is above 9.
	 */
	@SuppressLint({"NewApi", "CommitPrefEdits"})
	public ServerUtils(Context context) {
		this.context = context;
		this.shared_pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		this.shared_pref_edt = this.shared_pref.edit();
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		}
	}

	/**
	 * The T inside the TypeToken is a type variable, so it gives no concrete element type; each
	 * received element is written back to JSON and parsed again as receiveCasting before
	 * InsertMany stores them. A null or empty response stores nothing and signals nothing to the
	 * caller.
	 */
	public <T> void Sync(List<?> sendEntity, String serviceUrl, Class<T> receiveCasting) throws Exception {
		ServiceBase base = new ServiceBase(this.context);
		serviceUrl = Global.getSyncUrl(serviceUrl);
		JSONHttpClient httpClient = new JSONHttpClient(this.context);
		List<BasicNameValuePair> nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("Workspace", this.shared_pref.getString("Workspace", "")));
		nameValuePairs.add(new BasicNameValuePair("Username", this.shared_pref.getString("username", "")));
		nameValuePairs.add(new BasicNameValuePair("Password", this.shared_pref.getString("password", "")));
		nameValuePairs.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
		List<?> receiveEntities = (List) httpClient.PostParams(serviceUrl, nameValuePairs, sendEntity, new TypeToken<ArrayList<T>>() {
		}.getType());
		if (receiveEntities != null) {
			if (receiveEntities.size() > 0) {
				Gson gson = new Gson();
				List<Object> entities = new ArrayList();
				for (Object receiveEntity : receiveEntities) {
					entities.add(gson.fromJson(gson.toJson(receiveEntity), receiveCasting));
				}
				base.InsertMany(entities, receiveCasting);
			}
		}
	}

	/**
	 * Returns true only when at least one invoice arrived and was stored, and SyncInvoicesInBulk
	 * keeps calling while it returns true. Unlike the other requests, this one also sends
	 * Global.GetDeviceId() and the ContraId to page from.
	 */
	public boolean SyncInvoicesByContraId(long contraId, String serviceUrl) throws Exception {
		ServiceBase base = new ServiceBase(this.context);
		serviceUrl = Global.getSyncUrl(serviceUrl);
		JSONHttpClient httpClient = new JSONHttpClient(this.context);
		List<BasicNameValuePair> nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("Workspace", this.shared_pref.getString("username", "")));
		nameValuePairs.add(new BasicNameValuePair("Username", this.shared_pref.getString("username", "")));
		nameValuePairs.add(new BasicNameValuePair("Password", this.shared_pref.getString("password", "")));
		nameValuePairs.add(new BasicNameValuePair("ContraId", String.valueOf(contraId)));
		nameValuePairs.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
		nameValuePairs.add(new BasicNameValuePair("DeviceId", Global.GetDeviceId()));
		List<Invoice> receiveEntities = (List) httpClient.PostParams(serviceUrl, nameValuePairs, null, new TypeToken<ArrayList<Invoice>>() {
		}.getType());
		if (receiveEntities == null || receiveEntities.size() <= 0) {
			return false;
		}
		List<Invoice> invoices = new ArrayList();
		Gson gson = new Gson();
		for (Invoice receiveEntity : receiveEntities) {
			// Each typed element is passed through the same JSON round trip as in Sync before the
			// batch goes to InsertManyInvoices.
			invoices.add(gson.fromJson(gson.toJson(receiveEntity), Invoice.class));
		}
		base.InsertManyInvoices(invoices);
		return true;
	}

	/**
	 * Does the same as Sync but returns whether anything was stored, so callers can loop. It
	 * requests garbage collection on both paths.
	 */
	public <T> Boolean SyncInBulk(List<?> sendEntity, String serviceUrl, Class<T> receiveCasting) throws Exception {
		ServiceBase base = new ServiceBase(this.context);
		serviceUrl = Global.getSyncUrl(serviceUrl);
		JSONHttpClient httpClient = new JSONHttpClient(this.context);
		List<BasicNameValuePair> nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("Workspace", this.shared_pref.getString("Workspace", "")));
		nameValuePairs.add(new BasicNameValuePair("Username", this.shared_pref.getString("username", "")));
		nameValuePairs.add(new BasicNameValuePair("Password", this.shared_pref.getString("password", "")));
		nameValuePairs.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
		List<T> receiveEntities = (List) httpClient.PostParams(serviceUrl, nameValuePairs, sendEntity, new TypeToken<ArrayList<T>>() {
		}.getType());
		if (receiveEntities == null || receiveEntities.size() <= 0) {
			System.gc();
			return false;
		}
		Gson gson = new Gson();
		List<T> entities = new ArrayList();
		for (T receiveEntity : receiveEntities) {
			entities.add(gson.fromJson(gson.toJson(receiveEntity), receiveCasting));
		}
		base.InsertMany(entities, receiveCasting);
		System.gc();
		return true;
	}

	/**
	 * The flag defaults to false, so serviceUrl is taken as a path and expanded by
	 * Global.getSyncUrl.
	 */
	public List<BaseEntity> UpdateLatests(List<?> payloadEntity, String serviceUrl) throws Exception {
		return UpdateLatests(payloadEntity, serviceUrl, false);
	}

	/**
	 * Posts the entities and returns the server's BaseEntity list, which callers pass straight to
	 * ServiceBase update methods. A null or empty reply returns null, not an empty list.
	 */
	public List<BaseEntity> UpdateLatests(List<?> sendEntity, String serviceUrl, Boolean isFullUrl) throws Exception {
		String requestUrl = isFullUrl.booleanValue() ? serviceUrl : Global.getSyncUrl(serviceUrl);
		JSONHttpClient httpClient = new JSONHttpClient(this.context);
		List<BasicNameValuePair> nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("Workspace", this.shared_pref.getString("username", "")));
		nameValuePairs.add(new BasicNameValuePair("Username", this.shared_pref.getString("username", "")));
		nameValuePairs.add(new BasicNameValuePair("Password", this.shared_pref.getString("password", "")));
		nameValuePairs.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
		// Order updates also carry the device id
		if (serviceUrl.toLowerCase(Locale.getDefault()).contains("/api/Order/UpdateSmartOrders".toLowerCase(Locale.getDefault()))) {

			// The match above is a case-insensitive substring test on serviceUrl, so a full URL
			// from Global.getOrderUrl that ends in that path also gets a DeviceId. getDeviceId
			// throws SecurityException when phone-state permission is not granted; catching it
			// still sends the request, with an empty id.
			String deviceId = "";
			try {
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				deviceId = manager.getDeviceId();
			} catch (SecurityException e) {
				deviceId = "";
			}
			nameValuePairs.add(new BasicNameValuePair("DeviceId", deviceId));

		}
		List<BaseEntity> receiveEntities = (List) httpClient.PostParams(requestUrl, nameValuePairs, sendEntity, new TypeToken<List<BaseEntity>>() {
		}.getType());
		if (receiveEntities == null || receiveEntities.size() <= 0) {
			System.gc();
			return null;
		}
		System.gc();
		return receiveEntities;
	}

	/**
	 * Posts quick orders to a fixed full URL with an empty parameter list and expects a plain
	 * string back. Every order in the batch gets the single order number parsed from that string,
	 * and the returned entities carry each order's id and uniqueId so the caller can update the
	 * matching local rows.
	 */
	public List<BaseEntity> updateQuickOrders(List<QuickOrder> arrQuickOrders) throws Exception {

		JSONHttpClient httpClient = new JSONHttpClient(context);
		List<NameValuePair> parameter = new ArrayList<>();
		String orderId = "";
		String strUrl = "https://api.example/api/retailers/quickorder";
		String receiveData = (String) httpClient.PostParams(strUrl, parameter, arrQuickOrders, new TypeToken<String>() {
		}.getType());

		if (receiveData == null || receiveData.length() <= 0) {
			System.gc();
			return null;
		}
		System.gc();
		// The order number follows the first colon of the response
		String[] data = receiveData.split(":");
		if (data.length > 1)
			orderId = data[1];
		orderId = orderId.trim();
		List<BaseEntity> receiveEntities = new ArrayList<>();
		for (QuickOrder order : arrQuickOrders) {
			BaseEntity obj = new BaseEntity();
			obj.setUniqueId(order.getUniqueId());
			obj.setId(order.getId());
			obj.setOrderNumber(orderId);
			receiveEntities.add(obj);
		}
		return receiveEntities;
	}

	/**
	 * Returns null when offline, when the reply fails Global.IsNotNull, or on any exception, which
	 * is logged through Global.getLog instead of being thrown.
	 */
	public String PrivacyPolicyUrl() {
		try {
			if (Global.isInternetOn(this.context)) {
				String strUrl = Global.getSyncUrl("/api/Url/PrivacyPolicyUrl");
				JSONHttpClient jsonHttpClient = new JSONHttpClient(this.context);
				String receiveData = (String) jsonHttpClient.PostParams(strUrl, null, null, String.class);
				if (Global.IsNotNull(receiveData)) {
					return receiveData;
				}
				return null;
			}
		} catch (Exception ex) {
			Global.getLog(this.context, ex);
		}
		return null;
	}

	/**
	 * Follows the same rules as PrivacyPolicyUrl, for the terms-of-use endpoint.
	 */
	public String TermsofUseUrl() {
		try {
			if (Global.isInternetOn(this.context)) {
				String strUrl = Global.getSyncUrl("/api/Url/TermsofUseUrl");
				JSONHttpClient jsonHttpClient = new JSONHttpClient(this.context);
				String receiveData = (String) jsonHttpClient.PostParams(strUrl, null, null, String.class);
				if (Global.IsNotNull(receiveData)) {
					return receiveData;
				}
				return null;
			}
		} catch (Exception ex) {
			Global.getLog(this.context, ex);
		}
		return null;
	}

	/**
	 * Runs only when the stored registration id, username and password are all non-empty. The GET
	 * reply is ignored, and the wake lock is released on both the success path and the exception
	 * path.
	 */
	@SuppressLint("InvalidWakeLockTag")
	public void SyncGCMKeyUpdate() {
		String registerId = this.shared_pref.getString("RegId", "");
		this.shared_pref.getString("username", "");
		String username = this.shared_pref.getString("username", "");
		String password = this.shared_pref.getString("password", "");
		if (!TextUtils.isEmpty(registerId) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			PowerManager.WakeLock wl = null;
			try {
				wl = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
				if (Global.IsNotNull(wl)) {
					if (wl.isHeld()) {
						wl.release();
					}
					wl.acquire();
				}
				String strUrl = Global.getMiscUrl("/api/Users/UpdateGCMKey");
				JSONHttpClient jsonHttpClient = new JSONHttpClient(this.context);
				List<BasicNameValuePair> nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("Username", this.shared_pref.getString("username", "")));
				nameValuePairs.add(new BasicNameValuePair("Password", this.shared_pref.getString("password", "")));
				nameValuePairs.add(new BasicNameValuePair("Gcmkey", registerId));
				nameValuePairs.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
				jsonHttpClient.Get(strUrl, nameValuePairs, String.class);
				if (wl != null) {
					wl.release();
				}
			} catch (Exception ex) {
				if (wl != null) {
					wl.release();
				}
				Global.getLog(this.context, ex);
			}
		}
	}

	/**
	 * Returns false when offline, when either stored credential fails Global.IsNotNull, or when
	 * the request throws. Otherwise it returns whatever Boolean the server's reply was parsed
	 * into.
	 */
	public Boolean Detach() {
		Boolean result = false;
		try {
			if (Global.isInternetOn(this.context)) {
				Log.i("ServiceUtil", "Detach: username-- " + shared_pref.getString("username", ""));
				Log.i("ServiceUtil", "Detach: Workspace-- " + shared_pref.getString("Workspace", ""));
				if (Global.IsNotNull(this.shared_pref.getString("username", ""))) {
					if (Global.IsNotNull(this.shared_pref.getString("password", ""))) {
						String strUrl = Global.getSyncUrl("/api/Users/Detach");
						JSONHttpClient jsonHttpClient = new JSONHttpClient(this.context);
						List<BasicNameValuePair> nameValuePairs = new ArrayList();
						nameValuePairs.add(new BasicNameValuePair("Workspace", this.shared_pref.getString("username", "")));
						nameValuePairs.add(new BasicNameValuePair("Username", this.shared_pref.getString("username", "")));
						nameValuePairs.add(new BasicNameValuePair("Password", this.shared_pref.getString("password", "")));
						nameValuePairs.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));
						result = (Boolean) jsonHttpClient.Get(strUrl, nameValuePairs, Boolean.class);
						return result;
					}
				}
			}
		} catch (Exception ex) {
			ex.toString();
			Log.i("ServiceUtil", "Detach: exception- " + ex.getMessage());
		}
		return result;
	}

	/**
	 * Global.SynchronizingInvoices is set before the work and cleared in finally, so a call made
	 * while it is true returns without doing anything. LastUpdatedInvoice is written only if
	 * SyncInvoicesInBulk returns normally, because that method rethrows its failures as
	 * RuntimeException.
	 */
	@SuppressLint("InvalidWakeLockTag")
	public void SyncInvoice() {
		try {
			if (Global.IsNotNull(this.shared_pref.getString("username", "")) && Global.IsNotNull(this.shared_pref.getString("password", ""))) {
				if (!Global.SynchronizingInvoices) {
					Global.SynchronizingInvoices = true;
					PowerManager.WakeLock wl = null;
					try {
						if (Global.isInternetOn(this.context)) {
							wl = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
							if (Global.IsNotNull(wl)) {
								if (wl.isHeld()) {
									wl.release();
								}
								wl.acquire();
							}
							SyncInvoicesInBulk();
							this.shared_pref_edt.putString("LastUpdatedInvoice", Global.isoDateFormat.format(Calendar.getInstance().getTime()));
							this.shared_pref_edt.commit();
							if (wl != null) {
								wl.release();
							}
						} else {
							logger.info("Internet is not available");
						}
					} catch (Exception ex) {
						if (wl != null) {
							wl.release();
						}
						Global.getLog(this.context, ex);
					} finally {
						Global.SynchronizingInvoices = false;
					}
				}
			}
		} catch (Exception ex2) {
			Global.getLog(this.context, ex2);
		}
	}

	/**
	 * Follows the same guard, wake-lock and timestamp pattern as SyncInvoice, using the
	 * SynchronizingOrders flag and the LastUpdatedOrder key. The lock is tagged "sp:OrderSync".
	 */
	public void SyncOrders() {
		try {
			System.out.println("SK  Enter SyncOrders");
			if (Global.IsNotNull(this.shared_pref.getString("username", "")) && Global.IsNotNull(this.shared_pref.getString("password", ""))) {
				System.out.println("SK  not null u&p SyncOrders");
				System.out.println("SK  not null SynchronizingOrders" + Global.SynchronizingOrders);
				if (!Global.SynchronizingOrders) {
					Global.SynchronizingOrders = true;
					PowerManager.WakeLock wl = null;
					try {
						if (Global.isInternetOn(this.context)) {
							wl = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sp:OrderSync");
							if (Global.IsNotNull(wl)) {
								System.out.println("SK  " + "Global.IsNotNull(wl)");
								if (wl.isHeld()) {
									wl.release();
								}
								wl.acquire();
							} else {
								System.out.println("SK  " + "else Global.IsNull(wl)");
							}
							SyncOrdersInBulk();
							this.shared_pref_edt.putString("LastUpdatedOrder", Global.isoDateFormat.format(Calendar.getInstance().getTime()));
							this.shared_pref_edt.commit();
							if (wl != null) {
								wl.release();
							}
						} else {
							logger.info("Internet is not available");
						}
					} catch (Exception ex) {
						if (wl != null) {
							wl.release();
						}
						Global.getLog(this.context, ex);
					} finally {
						Global.SynchronizingOrders = false;
					}
				}
			} else {
				System.out.println("SK  else null u&p SyncOrders");
			}
		} catch (Exception ex3) {
			Global.getLog(this.context, ex3);
		}
	}

	/**
	 * Runs the log upload, the registration-key update and the invoice sync in that order under
	 * the SynchronizingMasters flag. All three catch their own exceptions, so LastUpdatedMaster is
	 * written whenever the device is online and they return. SyncInvoice checks its own flag and
	 * does nothing if an invoice sync is already running.
	 */
	@SuppressLint("InvalidWakeLockTag")
	public void SyncAll() {
		try {
			if (Global.IsNotNull(this.shared_pref.getString("username", "")) && Global.IsNotNull(this.shared_pref.getString("password", ""))) {
				if (!Global.SynchronizingMasters) {
					Global.SynchronizingMasters = true;
					PowerManager.WakeLock wl = null;
					try {
						if (Global.isInternetOn(this.context)) {
							wl = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
							if (Global.IsNotNull(wl)) {
								if (wl.isHeld()) {
									wl.release();
								}
								wl.acquire();
							}
							SyncLogsBulk();
							SyncGCMKeyUpdate();
							SyncInvoice();
							this.shared_pref_edt.putString("LastUpdatedMaster", Global.isoDateFormat.format(Calendar.getInstance().getTime()));
							this.shared_pref_edt.commit();
							if (wl != null) {
								wl.release();
							}
						} else {
							logger.info("Internet is not available");
						}
					} catch (Exception ex) {
						if (wl != null) {
							wl.release();
						}
						Global.getLog(this.context, ex);
					} finally {
						Global.SynchronizingMasters = false;
					}
				}
			}
		} catch (Exception ex3) {
			Global.getLog(this.context, ex3);
		}
	}

	/**
	 * Each pass sends the largest ContraId currently stored locally, which the previous pass's
	 * InsertManyInvoices can raise. The loop stops at the first null or empty reply. Failures are
	 * logged and rethrown so that SyncInvoice skips its timestamp.
	 */
	private void SyncInvoicesInBulk() {
		try {
			ServiceBase base = new ServiceBase(this.context);
			// Keep fetching until the server has no newer invoices
			while (SyncInvoicesByContraId(base.InvoiceMaxContraId(), "/api/Invoice/SyncSmartInvoices")) {
			}
			System.gc();
		} catch (Exception ex) {
			Global.getLog(this.context, ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Pages through unsynced orders, at most 100 at a time. The loop ends only when GetAllUnSync
	 * returns null or empty, so each pass must delete or update its rows so they leave the
	 * unsynced set. Failures are logged and rethrown as RuntimeException.
	 */
	private void SyncOrdersInBulk() {
		try {
			System.out.println("SK  Enter SyncOrdersInBulk");
			ServiceBase base = new ServiceBase(this.context);
			while (true) {
				List<Order> orders = base.GetAllUnSync(Order.class, 100);
				if (orders == null || orders.size() == 0) {
					break;
				}
				List<Order> deleteOrders = new ArrayList();
				List<Order> regularOrders = new ArrayList();
				List<QuickOrder> quickOrders = new ArrayList<>();
				for (Order order : orders) {
					if (order.getQuickOrder()) {
						// A quick order whose supplier name is empty or "NA" is deleted locally
						// instead of being sent. All other quick orders are rebuilt as QuickOrder
						// requests keyed by the stored username.
						if (order.getSupplierName().length() == 0 || order.getSupplierName().equals("NA")) {
							deleteOrders.add(order);
						} else {
							QuickOrder quickOrder = new QuickOrder();
							quickOrder.setId(order.getId());
							quickOrder.setItemCode(order.getProductCode());
							quickOrder.setRetailerCode(shared_pref.getString("username", ""));
							quickOrder.setStockistCode(order.getSupplierId());
							// The cast truncates the quantity, so 2.7 is sent as 2.
							quickOrder.setQuantity((int) order.getQuantity().doubleValue());
							quickOrder.setUniqueId(order.getUniqueId());
							quickOrders.add(quickOrder);
						}
					} else {

						regularOrders.add(order);
					}
				}
				if (deleteOrders.size() > 0) {
					base.deleteOrders(deleteOrders);
					// A Toast has to be shown from the main looper, so it is posted there because
					// this loop may run on a background thread. Example: three deleted orders show
					// "3 products removed …".
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(ServerUtils.this.context, deleteOrders.size() + " products removed  due to unavailablity of stock with preferred stockist", Toast.LENGTH_SHORT).show();
						}
					});
				}
				if (regularOrders.size() > 0)
					base.UpdateOrderEntities(UpdateLatests(regularOrders, Global.getOrderUrl("/api/Order/UpdateSmartOrders"), true), Order.class);

				if (quickOrders.size() > 0)
					base.UpdateOrderEntities(updateQuickOrders(quickOrders), Order.class);

			}
			System.gc();
		} catch (Exception ex) {
			Global.getLog(this.context, ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * When isFullUrl is false, the URL is expanded through Global.getSyncUrl. A failing request is
	 * printed and null is returned, so callers must expect null both for errors and for an empty
	 * reply.
	 */
	public OrderStatus GetOrdersStatus(String sysncUrl, Boolean isFullUrl, String supplierId, String orderNumber) {
		if (!isFullUrl.booleanValue()) {
			sysncUrl = Global.getSyncUrl(sysncUrl);
		}
		JSONHttpClient httpClient = new JSONHttpClient(this.context);
		List<BasicNameValuePair> nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("Workspace", this.shared_pref.getString("username", "")));
		nameValuePairs.add(new BasicNameValuePair("Username", this.shared_pref.getString("username", "")));
		nameValuePairs.add(new BasicNameValuePair("Password", this.shared_pref.getString("password", "")));
		nameValuePairs.add(new BasicNameValuePair("SupplierId", supplierId));
		nameValuePairs.add(new BasicNameValuePair("OrderNumber", orderNumber));
		nameValuePairs.add(new BasicNameValuePair("v", Global.GetAppName() + "-v" + Global.GetCurrentVersion()));

		String deviceId = "";
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			deviceId = manager.getDeviceId();
		} catch (SecurityException e) {
			deviceId = "";
		}
		nameValuePairs.add(new BasicNameValuePair("DeviceId", deviceId));
		OrderStatus orderStatus = null;
		try {
			orderStatus = (OrderStatus) httpClient.Get(sysncUrl, nameValuePairs, new TypeToken<OrderStatus>() {
			}.getType());
			System.out.println("SK OrderStatus url--" + sysncUrl);
			System.out.println("SK OrderStatus params--" + supplierId + ", " + orderNumber);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.gc();
		return orderStatus;
	}

	/**
	 * Uploads unsynced Log rows in pages of 100 to the log service and updates them from the reply
	 * until none remain. Exceptions are logged and not rethrown, so SyncAll carries on with its
	 * next step.
	 */
	public void SyncLogsBulk() {
		try {
			ServiceBase base = new ServiceBase(this.context);
			while (true) {
				List<in.alvonia.data.Log> logs = base.GetAllUnSync(in.alvonia.data.Log.class, 100);
				if (logs == null || logs.size() == 0) {
					System.gc();
					return;
				}
				base.UpdateBaseEntity(UpdateLatests(logs, Global.LogUrl + "/api/Log/UpdateLog", true), in.alvonia.data.Log.class);
			}
		} catch (Exception ex) {
			Global.getLog(this.context, ex);
		}
	}

	/***
	 * @return the server's VersionAlert for this app's name and version, or null if there is none or the request fails
	 */

	public VersionAlert IsNewVersion() {
		String appName = "";
		String appCurrentVersion = "";
		PowerManager.WakeLock wl = null;

		try {
			if (Global.isInternetOn(this.context)) {
				try {
					// The partial wake lock is tagged "sp:NewVersion" and is held only for the
					// request below.
					wl = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sp:NewVersion");
					if (Global.IsNotNull(wl)) {
						if (wl.isHeld()) {
							wl.release();
						}
						wl.acquire();
					}

					if (Build.VERSION.SDK_INT > 9) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}

					Resources appR = this.context.getResources();
					// If no app_name string resource exists, getIdentifier gives 0 and getText
					// throws, which the catch below turns into a null result.
					CharSequence receivedAppName = appR.getText(appR.getIdentifier("app_name", "string", this.context.getPackageName()));
					if (Global.IsNotNull(receivedAppName)) {
						appName = receivedAppName.toString();
					}
					PackageManager pm = this.context.getPackageManager();
					if (Global.IsNotNull(pm)) {
						// If packageInfo or its versionName is missing, the version parameter is
						// sent as an empty string.
						PackageInfo packageInfo = pm.getPackageInfo(this.context.getPackageName(), 0);
						if (Global.IsNotNull(packageInfo) && Global.IsNotNull(packageInfo.versionName)) {
							appCurrentVersion = packageInfo.versionName;
						}
					}

					String strUrl = Global.LogUrl + "/api/AppUpdate/IsNewVersion";
					JSONHttpClient jsonHttpClient = new JSONHttpClient(this.context);
					List<NameValuePair> nameValuePairs = new ArrayList();
					nameValuePairs.add(new BasicNameValuePair("AppName", appName));
					nameValuePairs.add(new BasicNameValuePair("Version", appCurrentVersion));
					VersionAlert receiveData = (VersionAlert) jsonHttpClient.PostParams(strUrl, nameValuePairs, VersionAlert.class);
					// The reference is set to null after release so the finally block does not
					// release the same lock again.
					if (wl != null) {
						wl.release();
						wl = null;
					}
					if (Global.IsNotNull(receiveData)) {
						return receiveData;
					}
					if (wl != null) {
						wl.release();
					}
					return null;
				} catch (Exception ex) {
					if (wl != null) {
						wl.release();
						wl = null;
					}
					if (Global.IsNotNull(ex)) {
						Log.e(getClass().getName(), ex.toString());
					}
					if (wl != null) {
						wl.release();
					}
				}
			}
			return null;
		} finally {
			// Releases any lock that is still referenced when the method exits.
			if (wl != null) {
				wl.release();
			}
		}
	}
}
