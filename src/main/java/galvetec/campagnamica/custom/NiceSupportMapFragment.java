package galvetec.campagnamica.custom;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map of the detail screens, which sit in scrolling sheets. The detail fragments use only
 * what SupportMapFragment offers (creation and getMapAsync).
 */
public class NiceSupportMapFragment extends SupportMapFragment {
}
