/*
 * Holds one farm business's list data and passes it between Android components as a Parcelable. It
 * can also be sorted by a computed Distance through compareTo. Fields go into the parcel in a
 * fixed order that readFromParcel replays, ending with a nested List of the same type. Distance is
 * not written to the parcel, so it has to be set again after a round trip before sorting.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ClsAzienda implements Parcelable, Comparable
{
	
	// Public Attributes
	public int IDAzienda;
	public int TipoAzienda;
	public String Denominazione;
	public String Indirizzo;
	public String Luogo;
	public String Thumb;
	public String Lat;
	public String Long;
	/**
	 * Set to true by the full constructor and left false by the empty one; it travels through the
	 * parcel as a single byte.
	 */
	public boolean DoAnimation;
	public String Chef;
	
	// Extras
	public float Distance;
	/**
	 * Nested entries of the same type, carried through the parcel with writeList and readList.
	 */
	public List<ClsAzienda> List;
	
	
	/**
	 * Leaves every field at its default: ints 0, DoAnimation false, strings and List null.
	 */
	public ClsAzienda() {
		
	}
	
	public ClsAzienda (int idAzienda, int tipoAzienda, String denominazione, String indirizzo, String luogo, String thumb, String lat, String lng, String chef) {
		this.IDAzienda = idAzienda;
		this.TipoAzienda= tipoAzienda;
		this.Denominazione = denominazione;
		this.Indirizzo = indirizzo;
		this.Luogo = luogo;
		this.Thumb = thumb;
		this.Lat = lat;
		this.Long = lng;
		this.DoAnimation = true;
		this.Chef = chef;
	}

	public ClsAzienda (Parcel p) {
		readFromParcel(p);
	}

	/**
	 * @return the iDAzienda
	 */
	public int getIDAzienda() {
		return IDAzienda;
	}

	/**
	 * @param iDAzienda the iDAzienda to set
	 */
	public void setIDAzienda(int iDAzienda) {
		IDAzienda = iDAzienda;
	}

	/**
	 * @return the tipoAzienda
	 */
	public int getTipoAzienda() {
		return TipoAzienda;
	}

	/**
	 * @param tipoAzienda the tipoAzienda to set
	 */
	public void setTipoAzienda(int tipoAzienda) {
		TipoAzienda = tipoAzienda;
	}

	/**
	 * @return the denominazione
	 */
	public String getDenominazione() {
		return Denominazione;
	}

	/**
	 * @param denominazione the denominazione to set
	 */
	public void setDenominazione(String denominazione) {
		Denominazione = denominazione;
	}

	/**
	 * @return the indirizzo
	 */
	public String getIndirizzo() {
		return Indirizzo;
	}

	/**
	 * @param indirizzo the indirizzo to set
	 */
	public void setIndirizzo(String indirizzo) {
		Indirizzo = indirizzo;
	}

	/**
	 * @return the luogo
	 */
	public String getLuogo() {
		return Luogo;
	}

	/**
	 * @param luogo the luogo to set
	 */
	public void setLuogo(String luogo) {
		Luogo = luogo;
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

	/**
	 * @return the lat
	 */
	public String getLat() {
		return Lat;
	}

	/**
	 * @param lat the lat to set
	 */
	public void setLat(String lat) {
		Lat = lat;
	}

	/**
	 * @return the long
	 */
	public String getLong() {
		return Long;
	}

	/**
	 * @param lng the long to set
	 */
	public void setLong(String lng) {
		Long = lng;
	}
	
	public boolean isDoAnimation() {
		return DoAnimation;
	}
	
	public void setDoAnimation(boolean val) {
		DoAnimation = val;
	}
	
	
	public float getDistance() {
		return Distance;
	}
	
	public void setDistance(float val) {
		Distance = val;
	}
	
	public String getChef() {
		return Chef;
	}
	
	public boolean isChef() {
		// True only for a non-null Chef equal to "1" in any case; "0", an empty string, null or
		// "yes" all give false.
		return (Chef != null && Chef.equalsIgnoreCase("1"));
	}

    @Override
    public int describeContents() {
        return 0;
    }	
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IDAzienda);
        dest.writeInt(TipoAzienda);
        dest.writeString(Denominazione);
        dest.writeString(Indirizzo);
        dest.writeString(Luogo);
        dest.writeString(Thumb);
        dest.writeString(Lat);
        dest.writeString(Long);
        dest.writeString(Chef);
        // The boolean is stored as 1 for true and 0 for false, and readFromParcel turns it back
        // with != 0.
        dest.writeByte((byte) (DoAnimation ? 1 : 0));
        dest.writeList(List);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two string reads would
     * silently swap their values, and misaligning the int and string reads corrupts every field
     * after that point.
     */
    private void readFromParcel(Parcel in) {
    	IDAzienda = in.readInt();
    	TipoAzienda = in.readInt();
        Denominazione = in.readString();
        Indirizzo = in.readString();
        Luogo = in.readString();
        Thumb = in.readString();
        Lat = in.readString();
        Long = in.readString();
        Chef = in.readString();
        DoAnimation = in.readByte() != 0;
        // A fresh ArrayList is created before readList fills it, so List is not null on an
        // instance built from a Parcel.
        List = new ArrayList<ClsAzienda>();
        // This class's own loader is used to rebuild the nested ClsAzienda entries.
        in.readList(List, getClass().getClassLoader());
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ClsAzienda createFromParcel(Parcel in) {
            return new ClsAzienda(in);
        }

        public ClsAzienda[] newArray(int size) {
            return new ClsAzienda[size];
        }
    };
    
    @Override
    public String toString() {
    	return Utility.getEmptyOrTrimmedString(Denominazione);
    }
    
	@Override
	public int compareTo(Object another) {
		// The argument is cast, so anything other than a ClsAzienda throws ClassCastException.
		// Float.compare sorts by ascending distance: 1.5 against 3.2 returns a negative number, so
		// nearer entries come first, and NaN sorts after every number.
		float distance=((ClsAzienda)another).getDistance();
		return Float.compare(this.Distance, distance);
	}
}
