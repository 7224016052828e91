/*
 * Hosts a WebView that opens the last visited URL from the saved UserData, keeps link navigation
 * inside itself, and shows a progress bar while each page loads. While resumed, the fragment is
 * registered on the app's Otto bus. A back press from the activity then either steps back in the
 * page history or, once there is none, is posted on as OnMainBack. The WebView lives from
 * onCreateView to onDestroyView, and the bus registration follows onResume and onPause.
 */
package galvetec.campagnamica.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import galvetec.campagnamica.MainActivity;
import galvetec.campagnamica.R;
import galvetec.campagnamica.application.AppApplication;
import galvetec.campagnamica.events.OnBackPressed;
import galvetec.campagnamica.events.OnMainBack;
import galvetec.campagnamica.managers.preferences.PreferencesManager;
import galvetec.campagnamica.managers.preferences.objects.UserData;
import galvetec.campagnamica.utils.Log;
import galvetec.campagnamica.utils.Utility;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Shows inside the app the page that MainActivity.prepareWebViewData stored as the last visited
 * URL. The page id only names the section for MainActivity.onSectionAttached.
 */
public class WebViewFragment extends Fragment {

    /**
     * Used by both android.util.Log and the app's own Log wrapper below.
     */
    private static final String TAG = "APP_CODE_TRACE";
    /**
     * Bundle key for the page id that newInstance stores and onAttach reads back.
     */
    private static final String ARG_PAGE_ID = "page_id";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * The page id travels in the arguments bundle because the framework restores that bundle when
     * it recreates the fragment through the empty constructor, so onAttach still finds the id
     * after re-creation.
     */
    public static WebViewFragment newInstance(int pageId) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needed by the framework to recreate the fragment. Any state must come through newInstance's
     * arguments.
     */
    public WebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        mWebView = (WebView) rootView.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.webview_progress);

        // WebView starts with JavaScript off, so pages that need it only work after this call.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, so back can walk through them.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the URL itself instead of passing it to
                // another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }
        });

        // UserData may be absent when nothing has been saved yet. A null or empty URL leaves the
        // view blank.
        UserData userData = PreferencesManager.getInstance().getAppPreferences(getActivity()).getUserData();
        String url = (userData != null) ? userData.getLastVisitedUrl() : null;
        if (!Utility.isNullOrEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            // With no load started, no onPageFinished will come to hide the bar, so it is hidden
            // here.
            mProgressBar.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bus bus = AppApplication.getEventBus();
        // Paired with the unregister in onPause, so bus events reach this fragment only while it
        // is resumed.
        if (bus != null)
            bus.register(this);
        else
            android.util.Log.e(TAG, "Cannot register Fragment to the event bus, because reference to it is null");
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus bus = AppApplication.getEventBus();
        if (bus != null) {
            // Otto throws IllegalArgumentException when unregistering an object that is not
            // registered, for example when onResume found no bus.
            try {
                bus.unregister(this);
            } catch (IllegalArgumentException e) {
                android.util.Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after destroy makes onBackPressed treat the page as gone and hand the
        // back press on.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_PAGE_ID));
        // The host must implement OnFragmentInteractionListener, otherwise attaching fails with a
        // ClassCastException.
        if (!(activity instanceof OnFragmentInteractionListener)) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    // Back pressed in MainActivity while this page is shown
    @Subscribe public void onBackPressed(OnBackPressed event) {
        // Consumes the back press while the page has history; otherwise it hands it to whatever
        // handles OnMainBack.
        if (mWebView != null && mWebView.canGoBack()) {
            Log.d(TAG, "WebViewFragment goBack()");
            mWebView.goBack();
        } else {
            AppApplication.postIfPossible(new OnMainBack());
        }
    }

    public interface OnFragmentInteractionListener {
        public void onWebViewFragmentInteraction(Uri uri);
    }
}
