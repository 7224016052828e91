/*
 * Full-screen swipeable gallery of the photos passed in the launching intent's extras, keeping the
 * current page across recreation. The inner adapter inflates each page and loads the photo's Image
 * URL into a zoomable view through the shared image loader, using display options built in
 * onCreate. The toolbar title shows the position as "n di total", updated when a page is selected
 * and on resume. The menu either switches to the grid gallery with the same list and title, or
 * shares the current photo. Sharing runs a background task that downloads the image and sends it
 * as a stream, or sends its URL as text when no image URI is obtained.
 */
package galvetec.campagnamica.photogallery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import galvetec.be.ClsPhoto;
import galvetec.bll.BLL;
import galvetec.campagnamica.R;
import galvetec.campagnamica.custom.CustomViewPager;
import galvetec.campagnamica.custom.TouchImageView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity {

	/**
	 * Bundle key for the pager index written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	DisplayImageOptions options;

	CustomViewPager mPager;
	/**
	 * Replaced in onCreate by the list from the extras. The adapter keeps that same list
	 * reference.
	 */
	ArrayList<ClsPhoto> mPhotoList 		= new ArrayList<ClsPhoto>();
	String mTitle						= "";
	/**
	 * Holds where the gallery was opened from; "GRIGLIA" selects the vertical slide animation.
	 */
	String mPreviousActivity			= "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ac_image_pager);
		
		Toolbar toolbar 		= (Toolbar) findViewById(R.id.toolbar_trasparent);
		setSupportActionBar(toolbar);
		
		Bundle bundle 			= getIntent().getExtras();
		// The list must be present, because the adapter's getCount and the title text both call
		// size() on it.
		mPhotoList 				= bundle.getParcelableArrayList("gallery_images_bundle_key");
		mTitle 					= bundle.getString("gallery_title_bundle_key");
		mPreviousActivity 		= bundle.getString("gallery_previous_activity_bundle_key");
		
		// The null check comes first. Only an exact "GRIGLIA" gives the upward slide; any other or
		// missing value gives the leftward slide.
		if(mPreviousActivity != null && mPreviousActivity.equals("GRIGLIA")) {
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		} else {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}

		// The start page from the extras (default 0) is overridden by the saved one after
		// recreation. For example, recreation while on page 3 reopens page 3.
		int pagerPosition 		= bundle.getInt("gallery_image_position_bundle_key", 0);
		if (savedInstanceState != null) {
			pagerPosition 		= savedInstanceState.getInt(STATE_POSITION);
		}

		// Shared by every page: empty URIs show ic_empty and failed loads show hidden. Images are
		// cached on disk, scaled exactly to the view, decoded as RGB_565 with EXIF orientation
		// applied, and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.hidden)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		mPager = (CustomViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new ImagePagerAdapter(mPhotoList));
		// The item is set before the listener is attached, so onPageSelected does not fire for the
		// start page. onResume sets the title instead.
		mPager.setCurrentItem(pagerPosition);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				try {
					// The title uses the 1-based position; for example, index 0 of 5 photos shows
					// "1 di 5". The font tag makes the text black. Any exception, such as a
					// missing action bar, is ignored.
					getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>"+String.format("%d di %d", mPager.getCurrentItem()+1, mPhotoList.size())+"</font>"));
				} catch (Exception e) {
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the zero-based index that onCreate reads back under STATE_POSITION.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		try {
			getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>"+String.format("%d di %d", mPager.getCurrentItem()+1, mPhotoList.size())+"</font>"));
		} catch (Exception e) {
		}
		// Portrait is locked through BLL every time the screen resumes.
		BLL.lockOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.section_gallery_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		switch(menuId){

			// Opens the grid view with the same photos and title. finish() is called first, so
			// this pager does not stay on the back stack.
			case R.id.action_grid_gallery:
				if(mPhotoList != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("gallery_images_bundle_key", mPhotoList);
					bundle.putString("gallery_title_bundle_key", mTitle);
					intent.putExtras(bundle);
					intent.setClass(ImagePagerActivity.this, PhotogalleryActivity.class);
					finish();
					startActivity(intent);    
				}
				return true;
					
			case R.id.action_share:
				try {
					// Shares the photo at the current pager index. Exceptions, such as an empty
					// list, are only printed.
					new ShareImageTask(ImagePagerActivity.this, ImagePagerActivity.this, findViewById(android.R.id.content)).execute(mPhotoList.get(mPager.getCurrentItem()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			default:
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed, so the closing transition slides right, mirroring the
		// leftward entry.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * Creates pages on demand. saveState returns null and restoreState does nothing, so only the
	 * position saved by the activity survives recreation.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<ClsPhoto> imagesList;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<ClsPhoto> imagesList) {
			this.imagesList = imagesList;
			inflater        = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page layout returned by instantiateItem, so it can be removed from
			// the container directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imagesList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching and added manually below, because this layout is also the
			// key object the pager compares in isViewFromObject.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			final TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// Image is the photo's URL. The listener shows the spinner while loading and hides it
			// on completion or failure.
			imageLoader.displayImage(imagesList.get(position).Image, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Maps each failure type to a short toast message, shown before the spinner is
					// hidden.
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case DECODING_ERROR:
						message = "Image can't be decoded";
						break;
					case NETWORK_DENIED:
						message = "Downloads are denied";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
					}
					Toast.makeText(ImagePagerActivity.this, message, Toast.LENGTH_SHORT).show();
					spinner.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					if(imageView != null) { 
						imageView.setZoom(.9f);
					}
				}
			});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by their root view, the same object instantiateItem returns.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * <h3>ShareImageTask</h3>
	 * 
	 * esegue il download dell'immagine selezionata dall'utente
	 */
	private class ShareImageTask extends AsyncTask<ClsPhoto, Void, Bitmap>{

		Context mContext;
		private View mRootView;
		private FrameLayout progressLayout;
		private String mImageUrl;
		/**
		 * Held weakly so the task does not keep the activity alive. Both the background step and
		 * the UI step stop early if it is gone or finishing.
		 */
		private final WeakReference<ImagePagerActivity> mActivityWeakRef;
		/**
		 * Set false only when BLL reports offline, letting onPostExecute tell an offline failure
		 * apart from a download failure.
		 */
		boolean mNetwork = true;

		public ShareImageTask(ImagePagerActivity activity, Context context, View rootView) {
			super();
			mContext     	 		= context;
			mRootView	 			= rootView;
			mActivityWeakRef 		= new WeakReference<ImagePagerActivity>(activity);
		}

		@Override
		protected void onPreExecute() {
			// The progress overlay is looked up in the content view; if it is absent, the task
			// runs without one.
			progressLayout = (FrameLayout) mRootView.findViewById(R.id.imageProgress);
			if(progressLayout != null) {
				progressLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Bitmap doInBackground(ClsPhoto... params) {

			if (mActivityWeakRef.get() == null || mActivityWeakRef.get().isFinishing()) {
				return null;
			}

			// Connectivity is checked first. When offline, no request is made, mImageUrl stays
			// null and the task returns null.
			BLL bll = new BLL(mContext, false);
			if(bll.isOnline()){
				try {
					// Kept for the text-share fallback in onPostExecute.
					mImageUrl		= params[0].Image;
					URL url = new URL(mImageUrl);
					InputStream imageStream = (InputStream)url.getContent();
					// Data that cannot be decoded as an image yields a null bitmap, which
					// onPostExecute reports as service unavailable.
					Bitmap thumbnail = BitmapFactory.decodeStream(imageStream);
					imageStream.close();
					return thumbnail;

				} catch (IOException e) {
					// An I/O failure also returns null with mNetwork still true.
					e.printStackTrace();
				}
			}else{
				mNetwork=false;
			}
			return null;
		}


		@Override
		protected void onPostExecute(Bitmap result){

			// Checked again because the activity may finish while the download runs.
			if (mActivityWeakRef.get() == null || mActivityWeakRef.get().isFinishing()) {
				return;
			}


			if(result!=null){
				BLL bll = new BLL(mContext, false);
				// getImageUri turns the bitmap into a URI for EXTRA_STREAM. When it returns null,
				// the URL is shared as plain text instead.
				Uri bmpUri = bll.getImageUri(result);
				if(bmpUri!=null){
					final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/png");
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
					startActivity(Intent.createChooser(shareIntent, getString(R.string.share_by)));
				}else{
					final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mImageUrl);
					startActivity(Intent.createChooser(shareIntent, getString(R.string.share_by)));
				}
			}else{
				// For a null result, the offline flag selects the network message. Any other
				// cause, an I/O error or undecodable data, gets the service message.
				if(!mNetwork){
					AlertDialog(getString(R.string.network_offline));

				}else{
					AlertDialog(getString(R.string.service_unavailable));
				}
			}
			// Hides the overlay on every path that reaches this point, whether it succeeded or
			// failed.
			if(progressLayout != null) {
				progressLayout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Shows a warning dialog with a single OK button, which only dismisses it.
	 */
	private void AlertDialog(String msg){
		new AlertDialogWrapper.Builder(this)
		.setTitle(R.string.alert_warning)
		.setMessage(msg)     
		.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
