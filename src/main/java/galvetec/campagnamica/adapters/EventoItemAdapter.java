/*
 * Fills list rows with ClsEvento data: the Data string is split into weekday name, day of month
 * and month name in the default locale, and Titolo, Relatori and Luogo go to their text views. An
 * item whose DoAnimation flag is set slides in once and then has the flag cleared, so scrolling
 * back does not replay it.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import galvetec.be.ClsEvento;
import galvetec.campagnamica.R;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter per la visualizzazione della ListView della pulsantiera Action Bar con Tabs della modalità lista
 */

public class EventoItemAdapter extends ArrayAdapter<ClsEvento>
{
	private ArrayList<ClsEvento> mEventoItemList;
	private Context mContext;
	private int mItemLayout;

	public EventoItemAdapter(Context context, int resource, ArrayList<ClsEvento> eventoItemList, int itemLayout)
	{
		super(context, resource, eventoItemList);

		mEventoItemList = eventoItemList;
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
			ClsEvento objEventoItem = mEventoItemList.get(pos);
			if (objEventoItem != null)
			{
				String sData = objEventoItem.Data;
				Calendar cDataEvento = null;
				// cCalendario starts at the current time; cDataEvento refers to it only after Data
				// parses, so a failed parse skips the date views.
				Calendar cCalendario = Calendar.getInstance();

				// yyyyMMdd expects eight digits with no separators: four for the year, then two
				// each for month and day.
				SimpleDateFormat sdfEvento = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

				DateFormatSymbols sDFS = new DateFormatSymbols(Locale.getDefault());
				// getWeekdays is indexed by Calendar.DAY_OF_WEEK, from SUNDAY = 1 to SATURDAY = 7,
				// with entry 0 empty; getMonths is indexed by Calendar.MONTH, where January is 0.
				String[] arrGiorniSettimana = sDFS.getWeekdays();
				String[] arrMesi = sDFS.getMonths();

				try
				{
					Date dtEvento = sdfEvento.parse(sData);
					cCalendario.setTime(dtEvento);
					cDataEvento = cCalendario;
				}
				catch (ParseException e)
				{
					// On a parse failure the date views are not written, so a recycled row still
					// shows the earlier event's date.
					e.printStackTrace();
				}

				String sTitolo = Html.fromHtml(objEventoItem.Titolo).toString();
				String sRelatori = objEventoItem.Relatori;
				String sLuogo = objEventoItem.Luogo;

				if (cDataEvento != null)
				{
					// Seleziono i campi da valorizzare
					TextView txtViewGiornoSettimana = (TextView) convertView.findViewById(R.id.textView_giorno_settimana);
					TextView txtViewGiornoMese = (TextView) convertView.findViewById(R.id.textView_giorno_mese);
					TextView txtViewMese = (TextView) convertView.findViewById(R.id.textView_mese);

					if (txtViewGiornoSettimana != null) txtViewGiornoSettimana.setText(arrGiorniSettimana[cDataEvento.get(Calendar.DAY_OF_WEEK)].toUpperCase());
					if (txtViewGiornoMese != null) txtViewGiornoMese.setText(Integer.toString(cDataEvento.get(Calendar.DAY_OF_MONTH)));
					// Example: a date in March gives MONTH 2, so arrMesi[2] is the March name,
					// upper-cased.
					if (txtViewMese != null) txtViewMese.setText(arrMesi[cDataEvento.get(Calendar.MONTH)].toUpperCase());
				}

				// Seleziono i campi da valorizzare
				TextView txtViewDenominazione = (TextView) convertView.findViewById(R.id.textView_denominazione);
				TextView txtViewRelatori = (TextView) convertView.findViewById(R.id.textView_relatori);
				TextView txtViewLuogo = (TextView) convertView.findViewById(R.id.textView_luogo);

				if (txtViewDenominazione != null) txtViewDenominazione.setText(sTitolo);
				if (txtViewRelatori != null) txtViewRelatori.setText(sRelatori);
				if (txtViewLuogo != null) txtViewLuogo.setText(sLuogo);

				// Eseguo l'animazione soltanto per il ListView
				if (objEventoItem.DoAnimation)
				{
					// The flag is cleared even when the parent is not a ListView, so such an item
					// never animates later.
					if (parent instanceof ListView) convertView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left));
					objEventoItem.DoAnimation = false;
				}
			}
		}

		return convertView;
	}
}
