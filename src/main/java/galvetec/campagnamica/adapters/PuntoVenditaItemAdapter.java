/*
 * Binds one row per point of sale. The name goes into textView_nome, and IDPuntoVendita decides
 * whether the row acts as an active entry. A row with a null or empty ID hides the navigation icon
 * and is disabled; a row with an ID shows the icon and is enabled. Both branches set every state
 * they touch, so a recycled row never keeps the previous entry's look.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galvetec.be.ClsPuntoVendita;
import galvetec.campagnamica.R;

import java.util.ArrayList;

public class PuntoVenditaItemAdapter extends ArrayAdapter<ClsPuntoVendita> {


    /**
     * Holds the list given to the constructor; getView reads it by position.
     */
    private ArrayList<ClsPuntoVendita> mPuntiVenditaList;
    private Context mContext;
    private int mItemLayout;


    /**
     * resource only reaches the superclass; rows use itemLayout.
     */
    public PuntoVenditaItemAdapter(Context context, int resource, ArrayList<ClsPuntoVendita> objects, int itemLayout) {
        super(context, resource, objects);

        mPuntiVenditaList = objects;
        mContext = context;
        mItemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ClsPuntoVendita currentItem = null;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(mItemLayout, null);

        }

        // play with the views here
        if (rowView != null) {

            // Get current item (PuntoVendita)
            currentItem = mPuntiVenditaList.get(position);

            if(currentItem != null) {

                // get all the data
                String nome = currentItem.Nome;

                TextView nomeTextView = (TextView) rowView.findViewById(R.id.textView_nome);
                ImageView navigationImageView = (ImageView) rowView.findViewById(R.id.imageView_navigation);

                if (nomeTextView != null)
                    nomeTextView.setText(nome);

                // TextUtils.isEmpty treats null and "" alike, so either one counts as a row
                // without an ID.
                if(TextUtils.isEmpty(currentItem.IDPuntoVendita)) {

                    if(navigationImageView != null)
                        navigationImageView.setVisibility(View.GONE);

                    // The enabled state is set in both branches, because convertView may come from
                    // a row of the other kind.
                    rowView.setEnabled(false);

                    // Only before API 21, clickable is set opposite to enabled: true for rows
                    // without an ID, false for rows with one. On later versions clickable is left
                    // untouched.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        rowView.setClickable(true);

                } else {

                    if(navigationImageView != null)
                        navigationImageView.setVisibility(View.VISIBLE);

                    rowView.setEnabled(true);

                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        rowView.setClickable(false);
                }


            }

        }

        return rowView;

    }




}
