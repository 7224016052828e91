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
				// Bio and Dop are flag strings and must be non-null; only the exact value "1"
				// counts as true.
				boolean bBio = objCaratteristicaProdotto.Bio.equals("1");
				boolean bDop = objCaratteristicaProdotto.Dop.equals("1");

				// Seleziono i campi da valorizzare
				TextView txtViewDenominazione = (TextView) v.findViewById(R.id.textView_nome);
				ImageView imgViewBio = (ImageView) v.findViewById(R.id.imageView_bio);
				ImageView imgViewDop = (ImageView) v.findViewById(R.id.imageView_dop);

				if (txtViewDenominazione != null) txtViewDenominazione.setText(sDenominazione);
				// These icons are only switched on here, so their hidden state comes from the item
				// layout.
				if (bBio) imgViewBio.setVisibility(View.VISIBLE);
				if (bDop) imgViewDop.setVisibility(View.VISIBLE);

			}
		}

		return v;
	}
}
