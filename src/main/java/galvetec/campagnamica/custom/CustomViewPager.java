package galvetec.campagnamica.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager of the gallery. A zoomed TouchImageView keeps horizontal drags for itself
 * through canScrollHorizontally, which ViewPager asks before it starts a swipe.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
