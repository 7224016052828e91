/*
 * Base activity that gives subclasses the shared universal image loader instance and initialises
 * it with a default configuration.
 */
package galvetec.campagnamica.photogallery;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class BaseActivity extends AppCompatActivity {

	public ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Runs each time a view is created, so the loader is configured before subclasses display
		// images through it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));
		return super.onCreateView(name, context, attrs);
	}

}
