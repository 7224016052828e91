package galvetec.campagnamica.events;

/**
 * Posted on the event bus by WebViewFragment when its page history is exhausted, so that
 * MainActivity goes back home.
 */
public class OnMainBack {
}
