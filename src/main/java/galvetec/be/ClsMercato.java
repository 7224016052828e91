/*
 * Carries one market record: an integer id, twenty-four text fields describing the market, its
 * schedule, facilities and location, and two string lists for opening dates and services. It is
 * filled through the long constructor or the setters. It crosses Android component boundaries as a
 * Parcelable, where writeToParcel and readFromParcel must agree on one fixed sequence: the int,
 * the twenty-four strings, then the two lists. The lists are held by reference, so the
 * constructor, setters and getters all share the same ArrayList objects with the caller. toString
 * shows only the name, through the shared Utility helper.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

import java.util.ArrayList;

public class ClsMercato implements Parcelable {
    //field pubblici
    public int IDAzienda;
    public String TipoAzienda;
    public String Denominazione;
    public String Descrizione;
    public String StrutturaMercato;
    public String Servizi;
    public String Indirizzo;
    public String Luogo;
    public String Apertura;
    public String PeriodoApertura;
    public String Orari;
    public String DateApertura;
    public String InfoApertura;
    public String ApertureStraordinarie;
    public String Prodotti;
    public String ProdottiEccellenza;
    public String Contesto;
    public String CentroStorico;
    public String Bancomat;
    public String Parcheggio;
    public String Thumb;
    /**
     * Coordinates are text, not numbers, and are carried through construction and parceling
     * without being parsed.
     */
    public String Lat;
    public String Long;
    public String PermaLink;
    public String GalleriaFoto;
    //date di apertura e servizi del mercato
    public ArrayList<String> MercatoDate;
    public ArrayList<String> MercatoServizio;

    //costruttore
    public ClsMercato(int IDAzienda, String tipo, String denominazione, String descrizione, String strutturaMercato, String servizi, String indirizzo, String luogo, String apertura, String periodoApertura, String orari, String dateApertura, String infoApertura, String apertureStraordinarie, String prodotti, String prodottiEccellenza, String centroStorico, String bancomat, String parcheggio, String contesto, String thumb, String lat, String aLong, String permaLink, String galleriaFoto, ArrayList<String> mercatoDate, ArrayList<String> mercatoServizio) {
        // Parameter order differs from field order. centroStorico, bancomat and parcheggio come
        // right after prodottiEccellenza, and contesto only follows them as the twentieth argument
        // rather than sitting directly after prodottiEccellenza. Assignments go by name, so the
        // fields still end up correct, but callers must follow the parameter order.
        this.IDAzienda = IDAzienda;
        this.TipoAzienda = tipo;
        this.Denominazione = denominazione;
        this.Descrizione = descrizione;
        this.StrutturaMercato = strutturaMercato;
        this.Servizi = servizi;
        this.Indirizzo = indirizzo;
        this.Luogo = luogo;
        this.Apertura = apertura;
        this.PeriodoApertura = periodoApertura;
        this.Orari = orari;
        this.DateApertura = dateApertura;
        this.InfoApertura = infoApertura;
        this.ApertureStraordinarie = apertureStraordinarie;
        this.Prodotti = prodotti;
        this.ProdottiEccellenza = prodottiEccellenza;
        this.Contesto = contesto;
        this.CentroStorico = centroStorico;
        this.Bancomat = bancomat;
        this.Parcheggio = parcheggio;
        this.Thumb = thumb;
        this.Lat = lat;
        this.Long = aLong;
        this.PermaLink = permaLink;
        this.GalleriaFoto = galleriaFoto;
        // Both lists are kept as the caller's own objects, so one list passed for both arguments
        // would make dates and services the same object.
        this.MercatoDate = mercatoDate;
        this.MercatoServizio = mercatoServizio;
    }

    //getters & setters
    public int getIDAzienda() {
        return IDAzienda;
    }

    public void setIDAzienda(int IDAzienda) {
        this.IDAzienda = IDAzienda;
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

    public String getStrutturaMercato() {
        return StrutturaMercato;
    }

    public void setStrutturaMercato(String strutturaMercato) {
        StrutturaMercato = strutturaMercato;
    }

    public String getServizi() {
        return Servizi;
    }

    public void setServizi(String servizi) {
        Servizi = servizi;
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

    public String getApertura() {
        return Apertura;
    }

    public void setApertura(String apertura) {
        Apertura = apertura;
    }

    public String getPeriodoApertura() {
        return PeriodoApertura;
    }

    public void setPeriodoApertura(String periodoApertura) {
        PeriodoApertura = periodoApertura;
    }

    public String getOrari() {
        return Orari;
    }

    public void setOrari(String orari) {
        Orari = orari;
    }

    public String getDateApertura() {
        return DateApertura;
    }

    public void setDateApertura(String dateApertura) {
        DateApertura = dateApertura;
    }

    public String getInfoApertura() {
        return InfoApertura;
    }

    public void setInfoApertura(String infoApertura) {
        InfoApertura = infoApertura;
    }

    public String getApertureStraordinarie() {
        return ApertureStraordinarie;
    }

    public void setApertureStraordinarie(String apertureStraordinarie) {
        ApertureStraordinarie = apertureStraordinarie;
    }

    public String getProdotti() {
        return Prodotti;
    }

    public void setProdotti(String prodotti) {
        Prodotti = prodotti;
    }

    public String getProdottiEccellenza() {
        return ProdottiEccellenza;
    }

    public void setProdottiEccellenza(String prodottiEccellenza) {
        ProdottiEccellenza = prodottiEccellenza;
    }

    public String getContesto() {
        return Contesto;
    }

    public void setContesto(String contesto) {
        Contesto = contesto;
    }

    public String getCentroStorico() {
        return CentroStorico;
    }

    public void setCentroStorico(String centroStorico) {
        CentroStorico = centroStorico;
    }

    public String getBancomat() {
        return Bancomat;
    }

    public void setBancomat(String bancomat) {
        Bancomat = bancomat;
    }

    public String getParcheggio() {
        return Parcheggio;
    }

    public void setParcheggio(String parcheggio) {
        Parcheggio = parcheggio;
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

    public void setLong(String aLong) {
        Long = aLong;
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

    public void setGalleriaFoto(String galleria) {
        GalleriaFoto = galleria;
    }

    /**
     * Replaces the reference rather than copying. Passing null leaves the field null until the
     * object is rebuilt from a parcel, and that rebuild always creates a fresh list.
     */
    public void setMercatoDate(ArrayList<String> mercatoDate) {
        MercatoDate = mercatoDate;
    }

    public void setMercatoServizio(ArrayList<String> mercatoServizio) {
        MercatoServizio = mercatoServizio;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this object's state and what
     * writeToParcel will send.
     */
    public ArrayList<String> getMercatoDate() {
        return MercatoDate;
    }

    public ArrayList<String> getMercatoServizio() {
        return MercatoServizio;
    }

    //supporto al parcelable
    public int describeContents() {
        // Zero flags: no field is a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by name when unparceling. createFromParcel builds through
     * the Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        public ClsMercato createFromParcel(Parcel source) {
            return new ClsMercato(source);
        }

        public ClsMercato[] newArray(int size) {
            return new ClsMercato[size];
        }
    };

    /**
     * Reached through CREATOR. Every field, lists included, is assigned by readFromParcel, so
     * nothing depends on the long constructor.
     */
    public ClsMercato(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The twenty-four strings go out in declaration order, which puts Contesto before
     * CentroStorico, unlike the constructor's parameters. writeString accepts null, so unset
     * fields round-trip as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(IDAzienda);
        out.writeString(TipoAzienda);
        out.writeString(Denominazione);
        out.writeString(Descrizione);
        out.writeString(StrutturaMercato);
        out.writeString(Servizi);
        out.writeString(Indirizzo);
        out.writeString(Luogo);
        out.writeString(Apertura);
        out.writeString(PeriodoApertura);
        out.writeString(Orari);
        out.writeString(DateApertura);
        out.writeString(InfoApertura);
        out.writeString(ApertureStraordinarie);
        out.writeString(Prodotti);
        out.writeString(ProdottiEccellenza);
        out.writeString(Contesto);
        out.writeString(CentroStorico);
        out.writeString(Bancomat);
        out.writeString(Parcheggio);
        out.writeString(Thumb);
        out.writeString(Lat);
        out.writeString(Long);
        out.writeString(PermaLink);
        out.writeString(GalleriaFoto);
        // Dates go before services, and readFromParcel reads them in this same order into separate
        // lists. Swapping these two calls would exchange their contents on the other side.
        // writeList tags each element with its type so readList can restore it.
        out.writeList(MercatoDate);
        out.writeList(MercatoServizio);
    }

    /**
     * Must mirror writeToParcel exactly: one readInt, twenty-four readString calls, then two
     * readList calls. Any mismatch shifts every value read after it.
     */
    private void readFromParcel(Parcel in) {
        IDAzienda = in.readInt();
        TipoAzienda = in.readString();
        Denominazione = in.readString();
        Descrizione = in.readString();
        StrutturaMercato = in.readString();
        Servizi = in.readString();
        Indirizzo = in.readString();
        Luogo = in.readString();
        Apertura = in.readString();
        PeriodoApertura = in.readString();
        Orari = in.readString();
        DateApertura = in.readString();
        InfoApertura = in.readString();
        ApertureStraordinarie = in.readString();
        Prodotti = in.readString();
        ProdottiEccellenza = in.readString();
        Contesto = in.readString();
        CentroStorico = in.readString();
        Bancomat = in.readString();
        Parcheggio = in.readString();
        Thumb = in.readString();
        Lat = in.readString();
        Long = in.readString();
        PermaLink = in.readString();
        GalleriaFoto = in.readString();
        // A new list is created before each readList because readList adds into an existing list
        // rather than returning one; without this the call would be handed a null field.
        MercatoDate = new ArrayList();
        // Passing this class's loader lets readList resolve whatever element class writeList
        // tagged; here the elements are Strings.
        in.readList(MercatoDate, getClass().getClassLoader());
        MercatoServizio = new ArrayList();
        in.readList(MercatoServizio, getClass().getClassLoader());
    }

    //ritorno la denominazione
    public String toString() {
        // The displayed text is whatever Utility.getEmptyOrTrimmedString returns for
        // Denominazione.
        return Utility.getEmptyOrTrimmedString(Denominazione);
    }
}
