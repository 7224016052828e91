package galvetec.campagnamica.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import galvetec.be.ClsConsiglio;
import galvetec.be.ClsPhoto;
import galvetec.be.ClsRicetta;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
import galvetec.campagnamica.adapters.ConsiglioItemAdapter;
import galvetec.campagnamica.photogallery.ImagePagerActivity;

import com.androidquery.AQuery;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RicettaDetailFragment extends Fragment
{
    // ARGUMENTS KEY
    private static final String DETAIL_PARAMS = "detail_params";

    // POJO
    private ClsRicetta mRicetta;

    // PHOTO LIST
    ArrayList<ClsPhoto> mPhotoList;

    // ADV LIST
    private ArrayList<ClsConsiglio> mListaConsigli;

    // SCROLLVIEW
    private ScrollView mScrollView;

    // NETWORK
    private boolean mNetwork = true;

    // IMAGEVIEW
    private CircleImageView mCircleImageView;

    // RICETTA
    private TextView mTitoloTextView;
    private TextView mRegioneTextView;

    private TextView mDescrizioneTextView;
    private LinearLayout mTopLayout;

    private TextView mDifficoltaTextView;
    private LinearLayout mDifficoltaLayout;

    private TextView mTempiTextView;
    private LinearLayout mTempiLayout;

    private TextView mCotturaTextView;
    private LinearLayout mCotturaLayout;

    private TextView mDosiTextView;
    private LinearLayout mDosiLayout;

    private TextView mIngredientiTextView;
    private LinearLayout mIngredientiLayout;

    private TextView mPreparazioneTextView;

    private TextView	mConsigliTitleTextView;
    private ListView	mConsigliListView;

    // -- ----------------------------------------------- --
    // -- EVENTS ---------------------------------------- --

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps mRicetta and mListaConsigli on the same object when the
        // activity is recreated, and onCreateView then rebinds fresh views from them.
        setRetainInstance(true);
    }

    /**
     * The recipe travels in the arguments Bundle so the framework can restore it.
     */
    public static RicettaDetailFragment newInstance(ClsRicetta ricetta)
    {
        RicettaDetailFragment fragment = new RicettaDetailFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(DETAIL_PARAMS, ricetta);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // setHasOptionsMenu makes the gallery and share items appear. It is set here, as a
        // fragment the framework recreates does not keep it.
        setHasOptionsMenu(true);

        if (mRicetta == null)
            mRicetta = getArguments().getParcelable(DETAIL_PARAMS);

        if (mRicetta != null)
        {
            try
            {
                // Consigli must be a JSON array of objects with "titolo" and "testo". An empty
                // array leaves mListaConsigli null, which loadData treats as no advice. A bad
                // element stops parsing, and the items already added are kept.
                JSONArray jsonArray = new JSONArray(mRicetta.Consigli);

                if (jsonArray.length() > 0)
                {
                    mListaConsigli = new ArrayList<ClsConsiglio>();

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        mListaConsigli.add(new ClsConsiglio(obj.getString("titolo"), obj.getString("testo")));
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_ricetta_detail, container, false);

        // Without a recipe the layout is returned with its placeholder contents.
        if (mRicetta != null)
        {
            mTopLayout = (LinearLayout) view.findViewById(R.id.linearLayout_ricette_top);
            mDifficoltaLayout = (LinearLayout) view.findViewById(R.id.linearLayout_difficolta);
            mTempiLayout = (LinearLayout) view.findViewById(R.id.linearLayout_tempi);
            mCotturaLayout = (LinearLayout) view.findViewById(R.id.linearLayout_cottura);
            mDosiLayout = (LinearLayout) view.findViewById(R.id.linearLayout_dosi);
            mIngredientiLayout = (LinearLayout) view.findViewById(R.id.linearLayout_ingredienti);
            mConsigliTitleTextView = (TextView) view.findViewById(R.id.textView_consigli_titolo);

            mScrollView = (ScrollView) view.findViewById(R.id.scrollView);

            mCircleImageView = (CircleImageView) view.findViewById(R.id.imageView_circle);
            mTitoloTextView = (TextView) view.findViewById(R.id.textView_titolo);
            mRegioneTextView = (TextView) view.findViewById(R.id.textView_regione);
            mDescrizioneTextView = (TextView) view.findViewById(R.id.textView_descrizione);
            mDifficoltaTextView = (TextView) view.findViewById(R.id.textView_difficolta);
            mTempiTextView = (TextView) view.findViewById(R.id.textView_tempi);
            mCotturaTextView = (TextView) view.findViewById(R.id.textView_cottura);
            mDosiTextView = (TextView) view.findViewById(R.id.textView_dosi);
            mIngredientiTextView = (TextView) view.findViewById(R.id.textView_ingredienti);
            mPreparazioneTextView = (TextView) view.findViewById(R.id.textView_preparazione);

            mConsigliListView = (ListView) view.findViewById(R.id.listView_consigli);

            loadData();
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title is set on every resume because RicetteListFragment sets its own title, and
        // coming back from the back stack must restore this one.
        getActionBar().setTitle(getString(R.string.title_ricetta_detail));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_gallery)
        {
            // Carica l'intera galleria fotografica
            try
            {
                // Each element of GalleriaFoto is a string that itself holds a JSON object, so it
                // is parsed again below. Empty objects are skipped, and a gallery with no photo
                // left, or one that does not parse, is told as empty. The "img" URL fills both
                // ClsPhoto image arguments.
                JSONArray jsonArray = new JSONArray(mRicetta.GalleriaFoto);

                if (jsonArray.length() > 0)
                {
                    mPhotoList = new ArrayList<ClsPhoto>();

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        String valueString = jsonArray.getString(i);
                        JSONObject obj = new JSONObject(valueString);

                        if (obj.length() > 0)
                        {
                            mPhotoList.add(new ClsPhoto(obj.getString("img"), obj.getString("img"), obj.getString("caption")));
                        }
                    }

                    if (mPhotoList.isEmpty())
                        throw new JSONException("No photos in the gallery");

                    // Intent per lanciare l'Activity con la galleria fotografica
                    // Passa la lista delle foto e il titolo della galleria
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelableArrayList("gallery_images_bundle_key", mPhotoList);
                    mBundle.putString("gallery_title_bundle_key", mRicetta.Titolo);
                    intent.putExtras(mBundle);
                    intent.setClass(getActivity().getApplicationContext(), ImagePagerActivity.class);
                    startActivity(intent);

                    // The item counts as handled only when the gallery starts. An empty array
                    // and a parse error both show the toast and return false.
                    return true;
                } else
                {
                    Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.photogallery_empty), Toast.LENGTH_SHORT).show();
            }

            return false;
        } else if (id == R.id.action_share)
        {
            // Condivide il titolo e la preparazione della ricetta
            if (mRicetta != null)
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Only the subject goes through Html.fromHtml. The body is sent as Preparazione is
                // stored.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(mRicetta.Titolo).toString());
                sendIntent.putExtra(Intent.EXTRA_TEXT, mRicetta.Preparazione);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_by)));

            }

            // This returns true even when there is no recipe to share.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // -- ----------------------------------------------- --
    // -- FUNCTIONS ------------------------------------- --

    private ActionBar getActionBar()
    {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    private void loadData()
    {
        if (mCircleImageView != null)
        {
            AQuery aq = new AQuery(getActivity(), mCircleImageView.getRootView()); // Libreria per il caricamento asincrono delle immagini da rete
            // AQuery shows thumbProgressBar while loading. The flags are memory cache off and file
            // cache on, with no target width, no fallback image, no preset bitmap and the fade-in
            // animation.
            aq.id(mCircleImageView).progress(R.id.thumbProgressBar).image(mRicetta.Thumb, false, true, 0, 0, null, AQuery.FADE_IN);
        }

        if (mTitoloTextView != null)
            mTitoloTextView.setText(Html.fromHtml(mRicetta.Titolo));

        if (mRegioneTextView != null)
            mRegioneTextView.setText(mRicetta.NomeRegione);

        if (mDescrizioneTextView != null)
            mDescrizioneTextView.setText(Html.fromHtml(mRicetta.Descrizione));

        // An empty or null field hides its whole row, label included. The null checks allow
        // layouts that lack a given view.
        if (TextUtils.isEmpty(mRicetta.Difficolta))
        {
            if (mDifficoltaLayout != null)
                mDifficoltaLayout.setVisibility(View.GONE);
        }
        else
        {
            if (mDifficoltaTextView != null)
                mDifficoltaTextView.setText(mRicetta.Difficolta);
        }

        if (TextUtils.isEmpty(mRicetta.TempiPreparazione))
        {
            if (mTempiLayout != null)
                mTempiLayout.setVisibility(View.GONE);
        }
        else
        {
            if (mTempiTextView != null)
                mTempiTextView.setText(mRicetta.TempiPreparazione);
        }

        if (TextUtils.isEmpty(mRicetta.Cottura))
        {
            if (mCotturaLayout != null)
                mCotturaLayout.setVisibility(View.GONE);
        }
        else
        {
            if (mCotturaTextView != null)
                mCotturaTextView.setText(mRicetta.Cottura);
        }

        if (TextUtils.isEmpty(mRicetta.Dosi))
        {
            if (mDosiLayout != null)
                mDosiLayout.setVisibility(View.GONE);
        }
        else
        {
            if (mDosiTextView != null)
                mDosiTextView.setText(String.format("%s %s", mRicetta.Dosi, getString(R.string.detail_ricetta_persone)));
        }

        String ingredienti = "";

        if (mIngredientiTextView != null)
        {
            ingredienti = formatJsonIngredienti(mRicetta.Ingredienti);

            // Both bad JSON and an empty array give "", so either one hides the ingredients row.
            if (TextUtils.isEmpty(ingredienti))
            {
                if (mIngredientiLayout != null)
                    mIngredientiLayout.setVisibility(View.GONE);
            }
            else
            {
                mIngredientiTextView.setText(Html.fromHtml(ingredienti));
            }
        }

        if (mPreparazioneTextView != null)
            mPreparazioneTextView.setText(Html.fromHtml(mRicetta.Preparazione));

        // Caricamento Consigli nella ListView
        if (mListaConsigli == null || mListaConsigli.size() == 0)
        {
            if (mConsigliTitleTextView != null)
                mConsigliTitleTextView.setVisibility(View.GONE);

        }
        else
        {
            if (mConsigliListView != null)
            {
                if (mListaConsigli != null && mListaConsigli.size() > 0)
                {
                    ConsiglioItemAdapter consiglioItemAdapter = new ConsiglioItemAdapter(getActivity(), android.R.layout.simple_list_item_1, mListaConsigli, R.layout.item_list_simple);
                    mConsigliListView.setAdapter(consiglioItemAdapter);

                    // This must run after setAdapter, so that the adapter's rows are there for it.
                    BLL.setListViewHeightBasedOnChildren(mConsigliListView);
                }
            }
        }

        // After the content is filled in, the view returns to the top.
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Turns a JSON array of {"quantita","ingrediente"} into HTML, one bold coloured bullet per
     * item, with a blank line between items and none after the last. For example [{"quantita":"200
     * g","ingrediente":"farina"}] gives "<b><font color=C>&#8226;</font> 200 g</b> farina", where
     * C is the colour. On any exception it returns what was built so far.
     */
    private String formatJsonIngredienti(String ingredienti)
    {
        String color = getResources().getString(R.color.primary_purple);

        // A colour string longer than seven characters keeps its last six characters. A '#' is
        // then added if none is left.
        if (color.length() > 7)
            color = color.substring(color.length() - 6);

        if (!color.contains("#"))
            color = "#" + color;

        StringBuilder sb = new StringBuilder();

        try
        {
            // Trasformo la stringa di ingredienti in un JSONArray
            JSONArray json = new JSONArray(ingredienti);

            if (json.length() > 0)
            {
                for (int i = 0; i < json.length(); i++)
                {
                    JSONObject obj = json.getJSONObject(i);

                    sb.append(String.format("<b><font color=%s>&#8226;</font> %s</b> %s", color, obj.getString("quantita"), obj.getString("ingrediente")));

                    if (i != json.length()-1)
                        sb.append("<br/><br/>");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
