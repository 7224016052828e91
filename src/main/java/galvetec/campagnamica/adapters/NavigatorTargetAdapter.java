package galvetec.campagnamica.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import galvetec.be.ClsNavigatorTarget;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;

import java.util.ArrayList;

/**
 * Lists navigation targets with their distance. Non-default targets get a delete button that
 * removes the stored favorite and animates the row out.
 */
public class NavigatorTargetAdapter extends ArrayAdapter<ClsNavigatorTarget>
{
	private ArrayList<ClsNavigatorTarget> mNavigatorTargetItemList;
	private Context mContext;
	private int mItemLayout;
	private AbsListView mListView;
	private BLL objBll;

	public NavigatorTargetAdapter(Context context, int resource, ArrayList<ClsNavigatorTarget> navigatorTargetItemList, int itemLayout)
	{
		super(context, resource, navigatorTargetItemList);

		mNavigatorTargetItemList = navigatorTargetItemList;
		mContext = context;
		mItemLayout = itemLayout;

		objBll = new BLL(mContext, false);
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
			final ClsNavigatorTarget objNavigatorTargetItem = mNavigatorTargetItemList.get(pos);

			// The parent must be an AbsListView; it is kept so the list can be refreshed after a
			// delayed removal.
			mListView = (AbsListView) parent;

			if (objNavigatorTargetItem != null)
			{
				final int id = objNavigatorTargetItem.Id;
				final String sNome = Html.fromHtml(objNavigatorTargetItem.Nome).toString();
				String sURLImageCircle = objNavigatorTargetItem.Thumb;
				float sDistance = objNavigatorTargetItem.Distance;

				final View row = convertView;
				// The position is captured at bind time; the delete click removes the item found
				// there at the click.
				final int position = pos;

				// Seleziono i campi da valorizzare
				TextView txtViewNome = (TextView) convertView.findViewById(R.id.textView_nome);
				TextView txtViewDistanza = (TextView) convertView.findViewById(R.id.textView_distanza);
				ImageView imgViewDelete = (ImageView) convertView.findViewById(R.id.imageView_delete);

				if (txtViewNome != null) txtViewNome.setText(sNome);

				if (imgViewDelete != null)
				{
					// Non aggiungo la X per i punti di vista di default
					if (objNavigatorTargetItem.Default)
					{
						imgViewDelete.setVisibility(View.GONE);
					}
					else
					{
						imgViewDelete.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								// One removal per row: a second tap during the slide-out would
								// remove the stored target whose Id has moved down into this one.
								arg0.setOnClickListener(null);

								// Eseguo la rimozione
								objBll.RemoveFavoriteTarget(id);

								removeListItem(row, position);

								// Segnalo l'operazione all'utente tramite Toast
								Toast.makeText(mContext, mContext.getString(R.string.navigator_pov_removed), Toast.LENGTH_SHORT).show();
							}
						});

						imgViewDelete.setVisibility(View.VISIBLE);
					}
				}

				if (txtViewDistanza != null) txtViewDistanza.setText(BLL.readableFloatDistance(sDistance));
			}
		}

		return convertView;
	}

	/**
	 * Plays the slide-out on the row and removes the item only afterwards.
	 */
	private void removeListItem(View v, final int pos)
	{
		// load the animation
		final Animation slideOutRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
		v.startAnimation(slideOutRight);
		// Taken now, as another removal still pending would shift the positions.
		final ClsNavigatorTarget item = mNavigatorTargetItemList.get(pos);

		final Handler h = new Handler();
		// The delay, in milliseconds, lets the slide-out play before the item leaves the list.
		// Removing it earlier would rebind the row mid-animation.
		final int Delay = 400;
		h.postDelayed(new Runnable()
		{
			public void run()
			{
				mNavigatorTargetItemList.remove(item);
				notifyDataSetChanged();
				// Cancelling the animation keeps the recycled row view from carrying the slide-out
				// into its next bind.
				slideOutRight.cancel();

				if (mListView != null) mListView.invalidateViews();
			}
		}, Delay);
	}
}
