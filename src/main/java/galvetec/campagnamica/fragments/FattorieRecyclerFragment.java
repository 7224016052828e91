/*
 * Lists FATTORIE search results two per row and requests more pages when scrolling nears the end.
 * The starting list and the search object are taken from the arguments. Every scroll-triggered
 * fetch bumps the page in the shared search, runs the query in the background and adds the new
 * items to the adapter through a callback. Selecting an item fetches its detail on the thread pool
 * behind a progress dialog the user can cancel, then replaces the list with the detail fragment. A
 * flag written by both tasks records whether the device was offline and decides which warning
 * appears when a request fails.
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
import galvetec.be.ClsFattoria;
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

public class FattorieRecyclerFragment extends Fragment implements SearchResultItemClickInterface{
    private static final String SEARCH_RESULTS = "search_results";
    private static final String SEARCH_PARAMS = "search_params";
    /**
     * Shared search: its page number goes up when a fetch task is built and back down if that
     * fetch returns null or is cancelled.
     */
    private ClsSearch mSearch;
    private BLL objBll;
    private View mLoadProgress;
    private SearchResultsAdapter mAdapter=null;
    private GridLayoutManager mManager;
    private RecyclerView mRecyclerView;
    private ViewGroup mRoot;
    private ItemsReadyListener mItemsReadyListener;
    private FetchDataTask mFetchTask = null;
    private FattoriaDetailTask mDetailTask = null;
    /**
     * Written by both tasks in the background; false means the last attempt found no connection,
     * so the offline warning is chosen instead of service unavailable.
     */
    private boolean mNetwork = true;
    private boolean mEndLoad = false;
    private OnFragmentInteractionListener mListener;

    private ArrayList<ClsAzienda> aziendeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_risultati_ricerca, container, false);
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.search_list);

        mManager = new GridLayoutManager(getContext(),2);
        mRecyclerView.setLayoutManager(mManager);
        mItemsReadyListener= new ItemsReadyListener();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);

        // Taken from the arguments each time the view is built.
        aziendeList = this.getArguments().getParcelableArrayList(SEARCH_RESULTS);
        mSearch = this.getArguments().getParcelable(SEARCH_PARAMS);

        // With a null starting list there is no adapter and no scroll listener, so scrolling never
        // loads more.
        if (aziendeList != null) {
            mAdapter = new SearchResultsAdapter();
            mAdapter.setItems(aziendeList);
            mAdapter.setResultType(Enumer.Tipo_Risultati.FATTORIE);
            mAdapter.setSearchResultItemClickInterface(this);
            mRecyclerView.setAdapter(mAdapter);
            EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(mManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Each load builds a fresh task, whose constructor has already moved to
                        // the next page.
                        mFetchTask=new FetchDataTask(mItemsReadyListener);
                        mFetchTask.execute();
                }
            };
            mRecyclerView.addOnScrollListener(listener);
            mEndLoad = false;
        }

        return mRoot;

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment instance is kept when the activity is recreated for a configuration change.
        setRetainInstance(true);
    }

    /**
     * The results and the search go into the arguments so a framework-recreated instance still has
     * them.
     */
    public static FattorieRecyclerFragment newInstance(ArrayList<ClsAzienda> aziende_result, ClsSearch search) {
        FattorieRecyclerFragment fragment = new FattorieRecyclerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SEARCH_RESULTS, aziende_result);
        args.putParcelable(SEARCH_PARAMS, search);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(false);
        return fragment;
    }

    public FattorieRecyclerFragment() {
        // Required empty public constructor

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objBll = new BLL(getActivity(), false);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the host to AppCompatActivity and needs its action bar to exist.
        getActionBar().setTitle(getString(R.string.title_fattorie_list));
    }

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

    @Override
    public void searchResultItemClicked(ClsAzienda azienda) {

        // A null item does nothing. The thread pool executor runs the detail request in parallel
        // instead of behind page fetches queued by execute().
        if(azienda!=null) {

            mDetailTask = new FattoriaDetailTask(getActivity());
            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,azienda.IDAzienda);


        }
    }

    /**
     * Fetches one item's detail by IDAzienda and shows it in a new fragment.
     */
    private class FattoriaDetailTask extends AsyncTask<Integer,Void,ClsFattoria>{
        private MaterialDialog mMaterialDialog;
        private Context mContext;

        public FattoriaDetailTask(Context context){
            mContext=context;
        }

        @Override
        protected void onPreExecute() {

            // No dialog is made if the fragment is detached, which is why every later use checks
            // mMaterialDialog for null.
            if (isAdded()) {

                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_fattoria))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Cancelling the dialog stops the task, so onCancelled is called
                                // and onPostExecute is not.
                                FattoriaDetailTask.this.cancel(true);
                            }
                        })
                        .show();


                // Only touches outside the dialog are kept from cancelling it.
                if (mMaterialDialog != null) {
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                }

            }
        }


        @Override
        protected ClsFattoria doInBackground(Integer... params) {

            mNetwork = true;
            ClsFattoria result = null;
            // Uses its own BLL on the context passed in, not the fragment's objBll.
            BLL objBll = new BLL(mContext, false);

            if (objBll.isOnline()) {
                try {

                    // The FATTORIE ordinal serves as the type code. An exception is printed and
                    // leaves the result null, later shown as service unavailable.
                    result = objBll.GetDettaglioFattoria(Enumer.Tipo_Risultati.FATTORIE.ordinal(),params[0]);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = null;
                }
            } else {
                mNetwork = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(ClsFattoria result) {
            mDetailTask=null;

            if (isAdded()) {
                if(result!=null) {
                    // Relies on a fragment tagged list_fattorie_fragment_tag; its container id
                    // hosts the detail. Pushing to the back stack lets Back restore the list, and
                    // commitAllowingStateLoss does not throw after the state has been saved.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.
                            beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(fragmentManager.findFragmentByTag("list_fattorie_fragment_tag").getId(), FattoriaDetailFragment.newInstance(result), "detail_fattoria_fragment_tag")
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }else{
                    // If mNetwork is still true here, the device was online and the request itself
                    // failed.
                    if (!mNetwork) {
                        AlertDialog(getString(R.string.network_offline));
                    } else {
                        AlertDialog(getString(R.string.service_unavailable));
                    }
                }

                if (mMaterialDialog!= null) {
                    mMaterialDialog.dismiss();
                }
            }

        }

        @Override
        protected void onCancelled() {
            // Just forgets the task and closes the dialog; no warning is shown.
            mDetailTask=null;

            if (isAdded()) {


                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }

            }
        }

    }

    private class FetchDataTask extends AsyncTask<Void, Void, ArrayList<ClsAzienda>> {
        IItemsReadyListener mListener;

        protected FetchDataTask(IItemsReadyListener listener){
            mListener=listener;
            // Done before the task runs: with Pagina at 3 the request asks for page 4, and a null
            // answer resets it to 3 so the next attempt repeats page 4.
            mSearch.Pagina++;
        }

        @Override
        protected void onPreExecute() {
            //Called before doInBackground() is started


        }

        @Override
        protected ArrayList<ClsAzienda> doInBackground(Void... params) {

            mNetwork = true;
            // Returns null for a detached fragment or no connection; mNetwork is cleared only when
            // there is no connection.
            if (isAdded()) {
                if (objBll.isOnline()) {
                    return objBll.SearchAziende(mSearch);

                } else {
                    mNetwork = false;

                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ClsAzienda> result) {
            mFetchTask = null;
            if (result == null) {
                // The page was not loaded, so the earlier increment is reversed.
                mSearch.Pagina--;
            }

            if (isAdded()) {
                mListener.onItemsReady(result);
                // An empty page means the results are exhausted; a null result while mNetwork is
                // true produces no warning.
                if(result!=null && result.isEmpty()){
                    mEndLoad=true;
                }else if (!mNetwork) {
                    AlertDialog(getString(R.string.network_offline));
                }
                if(mLoadProgress!=null) {
                    mLoadProgress.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected void onCancelled() {
            mFetchTask = null;
            // Reverses the constructor's increment for a cancelled fetch.
            mSearch.Pagina--;
        }


    }

    /**
     * mAdapter exists here, since fetches come only from the scroll listener, which is installed
     * together with the adapter.
     */
    private class ItemsReadyListener implements IItemsReadyListener{

        @Override
        public void onItemsReady(final ArrayList<ClsAzienda> data){
            if (data == null) {
                return;
            }
            // The old count marks where the new items begin: 8 shown and 4 added means positions 8
            // to 11 are reported inserted.
            final int curSize = mAdapter.getItemCount();
            mAdapter.addItems(data);
            mAdapter.notifyItemRangeInserted(curSize, data.size());
        }
    }

    private ActionBar getActionBar(){
        return ((AppCompatActivity)getActivity()).getSupportActionBar();

    }

    /**
     * Shows the message under a warning title with a single OK button that dismisses it.
     */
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



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Callback used by FetchDataTask to pass each page; a null list is ignored by the
     * implementation.
     */
    interface IItemsReadyListener{
        void onItemsReady(ArrayList<ClsAzienda> data);

    }

}
