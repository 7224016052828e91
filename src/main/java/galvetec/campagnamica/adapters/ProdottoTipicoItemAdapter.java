/*
 * Binds one row per typical product. The title and description are turned from HTML into plain
 * text, AQuery loads the thumbnail from the Thumb URL into imageView_circle with a progress bar,
 * and an item whose DoAnimation flag is set slides in from the left the first time it is shown.
 * The flag lives on the item and is cleared after that first bind. The animation therefore does
 * not repeat when the row is scrolled back or rebound, and this holds for any adapter that shares
 * the same item objects.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import galvetec.be.ClsProdottoTipico;
import galvetec.campagnamica.R;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class ProdottoTipicoItemAdapter extends ArrayAdapter<ClsProdottoTipico> {


    /**
     * Holds the list given to the constructor, read by position in getView.
     */
    private ArrayList<ClsProdottoTipico> mProdottoTipicoItemList;
    private Context mContext;
    private int mItemLayout;


    /**
     * resource only reaches the superclass; every row is inflated from itemLayout.
     */
    public ProdottoTipicoItemAdapter(Context context, int resource, ArrayList<ClsProdottoTipico> objects, int itemLayout) {
        super(context, resource, objects);

        mProdottoTipicoItemList = objects;
        mContext = context;
        mItemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ClsProdottoTipico currentItem = null;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null parent means the root's layout_ attributes are not applied against the list.
            rowView = inflater.inflate(mItemLayout, null);

        }

        // play with the views here
        if (rowView != null) {

            // Get current item (ProdottoTipico)
            currentItem = mProdottoTipicoItemList.get(position);

            if(currentItem != null) {

                // get all the data
                int idProdotto = currentItem.IDProdotto;
                // fromHtml parses tags and entities, and toString drops the styling, so the
                // TextView gets plain text; e.g. "Pane &amp; olio" becomes "Pane & olio".
                String titolo = (Html.fromHtml(currentItem.Titolo)).toString();
                String image_thumb = currentItem.Thumb;
                String descrizione = Html.fromHtml(currentItem.Descrizione).toString();

                TextView titoloTextView = (TextView) rowView.findViewById(R.id.textView_titolo);
                TextView descrizioneTextView = (TextView) rowView.findViewById(R.id.textView_descrizione);
                ImageView imageView_circle = (ImageView) rowView.findViewById(R.id.imageView_circle);

                if (titoloTextView != null)
                    titoloTextView.setText(titolo);
                if (descrizioneTextView != null)
                    descrizioneTextView.setText(descrizione);
                if (imageView_circle != null) {

                    // The loader is built on rowView, so a new row too has a context and its
                    // progress bar. On API 21 and up the image is always requested.
                    AQuery aq = new AQuery(rowView);

                    // Before API 21 the image is loaded only when AQuery does not ask to delay it
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // shouldDelay receives the original convertView and parent so that AQuery
                        // can judge the list's state. When it returns true, this bind makes no
                        // image request. In the image call, the arguments turn the memory cache
                        // off and the file cache on, set no target width and no fallback, and fade
                        // the image in only when it comes from the network.
                        if (!aq.shouldDelay(position, convertView, parent, image_thumb))
                            aq.id(imageView_circle).progress(R.id.thumbProgressBar).image(image_thumb, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
                    }
                    else
                        aq.id(imageView_circle).progress(R.id.thumbProgressBar).image(image_thumb, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
                }

                // ListView animation
                if (currentItem.DoAnimation == true) {
                    // Animate only inside a ListView:
                    if (parent instanceof ListView) {
                        // The animation resource is loaded through getContext(), the context the
                        // adapter was built with.
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                        rowView.startAnimation(animation);
                    }

                    // The flag is cleared even when parent is not a ListView, so each item gets at
                    // most one chance to animate.
                    currentItem.DoAnimation = false;
                }
                // *** End ListView animation


            }

        }

        return rowView;

    }




}
