/*
 * Builds a search form in which the user narrows a location through cascading region, province and
 * comune spinners, picks at most one result category with mutually exclusive toggles, and types
 * free text. All of these choices accumulate in one shared ClsSearch object. Spinner contents load
 * in background tasks: the region list loads when the view is created, and each selection stores
 * its code and starts the load for the next level. The search button runs a background search only
 * when a category is set. It then opens the results activity with both the parameters and the
 * results, or shows a warning dialog. The host must be a MainActivity that also implements the
 * listener interface, and the fragment must come from newInstance so that its arguments exist.
 */
package galvetec.campagnamica.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import galvetec.be.ClsAzienda;
import galvetec.be.ClsComune;
import galvetec.be.ClsProvincia;
import galvetec.be.ClsRegione;
import galvetec.be.ClsSearch;
import galvetec.be.Enumer.Tipo_Risultati;
import galvetec.bll.BLL;
import galvetec.campagnamica.MainActivity;
import galvetec.campagnamica.R;
import galvetec.campagnamica.SearchResultActivity;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    /**
     * The fragment arguments holding the preselected result type and the section number.
     */
    private static final String ARG_SEARCH = "section_search";
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Each field holds the task currently running for its purpose, or null once it finishes or is
     * cancelled; the spinner listeners use them to cancel a stale load, and the progress dialog
     * uses mSearchTask to cancel the search.
     */
    private SetRegioniSpinnerTask 	mSetRegioniSpinnerTask;
    private SetProvinceSpinnerTask 	mSetProvinceSpinnerTask;
    private SetComuniSpinnerTask 	mSetComuniSpinnerTask;
    private SearchTask 				mSearchTask;

    /**
     * Search parameters shared by every listener and task: spinner selections write the region,
     * province and comune codes, toggles write Tipo, and SearchTask writes Testo, then passes the
     * whole object to the BLL and on to the results activity.
     */
    private ClsSearch		mSearch;
    /**
     * Written by SearchTask.doInBackground so that onPostExecute can tell whether a null result
     * came from being offline (false) or from the search itself (true).
     */
    private boolean			mNetwork = true;

    private Spinner 		mRegioniSpinner;
    private Spinner 		mProvinceSpinner;
    private Spinner 		mComuniSpinner;
    private EditText 		mSearchEditText;
    private ToggleButton 	mMercatiToggle;
    private ToggleButton	mRistorantiToggle;
    private ToggleButton	mFattorieToggle;
    private ToggleButton	mAgriturismiToggle;
    private Button			mSearchButton;

    /**
     * Parent of the category toggles; ResetToggleButtons walks its children to uncheck every
     * toggle before one is checked.
     */
    private ViewGroup mToggleButtonsViewGroup;

    private OnFragmentInteractionListener mListener;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SearchFragment newInstance(Tipo_Risultati tipo_risultati, int sectionNumber) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        // Stored as Serializable; SetSearchToggleButtons reads it back to preselect the matching
        // category toggle, and a null value leaves every toggle off.
        args.putSerializable(ARG_SEARCH, tipo_risultati);
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        // NON VISUALIZZO L'AZIONE PER EFFETTUARE LA RICERCA...
        fragment.setHasOptionsMenu(false);

        return fragment;
    }

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSearch = new ClsSearch();
        // The search always asks for the first page; nothing in this fragment changes Pagina after
        // this.
        mSearch.Pagina = 1;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_new, container, false);

        if(rootView == null)
            return null;

        mRegioniSpinner 	    = (Spinner)rootView.findViewById(R.id.spinner_regioni);
        mProvinceSpinner 	    = (Spinner)rootView.findViewById(R.id.spinner_province);
        mComuniSpinner 		    = (Spinner)rootView.findViewById(R.id.spinner_comuni);
        mMercatiToggle 		    = (ToggleButton)rootView.findViewById(R.id.toggleButton_mercati);
        mRistorantiToggle 	    = (ToggleButton)rootView.findViewById(R.id.toggleButton_ristoranti);
        mFattorieToggle 	    = (ToggleButton)rootView.findViewById(R.id.toggleButton_fattorie);
        mAgriturismiToggle	    = (ToggleButton)rootView.findViewById(R.id.toggleButton_agriturismi);
        mToggleButtonsViewGroup = (ViewGroup)rootView.findViewById(R.id.toggle_view_group);
        mSearchEditText 	    = (EditText)rootView.findViewById(R.id.editText_search);
        if(mSearchEditText != null)
            mSearchEditText.clearFocus();
        mSearchButton		    = (Button)rootView.findViewById(R.id.button_search);

        // SETTO GLI SPINNER DI REGIONI, PROVINCE E COMUNI
        SetSearchSpinner(rootView);

        // SETTO I TOGGLE BUTTON DISPONIBILI ALLE DISPOSIZIONI
        SetSearchToggleButtons();

        // SETTO IL BUTTON PER AVVIARE LA RICERCA...
        SetSearchButton();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onSearchFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Both casts must succeed: the section number from the arguments set in newInstance goes
        // to MainActivity, and the same activity is then kept as the listener, so getArguments()
        // must not be null here.
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached( getArguments().getInt(ARG_SECTION_NUMBER));

        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the host activity and the interface it lacks.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    private ActionBar getActionBar()
    {
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    protected void SetSearchSpinner(View rootView)
    {
        // CARICO SUBITO LE REGIONI DISPONIBILI...
        mSetRegioniSpinnerTask = new SetRegioniSpinnerTask(getActivity().getApplicationContext(), rootView);
        // Runs on the shared thread pool so that this load does not queue behind other AsyncTasks
        // on the default serial executor; the province, comuni and search tasks use the same
        // executor.
        mSetRegioniSpinnerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // UNA VOLTA INSERITA LA REGIONE, CARICO LE PROVINCE...
        if(mRegioniSpinner != null)
        {
            mRegioniSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The item is the ClsRegione from the adapter built by SetRegioniSpinnerTask;
                    // its code becomes both the search region and the argument of the province
                    // load.
                    ClsRegione regione = (ClsRegione) parent.getSelectedItem();

                    mSearch.Regione = regione.Codice_Regione;

                    // A load still running for the previous region is cancelled, so it cannot
                    // fill the spinner after this one.
                    if(mSetProvinceSpinnerTask != null)
                        mSetProvinceSpinnerTask.cancel(true);
                    // The view passed in is the selected row, and the task uses it only to look up
                    // the province spinner when that field is still null.
                    mSetProvinceSpinnerTask = new SetProvinceSpinnerTask(getActivity().getApplicationContext(), view);
                    mSetProvinceSpinnerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, regione.Codice_Regione);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // UNA VOLTA DEFINITA LA PROVINCIA, CARICO I COMUNI...
        if(mProvinceSpinner != null)
        {
            mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ClsProvincia provincia = (ClsProvincia)parent.getSelectedItem();

                    // Mirrors the region listener one level down: it stores the province code and
                    // replaces any comuni load still running for the previous province.
                    mSearch.Provincia = provincia.Codice_Provincia;

                    if(mSetComuniSpinnerTask != null)
                        mSetComuniSpinnerTask.cancel(true);
                    mSetComuniSpinnerTask = new SetComuniSpinnerTask(getActivity().getApplicationContext(), view);
                    mSetComuniSpinnerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, provincia.Codice_Provincia);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if(mComuniSpinner != null)
        {
            mComuniSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ClsComune comune = (ClsComune)parent.getSelectedItem();

                    // Last level of the cascade, so only the code is stored and no further load
                    // starts.
                    mSearch.Comune = comune.Codice_Comune;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

    }

    protected void SetSearchToggleButtons()
    {
        if(mMercatiToggle != null)
        {
            mMercatiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Cleared first so that unchecking this toggle leaves the search with no
                    // category, which the search button then rejects.
                    mSearch.Tipo = null;

                    if(!isChecked)
                        return;

                    // Unchecking the other toggles fires their listeners, and each of them sets
                    // Tipo to null. This also unchecks this toggle, so it is checked again below,
                    // and Tipo is assigned only at the end. Example: with Fattorie on, pressing
                    // Mercati makes Fattorie's listener clear Tipo, and then MERCATI is stored.
                    ResetToggleButtons();

                    mMercatiToggle.setChecked(true);
                    mMercatiToggle.setEnabled(true);

                    mSearch.Tipo = Tipo_Risultati.MERCATI;
                }
            });
        }

        if(mRistorantiToggle != null)
            mRistorantiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same pattern as the Mercati toggle, storing RISTORANTI; the two toggles
                    // below follow it for FATTORIE and AGRITURISMI.
                    mSearch.Tipo = null;

                    if(!isChecked)
                        return;

                    ResetToggleButtons();

                    mRistorantiToggle.setChecked(true);
                    mRistorantiToggle.setEnabled(true);

                    mSearch.Tipo = Tipo_Risultati.RISTORANTI;
                }
            });

        if(mFattorieToggle != null)
            mFattorieToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSearch.Tipo = null;

                    if(!isChecked)
                        return;

                    ResetToggleButtons();

                    mFattorieToggle.setChecked(true);
                    mFattorieToggle.setEnabled(true);

                    mSearch.Tipo = Tipo_Risultati.FATTORIE;
                }
            });

        if(mAgriturismiToggle != null)
            mAgriturismiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSearch.Tipo = null;

                    if(!isChecked)
                        return;

                    ResetToggleButtons();

                    mAgriturismiToggle.setChecked(true);
                    mAgriturismiToggle.setEnabled(true);

                    mSearch.Tipo = Tipo_Risultati.AGRITURISMI;
                }
            });

        // Runs after all four listeners are attached, so checking the preselected toggle goes
        // through its listener and sets mSearch.Tipo. A type with no toggle here, such as
        // BOTTEGHE, reaches default and leaves every toggle off.
        if(this.getArguments().getSerializable(ARG_SEARCH) != null)
        {
            Tipo_Risultati tipo_searchOption = (Tipo_Risultati)this.getArguments().getSerializable(ARG_SEARCH);

            switch (tipo_searchOption)
            {
                case MERCATI:
                    if(mMercatiToggle != null)
                        mMercatiToggle.setChecked(true);
                    break;

                case RISTORANTI:
                    if(mRistorantiToggle != null)
                        mRistorantiToggle.setChecked(true);
                    break;

                case FATTORIE:
                    if(mFattorieToggle != null)
                        mFattorieToggle.setChecked(true);
                    break;

                case AGRITURISMI:
                    if(mAgriturismiToggle != null)
                        mAgriturismiToggle.setChecked(true);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Visits only direct children of the group, unchecking and re-enabling each ToggleButton among
     * them; other child views are skipped.
     */
    private void ResetToggleButtons() {
        if(mToggleButtonsViewGroup == null)
            return;

        for(int i=0; i<mToggleButtonsViewGroup.getChildCount(); i++)
        {
            View view = mToggleButtonsViewGroup.getChildAt(i);
            if(view instanceof ToggleButton)
            {
                ((ToggleButton)view).setChecked(false);
                view.setEnabled(true);
            }
        }
    }

    private void SetSearchButton()
    {
        if(mSearchButton != null) {
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The category is the only required field, while location codes and text are
                    // whatever the last selections and the text box hold.
                    if (mSearch.Tipo != null) {

                        // Uses the activity context because the task shows a dialog, and is kept
                        // in mSearchTask so that the dialog's cancel listener can stop it.
                        mSearchTask = new SearchTask(getActivity());
                        mSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else
                        AlertDialog(getString(R.string.search_category_required));

                }
            });
        }

    }

    /**
     * Returns the lowercased list title for the type, which is inserted into the in-progress
     * message, and an empty string for any type not listed. Callers check for null first because
     * switching on a null enum throws NullPointerException.
     */
    private String getTypeName(Tipo_Risultati Tipo)
    {
        switch (Tipo)
        {
            case MERCATI:
                return getString(R.string.title_mercati_list).toLowerCase();
            case RISTORANTI:
                return getString(R.string.title_ristoranti_list).toLowerCase();
            case FATTORIE:
                return getString(R.string.title_fattorie_list).toLowerCase();
            case AGRITURISMI:
                return getString(R.string.title_agriturismi_list).toLowerCase();
            case BOTTEGHE:
                return getString(R.string.title_botteghe_list).toLowerCase();

        }

        return "";
    }

    /**
     * Shows a warning dialog whose only button, OK, dismisses it; it reports a missing category
     * and every unsuccessful search outcome.
     */
    private void AlertDialog(String msg)
    {
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle(R.string.alert_warning)
                .setMessage(msg)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Runs one search from mSearch: onPreExecute shows a progress dialog and copies the text
     * field, doInBackground queries the BLL when online, and onPostExecute either opens the
     * results or shows one of three warnings.
     */
    protected class SearchTask extends AsyncTask<Void, Void, ArrayList<ClsAzienda>> {

        private Context mContext;
        private MaterialDialog mMaterialDialog;

        public SearchTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            // When the fragment is detached, no dialog is shown and Testo is not updated, but the
            // background search still runs.
            if(!isAdded())
                return;

            // Indeterminate progress dialog; cancelling it, for example with back, cancels the
            // running search through mSearchTask.
            mMaterialDialog =
                    new MaterialDialog.Builder(mContext)
                            .title(mContext.getString(R.string.please_wait))
                            .content(String.format(mContext.getString(R.string.search_type_in_progress), (mSearch.Tipo != null ? getTypeName(mSearch.Tipo) : "")))
                            .progress(true, 0)
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if(mSearchTask != null)
                                        mSearchTask.cancel(true);
                                }
                            })
                            .show();

            // Touching outside does not close the dialog; the text is then copied into mSearch
            // here on the main thread, before doInBackground reads mSearch.
            if(mMaterialDialog != null)
                mMaterialDialog.setCanceledOnTouchOutside(false);

            // PRENDO IL TESTO INSERITO E LO SALVO...
            if(mSearchEditText != null)
                mSearch.Testo = mSearchEditText.getText().toString();
        }

        @Override
        protected ArrayList<ClsAzienda> doInBackground(Void... params) {

            // Reset on each run so that an earlier offline result cannot mislabel this one.
            mNetwork = true;
            BLL bll = new BLL(mContext, false);

            // Offline returns null with mNetwork false; an online search that returns null keeps
            // mNetwork true and is reported as service unavailable.
            if(bll.isOnline())
                return bll.SearchAziende(mSearch);
            else
            {
                mNetwork = false;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ClsAzienda> aziende) {

            // Cleared before the isAdded check so that a finished task is not kept referenced even
            // when the fragment is gone.
            mSearchTask = null;

            if(!isAdded())
                return;

            if(aziende != null)
            {
                // A non-empty list opens SearchResultActivity, and an empty list shows the
                // no-results warning; null is handled in the else branch.
                if(aziende.size() > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Parameters and results both travel as Parcelables under these two bundle
                    // keys.
                    bundle.putParcelable("search_parameters_bundle_key", mSearch);
                    bundle.putParcelableArrayList("search_results_array_bundle_key", aziende);

                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), SearchResultActivity.class);
                    startActivity(intent);
                }
                else
                    AlertDialog(getString(R.string.no_results));
            }
            else {
                if(!mNetwork)
                    AlertDialog(getString(R.string.network_offline));

                else
                    AlertDialog(getString(R.string.service_unavailable));
            }

            // The progress dialog is closed after the warning is shown or the results activity is
            // started.
            if(mMaterialDialog != null)
                mMaterialDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            // Called instead of onPostExecute when the task is cancelled, for instance through the
            // dialog's cancel listener; it only closes the dialog and shows no warning.
            mSearchTask = null;

            if(!isAdded())
                return;

            if(mMaterialDialog != null)
                mMaterialDialog.dismiss();
        }
    }

    /**
     * Loads the region list in the background and installs it in mRegioniSpinner, whose selection
     * listener then drives the province load.
     */
    protected class SetRegioniSpinnerTask extends AsyncTask<Void, Void, ArrayList<ClsRegione>> {
        private Context mContext;
        private View mRootView;

        public SetRegioniSpinnerTask(Context context, View rootView)
        {
            super();
            mContext = context;
            mRootView = rootView;
        }

        @Override
        protected void onPreExecute()
        {
            // Looks the spinner up again only if the field is still null.
            if(isAdded() && mRootView != null && mRegioniSpinner == null)
                mRegioniSpinner = (Spinner)mRootView.findViewById(R.id.spinner_regioni);
        }

        @Override
        protected ArrayList<ClsRegione> doInBackground(Void... params) {

            // isAdded is checked on the background thread too; when detached the task returns
            // null, and onPostExecute leaves the spinner untouched.
            if(isAdded() && mContext != null)
                return new BLL(mContext, true).SetRegioniSpinner();
            else
                return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ClsRegione> regioni) {

            mSetRegioniSpinnerTask = null;

            if(isAdded() && mRegioniSpinner != null && regioni != null)
            {
                ArrayAdapter<ClsRegione> dataAdapter = new ArrayAdapter<ClsRegione>(mContext, R.layout.spinner_item, regioni);
                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                // Setting the adapter leads to a first selection, which stores the region through
                // the region listener and starts the province load.
                mRegioniSpinner.setAdapter(dataAdapter);
            }
        }

        @Override
        protected void onCancelled() {
            mSetRegioniSpinnerTask = null;
        }
    }

    protected class SetProvinceSpinnerTask extends AsyncTask<String, Void, ArrayList<ClsProvincia>> {
        private Context mContext;
        private View mRootView;

        public SetProvinceSpinnerTask(Context context, View rootView)
        {
            super();
            mContext = context;
            mRootView = rootView;
        }

        @Override
        protected void onPreExecute()
        {
            if(isAdded()) {
                if (mRootView != null && mProvinceSpinner == null)
                    mProvinceSpinner = (Spinner) mRootView.findViewById(R.id.spinner_province);

                // Re-enabled before each load because a previous region with fewer than two
                // provinces may have left it disabled.
                if(mProvinceSpinner != null)
                    mProvinceSpinner.setEnabled(true);
            }
        }

        @Override
        protected ArrayList<ClsProvincia> doInBackground(String... params) {

            if(isAdded() && mContext != null)
                return new BLL(mContext, true).SetProvinceSpinner(params[0]);
            else
                return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ClsProvincia> province) {

            // Runs only for a task that was not cancelled, so the field still points to this task.
            mSetProvinceSpinnerTask = null;

            if(isAdded() && mProvinceSpinner != null && province != null)
            {
                ArrayAdapter<ClsProvincia> dataAdapter = new ArrayAdapter<ClsProvincia>(mContext, R.layout.spinner_item, province);
                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                mProvinceSpinner.setAdapter(dataAdapter);

                // With zero or one province there is nothing to choose, so the spinner is
                // disabled; a single province stays shown and selected.
                if(province.size() < 2)
                    mProvinceSpinner.setEnabled(false);
            }
        }

        @Override
        protected void onCancelled() {
            // Compared with this because a cancelled task reports here after the listener has
            // already stored its replacement; clearing without the check would drop the newer
            // task, which could then no longer be cancelled.
            if(mSetProvinceSpinnerTask == this)
                mSetProvinceSpinnerTask = null;
        }
    }

    /**
     * Same flow as the province task one level down: loads the comuni of a province code,
     * re-enables the spinner first, and disables it when fewer than two entries come back.
     */
    protected class SetComuniSpinnerTask extends AsyncTask<String, Void, ArrayList<ClsComune>> {
        private Context mContext;
        private View mRootView;

        public SetComuniSpinnerTask(Context context, View rootView)
        {
            super();
            mContext = context;
            mRootView = rootView;
        }

        @Override
        protected void onPreExecute()
        {
            if(isAdded()) {
                if (mRootView != null && mComuniSpinner == null) {
                    mComuniSpinner = (Spinner) mRootView.findViewById(R.id.spinner_comuni);
                }

                if (mComuniSpinner != null)
                    mComuniSpinner.setEnabled(true);
            }
        }

        @Override
        protected ArrayList<ClsComune> doInBackground(String... params) {

            if(isAdded() && mContext != null)
                return new BLL(mContext, true).SetComuniSpinner(params[0]);
            else
                return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ClsComune> comuni) {

            mSetComuniSpinnerTask = null;

            if(isAdded() && mComuniSpinner != null && comuni != null)
            {
                ArrayAdapter<ClsComune> dataAdapter = new ArrayAdapter<ClsComune>(mContext, R.layout.spinner_item, comuni);
                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                mComuniSpinner.setAdapter(dataAdapter);

                if(comuni.size() < 2)
                    mComuniSpinner.setEnabled(false);
            }
        }

        @Override
        protected void onCancelled() {
            // Same identity check as the province task, so a replacement started by the province
            // listener keeps its reference.
            if(mSetComuniSpinnerTask == this)
                mSetComuniSpinnerTask = null;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the given Uri while a host is attached.
         */
        void onSearchFragmentInteraction(Uri uri);
    }

}
