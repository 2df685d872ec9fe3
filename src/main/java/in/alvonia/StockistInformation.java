/*
 * Shows the stockists that carry the product chosen on ProductSearchSub, loading them in pages
 * from ProductService on an AsyncTask. Loads start from onStart, from a delayed search after the
 * query changes, and from scrolling to the end of the list. The offset `start` and the flags
 * loadingMore, footerAdded and IsGettingData together decide whether another page is requested and
 * whether the load-more footer is shown. Tapping a row opens DashbordActivity for that stockist.
 * The Order button opens a quantity dialog that adds or merges a line in the shared
 * Global.OrderList and then opens DashbordActivity with the stockist as a Retailer.
 */
package in.alvonia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import in.alvonia.core.ServiceBase;
import in.alvonia.data.Member;
import in.alvonia.data.Order;
import in.alvonia.data.Product;
import in.alvonia.data.Retailer;
import in.alvonia.data.Stockist;
import in.alvonia.service.ProductService;
import in.alvonia.utils.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Suppresses the lint warning about inflating with a null parent, which the two footer views in
 * onCreateView and each row view in getView do.
 */
@SuppressLint("InflateParams")
public class StockistInformation extends Fragment
{
	View rootView;
	ListView Lv_Stockist;
	SearchView Search;
	/**
	 * Query sent to the service on every load; set by onQueryTextChange and reset to an empty
	 * string when the query is cleared.
	 */
	String SearchText="";
	/**
	 * Offset of the next page: addDataFromOtherThread advances it once per appended row, and it
	 * returns to 0 for a Search load or when the list is cleared.
	 */
	int start=0;
	/**
	 * Static, so the pending debounced search is shared by every instance of this fragment and can
	 * be removed from any of them.
	 */
	public static Handler handler;
	public static Runnable runnable;
	/**
	 * Set whenever a task starts and cleared only after a full page or a cancel, so after a short
	 * or empty page scrolling asks for nothing more.
	 */
	public boolean loadingMore = false;
	/**
	 * Tracks whether loadMoreView is attached as a footer, so it is never added twice.
	 */
	private Boolean footerAdded = false;
	/**
	 * Page size; a page of exactly this many rows means more may follow.
	 */
	int limit=20;
	Context context;
	Adapter_StockistInformation adapter;
	View loadMoreView,NoItemAvailableView;
	Order _Order;
	ServiceBase<?> _Base;
	Retailer retailer;
	static Boolean IsGettingData=false;
	/**
	 * Most recent load, kept so onDetach can cancel it.
	 */
	BackgroundTask task;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.stockistinformation, container, false);
		context=getActivity();

		Lv_Stockist=(ListView) rootView.findViewById(R.id.lv_stockistInformation);
		Search=(SearchView) rootView.findViewById(R.id.search_stockistformation);
		 
		// Both footer views are inflated once and then attached or removed as footers while the
		// list's loading state changes.
		loadMoreView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore, null, false);
		NoItemAvailableView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_noitemavailable, null, false);

			try
			{
				// A null list makes the adapter start with its own empty ArrayList, so rows are
				// only ever appended by loads.
				adapter = new Adapter_StockistInformation(null);
				Lv_Stockist.setAdapter(adapter); 
				Lv_Stockist.setTextFilterEnabled(true);
				Lv_Stockist.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		Lv_Stockist.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				
					// Load the next page once the end of the list is visible
					if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore)
					{
						// onScroll also fires on layout, not only when the user scrolls. Example:
						// 20 rows plus the footer give a total of 21, and firstVisible 12 plus
						// visible 9 also gives 21, so a load starts unless one is running.
						if(!IsGettingData)
						{
							GetContent("Scroll");
						}
					}
				
            }
		});

		Lv_Stockist.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Only row views carry a holder tag, so a tap on either footer view does nothing.
				if(Global.IsNotNull(view) && Global.IsNotNull(view.getTag()))
				{
					InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(Global.IsNotNull(inputManager))
					{
						if(Global.IsNotNull(view))
						{
							inputManager.hideSoftInputFromWindow(Search.getWindowToken(), 0);
						}
					}
					StockistHolder holder=(StockistHolder)view.getTag();
					if(Global.IsNotNull(holder) && Global.IsNotNull(holder.Stockist))
					{
						// Only the stockist id and name are sent, as Member JSON, along with the
						// start page StockistSearchSub.
						Intent intent=new Intent(context,DashbordActivity.class);
						intent.putExtra("StartPage","StockistSearchSub");
						Member member = new Member();
						member.setId(holder.Stockist.getStockistId());
						member.setName(holder.Stockist.getStockist());

						intent.putExtra("Member", new Gson().toJson(member));

						startActivity(intent);
					}
				}
			}
		});

		Search.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
		{
			@Override
			public boolean onQueryTextSubmit(String query) 
			{
				// Returning false keeps SearchView's default handling; the change handler has
				// already queued the search.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) 
			{
				try
				{
					// A query re-attaches the load-more footer when online and not already
					// attached, so the list shows that a load is pending.
					if(Global.IsNotNull(newText))
					{
						if(!footerAdded)
						{
							if(Global.isInternetOn(context))
							{
								Lv_Stockist.removeFooterView(NoItemAvailableView);
								Lv_Stockist.addFooterView(loadMoreView);
								footerAdded=true;
							}
						}
						SearchText=newText;
					}
					else
					{
						// Clearing the query drops the footer and the filter; the delayed search
						// then reloads the unfiltered first page.
						Lv_Stockist.removeFooterView(loadMoreView);
						footerAdded=false;
						SearchText="";
					}
					// Every query change restarts from the first page, because a new query
					// replaces the rows rather than appending to them.
					start=0;
					if(handler!=null)
					{
						// Removing the queued runnable means only the last change within
						// Global.SearchDelay produces a request.
						handler.removeCallbacks(runnable);
					} 
					else 
					{
						handler=new Handler();
					}

					// Delay the search so that fast typing triggers only one request
					runnable=new Runnable() 
					{
						public void run() 
						{
							if(Global.isInternetOn(context))
							{
								GetContent("Search");
							}
						}
					}; 
					handler.postDelayed(runnable,Global.SearchDelay); 

				}
				catch(Exception e)
				{
					// Any exception here is swallowed, and the method still returns false.
					e.toString();
				}
				return false;
			}
		});
 
		return rootView; 
	}

	@Override
	public void onStart() 
	{
		// The first page is reloaded each time the fragment starts, unless a load is still
		// running.
		start=0;
		if(!IsGettingData)
		{
			GetContent("Search");
		}
		
		// Each start begins a new order: lines collected on an earlier visit are dropped.
		Global.IsNewOrder = true;
		Global.OrderList.clear();
		super.onStart();
	}
	
	@Override
	public void onDetach() 
	{
		// Cancelling routes the task to onCancelled instead of onPostExecute, which clears both
		// loading flags. Removing the runnable keeps a queued search from running after detach.
		if(task!=null)
		{
			task.cancel(true);
		}
		if(handler!=null)
		{
			handler.removeCallbacks(runnable);
		}
		Log.i("Constraints", "onDetach: called");
		super.onDetach();
	}

	/**
	 * Mode "Search" replaces the rows from offset 0; any other mode, such as "Scroll", appends
	 * from the current start. When offline it only shows a toast and changes no flags.
	 */
	public void GetContent(String Mode)
	{
		try
		{
			if(Global.isInternetOn(context))
			{
				if(!footerAdded)
				{
					// The footer stays visible while loading; onPostExecute removes it after a
					// short or empty page.
					Lv_Stockist.addFooterView(loadMoreView);
					footerAdded=true;
				}
				// Set before execute, so scroll events that arrive before doInBackground runs
				// cannot start a second task.
				IsGettingData=true;
				task=new BackgroundTask(Mode);
				task.execute();
			}
			else
			{
				Global.ShortToast(context,"Internet not available");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	class Adapter_StockistInformation extends BaseAdapter 
	{
		List<Stockist> list;
		final Handler mHandler = new Handler();

		public Adapter_StockistInformation(List<Stockist> values)
		{
			if(Global.IsNotNull(values))
			{
				list = values;
			}
			else
			{
				list=new ArrayList<Stockist>();
			}
		}

		/**
		 * Replaces the backing list with the one given and refreshes, leaving start unchanged.
		 */
		public void setDataFromOtherThread(ArrayList<Stockist> mgBackgroundUpdateList)
		{
			list=mgBackgroundUpdateList;
			notifyDataSetChanged();
		}

		/**
		 * Must run on the main thread, since it notifies the list. Example: two full pages leave
		 * start at 40, so the next scroll asks for offset 40. An empty list changes nothing.
		 */
		public void addDataFromOtherThread(final List<Stockist> itemsList)
		{
			try
			{
				if(itemsList.size()>0)
				{
					for(Stockist item : itemsList )
					{
						start++;
						list.add(item);
					}
					notifyDataSetChanged();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		public void removeDataFromOtherThread()
		{
			list.clear();
			start=0;
			notifyDataSetChanged();
		}

		/**
		 * Neither add nor RemoveAll notifies the list, so a caller must call notifyDataSetChanged
		 * itself.
		 */
		public void add(Stockist dum)
		{
			list.add(dum);
		}

		public void RemoveAll() 
		{
			list.clear();
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return list.get(position);  
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// The product is read from the static field when the row is bound; the Order dialog
			// uses this captured value.
			final Product product = ProductSearchSub.product;
			final Stockist data;
			data = list.get(position);
			final Stockist item = (Stockist) this.getItem(position);
			final StockistHolder clickHolder;

			final StockistHolder holder;

			// A holder and the Order click listener are created only for a newly inflated view;
			// recycled views reuse both.
			if(convertView==null)
			{
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.adapter_stockistinformation, null);

				holder= new StockistHolder();

				holder.Name=(TextView) convertView.findViewById(R.id.txt_name_adapter_stockistinformation);
				holder.City=(TextView) convertView.findViewById(R.id.txt_city_adapter_stockistinformation);
				holder.Mobile=(TextView) convertView.findViewById(R.id.txt_mobile_adapter_stockistinformation);
				holder.Phone=(TextView) convertView.findViewById(R.id.txt_phone_adapter_stockistinformation);
				holder.Scheme=(TextView) convertView.findViewById(R.id.txt_scheme_adapter_stockistinformation);
				holder.Order=(Button) convertView.findViewById(R.id.button_order_adapter_stockistinformation);
				holder.Stockist=data;
				// The dialog reads the Name and City text from this holder when clicked, so it
				// shows whatever row the view is displaying at that moment.
				clickHolder = holder;
				// The tag on the button lets the Add handler get the holder back through
				// v.getTag().
				holder.Order.setTag(holder);
				convertView.setTag(holder);

				holder.Order.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(final View v) 
					{
						final AlertDialog.Builder builder = new AlertDialog.Builder(context);
						Log.d("SK","City>>"+clickHolder.City.getText());
						// City text has the form "city, address" built further down, so the first
						// part is the city. Example: "Pune, MG Road" gives "Pune".
						String[] city=clickHolder.City.getText().toString().split(", ");
						builder.setTitle(clickHolder.Name.getText() + ", " + city[0]);
						builder.setMessage("Product: " + product.getFullname() + ", " + product.getPack());

						final TextView labelQuantity=new TextView(context);
						labelQuantity.setText("Quantity: ");
						// The label, quantity and free fields get weights 3, 4 and 3 out of the
						// weight sum of 10 set on the row.
						LayoutParams params1=new LayoutParams(0,android.view.ViewGroup.LayoutParams.MATCH_PARENT,3.0f);
						labelQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.LabelQuantity));
						labelQuantity.setTypeface(null, Typeface.BOLD);
						labelQuantity.setGravity(Gravity.CENTER);
						labelQuantity.setLayoutParams(params1);

						final EditText input = new EditText(context);
						// Only digits and dots can be typed, so "1.2.3" is possible; it fails to
						// parse, and the quantity stays 0.
						input.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
						LayoutParams params = new LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT,4.0f);
						input.setLayoutParams(params);
						input.setGravity(Gravity.RIGHT);
						input.setHint("Quantity");
						input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						input.requestFocus();

						final EditText inputFree = new EditText(context);
						inputFree.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
						LayoutParams paramsFree = new LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT,3.0f);
						inputFree.setLayoutParams(paramsFree);
						inputFree.setGravity(Gravity.RIGHT);
						inputFree.setHint("Free");

						LinearLayout LL=new LinearLayout(context);
						LL.setOrientation(LinearLayout.HORIZONTAL);
						LL.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
						LL.setWeightSum(10);
						LL.addView(labelQuantity);
						LL.addView(input);
						LL.addView(inputFree);
						builder.setView(LL);
						builder.setPositiveButton("Add", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								StockistHolder holder=(StockistHolder)v.getTag();
								if(Global.IsNotNull(holder) && Global.IsNotNull(holder.Stockist))
								{
									// Both values start at 0. An empty or unparsable quantity
									// stays 0, so the check below adds no line.
									Double tempQuantity=0.0,tempFree=0.0;

									if(input.length() == 0)
									{
										input.setError("Zero quantity not accepted.");
										Global.LongToast(context, "Quantity Field is Required.");
									}
									else
									{
										try
										{
											tempQuantity= Double.valueOf(input.getText().toString());
										}
										catch(NumberFormatException e)
										{
											input.setError("Zero quantity not accepted.");
										}
									}

									// An empty free field leaves the free quantity at 0.
									if(inputFree.length() == 0)
									{
										
									}
									else
									{
										try
										{
											tempFree= Double.valueOf(inputFree.getText().toString());
										}
										catch(NumberFormatException e)
										{
											tempFree=0.0;
										}
									}

									
									// Only a positive quantity is recorded. Example: "0" or "0.0"
									// adds nothing.
									if(tempQuantity>0)
									{
										// Merge into an existing order line for the same product if present
										boolean notadded=true;
										for(Order ord : Global.OrderList)
										{
											// Only the product name is compared, ignoring case,
											// and every matching line is increased. Example: a
											// line at 5 plus 1 free, with 3 plus 2 added, becomes
											// 8 plus 3.
											if(Global.IsNotNull(ord) && ord.getProductName().equalsIgnoreCase(product.getFullname()))
											{
												ord.setQuantity(ord.getQuantity()+tempQuantity);
												if(Global.IsNotNull(tempFree))
												{
													ord.setFreeQuantity(ord.getFreeQuantity()+tempFree);
												}
												notadded=false;	
											}
										}
										if(notadded)
										{
											_Order=new Order();
											_Order.setBuyerId(Global.prefs.getString("username", ""));
											_Order.setSupplierUserId(holder.Stockist.getWorkspaceId());
											_Order.setSupplierName(holder.Stockist.getStockist());
											_Order.setSupplierId(holder.Stockist.getStockistId());
											_Order.setOrderType("distributor");
											_Order.setOrderDate(Calendar.getInstance().getTime());
											_Base=new ServiceBase<>(context);
											// Lines added later share the first line's order
											// number. GetMaxOrderNumber is used only when the list
											// is empty or the first line has no number.
											if(Global.IsNotNull(Global.OrderList) && Global.OrderList.size()>0)
											{
												if(Global.IsNotNull(Global.OrderList.get(0).getOrderNumber()))
												{
													_Order.setOrderNumber(Global.OrderList.get(0).getOrderNumber());
												}
												else
												{
													_Order.setOrderNumber(_Base.GetMaxOrderNumber());
												}	
											}
											else
											{
												_Order.setOrderNumber(_Base.GetMaxOrderNumber());
											}

											// The row's supplier product code becomes the line's
											// product code, which is why the button is hidden when
											// that code is absent.
											_Order.setProductCode(holder.Stockist.getSupplier_ProductCODE());
											_Order.setProductName(product.getFullname());
											_Order.setProductPack(product.getPack());
											_Order.setSync(false);
											// Each new line gets its own random UUID string as its
											// unique id.
											UUID id = UUID.randomUUID();
											_Order.setUniqueId(id.toString());									
											_Order.setQuantity(tempQuantity);
											// The price is the product's PTR, or 0.0 when there is
											// none.
											if(Global.IsNotNull(product.getPTR()))
											{
												_Order.setPrice(product.getPTR());	
											}
											else
											{
												_Order.setPrice(0.0);
											}
											if(Global.IsNotNull(tempFree))
											{
												_Order.setFreeQuantity(tempFree);
											}
											else
											{
												_Order.setFreeQuantity(0.0);
											}
											Global.OrderList.add(_Order);
										}
									}
								}
								// Runs after the quantity handling, whatever its outcome. The
								// stockist is sent as Retailer JSON inside a Bundle under
								// "stokistdata", with id 0 and amount 0.
								Retailer retailer = new Retailer();
								retailer.setId(0);
								retailer.setName(holder.Stockist.getStockist());
								retailer.setSupplierId(holder.Stockist.getStockistId());
								retailer.setCity(holder.Stockist.getCity());
								retailer.setAddress1(holder.Stockist.getAddress());
								retailer.setAddress2("");
								retailer.setAddress3("");
								retailer.setAmount(0F);

								Bundle mBundle = new Bundle();
								mBundle.putString("Retailer", new Gson().toJson(retailer));

								Intent intent=new Intent(context,DashbordActivity.class);
								intent.putExtra("fromstokistinfo","fromstokistinfo");
								intent.putExtra("stokistdata",mBundle);
								startActivity(intent);

							}
						});
						builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						});

						final AlertDialog dialog = builder.create();

						// Asks for the keyboard to be shown as soon as the dialog opens.
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						
						dialog.show();

					}
				});
			}
			else
			{
				// A recycled view already holds its holder, so only the data binding below runs.
				holder = (StockistHolder) convertView.getTag();
			}

			// The Order button appears only for stockists that have a supplier product code.
			if(Global.IsNotNull(item.getSupplier_ProductCODE()))
			{
				holder.Order.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.Order.setVisibility(View.GONE);
			}

			try
			{	

				if (Global.IsNotNull(data)) 
				{
					// Name colour reflects stock: red for none, green for plenty, blue for low
					if (data.getStockist() != null)
					{
						// A stock of 0 shows red, 10 or more shows green, and 1 to 9 (or a
						// negative value) shows blue. Example: 7 gives blue. The HTML branch also
						// appends ", " after the name.
						if (data.getStockQty() == 0)
						{
							final String txtToSpan = getColoredSpanned(data.getStockist(), "#FF0000");
							holder.Name.setText(Html.fromHtml(txtToSpan + ", "));
						}
						else if (data.getStockQty() >= 10)
						{
							final String txtToSpan = getColoredSpanned(data.getStockist(), "#009900");
							holder.Name.setText(Html.fromHtml(txtToSpan + ", "));
						}
						else if (data.getStockQty() < 10)
						{
							final String txtToSpan = getColoredSpanned(data.getStockist(), "#0000FF");
							holder.Name.setText(Html.fromHtml(txtToSpan + ", "));
						}
					}
					else
					{
						holder.Name.setText(data.getStockist());	
						if (data.getStockQty() == 0)
						{
							holder.Name.setTextColor(Color.parseColor("#FF0000"));
						}
						else if (data.getStockQty() >= 10)
						{
							holder.Name.setTextColor(Color.parseColor("#009900"));
						}
						else if (data.getStockQty() < 10)
						{
							holder.Name.setTextColor(Color.parseColor("#0000FF"));
						}
					}

					StringBuilder cityAddress = new StringBuilder("");

					// With both values the text is "City, Address". With one, only that one is
					// shown. With neither, the view is hidden.
					if ((!data.getCity().equals("")) && (!data.getAddress().equals("")))
					{
						cityAddress.append(data.getCity());
						cityAddress.append(", ");
						cityAddress.append(data.getAddress());
					}
					else if (!(data.getCity().equals("")))
					{
						cityAddress.append(data.getCity());
					}
					else if (!(data.getAddress().equals("")))
					{
						cityAddress.append(data.getAddress());
					}

					if (cityAddress.length() > 0)
					{
						holder.City.setVisibility(View.VISIBLE);
						holder.City.setText(cityAddress);
					}
					else
					{
						holder.City.setVisibility(View.GONE);
						holder.City.setText(cityAddress);
					}

					// An empty mobile number shows "-", while an empty phone number hides its
					// view.
					if (data.getMobileNo().equals(""))
					{
						holder.Mobile.setText("-");
					}
					else
					{
						holder.Mobile.setText(data.getMobileNo());
					}

					if (data.getPhoneNo().equals(""))
					{
						holder.Phone.setVisibility(View.GONE);
					}
					else
					{
						holder.Phone.setVisibility(View.VISIBLE);
						holder.Phone.setText(data.getPhoneNo());
					}

					String Scheme = "";

					if (Global.IsNotNull(data))
					{
						if (data.getSchemeVisible())
						{
							// A scheme is shown only when it is marked visible and does not start
							// with "0+0". Example: "10+1" is shown, and "0+0" is hidden.
							if (!data.getSchems().startsWith("0+0"))
							{
								Scheme = data.getSchems();
							}
						}

					}

					// Hidden first so that a recycled row does not keep the previous stockist's
					// scheme.
					holder.Scheme.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(Scheme))
					{
						holder.Scheme.setVisibility(View.VISIBLE);
						holder.Scheme.setText(Scheme);
					}

					// Rebinding the stockist makes the row tap and the Add handler act on the
					// stockist now shown in this view.
					holder.Stockist=data;

				}
			}
			catch (Exception e)
			{
				Log.e(StockistInformation.class.getName(),e.getMessage().toString());
			}

			return convertView;
		}

		/**
		 * Wraps the text in a font tag for Html.fromHtml. Example: ("Acme", "#FF0000") gives <font
		 * color=#FF0000>Acme</font>.
		 */
		public String getColoredSpanned(String text, String color)
		{
			String input = "<font color=" + color + ">" + text + "</font>";
			return input;
		}
	}

	/**
	 * Caches a row's views and its stockist. It is set as the tag of both the row and its Order
	 * button.
	 */
	static class StockistHolder
	{
		public TextView Name;
		public TextView City;
		public TextView Mobile;
		public TextView Phone;	
		public TextView Scheme;
		public Button Order;
		public Stockist Stockist;
	}

	/**
	 * Fetches one page off the main thread, then merges it into the adapter and updates the footer
	 * and flags on the main thread.
	 */
	class BackgroundTask extends AsyncTask<Void, Void, List<Stockist>>
	{
		String Mode;

		BackgroundTask(String _mode)
		{
			this.Mode = _mode;
		}

		@Override
		protected List<Stockist> doInBackground(Void... params) 
		{ 
			try
			{
				// This static flag is shared by every instance. Scroll and onStart skip loading
				// while it is set, and only onPostExecute or onCancelled clears it.
				IsGettingData= true;

			// Relaxes the StrictMode thread policy for the worker thread this task runs on.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
	StrictMode.setThreadPolicy(policy);
			loadingMore = true;
			if(Mode.equalsIgnoreCase("Search"))
			{
				// A Search load always requests the first page, even if start was changed by an
				// earlier append.
				start=0;
			}

				ProductService _Service = new ProductService(context);
				// A missing or non-positive product id is sent as "0", and the offset and limit go
				// as strings. Example: the third page asks with start "40" and limit "20".
				List<Stockist> result = _Service.GetStockistbyproduct((ProductSearchSub.ProductId == null || ProductSearchSub.ProductId<=0) ? "0" : ProductSearchSub.ProductId.toString(), (SearchText==null) ? "" : SearchText, String.valueOf(start), String.valueOf(limit));
				return result;

			}
			catch(Exception e)
			{
				e.toString();
			}
			// On failure null is returned, and onPostExecute handles null the same way as an empty
			// page.
			return null;
		}

		@Override
		protected void onPostExecute(List<Stockist> result)
		{
			try
			{
				if(result!=null && result.size()!=0)
				{
					// A Search result clears the old rows and resets start before appending, so a
					// new query replaces the list instead of extending it.
					if(Mode.equalsIgnoreCase("Search"))
					{
						adapter.removeDataFromOtherThread();
					}
					adapter.addDataFromOtherThread(result);
					// A short page means there is nothing more to load
					if(result.size() != limit)
					{
						Lv_Stockist.removeFooterView(loadMoreView);
						footerAdded=false;
					}
					else
					{
						// A full page, such as 20 rows out of a limit of 20, clears the flag so
						// the next scroll to the end loads the following page.
						loadingMore = false;
					}
				}
				else
				{
					// With no rows, the footer goes and loadingMore stays set, so scrolling stops
					// asking. A Search also clears the list and shows the no-items footer, which
					// is removed first so it is never attached twice.
					Lv_Stockist.removeFooterView(loadMoreView);
					footerAdded=false;

					if(Mode.equalsIgnoreCase("Search"))
					{
						adapter.removeDataFromOtherThread();
						if(Global.IsNotNull(SearchText))
						{
							Lv_Stockist.removeFooterView(NoItemAvailableView);
							Lv_Stockist.addFooterView(NoItemAvailableView);
						}
					}
				}
				// Clearing the flag here lets scroll and onStart start loads again.
				IsGettingData=false;

			}
			catch(Exception e)
			{
				e.toString();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled(List<Stockist> result)
		{
			// Called instead of onPostExecute after cancel. It clears both flags, so a later load
			// is not blocked by the cancelled one.
			IsGettingData=false;
			loadingMore=false;
		}

	}
}
