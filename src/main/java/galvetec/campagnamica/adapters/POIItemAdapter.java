/*
 * Fills list rows with ClsPOI data: Titolo and Descrizione are turned from HTML into plain text, a
 * thumbnail is loaded from its URL with AQuery, and a badge view is shown when PortaSanta equals
 * 1.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galvetec.be.ClsPOI;
import galvetec.campagnamica.R;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Adapter per la visualizzazione della ListView della pulsantiera Action Bar con Tabs della modalità lista
 */

public class POIItemAdapter extends ArrayAdapter<ClsPOI>
{
	private ArrayList<ClsPOI> mPOIItemList;
	private Context mContext;
	private int mItemLayout;

	public POIItemAdapter(Context context, int resource, ArrayList<ClsPOI> poiItemList, int itemLayout)
	{
		super(context, resource, poiItemList);

		mPOIItemList = poiItemList;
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
			v = inflater.inflate(mItemLayout, null);
		}

		if (v != null)
		{
			// Recupero l'oggetto
			ClsPOI objPOIItem = mPOIItemList.get(pos);
			if (objPOIItem != null)
			{
				int idPOI = objPOIItem.IDPoi;
				String sTitolo = Html.fromHtml(objPOIItem.Titolo).toString();
				String sDescrizione = Html.fromHtml(objPOIItem.Descrizione).toString();
				String sURLImageCircle = objPOIItem.Thumb;

				// Seleziono i campi da valorizzare
				TextView txtViewTitolo = (TextView) v.findViewById(R.id.textView_titolo);
				TextView txtViewDescrizione = (TextView) v.findViewById(R.id.textView_descrizione);
				ImageView imgViewCircle = (ImageView) v.findViewById(R.id.imageView_circle);
				ImageView imgViewPortaSanta = (ImageView) v.findViewById(R.id.imageView_porta_santa);

				if (txtViewTitolo != null) txtViewTitolo.setText(sTitolo);
				if (txtViewDescrizione != null) txtViewDescrizione.setText(sDescrizione);

				if (imgViewCircle != null)
				{
					AQuery aq = new AQuery(v);

					// Before Lollipop, AQuery's shouldDelay can postpone the download while the
					// list is being flung; when it returns true, no image is requested for this
					// bind. It is given the original convertView, which is null for a freshly
					// inflated row.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
					{
						if (!aq.shouldDelay(pos, convertView, parent, sURLImageCircle))
						{
							// Same load as the later branch: progress view shown, no memory cache,
							// file cache used, fade-in only for network images.
							aq.id(imgViewCircle).progress(R.id.thumbProgressBar).image(sURLImageCircle, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
						}
					}
					else
					{
						aq.id(imgViewCircle).progress(R.id.thumbProgressBar).image(sURLImageCircle, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
					}
				}

				if (imgViewPortaSanta != null)
				{
					// Both visibilities are set so a recycled row does not keep the badge from an
					// earlier item.
					imgViewPortaSanta.setVisibility((objPOIItem.PortaSanta == 1) ? View.VISIBLE : View.GONE);
				}
			}
		}

		return v;
	}
}
