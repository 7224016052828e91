/*
 * Binds one row per administration entry, in the same way as the distribution adapter. The row is
 * reused or inflated from itemLayout, the family name goes into textView_nome, and when nested is
 * true and the family has products, a ProdottoFamigliaItemAdapter fills the row's CustomListView.
 * An entry with no family clears the name and hides the inner list, so every path sets both views
 * for recycled rows.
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

public class ProdottoSomministrazioneItemAdapter extends ArrayAdapter<ClsProdotto.ClsProdottiSomministrazione> {

    /**
     * Holds the list given to the constructor; getView reads items from it by position.
     */
    private List<ClsProdotto.ClsProdottiSomministrazione> mProdottiSomministrazioneList;
    private Context mContext;
    private int mItemLayout;
    /**
     * When false, the inner list is never bound and only family names are shown.
     */
    private boolean mNested;

    /**
     * resource goes only to the superclass; the rows themselves come from itemLayout.
     */
    public ProdottoSomministrazioneItemAdapter(Context context, int resource, List<ClsProdotto.ClsProdottiSomministrazione> objects, int itemLayout, boolean nested) {
        super(context, resource, objects);

        mProdottiSomministrazioneList = objects;
        mContext = context;
        mItemLayout = itemLayout;
        mNested = nested;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ClsProdotto.ClsProdottiSomministrazione currentItem = null;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null parent, the root's layout_ attributes are not applied against the list.
            rowView = inflater.inflate(mItemLayout, null);

        }

        // play with the views here
        if (rowView != null) {

            // Get current item (Prodotto_Somministrazione)
            currentItem = mProdottiSomministrazioneList.get(position);

            if(currentItem != null) {

                // get all the data
                if (currentItem.ListaFamiglieProdotti != null) {

                    String nome = currentItem.ListaFamiglieProdotti.Nome;


                    TextView nomeTextView = (TextView) rowView.findViewById(R.id.textView_nome);

                    if (nomeTextView != null)
                        nomeTextView.setText(nome);

                    CustomListView customListView_prodotti = (CustomListView) rowView.findViewById(R.id.customListView_prodotti);

                    // The inner list is bound and made VISIBLE only in this case, and hidden
                    // otherwise, so a reused row never keeps an earlier item's list.
                    if(mNested && currentItem.ListaFamiglieProdotti.ListaProdotti != null && currentItem.ListaFamiglieProdotti.ListaProdotti.size() > 0)
                    {

                        // Example: a family with 4 products gives the inner list 4 rows, each
                        // built with item_list_prodotto_famiglia. A new adapter is made on every
                        // bind.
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
