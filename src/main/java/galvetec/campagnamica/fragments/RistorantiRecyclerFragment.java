/*
 * Shows a two-column grid of restaurant search results passed in through the fragment arguments,
 * and fetches more pages in the background as the user scrolls. Each fetch advances the page
 * number stored on the shared search object, and the fetched items are appended to the adapter
 * through ItemsReadyListener. Tapping an item starts a separate task that downloads that
 * restaurant's details behind a progress dialog. On success, it swaps this list for a detail
 * fragment on the back stack. Both tasks record in mNetwork whether the device was offline, and
 * their result callbacks use it to choose which warning to show.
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
import galvetec.be.ClsRistorante;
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
 * Implements the click interface so the adapter can hand tapped items back to
 * searchResultItemClicked.
 */
public class RistorantiRecyclerFragment extends Fragment implements SearchResultItemClickInterface {

    /**
     * Argument keys: newInstance writes both of these and onCreateView reads them back.
     */
    private static final String SEARCH_RESULTS = "search_results";
    private static final String SEARCH_PARAMS = "search_params";
    private BLL objBll;
    /**
     * Page fetches read this search object and change its Pagina field, which acts as the paging
     * cursor.
     */
    private ClsSearch mSearch;
    private ArrayList<ClsAzienda> aziendeList;
    private RecyclerView mRecyclerView;
    private SearchResultsAdapter mAdapter=null;
    private GridLayoutManager mManager;
    private FetchDataTask mFetchTask=null;
    private RistoranteDetailTask mDetailTask=null;
    private ItemsReadyListener mItemsReadyListener;
    private ViewGroup mRoot;
    /**
     * Both tasks reset this flag and write it on their background thread, then read it in
     * onPostExecute to choose between the offline and unavailable messages.
     */
    private boolean mNetwork=true;
    private View mLoadProgress;

    private boolean mEndLoad=false;

    private OnFragmentInteractionListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRoot = (ViewGroup)inflater.inflate(R.layout.fragment_risultati_ricerca, container, false);
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.search_list);
        // The scroll listener gets this same manager, so it reads positions from the same
        // two-column grid.
        mManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mManager);
        mItemsReadyListener=new ItemsReadyListener();

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);

        // Both values come only from the Bundle built by newInstance; an instance created any
        // other way has no arguments to read.
        aziendeList=getArguments().getParcelableArrayList(SEARCH_RESULTS);
        mSearch=getArguments().getParcelable(SEARCH_PARAMS);

        // Create or recreate adapter, which will rebind to views
        if(aziendeList!=null) {
            mAdapter = new SearchResultsAdapter();

            mAdapter.setItems(aziendeList);
            mAdapter.setResultType(Enumer.Tipo_Risultati.RISTORANTI);
            mAdapter.setSearchResultItemClickInterface(this);

            mRecyclerView.setAdapter(mAdapter);
            // The page and totalItemsCount arguments are ignored, because the next page comes from
            // mSearch.Pagina. execute() uses AsyncTask's serial executor, so successive fetches
            // run one after another, and mFetchTask keeps only the latest one.
            EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(mManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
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
        // A retained instance survives configuration changes, so mSearch, the adapter and any
        // running task stay attached to this same object.
        setRetainInstance(true);
    }

    /**
     * Packs the initial results and the search parameters into arguments, so onCreateView can
     * rebuild the list from them.
     */
    public static RistorantiRecyclerFragment newInstance(ArrayList<ClsAzienda> searchResults, ClsSearch oSearch) {
        RistorantiRecyclerFragment fragment = new RistorantiRecyclerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SEARCH_RESULTS,searchResults);
        args.putParcelable(SEARCH_PARAMS, oSearch);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(false);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objBll=new BLL(getActivity(),false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is restored when Back returns here from the detail
        // fragment.
        getActionBar().setTitle(getString(R.string.title_ristoranti_list));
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
    public void searchResultItemClicked(ClsAzienda oAzienda) {
        if(oAzienda!=null) {
            mDetailTask = new RistoranteDetailTask(getActivity());
            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oAzienda.IDAzienda);
        }
    }

    /**
     * Downloads one restaurant's details by its ID while a progress dialog blocks the screen, then
     * opens the detail fragment or shows a warning.
     */
    private class RistoranteDetailTask extends AsyncTask<Integer, Void, ClsRistorante> {

        private Context mContext;
        private MaterialDialog mMaterialDialog;

        public RistoranteDetailTask(Context context) {
            mContext = context;
        }

        protected void onPreExecute(){

            // When the fragment is detached, no dialog is built and mMaterialDialog stays null, so
            // the later dismiss calls are skipped.
            if(isAdded()) {
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_ristorante))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog cancels its own download, so onCancelled
                                // runs instead of onPostExecute.
                                RistoranteDetailTask.this.cancel(true);
                            }
                        })
                        .show();

                if (mMaterialDialog != null) {
                    // With outside touches ignored, only the back key can cancel the dialog, and
                    // that goes through the cancel listener above.
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                }
            }
        }

        protected ClsRistorante doInBackground(Integer... azienda_id) {
            // Cleared at the start so an offline result left by an earlier task does not carry
            // over.
            mNetwork=true;
            BLL objBll = new BLL(mContext,false);

            if(objBll.isOnline()) {
                try {
                    // azienda_id[0] is the only ID passed in. An exception yields null, which is
                    // reported as service unavailable rather than offline.
                    return objBll.GetDettaglioRistorante(Enumer.Tipo_Risultati.RISTORANTI.ordinal(), azienda_id[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            else{
                mNetwork=false;
                return null;
            }
        }

        protected void onPostExecute(ClsRistorante oRistorante) {
            mDetailTask=null;
            // The fragment may have been detached while the download ran. Touching the activity or
            // resources then would fail, so all UI work but closing the dialog sits behind
            // isAdded().
            if(isAdded()) {
                if(oRistorante!=null) {
                    // The detail fragment goes into the container of the fragment tagged
                    // list_ristoranti_fragment_tag. The back stack entry lets Back return to the
                    // list, and commitAllowingStateLoss still commits if the activity state was
                    // already saved.
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    manager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                            .replace(manager.findFragmentByTag("list_ristoranti_fragment_tag").getId(), RistoranteDetailFragment.newInstance(oRistorante), "detail_ristorante_fragment_tag")
                            .addToBackStack(null).commitAllowingStateLoss();
                }
                else {
                    if(!mNetwork)
                        AlertDialog(getString(R.string.network_offline));
                    else
                        AlertDialog(getString(R.string.service_unavailable));
                }



                if (mMaterialDialog != null)
                    mMaterialDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the task reference here too, because onPostExecute does not run after a
            // cancel.
            mDetailTask=null;
            if(isAdded()) {
                if (mMaterialDialog != null)
                    mMaterialDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the next page of results. The page number was already bumped in the constructor, and
     * the result is handed to the listener on the UI thread.
     */
    private class FetchDataTask extends AsyncTask<Void, Void, ArrayList<ClsAzienda>> {
        IItemsReadyListener mListener;

        protected void onPreExecute() {

        }
        protected FetchDataTask(IItemsReadyListener listener){
            super();
            mListener=listener;
            // The page number advances when the task is built, not when data arrives, so each
            // onLoadMore asks for the page after the last one requested. A page that does not
            // arrive steps it back, so the next onLoadMore asks for that page again.
            mSearch.Pagina=mSearch.Pagina+1;
        }

        @Override
        protected ArrayList<ClsAzienda> doInBackground(Void... params) {
            mNetwork = true;
            // When the fragment is detached, nothing is requested and null comes back, which later
            // steps the page number back.
            if(isAdded()) {
                if (objBll.isOnline()) {
                    return objBll.SearchAziende(mSearch);
                } else
                    mNetwork = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ClsAzienda> data) {
            mFetchTask = null;
            // The page is stepped back before the isAdded check, so a failed page is retried even
            // if the fragment was detached meanwhile.
            if(data==null)
                mSearch.Pagina=mSearch.Pagina-1;
            if(isAdded()) {
                mListener.onItemsReady(data);
                // An empty list marks the end of the results. A null or non-empty list shows a
                // warning only when the device was offline, so a null returned while online fails
                // silently.
                if(data!=null && data.isEmpty())
                    mEndLoad=true;
                else {
                    if(!mNetwork)
                        AlertDialog(getString(R.string.network_offline));
                }

                if(mLoadProgress!=null)
                    mLoadProgress.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onCancelled() {
            mFetchTask = null;
            // A cancelled fetch always rolls the page back, whatever the server returned.
            mSearch.Pagina=mSearch.Pagina-1;
        }
    }

    interface IItemsReadyListener {
        void onItemsReady(ArrayList<ClsAzienda> data);
    }

    private class ItemsReadyListener implements IItemsReadyListener {
        @Override
        public void onItemsReady(final ArrayList<ClsAzienda> data) {
            // A failed fetch delivers no list
            if (data == null)
                return;
            // The size is read before appending, so the inserted range starts at the first new
            // position: with 20 items and 10 fetched, positions 20 to 29 are announced.
            final int curSize = mAdapter.getItemCount();
            mAdapter.addItems(data);
            // The notification is raised straight from this callback, so no layout pass sees the
            // new items before it.
            mAdapter.notifyItemRangeInserted(curSize, data.size());

        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows a warning with a single OK button, which just closes the dialog.
     */
    private void AlertDialog(String msg){
        new AlertDialogWrapper.Builder(this.getActivity())
                .setTitle(R.string.alert_warning)
                .setMessage(msg)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private ActionBar getActionBar() {
        // Assumes the host is an AppCompatActivity with a support action bar, as onResume calls
        // setTitle on the result directly.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
