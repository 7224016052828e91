/*
 * Shows a list of recipes handed in through the fragment arguments, and opens the detail of the
 * one the user taps. A tap starts RicettaDetailTask, which fetches the full recipe by its
 * IDRicetta off the main thread while a progress dialog is shown. On success the task swaps the
 * list for a RicettaDetailFragment in the same container and adds the change to the back stack. On
 * failure it shows a warning, choosing between the offline and the service-unavailable message
 * through the shared mNetwork flag, which the background step sets.
 */
package galvetec.campagnamica.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import galvetec.be.ClsRicetta;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
import galvetec.campagnamica.adapters.RicettaItemAdapter;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class RicetteListFragment extends ListFragment
{
    /**
     * Key under which newInstance stores the recipe list and onCreate reads it back.
     */
    private static final String	    SEARCH_RESULTS = "search_results";

    private BLL objBll;

    private ArrayList<ClsRicetta> mRicetteList;
    /**
     * While this is non-null, onCreate does not read the arguments or build a new adapter.
     */
    RicettaItemAdapter mAdapter = null;

    private OnFragmentInteractionListener mListener;
    /**
     * Holds the running detail task; onPostExecute and onCancelled set it back to null.
     */
    private RicettaDetailTask mDetailTask = null;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute to pick the error
     * message: false means the device was offline, true means the request ran but gave no recipe.
     */
    private boolean mNetwork = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps mAdapter and the list across configuration changes.
        setRetainInstance(true);
    }

    public static RicetteListFragment newInstance(ArrayList<ClsRicetta> objRisultatoDiRicerca)
    {
        RicetteListFragment fragment = new RicetteListFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(SEARCH_RESULTS, objRisultatoDiRicerca);
        fragment.setArguments(arguments);

        fragment.setHasOptionsMenu(true);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        objBll = new BLL(getActivity(), false);

        // Load Data (first time only!)
        if (mAdapter == null)
        {
            // Estrae le ricette dai parametri del Fragment
            mRicetteList = getArguments().getParcelableArrayList(SEARCH_RESULTS);

            // A null list leaves the adapter null, so the ListView counts as empty and shows the
            // text set in onViewCreated.
            if (mRicetteList != null)
            {
                // Crea l'adapter per le ricette
                mAdapter = new RicettaItemAdapter(getActivity(), android.R.layout.simple_list_item_1, mRicetteList, R.layout.item_list_circle_image_simple);
                setListAdapter(mAdapter);
            }
            else
            {
                // Carica vuota
                setListAdapter(null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Message to display if there is no data
        setEmptyText(getString(R.string.list_no_data));

        // Display Content and hide Progress Bar
        setListShown(true);

        // The slide-in animation runs on the list rows as they are laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_slide_in_left);
        ListView listView = getListView();
        listView.setLayoutAnimation(controller);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActionBar().setTitle(getString(R.string.title_ricette_list));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // The adapter holds ClsRicetta items, so the row object is cast directly.
        ClsRicetta objRicetta = (ClsRicetta) l.getItemAtPosition(position);

        if (objRicetta != null)
        {
            mDetailTask = new RicettaDetailTask(getActivity());
            // On the thread pool executor the task runs in parallel, instead of waiting behind
            // other AsyncTasks on the default serial executor.
            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, objRicetta.IDRicetta);
        }
    }

    // -- ----------------------------------------------- --
    // -- FUNCTIONS ------------------------------------- --


    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
            mListener.onFragmentInteraction(uri);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds a warning dialog with the given message and a single OK button that only dismisses
     * it.
     */
    private void AlertDialog(String message)
    {
        AlertDialogWrapper.Builder alert = new AlertDialogWrapper.Builder(getActivity());
        alert.setTitle(R.string.alert_warning);
        alert.setMessage(message);
        alert.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    private ActionBar getActionBar()
    {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }


    // -- ----------------------------------------------- --
    // -- ASYNCTASK FOR GET THE DETAIL ------------------ --

    private class RicettaDetailTask extends AsyncTask<Integer, Void, ClsRicetta>
    {
        private Context mContext;
        private MaterialDialog mMaterialDialog;

        /**
         * The context is the activity at the time of the tap; it is used for the dialog strings
         * and the BLL instance.
         */
        public RicettaDetailTask(Context context)
        {
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            // When the fragment is no longer attached, no dialog is built and mMaterialDialog
            // stays null.
            if (isAdded())
            {
                // Progress Dialog
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_ricetta))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                // cancel(true) interrupts this task's background call. onCancelled
                                // then runs instead of onPostExecute.
                                RicettaDetailTask.this.cancel(true);
                            }
                        }).show();

                // Touching outside the dialog does not close it, but back still cancels it and so
                // cancels the task through the listener above.
                if (mMaterialDialog != null)
                    mMaterialDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected ClsRicetta doInBackground(Integer... args)
        {
            // Reset on every run, so a previous offline result does not change the message chosen
            // later.
            mNetwork = true;
            BLL objBll = new BLL(mContext, false);

            // When offline no request is made. When the request throws, null is returned with
            // mNetwork still true, which leads to the service-unavailable message.
            if (objBll.isOnline())
            {
                try
                {
                    return objBll.GetDettaglioRicetta(args[0]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                mNetwork = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(final ClsRicetta ricetta)
        {
            // Cleared first, so the reference is released even when the fragment is no longer
            // added.
            mDetailTask = null;

            if (isAdded())
            {
                if (ricetta != null)
                {
                    // The container of the fragment tagged "list_ricette_fragment_tag" gets the
                    // detail fragment; with the back stack entry, back brings the list back.
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // state has been saved.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(fragmentManager.findFragmentByTag("list_ricette_fragment_tag").getId(), RicettaDetailFragment.newInstance(ricetta), "detail_ricetta_fragment_tag")
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                else
                {
                    if (!mNetwork)
                        AlertDialog(getString(R.string.network_offline));
                    else
                        AlertDialog(getString(R.string.service_unavailable));
                }

                // The progress dialog is dismissed after the transaction or the alert is started.
                if (mMaterialDialog != null)
                    mMaterialDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled()
        {
            // Runs instead of onPostExecute after cancel, so no detail or alert is shown; only the
            // dialog is closed.
            mDetailTask = null;
            if (isAdded())
            {
                if (mMaterialDialog != null)
                    mMaterialDialog.dismiss();
            }
        }
    }
}
