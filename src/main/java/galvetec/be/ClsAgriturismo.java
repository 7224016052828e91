package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

/**
 * Farm-stay record passed between Android components as a Parcelable. Every field is public, so
 * the getters and setters are only optional ways to reach the same values.
 */
public class ClsAgriturismo implements Parcelable
{
	
	// Public Attributes
	public int IDAzienda;
	/**
	 * Held as text here, but ClsAzienda holds its TipoAzienda as an int.
	 */
	public String TipoAzienda;
	public String Denominazione;
	public String Descrizione;
	public String Contatto;
	public String Email;
	public String Cellulare;
	public String Telefono;
	public String Fax;
	public String Sito;
	public String Ristoro;
	public String Colazione;
	public String Pernotto;
	public String Attivita;
	public String Prodotti;
	public String FattoriaDidattica;
	public String Indirizzo;
	public String Luogo;
	public String Thumb;
	public String Lat;
	/**
	 * Longitude. Because a field is named Long, a bare Long in an expression inside this class
	 * means this String field, not java.lang.Long. Write java.lang.Long to reach the wrapper type.
	 */
	public String Long;
	public String PermaLink;
	public String GalleriaFoto;
	public String PuntiVendita;
	
	/**
	 * Arguments map one-to-one onto the fields in declaration order, and lng fills Long. Nothing
	 * is checked, so any String may be null.
	 */
	public ClsAgriturismo(int idAzienda,
						String tipoAzienda,
						String denominazione,
						String descrizione,
						String contatto,
						String email,
						String cellulare,
						String telefono,
						String fax,
						String sito,
						String ristoro,
						String colazione,
						String pernotto,
						String attivita,
						String prodotti,
						String fattoriaDidattica, 
						String indirizzo, 
						String luogo,
						String thumb,
						String lat,
						String lng,
						String permaLink,
						String galleriaFoto,
						String puntiVendita) {
		this.IDAzienda = idAzienda;
		this.TipoAzienda= tipoAzienda;
		this.Denominazione = denominazione;
		this.Descrizione = descrizione;
		this.Contatto = contatto;
		this.Email = email;
		this.Cellulare = cellulare;
		this.Telefono = telefono;
		this.Fax= fax;
		this.Sito = sito;
		this.Ristoro = ristoro;
		this.Colazione = colazione;
		this.Pernotto = pernotto;
		this.Attivita = attivita;
		this.Prodotti = prodotti;
		this.FattoriaDidattica = fattoriaDidattica;
		this.Indirizzo = indirizzo;
		this.Luogo = luogo;
		this.Thumb = thumb;
		this.Lat = lat;
		this.Long = lng;
		this.PermaLink = permaLink;
		this.GalleriaFoto = galleriaFoto;	
		this.PuntiVendita = puntiVendita;
	}

	/**
	 * Used by CREATOR to rebuild an instance from a Parcel that writeToParcel produced.
	 */
	public ClsAgriturismo (Parcel p) {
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
	public String getTipoAzienda() {
		return TipoAzienda;
	}

	/**
	 * @param tipoAzienda the tipoAzienda to set
	 */
	public void setTipoAzienda(String tipoAzienda) {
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
	 * @return the contatto
	 */
	public String getContatto() {
		return Contatto;
	}

	/**
	 * @param contatto the contatto to set
	 */
	public void setContatto(String contatto) {
		Contatto = contatto;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return Email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		Email = email;
	}

	/**
	 * @return the cellulare
	 */
	public String getCellulare() {
		return Cellulare;
	}

	/**
	 * @param cellulare the cellulare to set
	 */
	public void setCellulare(String cellulare) {
		Cellulare = cellulare;
	}

	/**
	 * @return the telefono
	 */
	public String getTelefono() {
		return Telefono;
	}

	/**
	 * @param telefono the telefono to set
	 */
	public void setTelefono(String telefono) {
		Telefono = telefono;
	}

	/**
	 * @return the fax
	 */
	public String getFax() {
		return Fax;
	}

	/**
	 * @param fax the fax to set
	 */
	public void setFax(String fax) {
		Fax = fax;
	}

	/**
	 * @return the sito
	 */
	public String getSito() {
		return Sito;
	}

	/**
	 * @param sito the sito to set
	 */
	public void setSito(String sito) {
		Sito = sito;
	}

	/**
	 * @return the ristoro
	 */
	public String getRistoro() {
		return Ristoro;
	}

	/**
	 * @param ristoro the ristoro to set
	 */
	public void setRistoro(String ristoro) {
		Ristoro = ristoro;
	}

	/**
	 * @return the colazione
	 */
	public String getColazione() {
		return Colazione;
	}

	/**
	 * @param colazione the colazione to set
	 */
	public void setColazione(String colazione) {
		Colazione = colazione;
	}

	/**
	 * @return the pernotto
	 */
	public String getPernotto() {
		return Pernotto;
	}

	/**
	 * @param pernotto the pernotto to set
	 */
	public void setPernotto(String pernotto) {
		Pernotto = pernotto;
	}

	/**
	 * @return the attivita
	 */
	public String getAttivita() {
		return Attivita;
	}

	/**
	 * @param attivita the attivita to set
	 */
	public void setAttivita(String attivita) {
		Attivita = attivita;
	}

	/**
	 * @return the prodotti
	 */
	public String getProdotti() {
		return Prodotti;
	}

	/**
	 * @param prodotti the prodotti to set
	 */
	public void setProdotti(String prodotti) {
		Prodotti = prodotti;
	}

	/**
	 * @return the fattoriaDidattica
	 */
	public String getFattoriaDidattica() {
		return FattoriaDidattica;
	}

	/**
	 * @param fattoriaDidattica the fattoriaDidattica to set
	 */
	public void setFattoriaDidattica(String fattoriaDidattica) {
		FattoriaDidattica = fattoriaDidattica;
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
	

	/**
	 * @return the permaLink
	 */
	public String getPermaLink() {
		return PermaLink;
	}

	/**
	 * @param permaLink the permaLink to set
	 */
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
	 * @return the puntiVendita
	 */
	public String getPuntiVendita() {
		return PuntiVendita;
	}

	/**
	 * @param puntiVendita the puntiVendita to set
	 */
	public void setPuntiVendita(String puntiVendita) {
		PuntiVendita = puntiVendita;
	}	

    /**
     * Returns zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }	
	
    /**
     * The layout is one int followed by 23 strings, in exactly this order. readFromParcel reads by
     * position. Any field that is added, removed or moved must change both methods the same way,
     * or every later field lands in the wrong member. Null strings are carried through as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IDAzienda);
        dest.writeString(TipoAzienda);
        dest.writeString(Denominazione);
        dest.writeString(Descrizione);
        dest.writeString(Contatto);
        dest.writeString(Email);
        dest.writeString(Cellulare);
        dest.writeString(Telefono);
        dest.writeString(Fax);
        dest.writeString(Sito);
        dest.writeString(Ristoro);
        dest.writeString(Colazione);
        dest.writeString(Pernotto);
        dest.writeString(Attivita);
        dest.writeString(Prodotti);
        dest.writeString(FattoriaDidattica);
        dest.writeString(Indirizzo);
        dest.writeString(Luogo);
        dest.writeString(Thumb);
        dest.writeString(Lat);
        dest.writeString(Long);
        dest.writeString(PermaLink);
        dest.writeString(GalleriaFoto);
        dest.writeString(PuntiVendita);
    }

    /**
     * Must mirror writeToParcel field for field; the order is set there.
     */
    private void readFromParcel(Parcel in) {
    	IDAzienda = in.readInt();
        TipoAzienda = in.readString();
        Denominazione = in.readString();
        Descrizione = in.readString();
        Contatto = in.readString();
        Email = in.readString();
        Cellulare = in.readString();
        Telefono = in.readString();
        Fax = in.readString();
        Sito = in.readString();
        Ristoro = in.readString();
        Colazione = in.readString();
        Pernotto = in.readString();
        Attivita = in.readString();
        Prodotti = in.readString();
        FattoriaDidattica = in.readString();
        Indirizzo = in.readString();
        Luogo = in.readString();
        Thumb = in.readString();
        Lat = in.readString();
        Long = in.readString();
        PermaLink = in.readString();
        GalleriaFoto = in.readString();
        PuntiVendita = in.readString();
    }

    /**
     * Android finds this by the name CREATOR through reflection, so it must stay public and static
     * and keep that name.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ClsAgriturismo createFromParcel(Parcel in) {
            return new ClsAgriturismo(in);
        }

        // Returns an array of nulls of the requested size, as the Parcelable contract expects.
        public ClsAgriturismo[] newArray(int size) {
            return new ClsAgriturismo[size];
        }
    };
    
    /**
     * Only Denominazione feeds this string; the other fields never change it.
     */
    @Override
    public String toString() {
    	return Utility.getEmptyOrTrimmedString(Denominazione);
    }
}
