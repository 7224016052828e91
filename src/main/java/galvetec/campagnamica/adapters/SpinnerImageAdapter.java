/*
 * Spinner adapter whose closed view and drop-down rows come from the same layout,
 * spinner_image_item: both getView and getDropDownView call getCustomView. That method writes the
 * item's Title into text1 and shows the drawable whose resource name matches the item's Icon
 * string. The name is resolved at runtime against this app's package, so an Icon value must match
 * a drawable file name exactly.
 */
package galvetec.campagnamica.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galvetec.be.SpinnerImageItem;
import galvetec.campagnamica.R;

import java.util.ArrayList;

public class SpinnerImageAdapter extends ArrayAdapter<SpinnerImageItem> {


    /**
     * Holds the list given to the constructor; getCustomView reads it by position.
     */
    private ArrayList<SpinnerImageItem> mSpinnerImageItemList;
    private Context mContext;


    /**
     * resource only reaches the superclass; every view uses spinner_image_item.
     */
    public SpinnerImageAdapter(Context context, int resource, ArrayList<SpinnerImageItem> objects) {
        super(context, resource, objects);

        mSpinnerImageItemList = objects;
        mContext = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows and the closed spinner share one rendering path, so they look the same.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    private View getCustomView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        SpinnerImageItem currentItem = null;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null parent means the root's layout_ attributes are not applied against the
            // spinner.
            rowView = inflater.inflate(R.layout.spinner_image_item, null);

        }

        // play with the views here
        if (rowView != null) {

            // Get current item (SpinnerImageItem)
            currentItem = mSpinnerImageItemList.get(position);

            if(currentItem != null) {

                // get all the data
                String titolo = currentItem.Title;
                String image_resource = currentItem.Icon;

                TextView titoloTextView = (TextView) rowView.findViewById(R.id.text1);
                ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

                if(titoloTextView != null)
                    titoloTextView.setText(titolo);

                if(imageView != null) {
                    try {

                        // getIdentifier turns a name into a resource id, e.g. an Icon of "star"
                        // resolves to the drawable named star, and it returns 0 when no such
                        // drawable exists. getDrawable(0) then throws, and the catch below absorbs
                        // it.
                        int resId = mContext.getResources().getIdentifier(image_resource, "drawable", mContext.getPackageName());
                        Drawable drawable = mContext.getResources().getDrawable(resId);
                        imageView.setImageDrawable(drawable);

                    } catch (Exception e) {
                        // drawable not found: the icon is left unchanged
                    }
                }


            }

        }

        return rowView;

    }






}
