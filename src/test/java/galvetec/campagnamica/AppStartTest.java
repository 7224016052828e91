/*
 * Checks that a fresh start of the main activity shows the home fragment, each of its nine menu
 * buttons, and a drawer list with at least thirteen entries.
 */
package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.content;
import static galvetec.campagnamica.AppRobolectric.drawerList;
import static org.junit.Assert.assertTrue;

import galvetec.campagnamica.fragments.NewHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void keyStore() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void startsOnTheHomeScreenWithItsMenuButtonsAndTheDrawerEntries() {
        MainActivity activity = AppRobolectric.start();

        assertTrue(content(activity) instanceof NewHomeFragment);
        for (int id : new int[] {R.id.img_menu_home_btn_agriturismi, R.id.menu_home_btn_fattorie,
                R.id.img_menu_home_btn_ristoranti, R.id.menu_home_btn_sigilli, R.id.menu_home_btn_mare,
                R.id.menu_home_btn_spesa_a_casa, R.id.menu_home_btn_mercati_km0,
                R.id.menu_home_btn_agricoltura_sociale, R.id.menu_home_btn_orti_urbani}) {
            // isShown also needs every ancestor to be visible, so a button inside a hidden layout
            // fails here, not only one hidden itself.
            assertTrue(activity.findViewById(id).isShown());
        }
        // A lower bound rather than an exact count: NavigationTest walks entries 0 to 12, so extra
        // entries still pass.
        assertTrue(drawerList(activity).getCount() >= 13);
    }
}
