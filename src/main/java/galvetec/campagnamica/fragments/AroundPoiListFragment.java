/*
 * Shows nearby points of interest grouped by category in a sectioned header list, and opens a
 * detail screen when a row is tapped. The SparseArray given to newInstance goes into the arguments
 * bundle and is read back in onCreate. An anonymous SectionAdapter then maps section index to
 * array index: the key at that index is an ordinal of Enumer.Tipo_Risultati that picks the header
 * icon and title, and the value's List holds the rows. A row tap starts AziendaDetailTask, which
 * fetches the detail through BLL on a pool thread while a modal progress dialog shows. It then
 * either swaps in the matching detail fragment or shows an offline or service-unavailable alert.
 * The task and the outer fragment share the mDetailTask and mNetwork fields.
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
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import galvetec.be.ClsAgriturismo;
import galvetec.be.ClsAzienda;
import galvetec.be.ClsBottega;
import galvetec.be.ClsFattoria;
import galvetec.be.ClsMercato;
import galvetec.be.ClsRistorante;
import galvetec.be.Enumer;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidquery.AQuery;
import com.applidium.headerlistview.HeaderListView;
import com.applidium.headerlistview.SectionAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class AroundPoiListFragment extends Fragment {
	
	/**
	 * Bundle key under which newInstance stores the results and onCreate reads them back.
	 */
	private static final String RESULTS = "results";
	
	private OnFragmentInteractionListener mListener;
	
	private TextView mNoDataTextview;
	
	private HeaderListView mHeaderList;
	
	/**
	 * Results keyed by category ordinal. SparseArray keeps its keys sorted ascending, so sections
	 * appear in ascending ordinal order, not in insertion order.
	 */
	private SparseArray<ClsAzienda> mSparseArray;
	
	/**
	 * Task started by the latest row tap. onPostExecute and onCancelled clear it, and the progress
	 * dialog's cancel listener reads it to cancel the running fetch.
	 */
	private AziendaDetailTask mDetailTask = null;
	
	/**
	 * Written by doInBackground and read by onPostExecute. It is false only when BLL reports no
	 * connection, which tells an offline failure apart from a null result while online.
	 */
	private boolean mNetwork = true;
	
	/**
	 * Number of sections, copied from the array size in onCreate. It stays 0 when the arguments
	 * hold no array, which leaves the list empty.
	 */
	int mTotalSection;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Keeps this instance across configuration changes, so the loaded results and any running
	    // task reference survive rotation.
	    setRetainInstance(true);
	}

	/**
	 * Puts the results into the arguments bundle rather than a field, so the framework can restore
	 * them when it recreates the fragment.
	 */
	public static AroundPoiListFragment newInstance(SparseArray<ClsAzienda> results) {
		AroundPoiListFragment fragment = new AroundPoiListFragment();
		Bundle args = new Bundle();		
		args.putSparseParcelableArray(RESULTS, results);		
		fragment.setArguments(args);
		fragment.setHasOptionsMenu(false);
		return fragment;
	}

	public AroundPoiListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The arguments are read without a null check, so the fragment must have been built
		// through newInstance.
		mSparseArray = getArguments().getSparseParcelableArray(RESULTS);
		
		if (mSparseArray != null)
			mTotalSection = mSparseArray.size();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_around_poi, container,
				false);
		
		// The list is filled on every new view, also one built with saved state.
		{
			
			mNoDataTextview = (TextView) view.findViewById(R.id.textView_no_data);
			
			mHeaderList = (HeaderListView) view.findViewById(R.id.HeaderListView);
			mHeaderList.setId(48121516);
			
			if (mHeaderList != null) {
				mHeaderList.setAdapter(new SectionAdapter() {

					@Override
					public int numberOfSections() {
						return mTotalSection;
					}

					@Override
					public int numberOfRows(int section) {
						int size = 0;
						try {
							
							// keyAt(section) turns the section index into the category key, and
							// get(key) fetches that category's entry. Any failure here, such as a
							// null List, reports 0 rows instead of throwing.
							ClsAzienda az = mSparseArray.get(mSparseArray.keyAt(section));
							size = az.List.size();
							
						} catch (Exception e) {}
						return size;
					}

					@Override
					public Object getRowItem(int section, int row) {
						Object azienda = null;
						try {
							
							// Same lookup as numberOfRows. A failure returns null, and both
							// getRowView and onRowItemClick check for null.
							azienda = mSparseArray.get(mSparseArray.keyAt(section)).List.get(row);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						return azienda;

					}
					
					@Override
					public View getRowView(int section, int row, View convertView,
							ViewGroup parent) {

						// Inflates only when the list has no recycled row to reuse. A recycled row
						// keeps its old text and image until the fields below overwrite them.
						if (convertView == null) {
							LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							convertView = inflater.inflate(R.layout.item_list_circle_image, null);
						}

						if (convertView != null) {
							try {

								final ClsAzienda rowItem = (ClsAzienda) getRowItem(section, row);

								if (rowItem != null) {

									// The name may contain HTML markup or entities, so it is
									// rendered to plain text before display.
									final String denominazione = Html.fromHtml(rowItem.Denominazione).toString();
									final String indirizzo = rowItem.Indirizzo;
									final String luogo = rowItem.Luogo;
									final String uri = rowItem.Thumb;

									final TextView txtName = (TextView) convertView.findViewById(R.id.textView_denominazione);
									final TextView txtAddress = (TextView) convertView.findViewById(R.id.textView_indirizzo);
									final TextView txtLuogo = (TextView) convertView.findViewById(R.id.textView_luogo);
									final CircleImageView imgThumb = (CircleImageView) convertView.findViewById(R.id.imageView_circle);

									if (txtName != null) {
										txtName.setText(denominazione);
									}

									if (txtAddress != null) {
										txtAddress.setText(indirizzo);
									}

									if (txtLuogo != null) {
										txtLuogo.setText(luogo);
									}
									
									if (imgThumb != null) {
										
										AQuery aq = new AQuery(convertView);

						        		// Below Lollipop the image request is skipped when
						        		// aq.shouldDelay returns true. From Lollipop on, the
						        		// thumbnail is always requested, with a progress bar and a
						        		// network fade-in.
						        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

						        			if (!aq.shouldDelay(section, row, false, convertView, parent, uri))
						                        aq.id(imgThumb).progress(R.id.thumbProgressBar).image(uri, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
						        			
						        		} else {                        				                        		
		                        			aq.id(imgThumb).progress(R.id.thumbProgressBar).image(uri, false, true, 0, 0, null, AQuery.FADE_IN_NETWORK);
						        		}
										
									}

									// Each item slides in at most once: the flag is cleared after
									// the first display, so scrolling back to a recycled row does
									// not replay the animation.
									if (rowItem.DoAnimation) {

										if (parent instanceof ListView) {
											Animation animation = AnimationUtils.loadAnimation(getActivity(),
													R.anim.slide_in_left);
											convertView.startAnimation(animation);
										}

										rowItem.DoAnimation = false;
									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return convertView;
					}

					@Override
					public int getSectionHeaderViewTypeCount() {
						return mTotalSection; /** it is number of header with different UIs so say we have 3 header layout with different UI so return 3 **/
					}

					@Override
					public int getSectionHeaderItemViewType(int section) {
						// For any valid index this equals the section itself, so every section
						// gets its own header view type within getSectionHeaderViewTypeCount. For
						// example, 3 sections give types 0, 1 and 2.
						return section % mTotalSection;
					}

					@Override
					public boolean hasSectionHeaderView(int section) {
						return true;
					}

					@Override
					public View getSectionHeaderView(int section, View convertView,
							ViewGroup parent) {

						if (convertView == null) {

							convertView = LayoutInflater.from(getActivity())
									.inflate(getActivity().getResources().getLayout(R.layout.header_list_head), null);
						}

						final ImageView imgThumb = (ImageView) convertView
								.findViewById(R.id.imageView_circle);

						final TextView txtHeader = (TextView) convertView
								.findViewById(R.id.textView_header);

						try {

							// The key is used as an index into Tipo_Risultati.values(). A key
							// outside that range throws, the catch logs it, and the header keeps
							// whatever icon and text it already had.
							switch (Enumer.Tipo_Risultati.values()[mSparseArray.keyAt(section)]) {
							case AGRITURISMI:
								
								imgThumb.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_hp_agriturismi));
								txtHeader.setText(getString(R.string.title_agriturismi_list).toUpperCase());
								
								break;

							case MERCATI:
								
								imgThumb.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_hp_mercati));
								txtHeader.setText(getString(R.string.title_mercati_list).toUpperCase());
								
								break;

							case FATTORIE:
								
								imgThumb.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_hp_fattorie));
								txtHeader.setText(getString(R.string.title_fattorie_list).toUpperCase());
								
								break;

							case RISTORANTI:
								
								imgThumb.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_hp_ristoranti));
								txtHeader.setText(getString(R.string.title_ristoranti_list).toUpperCase());
								
								break;

							case BOTTEGHE:
								
								imgThumb.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_hp_botteghe));
								txtHeader.setText(getString(R.string.title_botteghe_list).toUpperCase());
								
								break;
								
							default:
								break;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						return convertView;

					}

					@Override
					public void onRowItemClick(AdapterView<?> parent, View view,
                                               int section, int row, long id) {

						// Passes the row's TipoAzienda and IDAzienda as the task's two Integer
						// parameters. Each tap creates a new task and overwrites mDetailTask.
						final ClsAzienda rowItem = (ClsAzienda) getRowItem(section, row);
						
						if (rowItem != null) {
							mDetailTask = new AziendaDetailTask(getActivity());
							// THREAD_POOL_EXECUTOR runs the fetch in parallel rather than queueing
							// it behind other AsyncTasks on the default serial executor.
							mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rowItem.TipoAzienda, rowItem.IDAzienda);
						}
					}
				});
			}
			
			// The no-data text is hidden only when at least one section exists. Otherwise it keeps
			// the visibility set in the layout.
			if (mSparseArray != null && mSparseArray.size() > 0) {
				if (mNoDataTextview != null)
					mNoDataTextview.setVisibility(View.GONE);
			} 
		}
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Slides the rows in when the list is first laid out. mHeaderList is already set here
		// because onCreateView runs before onViewCreated.
		LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_slide_in_left);
		mHeaderList.getListView().setLayoutAnimation(controller);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is set on every resume, so returning from a detail fragment through the back
		// stack restores it.
		getActionBar().setTitle(getString(R.string.title_around_poi));
	}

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
	
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}	
	
	/**
	 * Shows a warning dialog with the given message and a single button that only dismisses it.
	 */
	private void AlertDialog(String msg) {

		new AlertDialogWrapper.Builder(getActivity())
				.setTitle(R.string.alert_warning).setMessage(msg)
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {	
						dialog.dismiss();
					}
				}).show();

	}
	
	private ActionBar getActionBar() {
		// Assumes the host is an AppCompatActivity; any other host makes the cast throw.
		return ((AppCompatActivity) getActivity()).getSupportActionBar();

	}
	
	/**
	 * Fetches one business's detail. params[0] is the category ordinal and params[1] the business
	 * ID; the result is one of the Cls detail types, or null on any failure.
	 */
	private class AziendaDetailTask extends
			AsyncTask<Integer, Void, Object> {

		private Context mContext;
		private MaterialDialog mMaterialDialog;
		
		public AziendaDetailTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			
			// Shows the dialog only while the fragment is attached. The dialog uses the context
			// passed at construction.
			if (isAdded()) {
				
				mMaterialDialog = new MaterialDialog.Builder(mContext)
						.title(mContext.getString(R.string.please_wait))
						.content(mContext.getString(R.string.download_top_100_detail))
						.progress(true, 0)
						.cancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// A back press cancels the dialog, and that cancels the task with
								// interruption. AsyncTask then calls onCancelled instead of
								// onPostExecute.
								if (mDetailTask != null)
									mDetailTask.cancel(true);
							}
						})
						.show();
				
				// Touches outside the dialog do not close it, so a back press is the only way the
				// user can abort the fetch.
				if (mMaterialDialog != null)
					mMaterialDialog.setCanceledOnTouchOutside(false);
				
			}

		}

		@Override
		protected Object doInBackground(Integer... params) {
			// Reset on every run so a previous offline result does not carry over.
			mNetwork = true;
			Object azienda = null;
			BLL bll = new BLL(mContext, false);
			if (bll.isOnline()) {
				try {
					
					// params[0] picks the BLL detail method and is also passed to it. A thrown
					// exception or an unmatched ordinal leaves the result null, which
					// onPostExecute reports as service unavailable.
					switch (Enumer.Tipo_Risultati.values()[params[0]]) {
					case AGRITURISMI:
						azienda = bll.GetDettaglioAgriturismo(params[0], params[1]);
						break;
					case MERCATI:
						azienda = bll.GetDettaglioMercato(params[0], params[1]);
						break;
					case FATTORIE:
						azienda = bll.GetDettaglioFattoria(params[0], params[1]);
						break;
					case RISTORANTI:
						azienda = bll.GetDettaglioRistorante(params[0], params[1]);
						break;
					case BOTTEGHE:
						azienda = bll.GetDettaglioBottega(params[0], params[1]);
						break;
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				mNetwork = false;
			
			return azienda;

		}

		@Override
		protected void onPostExecute(final Object result) {

			// Cleared before the isAdded check, so the field stops pointing at a finished task
			// even when the fragment has gone.
			mDetailTask = null;

			if (isAdded()) {
				
				if (result != null) {
					
					// Each branch below replaces the container that holds the fragment tagged
					// "list_around_poi_fragment_tag" with the detail fragment matching the
					// result's class. Adding the transaction to the back stack makes back return
					// to this list. commitAllowingStateLoss lets the commit go through even after
					// the activity has saved its state.
					FragmentManager fm = getActivity().getSupportFragmentManager();	
					
					if (result instanceof ClsMercato) {
						fm.beginTransaction()
								.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
								.replace(
										fm.findFragmentByTag("list_around_poi_fragment_tag").getId(),
										MercatoDetailFragment.newInstance((ClsMercato) result), "detail_mercato_fragment_tag")
								.addToBackStack(null)
								.commitAllowingStateLoss();
					} else if (result instanceof ClsRistorante) {
						fm.beginTransaction()
								.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
								.replace(
										fm.findFragmentByTag("list_around_poi_fragment_tag").getId(),
										RistoranteDetailFragment.newInstance((ClsRistorante) result), "detail_ristorante_fragment_tag")
								.addToBackStack(null)
								.commitAllowingStateLoss();
					} else if (result instanceof ClsBottega) {
						fm.beginTransaction()
								.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
								.replace(
										fm.findFragmentByTag("list_around_poi_fragment_tag").getId(),
										BottegaDetailFragment.newInstance((ClsBottega) result), "detail_bottega_fragment_tag")
								.addToBackStack(null)
								.commitAllowingStateLoss();
					} else if (result instanceof ClsFattoria) {
						fm.beginTransaction()
								.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
								.replace(
										fm.findFragmentByTag("list_around_poi_fragment_tag").getId(),
										FattoriaDetailFragment.newInstance((ClsFattoria) result), "detail_fattoria_fragment_tag")
								.addToBackStack(null)
								.commitAllowingStateLoss();
					} else if (result instanceof ClsAgriturismo) {
						fm.beginTransaction()
								.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
								.replace(
										fm.findFragmentByTag("list_around_poi_fragment_tag").getId(),
										AgriturismoDetailFragment.newInstance((ClsAgriturismo) result), "detail_agriturismo_fragment_tag")
								.addToBackStack(null)
								.commitAllowingStateLoss();
					}
					
				} else {
					
					// A null result means either no connection (mNetwork false) or a failed or
					// empty fetch while online, and each case gets its own message.
					if (!mNetwork)
						AlertDialog(getString(R.string.network_offline));
					else
						AlertDialog(getString(R.string.service_unavailable));
				}
				
				// The progress dialog is closed after navigation or the alert, and only while the
				// fragment is still attached.
				if (mMaterialDialog != null) {
					mMaterialDialog.dismiss();
				}
			}
		}

		@Override
		protected void onCancelled() {
			
			// Runs after the cancel listener aborts the task. It clears the reference and closes
			// the dialog only while the fragment is still attached.
			mDetailTask = null;
			
			if (isAdded()) {
				
				if (mMaterialDialog != null)
					mMaterialDialog.dismiss();				
				
			}
		}
	}

}
