/*
 * Carries a shop's detail data as public fields and moves it between Android components as a
 * Parcelable. writeToParcel writes one int followed by fifteen strings. readFromParcel, reached
 * through the Parcel constructor and CREATOR, reads them back in the same order. There are no
 * boolean flags or lists, so every value after the id is a string.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

public class ClsBottega implements Parcelable
{
	
	// Public Attributes
	public int IDAzienda;
	/**
	 * Held as a String and parcelled with writeString; it is a separate value from
	 * TipologiaAzienda, and both are kept.
	 */
	public String TipoAzienda;
	public String Denominazione;
	public String Descrizione;
	public String Email;
	public String Telefono;
	public String Sito;
	public String TipologiaAzienda;
	public String Indirizzo;
	public String Luogo;
	public String Orari;	
	public String Thumb;
	/**
	 * Coordinates stay strings: this type never parses them, and it stores and parcels them
	 * exactly as given.
	 */
	public String Lat;
	public String Long;
	public String PermaLink;
	public String GalleriaFoto;	
	
	/**
	 * Copies each argument straight into its field with no null checks or trimming, so null or
	 * empty values pass through unchanged into the parcel.
	 */
	public ClsBottega(int idAzienda,
						String tipoAzienda,
						String denominazione,
						String descrizione,
						String email,
						String telefono,
						String sito,
						String tipologiaAzienda,
						String indirizzo, 
						String luogo,
						String orari,	
						String thumb,
						String lat,
						String lng,
						String permaLink,
						String galleriaFoto) {
		this.IDAzienda = idAzienda;
		this.TipoAzienda= tipoAzienda;
		this.Denominazione = denominazione;
		this.Descrizione = descrizione;
		this.Email = email;
		this.Telefono = telefono;
		this.Sito = sito;
		this.TipologiaAzienda = tipologiaAzienda;
		this.Indirizzo = indirizzo;
		this.Luogo = luogo;
		this.Orari = orari;
		this.Thumb = thumb;
		this.Lat = lat;
		this.Long = lng;
		this.PermaLink = permaLink;
		this.GalleriaFoto = galleriaFoto;	
	}

	/**
	 * Relies on readFromParcel to assign every field; any field it does not read keeps its Java
	 * default.
	 */
	public ClsBottega (Parcel p) {
		readFromParcel(p);
	}

	public int getIDAzienda() {
		return IDAzienda;
	}

	public void setIDAzienda(int iDAzienda) {
		IDAzienda = iDAzienda;
	}

	public String getTipoAzienda() {
		return TipoAzienda;
	}

	public void setTipoAzienda(String tipoAzienda) {
		TipoAzienda = tipoAzienda;
	}

	public String getDenominazione() {
		return Denominazione;
	}

	public void setDenominazione(String denominazione) {
		Denominazione = denominazione;
	}

	public String getDescrizione() {
		return Descrizione;
	}

	public void setDescrizione(String descrizione) {
		Descrizione = descrizione;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getTelefono() {
		return Telefono;
	}

	public void setTelefono(String telefono) {
		Telefono = telefono;
	}

	public String getSito() {
		return Sito;
	}

	public void setSito(String sito) {
		Sito = sito;
	}

	public String getTipologiaAzienda() {
		return TipologiaAzienda;
	}

	public void setTipologiaAzienda(String tipologiaAzienda) {
		TipologiaAzienda = tipologiaAzienda;
	}	
	
	public String getIndirizzo() {
		return Indirizzo;
	}

	public void setIndirizzo(String indirizzo) {
		Indirizzo = indirizzo;
	}

	public String getLuogo() {
		return Luogo;
	}

	public void setLuogo(String luogo) {
		Luogo = luogo;
	}

	public String getOrari() {
		return Orari;
	}

	public void setOrari(String orari) {
		Orari = orari;
	}

	public String getThumb() {
		return Thumb;
	}

	public void setThumb(String thumb) {
		Thumb = thumb;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLong() {
		return Long;
	}

	public void setLong(String lng) {
		Long = lng;
	}
	
	//permalink
	
	public String getPermaLink() {
		return PermaLink;
	}

	public void setPermaLink(String permaLink) {
		PermaLink = permaLink;
	}
	
	

	/**
	 * @return the galleriaFoto
	 */
	public String getGalleriaFoto() {
		return GalleriaFoto;
	}

	/**
	 * @param galleriaFoto the galleriaFoto to set
	 */
	public void setGalleriaFoto(String galleriaFoto) {
		GalleriaFoto = galleriaFoto;
	}	

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }	
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the int id first, then the strings from TipoAzienda
        // through GalleriaFoto. A new field has to be added at the same position here and in
        // readFromParcel.
        dest.writeInt(IDAzienda);
        dest.writeString(TipoAzienda);
        dest.writeString(Denominazione);
        dest.writeString(Descrizione);
        dest.writeString(Email);
        dest.writeString(Telefono);
        dest.writeString(Sito);
        dest.writeString(TipologiaAzienda);
        dest.writeString(Indirizzo);
        dest.writeString(Luogo);
        // Orari follows Luogo and precedes Thumb here and in readFromParcel, which is also the
        // order of the constructor's arguments.
        dest.writeString(Orari);
        dest.writeString(Thumb);
        dest.writeString(Lat);
        dest.writeString(Long);
        dest.writeString(PermaLink);
        dest.writeString(GalleriaFoto);
    }

    /**
     * Reads the int back first and then the strings in write order; a field written as null comes
     * back as null from readString.
     */
    private void readFromParcel(Parcel in) {
    	IDAzienda = in.readInt();
        TipoAzienda = in.readString();
        Denominazione = in.readString();
        Descrizione = in.readString();
        Email = in.readString();
        Telefono = in.readString();
        Sito = in.readString();
        TipologiaAzienda = in.readString();
        Indirizzo = in.readString();
        Luogo = in.readString();
        Orari = in.readString();
        Thumb = in.readString();
        Lat = in.readString();
        Long = in.readString();
        PermaLink = in.readString();
        GalleriaFoto = in.readString();
    }

    /**
     * Android looks up this public static field to rebuild instances. newArray sizes the array
     * used when a parcel holds several of them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ClsBottega createFromParcel(Parcel in) {
            return new ClsBottega(in);
        }

        public ClsBottega[] newArray(int size) {
            return new ClsBottega[size];
        }
    };
    
    @Override
    public String toString() {
    	// The display text is Denominazione passed through Utility.getEmptyOrTrimmedString, so
    	// anything that calls toString shows the name.
    	return Utility.getEmptyOrTrimmedString(Denominazione);
    }
}
