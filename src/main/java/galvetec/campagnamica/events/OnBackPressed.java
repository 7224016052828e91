package galvetec.campagnamica.events;

/**
 * Posted on the event bus by MainActivity when back is pressed while a WebViewFragment is shown.
 */
public class OnBackPressed {
}
