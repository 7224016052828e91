package galvetec.campagnamica.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import galvetec.be.ClsConsiglio;
import galvetec.campagnamica.R;

import java.util.ArrayList;

/**
 * Adapter per la visualizzazione della ListView della pulsantiera Action Bar con Tabs della modalità lista
 */

public class ConsiglioItemAdapter extends ArrayAdapter<ClsConsiglio>
{
	/**
	 * Binds ClsConsiglio items (title and description) to rows inflated from mItemLayout.
	 */
	private ArrayList<ClsConsiglio> mConsiglioItemList;
	private Context mContext;
	private int mItemLayout;

	public ConsiglioItemAdapter(Context context, int resource, ArrayList<ClsConsiglio> consiglioItemList, int itemLayout)
	{
		super(context, resource, consiglioItemList);

		mConsiglioItemList = consiglioItemList;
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
			ClsConsiglio objConsiglioItem = mConsiglioItemList.get(pos);
			if (objConsiglioItem != null)
			{
				// Titolo and Descrizione must be non-null; their HTML markup is reduced to plain
				// text.
				String sTitolo = Html.fromHtml(objConsiglioItem.Titolo).toString();
				String sDescrizione = Html.fromHtml(objConsiglioItem.Descrizione).toString();

				// Seleziono i campi da valorizzare
				TextView txtViewTitolo = (TextView) convertView.findViewById(R.id.textView_titolo);
				TextView txtViewDescrizione = (TextView) convertView.findViewById(R.id.textView_descrizione);

				if (txtViewTitolo != null) txtViewTitolo.setText(sTitolo);
				if (txtViewDescrizione != null) txtViewDescrizione.setText(sDescrizione);

			}
		}

		return convertView;
	}
}
