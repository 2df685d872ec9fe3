/*
 * Feeds the navigation drawer list from a list of NavDrawerItem entries, inflating
 * drawer_list_item for each row. Row 0 is drawn as a header with an enlarged icon and the user's
 * name and username taken from Global, while every other row shows its item's icon and title. Each
 * item's position also serves as its id.
 */
package in.alvonia.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.alvonia.R;
import in.alvonia.utils.Global;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter{
	 
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	Menu opt_menu;
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
		this.navDrawerItems = navDrawerItems;	
		this.context = context;
	}
 
	@Override
	public int getCount() {
		return navDrawerItems.size();
	}
 
	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types, header and ordinary row, mean the ListView recycles the enlarged header view
	 * only into position 0; ordinary rows never reset the height, padding and icon size that the
	 * header branch changes.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
        }
		LinearLayout main= (LinearLayout) convertView.findViewById(R.id.content);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		icon.setImageResource(navDrawerItems.get(position).getIcon());
		if(position==0){
			// These sizes are raw pixels, not density-independent units, because setMinimumHeight,
			// setPadding and LayoutParams all take pixels.
			main.setMinimumHeight(110);
			main.setPadding(35, main.getPaddingTop(), main.getPaddingRight(), main.getPaddingBottom());
			android.view.ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
			layoutParams.height = 100;
			layoutParams.width = 100;
			icon.setLayoutParams(layoutParams);
			// From API 24 the overload with a mode flag is used; older versions fall back to the
			// deprecated one-argument form, which the deprecation suppression above covers.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			title.setText(Html.fromHtml("<b><big>"+Global.NameOfUser+"</big></b><br><font color='Yellow'>("+Global.UsernameOfUser+")</font>",Html.FROM_HTML_MODE_COMPACT));
			else
			title.setText(Html.fromHtml("<b><big>"+Global.NameOfUser+"</big></b><br><font color='Yellow'>("+Global.UsernameOfUser+")</font>"));
		}else{
			title.setText(navDrawerItems.get(position).getTitle());
		}
		
		return convertView;
	}
}
