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

import galvetec.be.ClsProdottoTipico;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
import galvetec.campagnamica.adapters.ProdottoTipicoItemAdapter;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class ProdottiTipiciListFragment extends ListFragment {

    private static final String SEARCH_RESULTS = "search_results";

    private BLL objBll;
    // Adapter for the list
    ProdottoTipicoItemAdapter mAdapter = null;
    private ArrayList<ClsProdottoTipico> mProdottiList;

    private ProdottoDetailTask mDetailTask = null;
    private boolean mNetwork = true;

    private OnFragmentInteractionListener mListener;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @returns A new instance of fragment ProdottiTipiciListFragment.
     */
    public static ProdottiTipiciListFragment newInstance(ArrayList<ClsProdottoTipico> results) {
        ProdottiTipiciListFragment fragment = new ProdottiTipiciListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SEARCH_RESULTS, results);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    public ProdottiTipiciListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objBll = new BLL(getActivity(), false);

        // The adapter is built only once. With the retained instance, later view re-creations
        // reuse the same adapter and list.
        if (mAdapter == null) {
            // A missing argument list leaves the adapter null, and the list then shows the empty
            // text.
            mProdottiList = getArguments().getParcelableArrayList(SEARCH_RESULTS);
            if (mProdottiList != null) {
                // Set the list adapter for the ListView
                setListAdapter(mAdapter = new ProdottoTipicoItemAdapter(getActivity(),
                        android.R.layout.simple_list_item_1, mProdottiList, R.layout.item_list_circle_image_simple));
            } else {
                setListAdapter(null);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the empty text for the empty view
        setEmptyText(getString(R.string.list_no_data));
        // Show the list
        setListShown(true);

        // define the list layout animation
        LayoutAnimationController animController_list = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_slide_in_left);
        getListView().setLayoutAnimation(animController_list);
    }

    @Override
    public void onResume() {
        super.onResume();

        //imposta il titolo dell'actionbar
        getActionBar().setTitle(getString(R.string.title_prodotti_list));
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Ottiene l'elemento nella posizione selezionata
        ClsProdottoTipico result = (ClsProdottoTipico) l.getItemAtPosition(position);

        if(result != null) {
            mDetailTask = new ProdottoDetailTask(getActivity());
            // Each click starts a new task and overwrites mDetailTask. Each dialog's cancel
            // listener reaches its own task.
            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result.IDProdotto);
        }
    }


    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    // MESSAGE BOX
    private void AlertDialog(String message){
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle(R.string.alert_warning)
                .setMessage(message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private ActionBar getActionBar(){
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    // - - - AsynTask x dettaglio prodotto - - -
    /**
     * Represents an asynchronous call to the detail service
     *
     */
    private class ProdottoDetailTask extends AsyncTask<Integer, Void, ClsProdottoTipico> {

        private MaterialDialog mMaterialDialog;
        private Context mContext;

        public ProdottoDetailTask(Context context){
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            if(isAdded()) {
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_prodotto))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back on the dialog interrupts the task. onCancelled then
                                // dismisses the dialog instead of onPostExecute.
                                ProdottoDetailTask.this.cancel(true);
                            }
                        })
                        .show();

                if (mMaterialDialog != null) {
                    // A touch outside the dialog does not cancel the download.
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                }
            }
        }

        @Override
        protected ClsProdottoTipico doInBackground(Integer... params) {

            mNetwork = true;
            BLL objBll = new BLL(mContext, false);
            if(objBll.isOnline()) {
                try {
                    return objBll.GetDettaglioProdottoTipico(params[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
            else{
                // Set on the background thread and read in onPostExecute. Each run starts it at
                // true again.
                mNetwork = false;
                return null;
            }

        }

        @Override
        protected void onPostExecute(final ClsProdottoTipico result) {
            // I risultati della query sono stati restituiti al thread principale: l'attività non è più in esecuzione?
            mDetailTask = null;

            if(isAdded()) {

                if (result != null) {
                    FragmentManager mgr = getActivity().getSupportFragmentManager();
                    mgr.beginTransaction()
                            .setCustomAnimations(
                                    R.anim.slide_in_left,  // enter
                                    R.anim.slide_out_left, // exit
                                    R.anim.slide_in_right, // popEnter
                                    R.anim.slide_out_right  // popExit
                            )
                            .replace(mgr.findFragmentByTag("list_prodotti_tipici_fragment_tag").getId(),
                                    ProdottoTipicoDetailFragment.newInstance(result), "detail_prodotto_tipico_fragment_tag")
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                else {
                    // Offline when the connectivity check failed, otherwise the service threw or
                    // returned null.
                    if (!mNetwork) {
                        AlertDialog(getString(R.string.network_offline));
                    } else {
                        AlertDialog(getString(R.string.service_unavailable));
                    }
                }


                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mDetailTask = null;
            // onPostExecute does not run after cancel, so the dialog is closed here, and only
            // while still attached.
            if(isAdded()) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }
    }





    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

}
