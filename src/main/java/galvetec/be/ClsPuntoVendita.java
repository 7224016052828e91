/*
 * Carries one sales point record (identity, address, opening period and days, month range,
 * distributor details, services, coordinates and link, all as strings) and passes it between
 * Android components as a Parcelable. Instances come from the full constructor, from a four-field
 * constructor that fills only id, name, address and place, or from a Parcel through CREATOR.
 * writeToParcel and readFromParcel share one field sequence that must stay identical on both
 * sides. toString gives the name through Utility.getEmptyOrTrimmedString.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

public class ClsPuntoVendita implements Parcelable {
	
	/**
	 * Every field is a String, including months, distributor data and coordinates, so any parsing
	 * happens in callers.
	 */
	public String IDPuntoVendita;
	public String Nome;
	public String Indirizzo;
	public String Luogo;
	public String PeriodoApertura;	
	public String GiorniApertura;
	public String AperturaDalMese;
	public String AperturaAlMese;
	public String AperturaSuPrenotazione;	
	public String DistributoreTipo;	
	public String DistributoreProdotto;	
	public String DescrizioneDistributore;	
	public String Mercato;
	public String Attivita;
	public String ConsegnaDomicilio;	
	public String PagamentoPOS;	
	public String FattoriaDidattica;
	/**
	 * Lat and Long stay as text; a caller needing numbers must parse them and handle null or
	 * malformed values.
	 */
	public String Lat;
	/**
	 * A field with the simple name Long obscures java.lang.Long in expressions inside this class,
	 * so code here must write java.lang.Long in full to reach the wrapper type.
	 */
	public String Long;
	public String PermaLink;
	
	/**
	 * Parameters arrive with Mercato, ConsegnaDomicilio and PagamentoPOS before Attivita, unlike
	 * the field declarations; assignment is by name, so callers must pass arguments in this
	 * parameter order rather than field order.
	 */
	public ClsPuntoVendita(String IDPuntoVendita, String Nome, String Indirizzo, String Luogo,
						   String PeriodoApertura, String GiorniApertura, String AperturaDalMese, String AperturaAlMese, String AperturaSuPrenotazione,
						   String DistributoreTipo, String DistributoreProdotto, String DescrizioneDistributore,
						   String Mercato, String ConsegnaDomicilio, String PagamentoPOS,
						   String Attivita, String FattoriaDidattica, String Lat, String Long, String PermaLink)
	{
		this.IDPuntoVendita = IDPuntoVendita;
		this.Nome = Nome;
		this.Indirizzo = Indirizzo;
		this.Luogo = Luogo;
		this.PeriodoApertura = PeriodoApertura;		
		this.GiorniApertura = GiorniApertura;
		this.AperturaDalMese = AperturaDalMese;
		this.AperturaAlMese = AperturaAlMese;				
		this.AperturaSuPrenotazione = AperturaSuPrenotazione;		
		this.DistributoreTipo = DistributoreTipo;
		this.DistributoreProdotto = DistributoreProdotto;
		this.DescrizioneDistributore = DescrizioneDistributore;		
		this.Mercato = Mercato;
		this.Attivita = Attivita;
		this.ConsegnaDomicilio = ConsegnaDomicilio;
		this.PagamentoPOS = PagamentoPOS;		
		this.FattoriaDidattica = FattoriaDidattica;
		this.Lat = Lat;		
		this.Long = Long;
		this.PermaLink = PermaLink;
	}
	
	/**
	 * Leaves every other field null; the parcel methods write and read those nulls unchanged, so a
	 * partially filled object still round-trips.
	 */
	public ClsPuntoVendita(String IDPuntoVendita, String Nome, String Indirizzo, String Luogo)
	{
		this.IDPuntoVendita = IDPuntoVendita;
		this.Nome = Nome;
		this.Indirizzo = Indirizzo;
		this.Luogo = Luogo;
	}
	
	/**
	 * Rebuilds an instance by reading fields in the order writeToParcel wrote them.
	 */
	public ClsPuntoVendita(Parcel in) {
		readFromParcel(in);
	}	
	
	public String getIDPuntoVendita() {
		return IDPuntoVendita;
	}

	public void setIDPuntoVendita(String iDPuntoVendita) {
		IDPuntoVendita = iDPuntoVendita;
	}

	public String getNome() {
		return Nome;
	}

	public void setNome(String nome) {
		Nome = nome;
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

	public String getPeriodoApertura() {
		return PeriodoApertura;
	}

	public void setPeriodoApertura(String periodoApertura) {
		PeriodoApertura = periodoApertura;
	}

	public String getGiorniApertura() {
		return GiorniApertura;
	}

	public void setGiorniApertura(String giorniApertura) {
		GiorniApertura = giorniApertura;
	}
	
	public String getAperturaSuPrenotazione() {
		return AperturaSuPrenotazione;
	}

	public void setAperturaSuPrenotazione(String aperturaSuPrenotazione) {
		AperturaSuPrenotazione = aperturaSuPrenotazione;
	}

	public String getAperturaDalMese() {
		return AperturaDalMese;
	}

	public void setAperturaDalMese(String aperturaDalMese) {
		AperturaDalMese = aperturaDalMese;
	}

	public String getAperturaAlMese() {
		return AperturaAlMese;
	}

	public void setAperturaAlMese(String aperturaAlMese) {
		AperturaAlMese = aperturaAlMese;
	}

	public String getDistributoreTipo() {
		return DistributoreTipo;
	}

	public void setDistributoreTipo(String distributoreTipo) {
		DistributoreTipo = distributoreTipo;
	}

	public String getDistributoreProdotto() {
		return DistributoreProdotto;
	}

	public void setDistributoreProdotto(String distributoreProdotto) {
		DistributoreProdotto = distributoreProdotto;
	}

	public String getDescrizioneDistributore() {
		return DescrizioneDistributore;
	}

	public void setDescrizioneDistributore(String descrizioneDistributore) {
		DescrizioneDistributore = descrizioneDistributore;
	}

	public String getMercato() {
		return Mercato;
	}

	public void setMercato(String mercato) {
		Mercato = mercato;
	}

	public String getConsegnaDomicilio() {
		return ConsegnaDomicilio;
	}

	public void setConsegnaDomicilio(String consegnaDomicilio) {
		ConsegnaDomicilio = consegnaDomicilio;
	}	
	
	public String getPagamentoPOS() {
		return PagamentoPOS;
	}

	public void setPagamentoPOS(String pagamentoPOS) {
		PagamentoPOS = pagamentoPOS;
	}

	public String getAttivita() {
		return Attivita;
	}

	public void setAttivita(String attivita) {
		Attivita = attivita;
	}

	public String getFattoriaDidattica() {
		return FattoriaDidattica;
	}

	public void setFattoriaDidattica(String fattoriaDidattica) {
		FattoriaDidattica = fattoriaDidattica;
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

	/**
	 * The parameter is long1 because long is a reserved word.
	 */
	public void setLong(String long1) {
		Long = long1;
	}

	public String getPermaLink() {
		return PermaLink;
	}

	public void setPermaLink(String permaLink) {
		PermaLink = permaLink;
	}	

	/**
	 * Zero signals no file descriptors among the parcelled contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}	

	/**
	 * Writes twenty strings in a fixed order that follows the constructor's parameter order, not
	 * the field declaration order, so Attivita goes after PagamentoPOS. Adding a field means
	 * writing it here and reading it at the same position in readFromParcel; otherwise every later
	 * field shifts and lands in the wrong variable.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(IDPuntoVendita);
		dest.writeString(Nome);
		dest.writeString(Indirizzo);
		dest.writeString(Luogo);
		dest.writeString(PeriodoApertura);
		dest.writeString(GiorniApertura);
		dest.writeString(AperturaDalMese);
		dest.writeString(AperturaAlMese);
		dest.writeString(AperturaSuPrenotazione);		
		dest.writeString(DistributoreTipo);
		dest.writeString(DistributoreProdotto);
		dest.writeString(DescrizioneDistributore);
		dest.writeString(Mercato);
		dest.writeString(ConsegnaDomicilio);		
		dest.writeString(PagamentoPOS);		
		dest.writeString(Attivita);
		dest.writeString(FattoriaDidattica);
		dest.writeString(Lat);
		dest.writeString(Long);
		dest.writeString(PermaLink);			
	}
	
	/**
	 * Mirrors writeToParcel one read per write; for example, swapping Mercato and
	 * ConsegnaDomicilio here alone would put the market text into the delivery field and vice
	 * versa.
	 */
	private void readFromParcel(Parcel in) {

		IDPuntoVendita = in.readString();
		Nome = in.readString();
		Indirizzo = in.readString();
		Luogo = in.readString();
		PeriodoApertura = in.readString();
		GiorniApertura = in.readString();
		AperturaDalMese = in.readString();
		AperturaAlMese = in.readString();
		AperturaSuPrenotazione = in.readString();
		DistributoreTipo = in.readString();
		DistributoreProdotto = in.readString();
		DescrizioneDistributore = in.readString();
		Mercato = in.readString();
		ConsegnaDomicilio = in.readString();
		PagamentoPOS = in.readString();
		Attivita = in.readString();
		FattoriaDidattica = in.readString();
		Lat = in.readString();	
		Long = in.readString();		
		PermaLink = in.readString();		
	}

	/**
	 * Android looks up this static field by name to unmarshal the class; newArray supplies
	 * correctly typed arrays for parcelled collections.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ClsPuntoVendita createFromParcel(Parcel in) {
			return new ClsPuntoVendita(in);
		}

		public ClsPuntoVendita[] newArray(int size) {
			return new ClsPuntoVendita[size];
		}
	};

	/**
	 * Shows the name, passed through Utility.getEmptyOrTrimmedString, wherever the object is
	 * converted to text.
	 */
	@Override
	public String toString() {
		return Utility.getEmptyOrTrimmedString(Nome);
	}
	
}
