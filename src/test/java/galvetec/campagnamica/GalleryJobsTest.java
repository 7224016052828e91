/*
 * Opens the farm's photo gallery from its detail and checks that the pager title counts the
 * photos. It also checks that the grid lists them and reopens the pager at the tapped one, that
 * share sends the shown photo's address, and that a company without photos only gets a toast.
 * openGallery is the shared route: a Tivoli farm search, the first result's detail, then the
 * gallery menu item.
 */
package galvetec.campagnamica;

import static galvetec.campagnamica.AppRobolectric.idle;
import static galvetec.campagnamica.SearchTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import galvetec.campagnamica.photogallery.ImagePagerActivity;
import galvetec.campagnamica.photogallery.PhotogalleryActivity;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.keystore.AndroidKeyStoreStandIn;

/** The photo gallery of a company's detail: pager, grid, share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    /** The farm's detail (two photos) -> gallery. */
    private static ImagePagerActivity openGallery() {
        SearchResultActivity results = results(FATTORIA.toggle, null, "Lazio", "Roma", "Tivoli");
        openDetail(results, 0, FATTORIA.detailTag);
        shadowOf(results).clickMenuItem(R.id.action_gallery);
        // The detail is hosted by the results activity, so the gallery is started from it.
        return follow(results, ImagePagerActivity.class);
    }

    private static String title(ImagePagerActivity pager) {
        return pager.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void pagerSwipesThroughThePhotosAndTheGridReopensItAtThePhotoTapped() {
        ImagePagerActivity pager = openGallery();
        // The title is the page index plus one over the photo count, so index 1 of 2 reads '2 di
        // 2'.
        assertEquals("1 di 2", title(pager));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals("2 di 2", title(pager));

        shadowOf(pager).clickMenuItem(R.id.action_grid_gallery);
        // The pager finishes itself when switching to the grid, so the two don't stack.
        assertTrue(pager.isFinishing());
        PhotogalleryActivity grid = follow(pager, PhotogalleryActivity.class);
        assertEquals(FATTORIA.name, grid.getSupportActionBar().getTitle());
        GridView photos = (GridView) grid.findViewById(R.id.grid_photogallery);
        assertEquals(2, photos.getAdapter().getCount());

        // Tapping position 1 must reopen the pager at index 1.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        // The grid finishes too, leaving only the new pager.
        assertTrue(grid.isFinishing());
        ImagePagerActivity again = follow(grid, ImagePagerActivity.class);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("2 di 2", title(again));
    }

    @Test
    public void shareSendsThePhotoShown() {
        // As on Android, URLConnection.getContent() gives the body's stream (the JVM would give an AWT
        // image source for image/png). The factory can be set once per JVM.
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test
        }
        ImagePagerActivity pager = openGallery();
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(pager).clickMenuItem(R.id.action_share);
        Intent send = chosen(pager);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Robolectric has no media store to take the bitmap (insertImage gives null): the app sends the address.
        assertEquals("https://www.farmservice.example/standin-images/az-201-2.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEmptyGalleryIsToldAndOpensNothing() {
        // The 'poggio' keyword picks a farm holiday that has no photos.
        SearchResultActivity results = results(AGRITURISMO.toggle, "poggio", "Lazio", "Roma", "Tivoli");
        openDetail(results, 0, AGRITURISMO.detailTag);
        shadowOf(results).clickMenuItem(R.id.action_gallery);
        assertEquals(string(R.string.photogallery_empty), ShadowToast.getTextOfLatestToast());
        // Nothing is started: the toast is the only response.
        assertNull(shadowOf(results).getNextStartedActivity());
    }
}
