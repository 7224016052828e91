/*
 * Generic adapter that writes an item's name into a row, keeping the name TextView in a ViewHolder
 * stored as the row's tag so recycled rows skip the lookup. Only RegionElement items pick the
 * regions_item layout and get their name set.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import galvetec.campagnamica.R;
import galvetec.campagnamica.businnessObjects.network.restEntities.RegionElement;

import java.util.List;

public class ListArrayAdapter<T> extends ArrayAdapter<T>
{
	private class ViewHolder
	{
		protected TextView name;
	}

	public ListArrayAdapter(Context context, List<T> objects)
	{
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T item = getItem(position);
		ViewHolder holder;
		int layout = 0;
		String name = "";

		if (convertView == null)
		{
			// The layout is chosen by the item bound when the row is created; a recycled row keeps
			// that layout.
			if (item != null && item instanceof RegionElement)
			{
				layout = R.layout.regions_item;
			}

			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.regionName);
		}
		else
		{
			// The holder was attached by setTag at the end of the first bind of this row.
			holder = (ViewHolder) convertView.getTag();
		}

		if (item != null)
		{
			if (item instanceof String) name = (String) item;
			else if (item instanceof RegionElement) name = ((RegionElement) item).getName();
		}

		if (item instanceof RegionElement)
		{
			holder.name.setText(name);
		}

		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public T getItem(int position)
	{
		return super.getItem(position);
	}
}
