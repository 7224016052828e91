package galvetec.bll;

/**
 * Turns the service's answer into the JSON text that BLL parses. A missing answer (the request
 * failed) becomes empty text, so that parsing it fails with a JSONException that has a message.
 */
public class JsonManager {

    public String readJSONFeed(String response) {
        return response == null ? "" : response.trim();
    }
}
