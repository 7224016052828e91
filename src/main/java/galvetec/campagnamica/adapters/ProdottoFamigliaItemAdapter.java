/*
 * Binds one row per product inside a family. Each row shows the product name plus either a nested
 * list of its characteristics, through CaratteristicaProdottoItemAdapter, or, when it has none,
 * the bio and dop badge images. Every bind first hides both badges and then picks one of the two
 * displays from ListaCaratteristiche, so a recycled row never mixes the two. The distribution and
 * administration adapters create this adapter for their inner lists, with the
 * item_list_prodotto_famiglia layout.
 */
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
import galvetec.campagnamica.custom.CustomListView;

import java.util.List;

public class ProdottoFamigliaItemAdapter extends ArrayAdapter<ClsProdotto.ClsProdottoFamiglia> {

    /**
     * Holds the list given to the constructor; getView reads it by position.
     */
    private List<ClsProdotto.ClsProdottoFamiglia> mProdottoFamigliaList;
    private Context mContext;
    private int mItemLayout;


    /**
     * resource only reaches the superclass; each row is inflated from itemLayout.
     */
    public ProdottoFamigliaItemAdapter(Context context, int resource, List<ClsProdotto.ClsProdottoFamiglia> objects, int itemLayout) {
        super(context, resource, objects);

        mProdottoFamigliaList = objects;
        mContext = context;
        mItemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ClsProdotto.ClsProdottoFamiglia currentItem = null;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null parent is passed, so the row's root layout_ attributes are not applied
            // against the nested list.
            rowView = inflater.inflate(mItemLayout, null);

        }

        // play with the views here
        if (rowView != null) {

            // Get current item (Nested_ProdottoFamiglia)
            currentItem = mProdottoFamigliaList.get(position);

            if(currentItem != null) {

                // get all the data
                String nome = currentItem.Nome;
                // A flag is true only when the field is exactly "1"; any other value, or none,
                // counts as false.
                boolean bio = true;
                boolean dop = true;

                // images
                if ("1".equals(currentItem.Bio))
                    bio = true;
                else
                    bio = false;

                // images
                if ("1".equals(currentItem.Dop))
                    dop = true;
                else
                    dop = false;


                TextView nomeTextView = (TextView) rowView.findViewById(R.id.textView_nome);
                ImageView bioImageView = (ImageView) rowView.findViewById(R.id.imageView_bio);
                ImageView dopImageView = (ImageView) rowView.findViewById(R.id.imageView_dop);

                if (nomeTextView != null)
                    nomeTextView.setText(nome);

                // This inner list and the two badge views are looked up on every bind, because a
                // reused row holds the previous product's state.
                CustomListView customListView_caratteristiche = (CustomListView) rowView.findViewById(R.id.customListView_caratteristiche);

                // A reused row may still show the badges of its previous product.
                bioImageView.setVisibility(View.GONE);
                dopImageView.setVisibility(View.GONE);

                // When characteristics exist, the sublist is shown and the badges stay hidden.
                if(currentItem.ListaCaratteristiche != null && currentItem.ListaCaratteristiche.size() > 0) {

                    // A fresh characteristic adapter is created on each bind, with
                    // item_list_caratteristica_prodotto as its row layout, and it reads
                    // ListaCaratteristiche directly.
                    customListView_caratteristiche.setAdapter(new CaratteristicaProdottoItemAdapter(mContext, android.R.layout.simple_list_item_1, currentItem.ListaCaratteristiche, R.layout.item_list_caratteristica_prodotto));
                    customListView_caratteristiche.setVisibility(View.VISIBLE);

                } else
                {

                    // Badges are made VISIBLE only here, for items without characteristics.
                    customListView_caratteristiche.setVisibility(View.GONE);

                    // Example: with no characteristics, Bio "1" and Dop "0" shows only the bio
                    // badge, and both "1" shows both. With characteristics present, neither badge
                    // shows whatever the flags say.
                    if(bio == true)
                        bioImageView.setVisibility(View.VISIBLE);

                    if(dop == true)
                        dopImageView.setVisibility(View.VISIBLE);

                }


            }

        }

        return rowView;

    }



}
