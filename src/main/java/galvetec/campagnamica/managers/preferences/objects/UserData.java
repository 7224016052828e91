/*
 * Holds per-user app state as one bean persisted encrypted under PrefKey.CREDENTIALS_KEY. This
 * covers the notification flag, the last visited URL and notification ID, the newsletter email
 * with its region and province, the selected region and province, cached region and province
 * lists, and a topic subscription flag. Callers load it with retrieve, change it through setters
 * and write it back with store, so changes stay in memory until store runs. A few setters
 * normalise their input, and isRequestingANewUrl compares an incoming URL with the stored one.
 */
package galvetec.campagnamica.managers.preferences.objects;

import android.content.Context;

import galvetec.be.ClsProvincia;
import galvetec.be.ClsRegione;
import galvetec.campagnamica.managers.preferences.interfaces.LocalStorageSerializerInterface;
import galvetec.campagnamica.managers.preferences.objects.keys.PrefKey;
import galvetec.campagnamica.utils.Utility;

import com.google.gson.Gson;

import java.util.List;

public class UserData extends AbstractPrefs {
    private static final long serialVersionUID = 1L;

    private enum ElementType {
        LAST_VISITED_URL,
        LAST_NOTIFY_ID
    }

    /**
     * A new instance starts at true; when retrieving, Gson overwrites it with the stored value.
     */
    private boolean notificationsEnabled = true;
    private String lastVisitedUrl;
    private String newsLetterEmail;
    private int lastNotifyID;
    /**
     * These boxed Booleans stay null until set, giving a third state distinct from true and false.
     */
    private Boolean lastSettingsActionUnsubscribeAll = null;
    private ClsRegione selectedNewsLetterRegion = null;
    private ClsProvincia selectedNewsLetterProvince = null;
    private ClsRegione selectedRegion = null;
    private ClsProvincia selectedProvince = null;
    private List<ClsRegione> regions = null;
    private List<ClsProvincia> allProvince = null;
    private Boolean subscribedTogenericTopic = null;

    @Override
    public String toString() {
        // Uses a plain Gson, which omits null fields, unlike the serializeNulls Gson used for
        // storage.
        return new Gson().toJson(this);
    }


    public void setLastNotifyID(int lastNotifyID) {
        this.lastNotifyID = lastNotifyID;
    }

    public int getLastNotifyID() {
        return lastNotifyID;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public String getLastVisitedUrl() {
        return lastVisitedUrl;
    }

    public void setLastVisitedUrl(String lastVisitedUrl) {
        assignElement(ElementType.LAST_VISITED_URL, lastVisitedUrl);
    }

    /**
     * Trims the value only when Utility.isNullOrEmpty reports it as non-empty; values it reports
     * as empty are assigned unchanged. The switch then picks the target field from elementType.
     */
    private void assignElement(ElementType elementType, String elementValue) {
        if (!Utility.isNullOrEmpty(elementValue))
            elementValue = elementValue.trim();

        switch (elementType) {
            case LAST_VISITED_URL:
                this.lastVisitedUrl = elementValue;
                break;
        }
    }

    /**
     * Normalises text with Utility.getNullOrTrimmedString, then compares it case-insensitively
     * with the stored URL. If the stored URL is "Page/A" and normalisation yields "page/a", the
     * result is false. With no stored URL, any non-null normalised value counts as new. With a
     * stored URL, a null normalised value also counts as new, because equalsIgnoreCase(null)
     * returns false.
     */
    public boolean isRequestingANewUrl(String text) {

        String urlToCheck = Utility.getNullOrTrimmedString(text);

        if (this.getLastVisitedUrl() != null)
            return !this.getLastVisitedUrl().equalsIgnoreCase(urlToCheck);
        else
            return (urlToCheck != null);
    }

    @Override
    protected PrefKey getPreferencesKey() {
        return PrefKey.CREDENTIALS_KEY;
    }


    /**
     * Deletes the whole stored record, not individual fields.
     */
    public static void remove(Context context, LocalStorageSerializerInterface localStorageSerializerInterface) {
        AbstractPrefs.remove(context, UserData.class, PrefKey.CREDENTIALS_KEY, false, localStorageSerializerInterface);
    }


    /**
     * Returns null when nothing is stored or any decoding step fails, so callers get null rather
     * than a default instance.
     */
    public static UserData retrieve(Context context, LocalStorageSerializerInterface localStorageSerializerInterface) {
        return AbstractPrefs.retrieve(context, UserData.class, PrefKey.CREDENTIALS_KEY, false, localStorageSerializerInterface);
    }

    public Boolean getSubscribedTogenericTopic() {
        return subscribedTogenericTopic;
    }

    public void setSubscribedTogenericTopic(Boolean subscribedTogenericTopic) {
        this.subscribedTogenericTopic = subscribedTogenericTopic;
    }

    public ClsRegione getSelectedRegion() {
        return selectedRegion;
    }

    public void setSelectedRegion(ClsRegione selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

    public ClsProvincia getSelectedProvince() {
        return selectedProvince;
    }

    public void setSelectedProvince(ClsProvincia selectedProvince) {
        this.selectedProvince = selectedProvince;
    }

    public String getNewsLetterEmail() {
        return newsLetterEmail;
    }

    public void setNewsLetterEmail(String newsLetterEmail) {
        // Keeps the result of Utility.getNullOrTrimmedString, so the value read back may differ
        // from the value passed in.
        this.newsLetterEmail = Utility.getNullOrTrimmedString(newsLetterEmail);
    }

    public ClsRegione getSelectedNewsLetterRegion() {
        return selectedNewsLetterRegion;
    }

    public void setSelectedNewsLetterRegion(ClsRegione selectedNewsLetterRegion) {
        this.selectedNewsLetterRegion = selectedNewsLetterRegion;
    }

    public ClsProvincia getSelectedNewsLetterProvince() {
        return selectedNewsLetterProvince;
    }

    public void setSelectedNewsLetterProvince(ClsProvincia selectedNewsLetterProvince) {
        this.selectedNewsLetterProvince = selectedNewsLetterProvince;
    }

    public List<ClsRegione> getRegions() {
        return regions;
    }

    public void setRegions(List<ClsRegione> regions) {
        // Keeps the caller's list reference, so later changes to that list appear here and in the
        // next store.
        this.regions = regions;
    }

    public List<ClsProvincia> getAllProvince() {
        return allProvince;
    }

    public void setAllProvince(List<ClsProvincia> allProvince) {
        // As with regions, the list is kept by reference, not copied.
        this.allProvince = allProvince;
    }

    /**
     * The result may be null, and unboxing it straight into a boolean then throws
     * NullPointerException.
     */
    public Boolean isLastSettingsActionUnsubscribeAll() {
        return lastSettingsActionUnsubscribeAll;
    }

    public void setLastSettingsActionUnsubscribeAll(Boolean lastSettingsActionUnsubscribeAll) {
        this.lastSettingsActionUnsubscribeAll = lastSettingsActionUnsubscribeAll;
    }
}
