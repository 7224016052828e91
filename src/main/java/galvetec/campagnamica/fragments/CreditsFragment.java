/*
 * Inflates fragment_credits and fills four TextViews, each with a bold name from the string
 * resources and, below it, a clickable link built from a Const URL. newInstance stores the drawer
 * section number in the arguments, and onAttach passes it to MainActivity.onSectionAttached, so
 * the host must be a MainActivity that also implements OnFragmentInteractionListener.
 */
package galvetec.campagnamica.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galvetec.be.Const;
import galvetec.campagnamica.MainActivity;
import galvetec.campagnamica.R;

/**
 * The credits page: who promotes and who made the app, each with a link to its site.
 */
public class CreditsFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The platform recreates fragments through the empty constructor, so the section number
     * travels in the arguments bundle, which survives recreation, rather than in a field.
     */
    public static CreditsFragment newInstance(int sectionNumber) {
        CreditsFragment fragment = new CreditsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public CreditsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_credits, container, false);

        setLink(rootView, R.id.credits_link_campagna_amica, R.string.credits_name_campagna_amica, Const.CREDITS_URL_CAMPAGNA_AMICA);
        setLink(rootView, R.id.credits_link_coldiretti, R.string.credits_name_coldiretti, Const.CREDITS_URL_COLDIRETTI);
        setLink(rootView, R.id.credits_link_fabaris, R.string.credits_name_fabaris, Const.CREDITS_URL_FABARIS);
        setLink(rootView, R.id.credits_link_galvetec, R.string.credits_name_galvetec, Const.CREDITS_URL_GALVETEC);

        return rootView;
    }

    // Nome in grassetto e, sotto, l'indirizzo del sito come link cliccabile
    private void setLink(View rootView, int textViewId, int nameId, String url) {
        TextView textView = (TextView) rootView.findViewById(textViewId);
        // Only the name is escaped; the url goes unescaped into both the href and the visible
        // text, so it must hold no double quote or markup characters.
        textView.setText(Html.fromHtml("<b>" + Html.escapeHtml(getString(nameId)) + "</b><br/><a href=\""
                + url + "\">" + url + "</a>"));
        // Without LinkMovementMethod the anchor is styled as a link but taps on it do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
        // Checked after onSectionAttached: a host that is not a MainActivity fails on the cast
        // above, one without the interface fails here.
        if (!(activity instanceof OnFragmentInteractionListener)) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {
        public void onCreditsFragmentInteraction(Uri uri);
    }
}
