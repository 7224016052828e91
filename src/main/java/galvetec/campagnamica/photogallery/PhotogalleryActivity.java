package galvetec.campagnamica.photogallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import galvetec.be.ClsPhoto;
import galvetec.be.Const;
import galvetec.campagnamica.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * Grid of the gallery's photos, opened from the pager's grid button. A tap reopens the pager on
 * that photo.
 */
public class PhotogalleryActivity extends BaseActivity {

	DisplayImageOptions options;

	ArrayList<ClsPhoto> mPhotoList 		= new ArrayList<ClsPhoto>();
	String mTitle						= "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photogallery);

		Toolbar toolbar 		= (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The pager passes the same photos and title it was opened with.
		Bundle bundle 			= getIntent().getExtras();
		mPhotoList 				= bundle.getParcelableArrayList(Const.GALLERY_IMAGES);
		mTitle 					= bundle.getString(Const.GALLERY_TITLE);
		getSupportActionBar().setTitle(mTitle);

		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.hidden)
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();

		GridView gridView 		= (GridView) findViewById(R.id.grid_photogallery);
		gridView.setAdapter(new ImageGridAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pager reads "GRIGLIA" as a return from the grid and slides in from below.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList(Const.GALLERY_IMAGES, mPhotoList);
				bundle.putString(Const.GALLERY_TITLE, mTitle);
				bundle.putInt(Const.GALLERY_POSITION, position);
				bundle.putString(Const.GALLERY_PREVIOUS_ACTIVITY, "GRIGLIA");
				intent.putExtras(bundle);
				intent.setClass(PhotogalleryActivity.this, ImagePagerActivity.class);
				// The pager finishes itself when it opens the grid, so only one of the two is on
				// the stack.
				finish();
				startActivity(intent);
			}
		});
	}

	/**
	 * One square thumbnail per photo.
	 */
	private class ImageGridAdapter extends ArrayAdapter<ClsPhoto> {

		ImageGridAdapter() {
			super(PhotogalleryActivity.this, 0, mPhotoList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(PhotogalleryActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			int size = ((GridView) parent).getColumnWidth();
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));

			imageLoader.displayImage(getItem(position).Thumb, imageView, options);
			return imageView;
		}
	}
}
