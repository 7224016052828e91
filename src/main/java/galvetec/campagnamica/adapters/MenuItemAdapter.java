/*
 * Drawer menu adapter that hides some entries: getCount subtracts the hidden count, and getView
 * maps each visible position to its index in the full list before writing the title and setting
 * the icon.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galvetec.be.DrawerMenuItem;
import galvetec.campagnamica.R;

import java.util.ArrayList;

public class MenuItemAdapter extends ArrayAdapter<DrawerMenuItem>
{
	private ArrayList<Integer> mHiddenList;
	private ArrayList<DrawerMenuItem> mMenuItemList;
	private Context mContext;

	public MenuItemAdapter(Context context, int resource, ArrayList<DrawerMenuItem> menuItemList, ArrayList<Integer> hiddenList)
	{
		super(context, resource, menuItemList);

		mMenuItemList = menuItemList;
		mHiddenList = hiddenList;
		mContext = context;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		// Each hidden index at or below the running position pushes it up by one; with hidden [1,
		// 3], visible 0, 1, 2 map to 0, 2, 4. The list must be ascending: with [3, 1], position 2
		// maps to 3.
		for (Integer iPos : mHiddenList)
		{
			if (iPos <= pos) pos += 1;
		}

		//first check to see if the view is null. if so, we have to inflate it.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.navigation_drawer_item, null);
		}

		if (convertView != null)
		{
			// Recupero l'oggetto
			DrawerMenuItem objMenuItem = mMenuItemList.get(pos);
			if (objMenuItem != null)
			{
				String sTitle = objMenuItem.Title;
				String sIcon = objMenuItem.Icon;

				// Seleziono i campi da valorizzare
				TextView text1View = (TextView) convertView.findViewById(R.id.text1);
				ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);

				if (text1View != null) text1View.setText(sTitle);

				if (iconView != null)
				{
					// getIdentifier looks the drawable up by the Icon name and returns 0 when none
					// matches, which getDrawable rejects with an exception.
					int resId = mContext.getResources().getIdentifier(sIcon, "drawable", mContext.getPackageName());
					iconView.setImageDrawable(mContext.getResources().getDrawable(resId));
					// The icon is loaded but hidden, so rows show only the title.
					iconView.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	@Override
	public int getCount()
	{
		return mMenuItemList.size() - mHiddenList.size();
	}
}
