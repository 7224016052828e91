/*
 * Holds one farm record as an integer id plus eighteen public text fields, and passes it between
 * Android components as a Parcelable. Values come in through the full constructor or the setters,
 * and go out through getters or direct field access. writeToParcel flattens the record, and the
 * Parcel constructor rebuilds it by handing off to readFromParcel. Both methods share one implicit
 * layout: the int id first, then the eighteen strings in a fixed order. Any field that is added or
 * moved must be changed in both methods together. toString exposes only the name, passed through a
 * shared Utility helper.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

public class ClsFattoria implements Parcelable {
    //field pubblici
    public int IDAzienda;
    public String TipoAzienda;
    public String Denominazione;
    public String Descrizione;
    public String Contatto;
    public String Email;
    public String Cellulare;
    public String Telefono;
    public String Fax;
    public String Sito;
    public String Prodotti;
    public String Indirizzo;
    public String Luogo;
    public String Thumb;
    /**
     * Coordinates are kept as text rather than numbers, and nothing here parses them, so a
     * malformed value survives construction and parceling unchanged.
     */
    public String Lat;
    public String Long;
    public String PermaLink;
    public String GalleriaFoto;
    public String PuntiVendita;

    //costruttore
    public ClsFattoria(int IDAzienda, String tipo, String denominazione, String descrizione, String contatto, String email, String cellulare, String telefono, String fax, String sito, String prodotti, String indirizzo, String luogo, String thumb, String lat, String aLong, String permaLink, String galleriaFoto, String puntiVendita) {
        // Arguments map one-to-one onto fields in declaration order, and aLong lands in the field
        // named Long. Strings are stored as given, so null arguments stay null.
        this.IDAzienda = IDAzienda;
        this.TipoAzienda = tipo;
        this.Denominazione = denominazione;
        this.Descrizione = descrizione;
        this.Contatto = contatto;
        this.Email = email;
        this.Cellulare = cellulare;
        this.Telefono = telefono;
        this.Fax = fax;
        this.Sito = sito;
        this.Prodotti = prodotti;
        this.Indirizzo = indirizzo;
        this.Luogo = luogo;
        this.Thumb = thumb;
        this.Lat = lat;
        this.Long = aLong;
        this.PermaLink = permaLink;
        this.GalleriaFoto = galleriaFoto;
        this.PuntiVendita = puntiVendita;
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

    public String getProdotti() {
        return Prodotti;
    }

    public void setProdotti(String prodotti) {
        Prodotti = prodotti;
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

    public String getPuntiVendita() {
        return PuntiVendita;
    }

    public void setPuntiVendita(String puntiVendita) {
        PuntiVendita = puntiVendita;
    }

    //supporto al parcelable
    public int describeContents() {
        // Returns zero flags because no field is a file descriptor, so no special marshalling is
        // declared.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, while newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator CREATOR = new Creator() {
        public ClsFattoria createFromParcel(Parcel source) {
            return new ClsFattoria(source);
        }

        public ClsFattoria[] newArray(int size) {
            return new ClsFattoria[size];
        }
    };

    /**
     * Reached through CREATOR. Fields start at Java defaults (0 and null) and are then overwritten
     * by readFromParcel in the order writeToParcel produced them.
     */
    public ClsFattoria(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Writes the id as an int and every string with writeString, which accepts null, so an unset
     * field round-trips as null. The order here is the wire format: swapping two lines would
     * silently swap those values on the receiving side, for example Email would come back holding
     * the Cellulare value.
     */
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(IDAzienda);
        out.writeString(TipoAzienda);
        out.writeString(Denominazione);
        out.writeString(Descrizione);
        out.writeString(Contatto);
        out.writeString(Email);
        out.writeString(Cellulare);
        out.writeString(Telefono);
        out.writeString(Fax);
        out.writeString(Sito);
        out.writeString(Prodotti);
        out.writeString(Indirizzo);
        out.writeString(Luogo);
        out.writeString(Thumb);
        out.writeString(Lat);
        out.writeString(Long);
        out.writeString(PermaLink);
        out.writeString(GalleriaFoto);
        out.writeString(PuntiVendita);
    }

    /**
     * Must mirror writeToParcel exactly: one readInt followed by eighteen readString calls in the
     * same sequence. Reading one value more or fewer shifts every later field by one position.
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
        Prodotti = in.readString();
        Indirizzo = in.readString();
        Luogo = in.readString();
        Thumb = in.readString();
        Lat = in.readString();
        Long = in.readString();
        PermaLink = in.readString();
        GalleriaFoto = in.readString();
        PuntiVendita = in.readString();
    }

    //ritorno la denominazione
    public String toString() {
        // The displayed text is whatever Utility.getEmptyOrTrimmedString returns for
        // Denominazione; no other field affects it.
        return Utility.getEmptyOrTrimmedString(Denominazione);
    }
}
