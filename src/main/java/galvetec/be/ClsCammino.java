/*
 * Describes a route with a title, a description and a thumbnail, a list of ClsPOI stops and a
 * nested list of further routes, and passes it between Android components as a Parcelable.
 * writeToParcel and readFromParcel share one fixed order: id, three strings, the animation byte,
 * then the two lists.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ClsCammino implements Parcelable
{
	
	// Public Attributes
	public int ID;
	public String Titolo;
	public String Descrizione;
	public String Thumb;
	
	// extras
	public boolean DoAnimation;
	public List<ClsPOI> ListaTappe;  // Tappe previste nel percorso
	public List<ClsCammino> List;
	
	/**
	 * Leaves ID at 0, DoAnimation false, and the strings and both lists null.
	 */
	public ClsCammino() {
		
	}	
	
	public ClsCammino(int id, String titolo, String descrizione, String thumb) {
		this.ID = id;
		this.Titolo = titolo;
		this.Descrizione = descrizione;
		this.Thumb = thumb;
		this.DoAnimation = true;
	}

	/**
	 * Unlike the four-argument constructor, this one leaves DoAnimation false and List null.
	 */
	public ClsCammino(int id, String titolo, String descrizione, String thumb, List<ClsPOI> listaTappe) {
		this.ID = id;
		this.Titolo = titolo;
		this.Descrizione = descrizione;
		this.Thumb = thumb;
		this.ListaTappe = listaTappe;
	}
	
	public ClsCammino (Parcel p) {
		readFromParcel(p);
	}

	/**
	 * @return the iD
	 */
	public int getID() {
		return ID;
	}

	/**
	 * @param iD the iD to set
	 */
	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * @return the titolo
	 */
	public String getTitolo() {
		return Titolo;
	}

	/**
	 * @param titolo the titolo to set
	 */
	public void setTitolo(String titolo) {
		Titolo = titolo;
	}

	/**
	 * @return the descrizione
	 */
	public String getDescrizione() {
		return Descrizione;
	}

	/**
	 * @param descrizione the descrizione to set
	 */
	public void setDescrizione(String descrizione) {
		Descrizione = descrizione;
	}

	/**
	 * @return the thumb
	 */
	public String getThumb() {
		return Thumb;
	}

	/**
	 * @param thumb the thumb to set
	 */
	public void setThumb(String thumb) {
		Thumb = thumb;
	}
	
	public boolean isDoAnimation() {
		return DoAnimation;
	}
	
	public void setDoAnimation(boolean val) {
		DoAnimation = val;
	}
	
	/**
	 * @return the listaTappe
	 */
	public List<ClsPOI> getListaTappe() {
		return ListaTappe;
	}

	/**
	 * @param listaTappe the listaTappe to set
	 */
	public void setListaTappe(List<ClsPOI> listaTappe) {
		ListaTappe = listaTappe;
	}

    @Override
    public int describeContents() {
        return 0;
    }	
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Titolo);
        dest.writeString(Descrizione);
        dest.writeString(Thumb);
        dest.writeByte((byte) (DoAnimation ? 1 : 0));
        // writeList writes each element according to its own type, so the ClsPOI entries must be
        // values that Parcel can write, or writing fails.
        dest.writeList(ListaTappe);
        dest.writeList(List);
    }

    private void readFromParcel(Parcel in) {
    	ID = in.readInt();
    	Titolo = in.readString();
    	Descrizione = in.readString();
    	Thumb = in.readString();
    	DoAnimation = in.readByte() != 0;
        // Both lists are created fresh before reading, so neither is null after a round trip. The
        // reads must stay in the order ListaTappe then List, matching the write order.
        ListaTappe = new ArrayList<ClsPOI>();
        // Uses this class's own loader to rebuild the ClsPOI entries.
        in.readList(ListaTappe, getClass().getClassLoader());
        List = new ArrayList<ClsCammino>();
        in.readList(List, getClass().getClassLoader());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ClsCammino createFromParcel(Parcel in) {
            return new ClsCammino(in);
        }

        public ClsCammino[] newArray(int size) {
            return new ClsCammino[size];
        }
    };
    
    @Override
    public String toString() {
    	// The title is shown through Utility.getEmptyOrTrimmedString.
    	return Utility.getEmptyOrTrimmedString(Titolo);
    }
}
