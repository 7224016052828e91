/*
 * Fills list rows with ClsAzienda data: getView reuses the recycled row or inflates the layout
 * given to the constructor. It then writes the name with HTML markup turned into plain text, the
 * address, the place, a thumbnail fetched from its URL and a formatted distance.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galvetec.be.ClsAzienda;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;

import com.androidquery.AQuery;

import java.util.ArrayList;

/** Adapter per la visualizzazione della ListView della
 * pulsantiera Action Bar con Tabs della modalità lista
 */

public class ARItemAdapter extends ArrayAdapter<ClsAzienda>
{
	private ArrayList<ClsAzienda> mARItemList;
	private Context mContext;
	/**
	 * Layout used by getView; the resource passed to the superclass is not used for these rows.
	 */
	private int mItemLayout;

	public ARItemAdapter(Context context, int resource, ArrayList<ClsAzienda> arItemList, int itemLayout)
	{
		super(context, resource, arItemList);

		mARItemList = arItemList;
		mContext = context;
		mItemLayout = itemLayout;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		View v = convertView;

		//first check to see if the view is null. if so, we have to inflate it.
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the root's layout parameters from the XML are not
			// applied.
			v = inflater.inflate(mItemLayout, null);
		}

		if (v != null)
		{
			// Recupero l'oggetto
			ClsAzienda objARItem = mARItemList.get(pos);
			// A null item leaves the row as it was, so a recycled row keeps the previous item's
			// text.
			if (objARItem != null)
			{
				String sDenominazione = Html.fromHtml(objARItem.Denominazione).toString();
				String sIndirizzo = objARItem.Indirizzo;
				String sLuogo = objARItem.Luogo;
				String sURLImageCircle = objARItem.Thumb;
				float sDistance = objARItem.Distance;

				// Seleziono i campi da valorizzare
				TextView txtViewDenominazione = (TextView) v.findViewById(R.id.textView_denominazione);
				TextView txtViewIndirizzo = (TextView) v.findViewById(R.id.textView_indirizzo);
				TextView txtViewLuogo = (TextView) v.findViewById(R.id.textView_luogo);
				TextView txtViewDistanza = (TextView) v.findViewById(R.id.textView_distanza);
				ImageView imgViewCircle = (ImageView) v.findViewById(R.id.imageView_circle);

				if (txtViewDenominazione != null) txtViewDenominazione.setText(sDenominazione);
				if (txtViewIndirizzo != null) txtViewIndirizzo.setText(sIndirizzo);
				if (txtViewLuogo != null) txtViewLuogo.setText(sLuogo);

				if (imgViewCircle != null)
				{
					// AQuery shows the thumbProgressBar view while loading, skips the memory
					// cache, uses the file cache and fades the image in only when it came from the
					// network.
					AQuery aq = new AQuery(v);
					aq.id(imgViewCircle).progress(R.id.thumbProgressBar).image(sURLImageCircle, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
				}

				if (txtViewDistanza != null) txtViewDistanza.setText(BLL.readableFloatDistance(sDistance));
			}
		}

		return v;
	}
}
