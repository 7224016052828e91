package galvetec.campagnamica.custom;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map of the detail screens, which sit in scrolling sheets. The detail fragments use only
 * what SupportMapFragment offers (creation and getMapAsync); the map in this build does not pan,
 * so touches on it are left to the sheet around it.
 */
public class NiceSupportMapFragment extends SupportMapFragment {
}
