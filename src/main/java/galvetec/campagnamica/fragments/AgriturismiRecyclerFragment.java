package galvetec.campagnamica.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galvetec.be.ClsAgriturismo;
import galvetec.be.ClsAzienda;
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
 * A simple {@link Fragment} subclass showing the agriturismi search results.
 * Use the {@link AgriturismiRecyclerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AgriturismiRecyclerFragment extends Fragment implements SearchResultItemClickInterface {
    private static final String SEARCH_RESULTS = "search_results";
    private static final String SEARCH_PARAMS = "search_params";

    private ViewGroup mRoot;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mManager;
    private SearchResultsAdapter mAdapter = null;
    private FetchDataTask mFetchTask = null;
    private AgriturismoDetailTask mDetailTask = null;

    private BLL objBll;

    private boolean mNetwork = true;
    private boolean mEndLoad = false;
    private View mLoadProgress;

    private OnFragmentInteractionListener mListener;
    private ItemsReadyListener mItemsReadyListener;

    private ArrayList<ClsAzienda> aziendeList;
    private ClsSearch mSearch;

    public AgriturismiRecyclerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_risultati_ricerca, container, false);
        mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.search_list);
        // Results are laid out in two columns.
        mManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mManager);

        // Create a new instance of our interface listener
        mItemsReadyListener = new ItemsReadyListener();

        // Optimize RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // Inserted pages appear without item animations.
        mRecyclerView.setItemAnimator(null);

        // Get data from arguments
        aziendeList = getArguments().getParcelableArrayList(
                AgriturismiRecyclerFragment.SEARCH_RESULTS);
        mSearch = getArguments().getParcelable(AgriturismiRecyclerFragment.SEARCH_PARAMS);

        // Without a results list there is no adapter and no scroll listener, so paging never
        // starts.
        if (aziendeList != null) {
            // Initialize and set adapter
            mAdapter = new SearchResultsAdapter();
            mAdapter.setItems(aziendeList);
            mAdapter.setResultType(Enumer.Tipo_Risultati.AGRITURISMI);
            mAdapter.setSearchResultItemClickInterface(this);
            mRecyclerView.setAdapter(mAdapter);

            // Every onLoadMore call starts a new FetchDataTask through execute(), which runs it on
            // the serial executor.
            EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(mManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Execute additional items retrieval
                    mFetchTask = new FetchDataTask(mItemsReadyListener);
                    mFetchTask.execute();
                }
            };

            // Adds the scroll listener to RecyclerView
            mRecyclerView.addOnScrollListener(scrollListener);

            mEndLoad = false;
        }

        return mRoot;
    }

    /**
     * With the instance retained, onCreate is not repeated after a configuration change. objBll
     * and running tasks survive, while onCreateView builds a new view from the arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Retain this fragment across Activity Configuration changes
        setRetainInstance(true);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AgriturismiRecyclerFragment.
     */
    public static AgriturismiRecyclerFragment newInstance(
            ArrayList<ClsAzienda> searchResults, ClsSearch search) {
        // Creating the fragment through arguments lets the system rebuild it with the same results
        // and search parameters.
        AgriturismiRecyclerFragment fragment = new AgriturismiRecyclerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SEARCH_RESULTS, searchResults);
        args.putParcelable(SEARCH_PARAMS, search);

        fragment.setArguments(args);
        // This fragment adds no options menu items.
        fragment.setHasOptionsMenu(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Business Logic Layer wrapper
        objBll = new BLL(getActivity(), false);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Set actionbar title
        getActionBar().setTitle(getString(R.string.title_agriturismi_list));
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

    /**
     * Interface allowing an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Called when user presses detail click listener
     *
     * @param item the clicked search result
     */
    @Override
    public void searchResultItemClicked(ClsAzienda item) {
        // Execute AgriturismoDetailTask
        if (item != null) {
            mDetailTask = new AgriturismoDetailTask(getActivity());
            // Runs on the thread pool rather than the default serial executor, so a detail
            // download is not queued behind page fetches started with execute().
            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.IDAzienda);
        }
    }

    /**
     * Inner AsyncTask class which downloads item details to show
     */
    private class AgriturismoDetailTask extends AsyncTask<Integer, Void, ClsAgriturismo> {

        // Progress Dialog which appears on display
        private MaterialDialog mMaterialDialog;
        private Context mContext;

        public AgriturismoDetailTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built only while the fragment is attached, and it uses the activity
            // captured at construction.
            if (AgriturismiRecyclerFragment.this.isAdded()) {
                // Show indeterminate progress dialog
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_agriturismo))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Stop the task being executed
                                AgriturismoDetailTask.this.cancel(true);
                            }
                        })
                        .show();
                // Only back-press cancellation is left, and it goes through the cancel listener
                // above.
                if(mMaterialDialog != null)
                    mMaterialDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected ClsAgriturismo doInBackground(Integer... params) {
            mNetwork = true;
            ClsAgriturismo item = null;

            // This BLL is built from the context captured when the task was created, not from the
            // fragment's own objBll.
            BLL objBll = new BLL(mContext, false);

            if (objBll.isOnline()) {
                try {
                    // The result type is passed as the enum ordinal, and params[0] is the
                    // IDAzienda of the clicked item.
                    item = objBll.GetDettaglioAgriturismo(Enumer.Tipo_Risultati.AGRITURISMI.ordinal(),
                            params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The item stays null, and onPostExecute shows the offline alert.
                mNetwork = false;
            }

            return item;
        }

        @Override
        protected void onPostExecute(ClsAgriturismo item) {
            // Cleared first: the finished task is no longer the current one.
            mDetailTask = null;

            // Check first for Fragment state
            if (AgriturismiRecyclerFragment.this.isAdded()) {

                if (item != null) {
                    // Initialize FragmentManager to show the corresponding fragment
                    FragmentManager fm = AgriturismiRecyclerFragment.this.getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_right
                    );
                    // The detail replaces whatever occupies the container of the fragment tagged
                    // "list_agriturismi_fragment_tag". That tag must be registered, because
                    // findFragmentByTag returns null otherwise.
                    ft.replace(fm.findFragmentByTag("list_agriturismi_fragment_tag").getId(),
                            AgriturismoDetailFragment.newInstance(item), "detail_agriturismo_fragment_tag");
                    // Back pops the detail and returns to this list.
                    ft.addToBackStack(null);
                    // The result can arrive after the activity has saved its state. A plain commit
                    // would throw then, while this commit may simply be lost when the activity is
                    // restored.
                    ft.commitAllowingStateLoss();
                } else {
                    if (!mNetwork) {
                        AlertDialog(AgriturismiRecyclerFragment.this
                                .getString(R.string.network_offline));
                    } else {
                        //Server error, no connection
                        AlertDialog(AgriturismiRecyclerFragment.this
                                .getString(R.string.service_unavailable));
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

            // Check first for Fragment state
            if (AgriturismiRecyclerFragment.this.isAdded()) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        }
    }

    /**
     * Alert dialog that informs about network or server error
     */
    private void AlertDialog(String text) {
        // This needs an attached activity, and every shown caller checks isAdded first.
        new AlertDialogWrapper.Builder(getActivity())
                .setTitle(R.string.alert_warning)
                .setMessage(text)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Method which returns the app's support ActionBar component
     *
     * @return App's SupportActionBar
     */
    private ActionBar getActionBar() {
        // The cast requires the host to be an AppCompatActivity and throws ClassCastException
        // otherwise.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Inner AsyncTask class which fetches additional data after old data set ends
     */
    private class FetchDataTask extends AsyncTask<Void, Void, ArrayList<ClsAzienda>> {
        IItemsReadyListener mListener;

        /**
         * A simple constructor to store param
         *
         * @param listener The interface to populate after new data collection
         */
        protected FetchDataTask(IItemsReadyListener listener) {
           mListener = listener;

            // Get next page offset parameter (stepped back if the page does not arrive)
            mSearch.Pagina += 1;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<ClsAzienda> doInBackground(Void... voids) {
            mNetwork = true;
            ArrayList<ClsAzienda> items = null;

            // The fragment state is checked on the background thread before objBll is used, so a
            // detached fragment gets null and adds nothing.
            if (AgriturismiRecyclerFragment.this.isAdded()) {
                if (objBll.isOnline()) {
                    items = objBll.SearchAziende(mSearch);
                } else {
                    mNetwork = false;
                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<ClsAzienda> result) {
            // Cleared before the attached check so the reference is dropped even when the fragment
            // has gone.
            mFetchTask = null;

            // A page that did not arrive is asked for again by the next onLoadMore
            if (result == null) {
                mSearch.Pagina -= 1;
            }

            // Check first if the fragment is attached again
            // before interacting with it
            if (AgriturismiRecyclerFragment.this.isAdded()) {
                // Notify the listener
                mListener.onItemsReady(result);

                // A non-null empty page means there are no more results. A null result means
                // offline, a request failure or a detached fragment, and the offline alert appears
                // only when mNetwork was set to false.
                if (result != null && result.isEmpty()) {
                    mEndLoad = true;
                } else if (!mNetwork) {
                    AlertDialog(AgriturismiRecyclerFragment.this.getString(R.string.network_offline));
                }

                if (mLoadProgress != null) {
                    mLoadProgress.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onCancelled() {
            mFetchTask = null;
            mSearch.Pagina -= 1;
        }
    }

    /**
     * Our interface to notify UI when additional data has arrived
     */
    interface IItemsReadyListener {
        void onItemsReady(ArrayList<ClsAzienda> newItems);
    }

    /**
     * Our implementation of IItemsReadyListener interface in order to populate
     * data set and notify adapter about new items
     */
    private class ItemsReadyListener implements IItemsReadyListener {
        @Override
        public void onItemsReady(final ArrayList<ClsAzienda> newItems) {
            // Nothing was fetched (offline or error)
            if (newItems == null) {
                // A null list leaves the adapter and its positions unchanged.
                return;
            }

            // Read the count before addItems so it is the adapter position of the first new item.
            // With 20 items shown and 10 fetched, curSize is 20.
            final int curSize = mAdapter.getItemCount();
            mAdapter.addItems(newItems);

            // Notified at once, on the main thread where onPostExecute runs, so no layout pass
            // sees the new items before the notification.
            mAdapter.notifyItemRangeInserted(curSize, newItems.size());
        }
    }
}
