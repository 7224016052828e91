/*
 * Inflates the settings layout, sets the switch from the stored UserData and starts
 * SetRegioniSpinnerTask, which loads the regions through BLL on the thread pool. When the regions
 * arrive, the adapter is set and the stored region selected; the region listener then stores a
 * changed region, clearing the province, and starts SetProvinceSpinnerTask with that region's
 * code, whose result fills and selects the province spinner the same way. Each listener reads
 * UserData afresh, changes one field and writes it back, so the others are kept. Both tasks are
 * cancelled in onDestroyView, and their results touch views only while the fragment is added.
 */
package galvetec.campagnamica.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import galvetec.be.ClsProvincia;
import galvetec.be.ClsRegione;
import galvetec.bll.BLL;
import galvetec.campagnamica.MainActivity;
import galvetec.campagnamica.R;
import galvetec.campagnamica.managers.preferences.PreferencesManager;
import galvetec.campagnamica.managers.preferences.objects.UserData;

import java.util.ArrayList;

/**
 * Notification settings: on/off, then the region and its province the notifications are about.
 * Every change is stored at once in the UserData preferences and shown again on reopening.
 */
public class NewSettingsFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private SwitchCompat mNotificationsSwitch;
    private Spinner mRegioniSpinner;
    private Spinner mProvinceSpinner;

    /**
     * Kept so a newer province load can cancel an older one and onDestroyView can cancel both;
     * onPostExecute sets each back to null.
     */
    private SetRegioniSpinnerTask mSetRegioniSpinnerTask;
    private SetProvinceSpinnerTask mSetProvinceSpinnerTask;

    public static NewSettingsFragment newInstance(int sectionNumber) {
        NewSettingsFragment fragment = new NewSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public NewSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_settings, container, false);

        mNotificationsSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_settings_notifications);
        mRegioniSpinner = (Spinner) rootView.findViewById(R.id.spinner_settings_regioni);
        mProvinceSpinner = (Spinner) rootView.findViewById(R.id.spinner_settings_province);

        UserData userData = loadUserData();
        // Set before the listener is attached, so loading the stored value does not write it back.
        mNotificationsSwitch.setChecked(userData.isNotificationsEnabled());
        // With no adapter yet the province spinner counts 0 rows, so it starts disabled until
        // provinces arrive.
        setSpinnersEnabled(userData.isNotificationsEnabled());

        mNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read again rather than reusing the copy from onCreateView, so region and
                // province saved since then are kept.
                UserData data = loadUserData();
                data.setNotificationsEnabled(isChecked);
                saveUserData(data);
                setSpinnersEnabled(isChecked);
            }
        });

        mRegioniSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClsRegione regione = (ClsRegione) parent.getItemAtPosition(position);
                // Position 0 is the "no region" placeholder.
                ClsRegione selected = (position > 0) ? regione : null;

                UserData data = loadUserData();
                // Reselecting the stored region, as SetRegioniSpinnerTask does after loading,
                // matches by Codice_Regione and leaves the stored province; only a different
                // region clears it.
                if (!sameRegion(selected, data.getSelectedRegion())) {
                    data.setSelectedRegion(selected);
                    data.setSelectedProvince(null);
                    saveUserData(data);
                }

                // A cancelled AsyncTask does not run onPostExecute, so a slower load for the
                // previous region cannot overwrite the list of the new one.
                if (mSetProvinceSpinnerTask != null) mSetProvinceSpinnerTask.cancel(true);
                mSetProvinceSpinnerTask = new SetProvinceSpinnerTask(getActivity().getApplicationContext());
                // With the placeholder selected, a null region code is passed to BLL.
                mSetProvinceSpinnerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (selected != null) ? selected.Codice_Regione : null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClsProvincia provincia = (ClsProvincia) parent.getItemAtPosition(position);
                // As for regions, position 0 is the placeholder and is stored as no province.
                ClsProvincia selected = (position > 0) ? provincia : null;

                UserData data = loadUserData();
                if (!sameProvince(selected, data.getSelectedProvince())) {
                    data.setSelectedProvince(selected);
                    saveUserData(data);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The tasks hold the application context, which stays valid after the fragment's activity
        // is gone.
        mSetRegioniSpinnerTask = new SetRegioniSpinnerTask(getActivity().getApplicationContext());
        mSetRegioniSpinnerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A task that still finishes is stopped by the isAdded check in its onPostExecute.
        if (mSetRegioniSpinnerTask != null) mSetRegioniSpinnerTask.cancel(true);
        if (mSetProvinceSpinnerTask != null) mSetProvinceSpinnerTask.cancel(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        if (!(activity instanceof OnFragmentInteractionListener)) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    private UserData loadUserData() {
        // When no UserData is stored, a new UserData is returned, so callers never get null.
        UserData userData = PreferencesManager.getInstance().getAppPreferences(getActivity()).getUserData();
        return (userData != null) ? userData : new UserData();
    }

    private void saveUserData(UserData userData) {
        PreferencesManager.getInstance().getAppPreferences(getActivity()).setUserData(userData);
    }

    // Regione e provincia contano solo con le notifiche attive
    private void setSpinnersEnabled(boolean enabled) {
        mRegioniSpinner.setEnabled(enabled);
        // The province spinner also needs more than the placeholder row: with a count of 1 it
        // stays disabled even with notifications on.
        mProvinceSpinner.setEnabled(enabled && mProvinceSpinner.getCount() > 1);
    }

    private static boolean sameRegion(ClsRegione a, ClsRegione b) {
        // Two nulls match and null matches no region; otherwise regions match by Codice_Regione,
        // and a region with a null code matches none, not even itself.
        if (a == null || b == null) return a == b;
        return a.Codice_Regione != null && a.Codice_Regione.equals(b.Codice_Regione);
    }

    private static boolean sameProvince(ClsProvincia a, ClsProvincia b) {
        // Same rule as sameRegion, by Codice_Provincia.
        if (a == null || b == null) return a == b;
        return a.Codice_Provincia != null && a.Codice_Provincia.equals(b.Codice_Provincia);
    }

    /**
     * Fills the region spinner and selects the stored region; its selection then loads the
     * provinces.
     */
    protected class SetRegioniSpinnerTask extends AsyncTask<Void, Void, ArrayList<ClsRegione>> {
        private Context mContext;

        public SetRegioniSpinnerTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected ArrayList<ClsRegione> doInBackground(Void... params) {
            return new BLL(mContext, true).SetRegioniSpinnerForSettings();
        }

        @Override
        protected void onPostExecute(ArrayList<ClsRegione> regioni) {
            // Cleared first, even when returning early below, so onDestroyView does not cancel a
            // finished task.
            mSetRegioniSpinnerTask = null;
            // A null list leaves the spinner as it was, with no adapter.
            if (!isAdded() || mRegioniSpinner == null || regioni == null) return;

            ArrayAdapter<ClsRegione> dataAdapter = new ArrayAdapter<ClsRegione>(mContext, R.layout.spinner_item, regioni);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mRegioniSpinner.setAdapter(dataAdapter);

            ClsRegione stored = loadUserData().getSelectedRegion();
            // Starts at 1 to skip the placeholder; when the stored region is null or not in the
            // list, the spinner stays on position 0.
            for (int i = 1; i < regioni.size(); i++) {
                if (sameRegion(regioni.get(i), stored)) {
                    mRegioniSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Fills the province spinner with the provinces of the region code given, and selects the
     * stored province when it is one of them.
     */
    protected class SetProvinceSpinnerTask extends AsyncTask<String, Void, ArrayList<ClsProvincia>> {
        private Context mContext;

        public SetProvinceSpinnerTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected ArrayList<ClsProvincia> doInBackground(String... params) {
            // params[0] is the region code, or null when no region is selected.
            return new BLL(mContext, true).SetProvinceSpinnerForSettings(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<ClsProvincia> province) {
            mSetProvinceSpinnerTask = null;
            if (!isAdded() || mProvinceSpinner == null || province == null) return;

            ArrayAdapter<ClsProvincia> dataAdapter = new ArrayAdapter<ClsProvincia>(mContext, R.layout.spinner_item, province);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mProvinceSpinner.setAdapter(dataAdapter);
            // Recomputed here because setSpinnersEnabled ran with the old row count; for example,
            // a list holding only the placeholder keeps the spinner disabled.
            mProvinceSpinner.setEnabled(mNotificationsSwitch.isChecked() && province.size() > 1);

            ClsProvincia stored = loadUserData().getSelectedProvince();
            // Same search as for regions: the placeholder is skipped, and with no match the
            // spinner stays on position 0.
            for (int i = 1; i < province.size(); i++) {
                if (sameProvince(province.get(i), stored)) {
                    mProvinceSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    public interface OnFragmentInteractionListener {
        public void onNewSettingsFragmentInteraction(Uri uri);
    }
}
