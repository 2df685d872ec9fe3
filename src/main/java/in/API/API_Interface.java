/*
 * Declares the Retrofit endpoints the app calls, as query, path or body parameters. Results typed
 * String are read as raw text only from a proxy made by getClientSCALARS; JsonElement, JsonArray,
 * JsonObject and MyOrders results need the Gson proxy. Path values are URL-encoded by Retrofit, so
 * a space in a product name is sent as %20.
 */
package in.API;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.Pojo.MyOrders;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API_Interface {

    @GET("/api/Users/GetUsersCO")// login
    Call<String> login(@Query("UserName") String UserName,
                       @Query("Password") String Password,
                       @Query("DeviceId") String DeviceId,
                       @Query("v") String v);

    @POST("api/Smart/SmartRetailerAppNotification?")// notification list
    Call<JsonElement> notificationList(@Query("Username") String Username);

    /**
     * The annotated header replaces the converter's own content type; with the Gson converter the
     * ID would be sent as a quoted JSON string.
     */
    @Headers("Content-Type: application/json")
    @POST("api/Smart/SmartRetailerAppNotifyConfirmation")// notification read status
    Call<String> notificationRead(@Body String NotificationID);


    /**
     * Dates are passed through as given; no format is enforced here.
     */
    @GET("api/Smart/GetRetailerInvoice")// invoice list
    Call<String> invoiceList(@Query("RetailerCode") String RetailerCode,
                       @Query("FromDate") String FromDate,
                       @Query("ToDate") String ToDate);


    /**
     * Start and Limit are strings, so the caller formats paging values, for example "0" and "20".
     */
    @GET("api/DrugInfo/SmartStkProductByName_Beta")// Product list
    Call<String> productWiseData(@Query("UserName") String UserName,
                             @Query("Password") String Password,
                             @Query("Name") String Name,
                             @Query("Start") String Start,
                             @Query("Limit") String Limit,
                             @Query("v") String v);

    /**
     * Although this is a POST, every input is a query parameter and no body is declared.
     */
    @POST("api/Retailer/SyncSmartDistributors")// Distributors list
    Call<String> distributorsList(@Query("UserName") String UserName,
                               @Query("Password") String Password,
                               @Query("Name") String Name,
                               @Query("Start") String Start,
                               @Query("Limit") String Limit,
                               @Query("v") String v);

    @GET("api/UserControl/ForgetPassword")// forgot  password
    Call<String> forgotPassword(@Query("UserOption") String UserOption,
                                @Query("UserAction") String UserAction);


    /**
     * This is the only endpoint that decodes into a POJO, so it needs the Gson proxy.
     */
    @POST("api/AWSTP/MyOrders?")// order list
    Call<MyOrders> validate(@Query("UserName") String UserName,
                            @Query("Password") String Password,
                            @Query("Filter") String Filter);



    // Pharmacy order Product Search quick
    @GET("api/productsearch/{ProductName}")// Quick order Product List
    Call<JsonArray> quickOrderProductWiseData(@Path("ProductName") String ProductName);

    // Realtime Inventory Product List
    @GET("api/productsearch/realtime/{RetailerCode}/{ItemCode}")// Realtime Inventory Product List
    Call<JsonArray> realTimeProductWiseData(@Path("RetailerCode") String RetailerCode,@Path("ItemCode") String ItemCode);

    // Pharmacy order preferred Stockist
    @GET("api/retailers/stkproducts/{RetailerCode}/{ItemCode}")// preferred Quick order Stockist
    Call<JsonObject> quickOrderPreferredStockist(@Path("RetailerCode") String RetailerCode,
                                @Path("ItemCode") String ItemCode);

    // Pharmacy order priority Stockist
    @GET("api/retailers/prioritystockist/{RetailerCode}/{ItemCode}/{OrderQty}")// priority Quick order Stockist
    Call<JsonObject> quickOrderPriorityStockist(@Path("RetailerCode") String RetailerCode,
                                                  @Path("ItemCode") String ItemCode,
                                                  @Path("OrderQty") String OrderQty);



}
