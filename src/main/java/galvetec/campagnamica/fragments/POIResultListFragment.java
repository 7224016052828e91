/*
 * Shows POI results grouped under region headings in a sectioned list, and opens a POI's detail
 * when a row is tapped. newInstance stores the result map in the arguments. onCreate copies it
 * into mPoiByRegion and caches the section count, which the adapter built in onCreateView reads
 * for headers, row counts and rows. A row click starts a POIDetailTask, which fetches the detail
 * on a pool thread and then either swaps this list for a POIDetailFragment or shows a warning. The
 * task and the fragment share mNetwork and mDetailTask. onCreate must run before the list is
 * bound, and onCreateView must set mHeaderList before onViewCreated uses it.
 */
package galvetec.campagnamica.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import galvetec.be.ClsPOI;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.applidium.headerlistview.HeaderListView;
import com.applidium.headerlistview.SectionAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class POIResultListFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the result map and onCreate reads it back.
     */
    private static final String POI_RESULTS = "poi_results";

    private HeaderListView mHeaderList;
    /**
     * Latest detail task started by a row click; onPostExecute and onCancelled set it back to
     * null.
     */
    private POIDetailTask mDetailTask = null;
    /**
     * Tells onPostExecute why a lookup returned null: false means the device was offline, true
     * means the service failed.
     */
    private boolean mNetwork = true;

    /**
     * Keys are the section headings and values are that section's rows; a key's position in the
     * key set is its section index.
     */
    private LinkedHashMap<String, List<ClsPOI>> mPoiByRegion;
    int mTotalSection;

    private OnFragmentInteractionListener mListener;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @returns A new instance of fragment POIResultListFragment.
     */
    public static POIResultListFragment newInstance(HashMap<String, List<ClsPOI>> results ) {
        // The map goes into the Bundle as a Serializable, so onCreate reads it back under
        // POI_RESULTS and casts it to HashMap.
        POIResultListFragment fragment = new POIResultListFragment();
        Bundle args = new Bundle();
        args.putSerializable(POI_RESULTS, results);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(false);
        return fragment;
    }

    public POIResultListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The instance survives configuration changes, so onCreate does not run again and
        // mPoiByRegion keeps its order.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by newInstance, since getArguments() is null otherwise. The section
        // order is whatever order the restored HashMap iterates in, and the LinkedHashMap keeps
        // that order from here on.
        mPoiByRegion = new LinkedHashMap<>((HashMap<String, List<ClsPOI>>)getArguments().getSerializable(POI_RESULTS));
        // Cached once, so the section count never follows later changes to mPoiByRegion. An empty
        // result map gives zero sections.
        mTotalSection = mPoiByRegion.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_poi_results_list, container, false);

        // The adapter is attached to every new view, also one built with saved state.
        {

            mHeaderList = (HeaderListView)view.findViewById(R.id.HeaderListView);
            mHeaderList.setId(15162342);
            if (mHeaderList != null) {
                mHeaderList.setAdapter(new SectionAdapter() {

                    @Override
                    public int getSectionHeaderViewTypeCount() {
                        // One header view type per section, so a recycled header view is reused
                        // only for the same section index.
                        return mTotalSection;
                    }

                    @Override
                    public int getSectionHeaderItemViewType(int section) {
                        // Inside the valid range this returns the section itself: with 3 sections,
                        // section 2 gives 2 % 3 = 2.
                        return section % mTotalSection;
                    }

                    public int numberOfSections() {
                        return mTotalSection;
                    }

                    public int numberOfRows(int section) {
                        int size = 0;
                        try {
                            // Builds a fresh key list on each call to turn a section index into
                            // its key. With keys [North, South], section 1 resolves to South and
                            // returns that list's size. A bad index or a missing list is caught
                            // and gives 0 rows.
                            List keyList = new ArrayList<String>(mPoiByRegion.keySet());
                            Object sectionKey = keyList.get(section);
                            List mapValues = mPoiByRegion.get(sectionKey);

                            size = mapValues.size();
                        } catch (Exception ex) {
                            size = 0;
                        }
                        return size;
                    }

                    public Object getRowItem(int section, int row) {
                        try {
                            // Same index-to-key lookup as numberOfRows. Any failure is logged and
                            // gives null, and both callers check for null before using the item.
                            List keyList = new ArrayList<String>(mPoiByRegion.keySet());
                            Object sectionKey = keyList.get(section);
                            List valuesList = mPoiByRegion.get(sectionKey);

                            return valuesList.get(row);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    public View getRowView(int section, int row, View convertView, ViewGroup parent)
                    {
                        // Reuses the recycled row when the list passes one and inflates the POI
                        // row layout otherwise.
                        View view = convertView;
                        if (view == null) {
                            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                            view = inflater.inflate(R.layout.item_list_circle_image_poi, null);
                        }

                        if (view != null) {
                            try {

                                ClsPOI item = (ClsPOI) getRowItem(section, row);
                                if (item != null) {
                                    // Html.fromHtml turns the stored HTML into plain display text
                                    // for the title and description.
                                    String titolo       = Html.fromHtml(item.Titolo).toString();
                                    String descrizione  = Html.fromHtml(item.Descrizione).toString();
                                    String thunbnail    = item.Thumb;

                                    TextView txt_titolo         = (TextView) view.findViewById(R.id.textView_titolo);
                                    TextView txt_descrizione    = (TextView) view.findViewById(R.id.textView_descrizione);
                                    CircleImageView circleImage  = (CircleImageView) view.findViewById(R.id.imageView_circle);

                                    if (txt_titolo != null) {
                                        txt_titolo.setText(titolo);
                                    }
                                    if (txt_descrizione != null) {
                                        txt_descrizione.setText(descrizione);
                                    }
                                    if (circleImage != null) {
                                        AQuery aq = new AQuery(convertView);
                                        // Below Lollipop, the load goes through AQuery's
                                        // shouldDelay check, which can put it off while the list
                                        // is scrolling. From Lollipop on, the image is requested
                                        // at once with the same arguments.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            if (!aq.shouldDelay(section, row, false, convertView, parent, thunbnail)) {
                                                // thumbnail: file cache only, full size, no fallback or preset
                                                aq.id(circleImage).progress(R.id.thumbProgressBar).image(thunbnail, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
                                            }
                                        }
                                        else {
                                            aq.id(circleImage).progress(R.id.thumbProgressBar).image(thunbnail, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
                                        }
                                    }

                                    // animation
                                    if(item.DoAnimation){
                                            // DoAnimation is cleared after the first bind even
                                            // when nothing played, so a row slides in at most once
                                            // and not again each time it is recycled.
                                            if ((parent instanceof ListView)){
                                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
                                                view.startAnimation(animation);
                                            }
                                            item.DoAnimation = false;
                                    }

                                }

                            } catch (Exception ex) {
                                // A binding failure is only logged, and the view is still returned
                                // with whatever fields were already set.
                                ex.printStackTrace();
                            }
                        }

                        return view;
                    }

                    public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
                    {
                        if (convertView == null) {
                            // Header rows are inflated from header_list_poi_head without a parent
                            // and reused once recycled.
                            convertView = LayoutInflater.from(getActivity()).inflate(getActivity().getResources().getLayout(R.layout.header_list_poi_head), null);
                        }

                        // Unlike numberOfRows, this lookup has no catch, so a section index
                        // outside the key list throws here.
                        List keyList = new ArrayList<String>(mPoiByRegion.keySet());
                        Object sectionKey = keyList.get(section);

                        TextView textView = (TextView)convertView.findViewById(R.id.textView_header);
                        // The region key itself is the header text.
                        textView.setText((String)sectionKey);

                        return convertView;
                    }

                    public boolean hasSectionHeaderView(int section) {
                        // Every section gets a header, matching the one header view type per
                        // section.
                        return true;
                    }

                    @Override
                    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {

                        // A null item means the lookup failed, and then the click does nothing.
                        ClsPOI item = (ClsPOI) getRowItem(section, row);
                        if(item != null) {
                            // Each click starts a new task and overwrites mDetailTask. Each
                            // dialog's cancel listener reaches its own task.
                            mDetailTask = new POIDetailTask(getActivity());
                            // The thread pool executor lets tasks from repeated clicks run side by
                            // side instead of queuing one after another. IDPoi reaches
                            // doInBackground as params[0].
                            mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.IDPoi);
                        }

                    }
                });
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //define the list layout animation
        LayoutAnimationController animController_list = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_slide_in_left);
        // Sets a slide-in layout animation on the inner ListView of the HeaderListView found in
        // onCreateView.
        mHeaderList.getListView().setLayoutAnimation(animController_list);
    }

    @Override
    public void onResume() {
        super.onResume();

        //imposta il titolo dell'actionbar
        getActionBar().setTitle(getString(R.string.title_activity_poi_results));
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Passes the Uri on only while a listener is set; onDetach clears mListener.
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
        // Warning dialog whose only button, OK, just dismisses it. Both task failure cases use it.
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
        // Needs the host to be an AppCompatActivity with a support action bar; onResume sets the
        // results title through it.
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    // - - - AsynTask x dettaglio POI - - -
    /**
     * Represents an asynchronous call to the detail service
     */
    private class POIDetailTask extends AsyncTask<Integer, Void, ClsPOI> {

        /**
         * Stays null when the fragment was not added at onPreExecute, which is why every dismiss
         * checks it.
         */
        private MaterialDialog mMaterialDialog;
        /**
         * The activity captured when the row was clicked; it builds the dialog and the BLL
         * instance.
         */
        private Context mContext;

        public POIDetailTask(Context context){
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown only while the fragment is attached to its activity.
            if(isAdded()) {
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_poi_detail))
                        .progress(true, 0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog cancels the task with interruption, so
                                // onCancelled runs instead of onPostExecute.
                                POIDetailTask.this.cancel(true);
                            }
                        })
                        .show();

                if (mMaterialDialog != null) {
                    // A tap outside the progress dialog no longer closes it or cancels the task.
                    mMaterialDialog.setCanceledOnTouchOutside(false);
                }
            }
        }

        @Override
        protected ClsPOI doInBackground(Integer... params) {

            // Reset at the start of each run so an earlier offline result does not carry over.
            mNetwork = true;
            // Builds a new BLL on each run with the captured context and checks connectivity
            // before any request.
            BLL objBll = new BLL(mContext, false);
            if(objBll.isOnline()) {

                try {
                    // An exception here returns null while mNetwork stays true, so the user then
                    // sees the service-unavailable warning.
                    return objBll.GetDettaglioPOI(params[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }

            }
            else{
                // Written on the background thread and read in onPostExecute. Each run starts it
                // at true again.
                mNetwork = false;
                return null;
            }

        }

        @Override
        protected void onPostExecute(final ClsPOI result) {
            // I risultati della query sono stati restituiti al thread principale: l'attività non è più in esecuzione?
            mDetailTask = null;

            // Once the fragment is no longer added, the result is dropped and no transaction or
            // dialog is touched.
            if(isAdded()) {

                if (result != null) {
                    // Swaps out whatever sits in the container of the fragment tagged
                    // list_poi_result_fragment_tag. addToBackStack lets Back return to the list,
                    // and commitAllowingStateLoss still commits if the activity state was already
                    // saved.
                    FragmentManager mgr = getActivity().getSupportFragmentManager();
                    mgr.beginTransaction()
                            .setCustomAnimations(
                                    R.anim.slide_in_left,  // enter
                                    R.anim.slide_out_left, // exit
                                    R.anim.slide_in_right, // popEnter
                                    R.anim.slide_out_right  // popExit
                            )
                            .replace(mgr.findFragmentByTag("list_poi_result_fragment_tag").getId(),
                                    POIDetailFragment.newInstance(result), "detail_poi_fragment_tag")
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                else {
                    // Offline gives network_offline. Online but with a failed or empty fetch gives
                    // service_unavailable.
                    if (!mNetwork) {
                        AlertDialog(getString(R.string.network_offline));
                    } else {
                        AlertDialog(getString(R.string.service_unavailable));
                    }
                }

                    if (mMaterialDialog != null) {
                        // The progress dialog closes after the navigation or warning has been
                        // started.
                        mMaterialDialog.dismiss();
                    }
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the task reference even when detached, but dismisses the dialog only while
            // the fragment is still added.
            mDetailTask = null;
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
