/*
 * Pairs a thumbnail reference with a full image reference and an optional caption. It passes them
 * between Android components as a Parcelable, with the three strings in a fixed order.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

public class ClsPhoto implements Parcelable {
    //field pubblici
    public String Thumb;
    public String Image;
    public String Caption;

    //costruttori
    public ClsPhoto(String thumb, String image){
        // The two-argument form leaves Caption null. writeString carries that null across a
        // parcel, and readString returns it as null.
        Thumb=thumb;
        Image=image;
    }

    public ClsPhoto(String thumb, String image, String caption) {
        Thumb=thumb;
        Image=image;
        Caption=caption;
    }

    //getters & setters
    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    //supporto al parcelable
    public int describeContents() {
        return 0;
    }
    public static final Creator CREATOR = new Creator() {
        public ClsPhoto createFromParcel(Parcel source) {
            return new ClsPhoto(source);
        }
        public ClsPhoto[] newArray(int size) {
            return new ClsPhoto[size];
        }
    };
    public ClsPhoto(Parcel in) {
        readFromParcel(in);
    }
    /**
     * The order Thumb, Image, Caption must match readFromParcel; swapping two calls would
     * exchange, for example, thumbnail and full image on the receiving side.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(Thumb);
        out.writeString(Image);
        out.writeString(Caption);
    }
    private void readFromParcel(Parcel in) {
        Thumb = in.readString();
        Image = in.readString();
        Caption = in.readString();
    }

    public String toString(){
        // Shows the image reference, not the caption, and is null when Image was never set.
        return Image;
    }
}
