package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

/**
 * Event record passed as a Parcelable. Its coordinates are kept as text in Latitudine and
 * Longitudine.
 */
public class ClsEvento implements Parcelable
{
	
	// Public Attributes
	public int ID;
	public String Titolo;
	public String Descrizione;
	public String Relatori;
	public String Luogo;
	public String Data;
	public String Thumb;
	public String Latitudine;
	public String Longitudine;
	public String Indirizzo;
	
	// Extras
	public boolean DoAnimation;
	
	/**
	 * Arguments follow the field order. DoAnimation always starts true.
	 */
	public ClsEvento(	int id, 
						String titolo, 
						String descrizione, 
						String relatori, 
						String luogo, 
						String data, 
						String thumb, 
						String latitudine, 
						String longitudine, 
						String indirizzo) {
		this.ID = id;
		this.Titolo = titolo;
		this.Descrizione = descrizione;
		this.Relatori = relatori;
		this.Luogo = luogo;
		this.Data = data;
		this.Thumb = thumb;
		this.Latitudine = latitudine;
		this.Longitudine = longitudine;
		this.Indirizzo = indirizzo;
		this.DoAnimation = true;	
	}

	/**
	 * Used by CREATOR to rebuild an instance from the output of writeToParcel.
	 */
	public ClsEvento (Parcel p) {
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
	 * @return the relatori
	 */
	public String getRelatori() {
		return Relatori;
	}

	/**
	 * @param relatori the relatori to set
	 */
	public void setRelatori(String relatori) {
		Relatori = relatori;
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
	 * @return the data
	 */
	public String getData() {
		return Data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		Data = data;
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
	 * @return the latitudine
	 */
	public String getLatitudine() {
		return Latitudine;
	}

	/**
	 * @param latitudine the latitudine to set
	 */
	public void setLatitudine(String latitudine) {
		Latitudine = latitudine;
	}

	/**
	 * @return the longitudine
	 */
	public String getLongitudine() {
		return Longitudine;
	}

	/**
	 * @param longitudine the longitudine to set
	 */
	public void setLongitudine(String longitudine) {
		Longitudine = longitudine;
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

	public boolean isDoAnimation() {
		return DoAnimation;
	}
	
	public void setDoAnimation(boolean val) {
		DoAnimation = val;
	}

    @Override
    public int describeContents() {
        return 0;
    }	
	
    /**
     * Writes one int, nine strings, then DoAnimation as one byte. readFromParcel reads by
     * position, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Titolo);
        dest.writeString(Descrizione);
        dest.writeString(Relatori);
        dest.writeString(Luogo);
        dest.writeString(Data);
        dest.writeString(Thumb);
        dest.writeString(Latitudine);
        dest.writeString(Longitudine);
        dest.writeString(Indirizzo);
        dest.writeByte((byte) (DoAnimation ? 1 : 0));
    }

    private void readFromParcel(Parcel in) {
    	ID = in.readInt();
    	Titolo = in.readString();
    	Descrizione = in.readString();
    	Relatori = in.readString();
    	Luogo = in.readString();
    	Data = in.readString();
    	Thumb = in.readString();
    	Latitudine = in.readString();
    	Longitudine = in.readString();
    	Indirizzo = in.readString();
    	// Any nonzero byte reads back as true.
    	DoAnimation = in.readByte() != 0;
    }

    /**
     * Android finds this by name through reflection, so keep it public, static and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ClsEvento createFromParcel(Parcel in) {
            return new ClsEvento(in);
        }

        public ClsEvento[] newArray(int size) {
            return new ClsEvento[size];
        }
    };
    
    /**
     * Only Titolo feeds this string.
     */
    @Override
    public String toString() {
    	return Utility.getEmptyOrTrimmedString(Titolo);
    }
}
