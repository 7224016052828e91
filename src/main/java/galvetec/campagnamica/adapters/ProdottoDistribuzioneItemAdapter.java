/*
 * Binds one row per distribution entry. getView reuses or inflates the row layout given as
 * itemLayout, writes the entry family's name into textView_nome, and, when the adapter was built
 * with nested set to true and the family has products, attaches a ProdottoFamigliaItemAdapter to
 * the row's CustomListView so that each product gets its own inner row. In every other case the
 * inner list is set to GONE, so a recycled row drops the products of the entry it showed before.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import galvetec.be.ClsProdotto;
import galvetec.campagnamica.R;
import galvetec.campagnamica.custom.CustomListView;

import java.util.List;

public class ProdottoDistribuzioneItemAdapter extends ArrayAdapter<ClsProdotto.ClsProdottiDistribuzione> {

    /**
     * Holds the list given to the constructor (the same one handed to the superclass); getView
     * reads items from it by position.
     */
    private List<ClsProdotto.ClsProdottiDistribuzione> mProdottiDistribuzioneList;
    private Context mContext;
    private int mItemLayout;
    /**
     * When false, the inner product list is never filled and stays GONE, so rows show only the
     * family name.
     */
    private boolean mNested;



    /**
     * resource is only passed on to the superclass; since getView is overridden, rows are built
     * from itemLayout instead.
     */
    public ProdottoDistribuzioneItemAdapter(Context context, int resource, List<ClsProdotto.ClsProdottiDistribuzione> objects, int itemLayout, boolean nested) {
        super(context, resource, objects);

        mProdottiDistribuzioneList = objects;
        mContext = context;
        mItemLayout = itemLayout;
        mNested = nested;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ClsProdotto.ClsProdottiDistribuzione currentItem = null;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent means the layout_ attributes on the row's root are not
            // applied against the list.
            rowView = inflater.inflate(mItemLayout, null);

        }

        // play with the views here
        if (rowView != null) {

            // Get current item (Prodotto_Distribuzione)
            currentItem = mProdottiDistribuzioneList.get(position);

            if(currentItem != null) {

                // get all the data
                if (currentItem.ListaFamiglieProdotti != null) {
                    String nome = currentItem.ListaFamiglieProdotti.Nome;


                    TextView nomeTextView = (TextView) rowView.findViewById(R.id.textView_nome);

                    if (nomeTextView != null)
                        nomeTextView.setText(nome);

                    CustomListView customListView_prodotti = (CustomListView) rowView.findViewById(R.id.customListView_prodotti);

                    // Example: with nested true and a family of 3 products, the inner list gets 3
                    // rows. With nested false, or a null or empty product list, it is hidden.
                    if(mNested && currentItem.ListaFamiglieProdotti.ListaProdotti != null && currentItem.ListaFamiglieProdotti.ListaProdotti.size() > 0) {

                        // A new inner adapter is built on every bind, including when a recycled
                        // row is bound again to the same position.
                        customListView_prodotti.setAdapter(new ProdottoFamigliaItemAdapter(mContext, android.R.layout.simple_list_item_1, currentItem.ListaFamiglieProdotti.ListaProdotti, R.layout.item_list_prodotto_famiglia));
                        customListView_prodotti.setVisibility(View.VISIBLE);

                    } else
                        customListView_prodotti.setVisibility(View.GONE);

                } else {
                    // A row without a family shows no name and no products, also when reused.
                    ((TextView) rowView.findViewById(R.id.textView_nome)).setText("");
                    rowView.findViewById(R.id.customListView_prodotti).setVisibility(View.GONE);
                }

            }

        }

        return rowView;

    }



}
