/*
 * Home screen fragment that shows a grid of menu tiles, a row of search toggles and an "around me"
 * entry. Three tiles and three toggles call performAction, which swaps the fragment tagged
 * "new_home_fragment_tag" for a SearchFragment. The markets toggle does the same swap itself and
 * adds a back stack entry, while the remaining tiles are forwarded to a MenuButtonsClickInterface
 * set from outside. The toggles act as one single-choice group through ResetToggleButtons. The
 * host activity must be a MainActivity that implements OnFragmentInteractionListener, and the
 * fragment must be built with newInstance so that onAttach finds its arguments.
 */
package galvetec.campagnamica.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import galvetec.be.Enumer;
import galvetec.campagnamica.MainActivity;
import galvetec.campagnamica.R;
import galvetec.campagnamica.interfaces.MenuButtonsClickInterface;
import galvetec.campagnamica.objects.AppValues;
import galvetec.campagnamica.support.AroundMeActivity;

public class NewHomeFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the section number that onAttach later passes to
     * MainActivity.onSectionAttached.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Receives the tile actions this fragment does not handle itself. Each forwarding listener
     * reads this field at click time and does nothing while it is null.
     */
    MenuButtonsClickInterface menuButtonsClickInterface;
    FrameLayout mPlaceholder;
    /**
     * Host activity as a listener; assigned in onAttach and set back to null in onDetach, so
     * onButtonPressed does nothing while detached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Menu tiles found in onCreateView. The agriturismi, fattorie and ristoranti tiles navigate
     * through performAction; the other six forward their action to menuButtonsClickInterface.
     */
    private View img_menu_home_btn_agriturismi;
    private View menu_home_btn_sigilli;
    private View menu_home_btn_mare;
    private View menu_home_btn_spesa_a_casa;
    private View menu_home_btn_mercati_km0;
    private View menu_home_btn_fattorie;
    private View menu_home_btn_agricoltura_sociale;
    private View img_menu_home_btn_ristoranti;
    private View menu_home_btn_orti_urbani;

    /**
     * Search toggles kept to at most one checked at a time by their checked-change listeners;
     * onResume unchecks all four.
     */
    private ToggleButton mMercatiToggle;
    private ToggleButton mRistorantiToggle;
    private ToggleButton mFattorieToggle;
    private ToggleButton mAgriturismiToggle;
    private LinearLayout mIntornoaMeLayout;
    /**
     * Parent whose direct ToggleButton children ResetToggleButtons clears; a toggle placed outside
     * this group is not reset.
     */
    private ViewGroup mToggleButtonsViewGroup;

    /**
     * Arguments are set here, before the fragment is attached, because onAttach reads them. For
     * example, newInstance(1) stores 1 under ARG_SECTION_NUMBER, and onAttach reports 1 to
     * MainActivity; setHasOptionsMenu(true) lets the fragment take part in the options menu.
     */
    public static NewHomeFragment newInstance(int sectionNumber) {
        NewHomeFragment fragment = new NewHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Empty public constructor, which the framework needs to re-create the fragment; the arguments
     * set by newInstance are restored along with it.
     */
    public NewHomeFragment() {
    }
    private boolean mNetwork = true;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sensor service comes from the host activity. Both sensor fields stay null when the
        // service is absent, and getDefaultSensor also returns null when the device lacks that
        // sensor type.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_new_home, container, false);
        if (rootView != null) {

            img_menu_home_btn_agriturismi = rootView.findViewById(R.id.img_menu_home_btn_agriturismi);
            menu_home_btn_sigilli = rootView.findViewById(R.id.menu_home_btn_sigilli);
            menu_home_btn_mare = rootView.findViewById(R.id.menu_home_btn_mare);

            menu_home_btn_spesa_a_casa = rootView.findViewById(R.id.menu_home_btn_spesa_a_casa);
            menu_home_btn_mercati_km0 = rootView.findViewById(R.id.menu_home_btn_mercati_km0);
            menu_home_btn_fattorie = rootView.findViewById(R.id.menu_home_btn_fattorie);

            menu_home_btn_agricoltura_sociale = rootView.findViewById(R.id.menu_home_btn_agricoltura_sociale);
            img_menu_home_btn_ristoranti = rootView.findViewById(R.id.img_menu_home_btn_ristoranti);
            menu_home_btn_orti_urbani = rootView.findViewById(R.id.menu_home_btn_orti_urbani);

            // Navigation for this tile stays inside the fragment: performAction replaces the
            // tagged fragment's container without adding a back stack entry.
            img_menu_home_btn_agriturismi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(AppValues.MenuButtonAction.AGRITURISMI);
                }
            });
            // Forwarded tiles such as this one react only after setMenuButtonsClickInterface has
            // supplied a receiver.
            menu_home_btn_sigilli.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuButtonsClickInterface != null) {
                        menuButtonsClickInterface.buttonClicked(AppValues.MenuButtonAction.SIGILLI);
                    }
                }
            });
            menu_home_btn_mare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuButtonsClickInterface != null) {
                        menuButtonsClickInterface.buttonClicked(AppValues.MenuButtonAction.MARE);
                    }
                }
            });

            menu_home_btn_spesa_a_casa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuButtonsClickInterface != null) {
                        menuButtonsClickInterface.buttonClicked(AppValues.MenuButtonAction.SPESA_A_CASA);
                    }
                }
            });

            menu_home_btn_mercati_km0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuButtonsClickInterface != null) {
                        menuButtonsClickInterface.buttonClicked(AppValues.MenuButtonAction.MERCATI_KM0);
                    }
                }
            });

            menu_home_btn_fattorie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(AppValues.MenuButtonAction.FATTORIE);
                }
            });

            menu_home_btn_agricoltura_sociale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuButtonsClickInterface != null) {
                        menuButtonsClickInterface.buttonClicked(AppValues.MenuButtonAction.AGRICOLTURA_SOCIALE);
                    }
                }
            });

            img_menu_home_btn_ristoranti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(AppValues.MenuButtonAction.RISTORANTI);
                }
            });

            menu_home_btn_orti_urbani.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuButtonsClickInterface != null) {
                        menuButtonsClickInterface.buttonClicked(AppValues.MenuButtonAction.ORTI_URBANI);
                    }
                }
            });

            // The helper methods called below null-check each of these views, so a layout that
            // lacks one simply leaves that control without listeners.
            mMercatiToggle = (ToggleButton) rootView.findViewById(R.id.toggleButton_mercati);
            mRistorantiToggle = (ToggleButton) rootView.findViewById(R.id.toggleButton_ristoranti);
            mFattorieToggle = (ToggleButton) rootView.findViewById(R.id.toggleButton_fattorie);
            mAgriturismiToggle = (ToggleButton) rootView.findViewById(R.id.toggleButton_agriturismi);
            mIntornoaMeLayout = (LinearLayout) rootView.findViewById(R.id.layout_home_around_me);
            mPlaceholder = (FrameLayout) rootView.findViewById(R.id.new_home_placeholder);
            mToggleButtonsViewGroup = (ViewGroup) rootView.findViewById(R.id.toggle_view_group);

            // Give the ToggleButtons click listener definitions to load the correct fragments
            SetSearchToggleButtons();

            // Get the elements that will help the user navigate through the fragments
            SetNavigationLayouts();

            // Consume every key except BACK
            rootView.setFocusableInTouchMode(true);
            // Only the focused view receives key events, so the root must be focusable in touch
            // mode and must request focus before the key listener can see anything.
            rootView.requestFocus();
            // Returning true consumes the key; returning false for BACK lets the activity handle
            // it as usual.
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return true;
                }
            });

        }

        return rootView;
    }

    /**
     * Resets all the ToggleButtons contained within a parent ViewGroup
     */
    private void ResetToggleButtons() {
        // Returns without doing anything when the group view was not found in the layout.
        if (mToggleButtonsViewGroup == null) {
            return;
        }
        // Walks only the direct children of the group, skipping any child that is not a
        // ToggleButton.
        for (int i = 0; i < mToggleButtonsViewGroup.getChildCount(); i++) {
            View view = mToggleButtonsViewGroup.getChildAt(i);
            if (view instanceof ToggleButton) {
                ToggleButton tb = (ToggleButton) view;
                // Unchecking fires the other toggles' checked-change listeners with false, and
                // those listeners return at once, so a reset does not start a new reset.
                tb.setChecked(false);
                tb.setEnabled(true);
            }
        }
    }

    /**
     * Gives each toggle two listeners: a click listener that opens the matching search results,
     * and a checked-change listener that keeps only one toggle checked.
     */
    protected void SetSearchToggleButtons() {
        // Show the markets search results
        if (mMercatiToggle != null) {
            mMercatiToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other toggles, this one uses the activity's support fragment
                    // manager and adds the swap to the back stack, so Back returns to the home
                    // screen.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Fragment placeholder = fragmentManager.findFragmentByTag("new_home_fragment_tag");
                    // The container id comes from the fragment tagged "new_home_fragment_tag".
                    // commitAllowingStateLoss commits even after the activity has saved its state,
                    // at the price of losing the change if that state is restored.
                    fragmentManager.beginTransaction()
                            .replace(placeholder.getId(), SearchFragment.newInstance(Enumer.Tipo_Risultati.MERCATI, 2), "search_fragment_tag")
                            .addToBackStack(null)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .commitAllowingStateLoss();
                }
            });
            // Example: Fattorie is checked and the user taps Mercati. This listener gets true, the
            // reset unchecks Fattorie and Mercati, and Mercati is checked again, so Mercati ends
            // up as the only checked toggle and all four stay enabled.
            mMercatiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking, whether by a second tap or by a reset, needs no further work.
                    if (!isChecked) {
                        return;
                    }
                    ResetToggleButtons();
                    mMercatiToggle.setChecked(true);
                    mMercatiToggle.setEnabled(true);
                }
            });
        }

        // Show the restaurants search results
        if (mRistorantiToggle != null) {
            // Same pair of listeners as the markets toggle, but navigation goes through
            // performAction, so this swap is not added to the back stack.
            mRistorantiToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(AppValues.MenuButtonAction.RISTORANTI);
                }
            });
            mRistorantiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        return;
                    }
                    ResetToggleButtons();
                    mRistorantiToggle.setChecked(true);
                    mRistorantiToggle.setEnabled(true);
                }
            });
        }

        // Show the farms search results
        if (mFattorieToggle != null) {
            // The farms toggle opens the same results as the farms tile, again through
            // performAction.
            mFattorieToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(AppValues.MenuButtonAction.FATTORIE);
                }
            });
            mFattorieToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        return;
                    }
                    ResetToggleButtons();
                    mFattorieToggle.setChecked(true);
                    mFattorieToggle.setEnabled(true);
                }
            });
        }

        // Give the AgriturismiToggle its click listener definition to load the correct fragment
        if (mAgriturismiToggle != null) {
            // The agriturismi toggle and the agriturismi tile both call performAction with
            // AGRITURISMI and lead to the same results.
            mAgriturismiToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(AppValues.MenuButtonAction.AGRITURISMI);
                }
            });

            mAgriturismiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        return;
                    }
                    ResetToggleButtons();
                    mAgriturismiToggle.setChecked(true);
                    mAgriturismiToggle.setEnabled(true);
                }
            });
        }
    }

    /**
     * Shows the "around me" layout and gives it a click listener; nothing happens if the layout id
     * is absent.
     */
    protected void SetNavigationLayouts() {
        // Starts either an AroundMeActivity or an AroundMeFragment, depending on the SDK version
        if (mIntornoaMeLayout != null) {
            mIntornoaMeLayout.setVisibility(View.VISIBLE);
            // Give nearby layout click listener definition
            mIntornoaMeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API 17 (JELLY_BEAN_MR1) a separate AroundMeActivity is started. From
                    // API 17 on, an AroundMeFragment replaces the home content in the same
                    // container instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AroundMeActivity.class);
                        startActivity(intent);
                    } else {
                        // getFragmentManager returns the manager this fragment belongs to. The
                        // swap is not added to the back stack.
                        FragmentManager fragmentManager = getFragmentManager();
                        Fragment placeholder = fragmentManager.findFragmentByTag("new_home_fragment_tag");
                        fragmentManager.beginTransaction()
                                .replace(placeholder.getId(), AroundMeFragment.newInstance(100), "intorno_a_me_fragment_tag")
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .commitAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears every toggle each time the fragment resumes; each toggle's listener sees false
        // and returns, so no navigation or reset follows.
        mMercatiToggle.setChecked(false);
        mRistorantiToggle.setChecked(false);
        mFattorieToggle.setChecked(false);
        mAgriturismiToggle.setChecked(false);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws a plain ClassCastException. The
        // section number comes from the arguments that newInstance set.
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name so the message states which interface the host
            // must implement.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Passes a Uri to the host activity while the fragment is attached; does nothing after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onNewHomeFragmentInteraction(uri);
        }
    }

    /**
     * Can be called at any time; the listeners read the field on each click, so a receiver set
     * after onCreateView still gets later clicks.
     */
    public void setMenuButtonsClickInterface(MenuButtonsClickInterface menuButtonsClickInterface) {
        this.menuButtonsClickInterface = menuButtonsClickInterface;
    }

    /**
     * Replaces the container of the fragment tagged "new_home_fragment_tag" with a SearchFragment
     * for the matching result type, tagged "search_fragment_tag" and not added to the back stack.
     * For example, RISTORANTI leads to SearchFragment.newInstance(Tipo_Risultati.RISTORANTI, 2).
     * Actions without a case fall through the switch and do nothing.
     */
    private void performAction(AppValues.MenuButtonAction action) {
        // A switch on a null enum throws a NullPointerException, so a null action is rejected here
        // first.
        if (action == null) {
            return;
        }
        switch (action) {
            case AGRITURISMI:
                FragmentManager fragmentManager = getFragmentManager();
                Fragment placeholder = fragmentManager.findFragmentByTag("new_home_fragment_tag");
                fragmentManager.beginTransaction()
                        .replace(placeholder.getId(), SearchFragment.newInstance(Enumer.Tipo_Risultati.AGRITURISMI, 2), "search_fragment_tag")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                break;
            case BOTTEGHE:
                FragmentManager fragmentManager2 = getFragmentManager();
                Fragment placeholder2 = fragmentManager2.findFragmentByTag("new_home_fragment_tag");
                fragmentManager2.beginTransaction()
                        .replace(placeholder2.getId(),SearchFragment.newInstance(Enumer.Tipo_Risultati.BOTTEGHE, 2), "search_fragment_tag")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                break;
            case RISTORANTI:
                FragmentManager fragmentManager3 = getFragmentManager();
                Fragment placeholder3 = fragmentManager3.findFragmentByTag("new_home_fragment_tag");
                fragmentManager3.beginTransaction()
                        .replace(placeholder3.getId(),SearchFragment.newInstance(Enumer.Tipo_Risultati.RISTORANTI, 2), "search_fragment_tag")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                break;
            case FATTORIE:
                FragmentManager fragmentManager4 = getFragmentManager();
                Fragment placeholder4 = fragmentManager4.findFragmentByTag("new_home_fragment_tag");
                fragmentManager4.beginTransaction()
                        .replace(placeholder4.getId(),SearchFragment.newInstance(Enumer.Tipo_Risultati.FATTORIE, 2), "search_fragment_tag")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commitAllowingStateLoss();
                break;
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
         * Called by onButtonPressed with the Uri it was given.
         */
        public void onNewHomeFragmentInteraction(Uri uri);
    }

}
