/*
 * Shows the companies returned by a market search in a two-column grid and loads further pages as
 * the user scrolls, by running FetchDataTask through the business layer with the shared search
 * object. Each finished page reaches the adapter through ItemsReadyListener. Tapping an item
 * starts MercatoDetailTask, which shows a cancellable progress dialog, downloads that market's
 * detail and replaces the list fragment with a detail fragment. The fragment must be built through
 * newInstance so its arguments exist. onCreate must prepare the business layer before any page
 * fetch runs.
 */
package galvetec.campagnamica.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galvetec.be.ClsAzienda;
import galvetec.be.ClsMercato;
import galvetec.be.ClsSearch;
import galvetec.be.Enumer;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
import galvetec.campagnamica.adapters.SearchResultsAdapter;
import galvetec.campagnamica.interfaces.SearchResultItemClickInterface;
import galvetec.campagnamica.listeners.EndlessRecyclerViewScrollListener;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

/**
 * Fragment che mostra la lista dei mercati trovati da una ricerca
 */
public class MercatiRecyclerFragment extends Fragment implements SearchResultItemClickInterface {

    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mManager;
    private SearchResultsAdapter mAdapter = null;
    /**
     * Bundle key for the initial result list passed by newInstance.
     */
    private static final String SEARCH_RESULTS = "search_results";
    private static final String SEARCH_PARAMS = "search_params";
    private ArrayList<ClsAzienda> aziendeList;
    /**
     * Search parameters shared by every page fetch; its Pagina field is the running page counter.
     */
    private ClsSearch mSearch;
    private BLL objBll;
    private FetchDataTask mFetchTask = null;
    private MercatoDetailTask mDetailTask = null;
    /**
     * Written by both background tasks to report an offline device, and read in onPostExecute to
     * choose which alert to show.
     */
    private boolean mNetwork = true;
    private boolean mEndLoad = false;
    private ItemsReadyListener mItemsReadyListener;
    private View mLoadProgress;
    private ViewGroup mRoot;

    public MercatiRecyclerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_risultati_ricerca, container, false);
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.search_list);
        mManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mManager);
        mItemsReadyListener = new ItemsReadyListener();
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, rows added by a new page appear without animation.
        mRecyclerView.setItemAnimator(null);
        // Reads the arguments stored by newInstance, so a fragment created only through the empty
        // constructor has no arguments to read here.
        aziendeList = getArguments().getParcelableArrayList(SEARCH_RESULTS);
        mSearch = getArguments().getParcelable(SEARCH_PARAMS);

        // Without an initial list, no adapter or scroll listener is installed, so the grid stays
        // empty and never pages.
        if (aziendeList != null) {
            mAdapter = new SearchResultsAdapter();
            mAdapter.setItems(aziendeList);
            mAdapter.setResultType(Enumer.Tipo_Risultati.MERCATI);
            mAdapter.setSearchResultItemClickInterface(this);
            mRecyclerView.setAdapter(mAdapter);

            // The scroll listener calls onLoadMore when the grid nears its end, and each call
            // builds and runs a new FetchDataTask.
            EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(mManager) {
                @Override
                public void onLoadMore(final int page, int totalItemsCount, RecyclerView view) {
                    mFetchTask = new FetchDataTask(mItemsReadyListener);
                    mFetchTask.execute();
                }
            };
            mRecyclerView.addOnScrollListener(scrollListener);

            mEndLoad = false;
        }

        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mantiene l'istanza del fragment quando l'utente ruota lo schermo del telefono
        this.setRetainInstance(true);
    }

    /**
     * Stores the results and search parameters in the argument bundle, so they are read again
     * whenever the view is recreated.
     */
    public static MercatiRecyclerFragment newInstance(ArrayList<ClsAzienda> items, ClsSearch search) {
        MercatiRecyclerFragment fragment = new MercatiRecyclerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SEARCH_RESULTS, items);
        args.putParcelable(SEARCH_PARAMS, search);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(false);
        return fragment;
    }

    /**
     * Aggiunge all'adapter gli elementi della nuova pagina scaricata
     */
    private class ItemsReadyListener implements IItemsReadyListener {
        @Override
        public void onItemsReady(final ArrayList<ClsAzienda> data) {
            // A failed fetch (offline or an error) delivers no list
            if (data == null)
                return;
            // The size is taken before adding so the insert notice covers just the new rows. For
            // example, with 10 items and 5 new ones, positions 10 to 14 are reported.
            final int curSize = mAdapter.getItemCount();

            mAdapter.addItems(data);

            // Notifica l'inserimento subito dopo che l'adapter ha incorporato i nuovi elementi
            mAdapter.notifyItemRangeInserted(curSize, data.size());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepara la istanza della nostra bll per il pre-download di aziende
        objBll = new BLL(this.getActivity(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        android.support.v7.app.ActionBar ab = getActionBar();
        // Resets the action bar title on every resume, including when coming back from the detail
        // fragment.
        ab.setTitle(getString(R.string.title_mercati_list));
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Forwards the URI only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    interface IItemsReadyListener {
        public void onItemsReady(ArrayList<ClsAzienda> data);
    }

    /**
     * Downloads the next page of results in the background and hands it to the listener on the UI
     * thread.
     */
    private class FetchDataTask extends AsyncTask<Void, Void, ArrayList<ClsAzienda>> {

        IItemsReadyListener mListener;

        protected FetchDataTask(IItemsReadyListener listener) {
            mListener = listener;
            // The page number lives in the shared search object and is advanced as soon as a task
            // is built, before any download. A page that does not arrive steps it back, so the
            // next onLoadMore asks for it again. The page argument of onLoadMore is not used.
            mSearch.Pagina++;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected ArrayList<ClsAzienda> doInBackground(Void... arg0) {
            // Reset on each run, so the flag only reflects the latest connectivity check.
            mNetwork = true;
            // Once the fragment is detached, the run skips the download and returns null.
            if (isAdded()) {
                if(objBll.isOnline()) return objBll.SearchAziende(mSearch);
                else mNetwork = false;
            }
            return null;
        }

        protected void onPostExecute(ArrayList<ClsAzienda> aziende) {
            mFetchTask = null;
            // Undoes the page advance made in the constructor. For example, with Pagina at 2,
            // building the task makes it 3, and a null result brings it back to 2.
            if (aziende == null) mSearch.Pagina--;
            if (isAdded()) {
                mListener.onItemsReady(aziende);
                // An empty page marks the end of the results. A null result from an offline device
                // raises the offline alert instead.
                if(aziende != null && aziende.isEmpty()) mEndLoad = true;
                else if(!mNetwork) AlertDialog(getString(R.string.network_offline));
                if(mLoadProgress != null) mLoadProgress.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onCancelled() {
            mFetchTask = null;
            // A cancelled fetch also returns its page number, so the same page is requested again.
            mSearch.Pagina--;
        }
    }

    @Override
    public void searchResultItemClicked(ClsAzienda objAzienda) {
        // Scarica dettaglio mercato e portati in una nuova pagina
        if (objAzienda != null) {
            // The activity is passed as context because the task builds dialogs and a business
            // layer object from it.
            mDetailTask = new MercatoDetailTask(getActivity());
            // Runs on the thread pool rather than the default serial executor, so the detail
            // download does not wait behind a running page fetch.
            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, objAzienda.IDAzienda);
        }
    }

    /**
     * Download del dettaglio di un mercato
     */
    private class MercatoDetailTask extends AsyncTask<Integer, Void, ClsMercato> {
        private Context mContext;
        private MaterialDialog mMaterialDialog;

        public MercatoDetailTask(Context pContext) {
            mContext = pContext;
        }

        @Override
        protected void onPreExecute() {
            if(isAdded()) {
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_mercato))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Quando si annulla il dialog mentre si sta eseguendo
                                // il task, interrompi l'esecuzione
                                MercatoDetailTask.this.cancel(true);
                            }
                        }).show();

                // Only the back button or the cancel listener can dismiss the dialog, not a tap
                // outside it.
                if (mMaterialDialog != null) mMaterialDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected ClsMercato doInBackground(Integer... params) {
            // Same shared flag as the page fetch, overwritten here for the detail download.
            mNetwork = true;
            BLL bll = new BLL(mContext, false);
            if (bll.isOnline()) {
                try {
                    // The result type's ordinal is passed as the numeric type code, together with
                    // the tapped company's id.
                    return bll.GetDettaglioMercato(Enumer.Tipo_Risultati.MERCATI.ordinal(), params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request returns null with mNetwork still true, which leads to the
                    // service-unavailable alert.
                    return null;
                }
            } else {
                mNetwork = false;
                return null;
            }
        }

        @Override
        protected void onPostExecute(ClsMercato mercato) {
            // Clear the reference first: the finished task is no longer the current one.
            mDetailTask = null;
            if (isAdded()) {
                if (mercato != null) {
                    // Portati nel dettaglio del mercato scaricato
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // The four animations apply, in order, to entering, exiting, and to popping
                    // back with the back stack entry.
                    fm.beginTransaction().setCustomAnimations(
                            R.anim.slide_in_left, R.anim.slide_out_left,
                            R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(fm.findFragmentByTag("list_mercati_fragment_tag").getId(),
                                    MercatoDetailFragment.newInstance(mercato), "detail_mercato_fragment_tag").addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    // The offline flag separates a missing connection from a server or parsing
                    // failure.
                    if (!mNetwork) {
                        // Errore di rete
                        AlertDialog(getString(R.string.network_offline));
                    } else {
                        // Server non disponibile
                        AlertDialog(getString(R.string.service_unavailable));
                    }
                }

                if(mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // After cancelling, only the progress dialog is dismissed. No alert is shown and no
            // navigation happens.
            mDetailTask = null;
            if (isAdded()) {
                if(mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }
    }

    /**
     * Mostra un dialog di allerta
     *
     * @param message messaggio da mostrare
     */
    private void AlertDialog(String message) {

        // The activity is used as the dialog context, so this is only called from code paths that
        // check isAdded first.
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle(R.string.alert_warning)
                .setMessage(message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Metodo per recuperare l'istanza "corretta" della action bar
     *
     * @return ActionBar
     */
    private ActionBar getActionBar() {
        // The cast assumes the host activity is an AppCompatActivity.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
