/*
 * Binds one row per recipe. Title and description are turned from HTML into plain text, AQuery
 * loads the Thumb image into imageView_circle with a progress bar, and a recipe with DoAnimation
 * set slides in from the left on its first display. DoAnimation is stored on the recipe and
 * cleared after that first bind. Rebinding the same object, whether by scrolling back or from
 * another adapter over the same list, therefore does not animate again.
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

import galvetec.be.ClsRicetta;
import galvetec.campagnamica.R;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class RicettaItemAdapter extends ArrayAdapter<ClsRicetta> {


    /**
     * Holds the list given to the constructor, read by position.
     */
    private ArrayList<ClsRicetta> mRicettaItemList;
    private Context mContext;
    private int mItemLayout;


    /**
     * resource only reaches the superclass; rows are inflated from itemLayout.
     */
    public RicettaItemAdapter(Context context, int resource, ArrayList<ClsRicetta> objects, int itemLayout) {
        super(context, resource, objects);

        mRicettaItemList = objects;
        mContext = context;
        mItemLayout = itemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ClsRicetta currentItem = null;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the root's layout_ attributes are not applied
            // against the list.
            rowView = inflater.inflate(mItemLayout, null);

        }

        // play with the views here
        if (rowView != null) {

            // Get current item (ClsRicetta)
            currentItem = mRicettaItemList.get(position);

            if(currentItem != null) {

                // get all the data
                int idRicetta = currentItem.IDRicetta;
                // fromHtml followed by toString strips markup and decodes entities; e.g.
                // "<b>Zuppa</b>" is shown as "Zuppa".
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

                    // Built on rowView, so a new row too has a context and its progress bar.
                    // From API 21 the image request is never skipped.
                    AQuery aq = new AQuery(rowView);

                    // Before API 21 the image is loaded only when AQuery does not ask to delay it
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // shouldDelay sees the original convertView and parent to judge the list's
                        // state; when it returns true, this bind requests no image. The image
                        // arguments turn the memory cache off and the file cache on, set no target
                        // width and no fallback, and fade in only on network loads.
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
                        // Uses getContext(), the context the adapter was created with, to load the
                        // slide-in animation.
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                        rowView.startAnimation(animation);
                    }

                    // Cleared even outside a ListView, so a recipe animates at most once.
                    currentItem.DoAnimation = false;
                }
                // *** End ListView animation


            }

        }

        return rowView;

    }




}
