package galvetec.campagnamica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galvetec.be.ClsProdotto;
import galvetec.campagnamica.R;

import java.util.List;

/** Adapter per la visualizzazione delle caratteristiche del prodotto
 */

public class CaratteristicaProdottoItemAdapter extends ArrayAdapter<ClsProdotto.ClsCaratteristicaProdottoFamiglia>
{
	/**
	 * Binds product characteristics to rows. The Bio and Dop flags show their icons.
	 */
	private List<ClsProdotto.ClsCaratteristicaProdottoFamiglia> mCaratteristicaList;
	private Context mContext;
	private int mItemLayout;

	public CaratteristicaProdottoItemAdapter(Context context, int resource, List<ClsProdotto.ClsCaratteristicaProdottoFamiglia> caratteristicaItemList, int itemLayout)
	{
		super(context, resource, caratteristicaItemList);

		mCaratteristicaList = caratteristicaItemList;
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
			ClsProdotto.ClsCaratteristicaProdottoFamiglia objCaratteristicaProdotto = mCaratteristicaList.get(pos);
			if (objCaratteristicaProdotto != null)
			{
				String sDenominazione = objCaratteristicaProdotto.Caratteristica;
				// Bio and Dop are flag strings, possibly absent; only the exact value "1" counts
				// as true.
				boolean bBio = "1".equals(objCaratteristicaProdotto.Bio);
				boolean bDop = "1".equals(objCaratteristicaProdotto.Dop);

				// Seleziono i campi da valorizzare
				TextView txtViewDenominazione = (TextView) v.findViewById(R.id.textView_nome);
				ImageView imgViewBio = (ImageView) v.findViewById(R.id.imageView_bio);
				ImageView imgViewDop = (ImageView) v.findViewById(R.id.imageView_dop);

				if (txtViewDenominazione != null) txtViewDenominazione.setText(sDenominazione);
				// Both states are set, so a reused row does not keep the previous badges.
				imgViewBio.setVisibility(bBio ? View.VISIBLE : View.GONE);
				imgViewDop.setVisibility(bDop ? View.VISIBLE : View.GONE);

			}
		}

		return v;
	}
}
