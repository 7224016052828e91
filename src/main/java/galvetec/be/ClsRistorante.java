/*
 * Carries one business record (type, name, description, services, contact person, email, phone
 * numbers, fax, website, address, place, opening days, holiday period, thumbnail, coordinates,
 * link and gallery) and moves it between Android components as a Parcelable. The only constructor
 * besides the Parcel one takes all twenty values in declaration order. writeToParcel and
 * readFromParcel share one sequence, an int id followed by nineteen strings, and CREATOR rebuilds
 * instances through the Parcel constructor. toString returns Denominazione through
 * Utility.getEmptyOrTrimmedString.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

public class ClsRistorante implements Parcelable {
	
	/**
	 * IDAzienda is the one int field and is parcelled with writeInt and readInt; all other fields
	 * are strings, so callers must be ready for null in any of them.
	 */
	public int IDAzienda;
	public String TipoAzienda;
	public String Denominazione;
	public String Descrizione;
	public String Servizi;
	public String Contatto;	
	
	public String Email;
	public String Cellulare;
	public String Telefono;	
	public String Fax;	
	public String Sito;
	
	public String Indirizzo;
	public String Luogo;
	
	public String GiorniApertura;
	public String PeriodoFerie;
	
	public String Thumb;
	/**
	 * Coordinates are kept as text; parsing into numbers, and handling null or bad values, is left
	 * to callers.
	 */
	public String Lat;
	/**
	 * As a field named Long, this obscures java.lang.Long for simple-name use in expressions
	 * inside the class, so code here must write java.lang.Long in full.
	 */
	public String Long;	
	public String PermaLink;
	public String GalleriaFoto;
		
	/**
	 * The longitude parameter is named long1 because long is a reserved word.
	 */
	public ClsRistorante(int idazienda, String tipoazienda, String denominazione, String descrizione, String servizi, String contatto,
						 String email, String cellulare, String telefono, String fax, String sito,
						 String indirizzo, String luogo, 
						 String giorniapertura, String periodoferie, 
						 String thumb, String lat, String long1, 
						 String permalink, String galleriafoto)
	{
		this.IDAzienda = idazienda;
		this.TipoAzienda = tipoazienda;
		this.Denominazione = denominazione;
		this.Descrizione = descrizione;
		this.Servizi = servizi;
		this.Contatto = contatto;
		
		this.Email = email;
		this.Cellulare = cellulare;
		this.Telefono = telefono;
		this.Fax	= fax;
		this.Sito	= sito;
		
		this.Indirizzo = indirizzo;
		this.Luogo	= luogo;
		
		this.GiorniApertura = giorniapertura;
		this.PeriodoFerie = periodoferie;
		
		this.Thumb = thumb;
		this.Lat = lat;
		this.Long	= long1;			
		this.PermaLink	= permalink;
		
		this.GalleriaFoto = galleriafoto;
	}
	
	/**
	 * Restores every field by reading them in the order writeToParcel wrote them.
	 */
	public ClsRistorante(Parcel in) {
		readFromParcel(in);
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

	public String getServizi() {
		return Servizi;
	}

	public void setServizi(String servizi) {
		Servizi = servizi;
	}

	public String getContatto() {
		return Contatto;
	}

	public void setContatto(String contatto) {
		Contatto = contatto;
	}	
	
	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getCellulare() {
		return Cellulare;
	}

	public void setCellulare(String cellulare) {
		Cellulare = cellulare;
	}

	public String getTelefono() {
		return Telefono;
	}

	public void setTelefono(String telefono) {
		Telefono = telefono;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getSito() {
		return Sito;
	}

	public void setSito(String sito) {
		Sito = sito;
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

	public String getGiorniApertura() {
		return GiorniApertura;
	}

	public void setGiorniApertura(String giorniApertura) {
		GiorniApertura = giorniApertura;
	}
	
	public String getPeriodoFerie() {
		return PeriodoFerie;
	}

	public void setPeriodoFerie(String periodoFerie) {
		PeriodoFerie = periodoFerie;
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

	public void setLong(String long1) {
		Long = long1;
	}

	public String getPermaLink() {
		return PermaLink;
	}

	public void setPermaLink(String permaLink) {
		PermaLink = permaLink;
	}	

	public String getGalleriaFoto() {
		return GalleriaFoto;
	}

	public void setGalleriaFoto(String galleriaFoto) {
		GalleriaFoto = galleriaFoto;
	}		

	/**
	 * Zero tells the framework the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}	
	
	/**
	 * The write order matches field declaration order; readFromParcel must read the same sequence,
	 * since a Parcel is read strictly in order and one skipped or swapped call shifts every later
	 * value, for example putting the phone number into Fax.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(IDAzienda);
		dest.writeString(TipoAzienda);	
		dest.writeString(Denominazione);
		dest.writeString(Descrizione);
		dest.writeString(Servizi);
		dest.writeString(Contatto);
		dest.writeString(Email);
		dest.writeString(Cellulare);
		dest.writeString(Telefono);		
		dest.writeString(Fax);	
		dest.writeString(Sito);	
		dest.writeString(Indirizzo);
		dest.writeString(Luogo);
		dest.writeString(GiorniApertura);
		dest.writeString(PeriodoFerie);
		dest.writeString(Thumb);
		dest.writeString(Lat);
		dest.writeString(Long);
		dest.writeString(PermaLink);	
		dest.writeString(GalleriaFoto);	
	}
	
	/**
	 * Mirrors writeToParcel read for read: one readInt, then nineteen readString calls in the same
	 * order.
	 */
	private void readFromParcel(Parcel in) {

		IDAzienda = in.readInt();
		TipoAzienda = in.readString();
		Denominazione = in.readString();
		Descrizione = in.readString();
		Servizi = in.readString();
		Contatto = in.readString();
		Email = in.readString();
		Cellulare = in.readString();
		Telefono = in.readString();		
		Fax = in.readString();
		Sito = in.readString();
		Indirizzo = in.readString();
		Luogo = in.readString();
		GiorniApertura = in.readString();
		PeriodoFerie = in.readString();
		Thumb = in.readString();	
		Lat = in.readString();
		Long = in.readString();	
		PermaLink = in.readString();	
		GalleriaFoto = in.readString();		
	}

	/**
	 * Android finds this static field by name when unmarshalling and uses newArray for typed
	 * arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ClsRistorante createFromParcel(Parcel in) {
			return new ClsRistorante(in);
		}

		public ClsRistorante[] newArray(int size) {
			return new ClsRistorante[size];
		}
	};

	/**
	 * Uses the business name, not the contact person, when the object is converted to text.
	 */
	@Override
	public String toString() {
		return Utility.getEmptyOrTrimmedString(Denominazione);
	}
	
}
