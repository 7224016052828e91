/*
 * Shows one typical product, received as a Parcelable argument, as a detail screen with a round
 * thumbnail, a title and a description rendered from HTML. newInstance stores the product in the
 * arguments. onCreate reads it back only while the field is still null, and onCreateView finds the
 * views and hands off to loadData to fill them. The instance is retained across activity
 * recreation, so the product field survives and the argument is not read again. The options menu
 * offers a photo gallery, built by parsing the product's JSON gallery into a photo list sent to
 * ImagePagerActivity, and a plain-text share.
 */
package galvetec.campagnamica.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import galvetec.be.ClsPhoto;
import galvetec.be.ClsProdottoTipico;
import galvetec.campagnamica.R;
import galvetec.campagnamica.photogallery.ImagePagerActivity;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.androidquery.AQuery;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdottoTipicoDetailFragment extends Fragment {

    private boolean mNetwork = true;

    private static final String DETAIL_PARAMS = "detail_params";
    /**
     * Product shown on this screen; it is set once from the arguments in onCreate, and every later
     * callback reads it from here.
     */
    private ClsProdottoTipico mProdottoTipico;
    private CircleImageView mCircleImageView;
    private TextView mTitoloTextView;
    private TextView mRegioneTextView;
    private TextView mDescrizioneTextView;
    /**
     * Photos collected by the last gallery action; each attempt that finds a non-empty array
     * replaces it with a new list, and this list is what ImagePagerActivity receives.
     */
    ArrayList<ClsPhoto> mPhotoList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retaining the instance keeps this fragment object and its fields, including
        // mProdottoTipico, when the activity is recreated, instead of building a new fragment.
        setRetainInstance(true);
    }

    /**
     * Always build through here, because this sets the argument. A fragment made with the bare
     * constructor has null arguments, so onCreate would fail on getArguments().
     */
    public static ProdottoTipicoDetailFragment newInstance(ClsProdottoTipico prodottoTipico) {
        final ProdottoTipicoDetailFragment f = new ProdottoTipicoDetailFragment();

        // Supply the product as an argument.
        final Bundle args = new Bundle();
        args.putParcelable(DETAIL_PARAMS, prodottoTipico);
        f.setArguments(args);

        return f;
    }

    public ProdottoTipicoDetailFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The options menu flag is set here, as a fragment the framework recreates does not keep
        // it.
        setHasOptionsMenu(true);

        // The argument is read only while the field is empty, so a retained instance keeps the
        // product it already holds.
        if (mProdottoTipico == null) {
            mProdottoTipico = getArguments().getParcelable(DETAIL_PARAMS);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_prodotto_tipico_detail, container, false);

        // loadData runs only when there is a product; it still checks each view for null, because
        // findViewById returns null for an id the layout lacks.
        if (mProdottoTipico != null) {
            mCircleImageView = (CircleImageView) v.findViewById(R.id.imageView_circle);
            mTitoloTextView = (TextView) v.findViewById(R.id.textView_titolo);
            mRegioneTextView = (TextView) v.findViewById(R.id.textView_regione);
            mDescrizioneTextView = (TextView) v.findViewById(R.id.textView_descrizione);

            loadData();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Change the ActionBar.
        getActionBar().setTitle(getString(R.string.title_prodotto_detail));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflate the menu.
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_gallery:
                try {
                    // GalleriaFoto holds a JSON array whose entries are read as strings and each
                    // parsed again as a JSON object. An entry that is not valid JSON, or a
                    // non-empty one without "img" or "caption", throws and ends the whole action
                    // with false and the empty gallery toast.
                    JSONArray jsonArray = new JSONArray(mProdottoTipico.GalleriaFoto);
                    // An empty array goes straight to the toast below and then falls through to
                    // return false.
                    if (jsonArray.length() > 0) {
                        mPhotoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = new JSONObject(jsonArray.getString(i));
                            // Empty objects are skipped; if every entry is empty the list is empty
                            // and the gallery is told as empty. The "img" value is passed for both
                            // of the first two ClsPhoto arguments.
                            if (obj.length() > 0)
                                mPhotoList.add(new ClsPhoto(obj.getString("img"), obj.getString("img"), obj.getString("caption")));
                        }
                        // Throwing here reuses the catch block, so a gallery whose entries are all
                        // empty gives the same toast as a parse failure.
                        if (mPhotoList.isEmpty())
                            throw new JSONException("No photos in the gallery");

                        Intent galleryIntent = new Intent();
                        Bundle b = new Bundle();
                        // The photo list travels as a Parcelable list under these string keys,
                        // together with the product title.
                        b.putParcelableArrayList("gallery_images_bundle_key", mPhotoList);
                        b.putString("gallery_title_bundle_key", mProdottoTipico.Titolo);
                        galleryIntent.putExtras(b);
                        // The intent names ImagePagerActivity explicitly, resolved against the
                        // application context.
                        galleryIntent.setClass(getActivity().getApplicationContext(), ImagePagerActivity.class);

                        startActivity(galleryIntent);

                        return true;
                    } else
                        Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                }

                return false;
            case R.id.action_share:
                if (mProdottoTipico != null) {
                    final Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    // The title goes through Html.fromHtml and toString so the subject carries no
                    // markup, while the description is sent as stored.
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(mProdottoTipico.Titolo).toString());
                    i.putExtra(android.content.Intent.EXTRA_TEXT, mProdottoTipico.Descrizione);
                    startActivity(Intent.createChooser(i, getString(R.string.share_by)));
                }

                // Returns true even when no product is set, so the menu item counts as handled
                // either way.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        // The host must be an AppCompatActivity, or the cast throws ClassCastException; onResume
        // calls setTitle on the result directly.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Fills only the views that were found. The thumbnail loads asynchronously through AQuery,
     * skipping the memory cache but using the file cache, showing thumbProgressBar while it loads
     * and fading the image in.
     */
    private void loadData() {
        if (mCircleImageView != null)
            new AQuery(getActivity(), mCircleImageView.getRootView()).id(mCircleImageView).progress(R.id.thumbProgressBar).image(mProdottoTipico.Thumb, false, true, 0, 0, null, AQuery.FADE_IN);

        if (mTitoloTextView != null)
            mTitoloTextView.setText(android.text.Html.fromHtml(mProdottoTipico.Titolo));

        if (mDescrizioneTextView != null)
            mDescrizioneTextView.setText(android.text.Html.fromHtml(mProdottoTipico.Descrizione));
    }

    /**
     * Shows msg in a warning dialog whose single button, labelled with the ok string, just
     * dismisses it.
     */
    private void AlertDialog(String msg) {
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle(R.string.alert_warning)
                .setMessage(msg)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
