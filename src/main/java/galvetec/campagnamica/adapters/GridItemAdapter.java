package galvetec.campagnamica.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import galvetec.campagnamica.R;

import java.util.ArrayList;

/**
 * Adapter per la visualizzazione della ListView della pulsantiera Action Bar con Tabs della modalità lista
 */

public class GridItemAdapter extends ArrayAdapter<String>
{
	/**
	 * Binds plain strings to the single text view of each grid cell.
	 */
	private ArrayList<String> mItemList;
	private Context mContext;
	private int mItemLayout;

	public GridItemAdapter(Context context, int resource, ArrayList<String> itemList, int itemLayout)
	{
		super(context, resource, itemList);

		mItemList = itemList;
		mContext = context;
		mItemLayout = itemLayout;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		//first check to see if the view is null. if so, we have to inflate it.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mItemLayout, null);
		}

		if (convertView != null)
		{
			// Recupero l'oggetto
			String sGridItem = mItemList.get(pos);
			// A null or empty string leaves the cell text unchanged.
			if (!TextUtils.isEmpty(sGridItem))
			{
				// Seleziono i campi da valorizzare
				TextView txtView1 = (TextView) convertView.findViewById(R.id.textView_1);

				if (txtView1 != null) txtView1.setText(sGridItem);
			}
		}

		return convertView;
	}
}
