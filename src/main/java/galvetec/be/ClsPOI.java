/*
 * Represents a point of interest with id, category, region, coordinates as text, descriptive
 * fields, a nested list of further points and two flags. Five constructors each fill a different
 * subset of fields and leave the rest at Java defaults. Which getters return null or 0 therefore
 * depends on how the instance was built. writeToParcel and readFromParcel share one field
 * sequence, which includes a byte-encoded boolean and a list of child objects. The Parcel
 * constructor is reached through CREATOR.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ClsPOI implements Parcelable {
    //field pubblici
    public int IDPoi;
    public String Titolo;
    public String Lat;
    public String Long;
    public String Thumb;
    public String Descrizione;
    public String IDRegione;
    public String Regione;
    public String Indirizzo;
    public int IDCategoria;
    public String Link;
    //SI TROVA A 1 O NO A 0
    public int PortaSanta;
    //se il record va animato
    public boolean DoAnimation;

    /**
     * No constructor here assigns it, so it is null on freshly built objects. After rebuilding
     * from a parcel it is always a new ArrayList, filled by readList.
     */
    public List<ClsPOI> List;

    //costruttori
    public ClsPOI(int idpoi, int idcategoria, String ptitolo, String platitudine, String plogitudine) {
        // Minimal form with only ids, title and coordinates. The latitude argument comes before
        // the longitude even though Long is assigned first.
        IDPoi = idpoi;
        IDCategoria=idcategoria;
        Titolo = ptitolo;
        Long = plogitudine;
        Lat = platitudine;
    }

    /**
     * The only constructor that sets DoAnimation to true. It leaves Lat, Long, Indirizzo and Link
     * null.
     */
    public ClsPOI(int idpoi, int idcategoria, String idregione, String ptitolo, String pdescrizione, String pregione, String pthumb, int portaSanta){
        IDPoi = idpoi;
        IDCategoria=idcategoria;
        IDRegione = idregione;
        Titolo = ptitolo;
        Descrizione = pdescrizione;
        Regione = pregione;
        Thumb = pthumb;
        PortaSanta=portaSanta;
        DoAnimation=true;
    }

    /**
     * Leaves IDCategoria at 0 and DoAnimation false.
     */
    public ClsPOI(int idpoi, String ptitolo, String pdescrizione, String pthumb, String pregione, String pIDRegione, String platitudine, String plogitudine, int portaSanta) {
        IDPoi = idpoi;
        Titolo = ptitolo;
        Descrizione = pdescrizione;
        Thumb = pthumb;
        Regione = pregione;
        IDRegione = pIDRegione;
        Lat = platitudine;
        Long = plogitudine;
        PortaSanta=portaSanta;
    }

    /**
     * The only constructor that fills Indirizzo and Link. It leaves Regione null and DoAnimation
     * false.
     */
    public ClsPOI(int idpoi, int idcategoria, String ptitolo, String pdescrizione, String pthumb, String pIDRegione, String platitudine, String plogitudine, String indirizzo, String link, int portaSanta) {
        IDPoi = idpoi;
        IDCategoria = idcategoria;
        Titolo = ptitolo;
        Descrizione = pdescrizione;
        Thumb = pthumb;
        IDRegione = pIDRegione;
        Lat = platitudine;
        Long = plogitudine;
        Indirizzo=indirizzo;
        Link=link;
        PortaSanta=portaSanta;
    }

    /**
     * Every field keeps its Java default until set.
     */
    public ClsPOI(){}

    //getters & setters
    public int getIDPoi() {
        return IDPoi;
    }

    public void setIDPoi(int id) {
        this.IDPoi = id;
    }

    /**
     * Reads the same IDCategoria field as getIDCategoria, just as setCategoria and setIDCategoria
     * write the same field, so either pair can be used.
     */
    public int getCategoria() {
        return IDCategoria;
    }

    public void setCategoria(int idcategoria) {
        this.IDCategoria = idcategoria;
    }

    public String getIDRegione() {
        return IDRegione;
    }

    public void setIDRegione(String p_regione) {
        this.IDRegione = p_regione;
    }

    public String getTitolo() {
        return Titolo;
    }

    public void setTitolo(String titolo) {
        this.Titolo = titolo;
    }

    public String getDescrizione() {
        return Descrizione;
    }

    public void setDescrizione(String p_descrizione) {
        this.Descrizione = p_descrizione;
    }

    public String getRegione() {
        return Regione;
    }

    public void setRegione(String regione) {
        this.Regione = regione;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String p_thumb) {
        this.Thumb = p_thumb;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String p_latitudine) {
        this.Lat = p_latitudine;
    }

    public String getLong() {
        return Long;
    }

    public void setLong(String p_longitudine) {
        this.Long = p_longitudine;
    }

    public int getIDCategoria() {
        return IDCategoria;
    }

    public void setIDCategoria(int IDCategoria) {
        this.IDCategoria = IDCategoria;
    }

    public String getIndirizzo() {
        return Indirizzo;
    }

    public void setIndirizzo(String indirizzo) {
        this.Indirizzo = indirizzo;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        this.Link = link;
    }

    public boolean isDoAnimation() { return DoAnimation; }

    public void setDoAnimation(boolean doAnimation) { DoAnimation = doAnimation;}

    public int getPortaSanta() { return PortaSanta; }

    public void setPortaSanta(int portaSanta) { PortaSanta = portaSanta; }

    //supporto al parcelable
    public int describeContents() {
        return 0;
    }
    /**
     * Android finds this static field by name when unparceling, including for nested ClsPOI
     * elements inside List.
     */
    public static final Creator CREATOR = new Creator() {
        public ClsPOI createFromParcel(Parcel source) {
            return new ClsPOI(source);
        }
        public ClsPOI[] newArray(int size) {
            return new ClsPOI[size];
        }
    };
    public ClsPOI(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order written here is the layout readFromParcel expects, field for field.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(IDPoi);
        out.writeInt(IDCategoria);
        out.writeString(IDRegione);
        out.writeString(Titolo);
        out.writeString(Descrizione);
        out.writeString(Regione);
        out.writeString(Thumb);
        out.writeString(Lat);
        out.writeString(Long);
        out.writeString(Indirizzo);
        out.writeString(Link);
        // Booleans go out as one byte: true becomes 1 and false 0. readFromParcel turns any
        // non-zero byte back into true.
        out.writeByte((byte)(DoAnimation?1:0));
        // writeList tags each element. ClsPOI children are written through their own
        // writeToParcel, which nests this whole layout recursively.
        out.writeList(List);
        // PortaSanta comes after the list, so the reader must consume the whole nested list before
        // reading it.
        out.writeInt(PortaSanta);
    }

    private void readFromParcel(Parcel in) {
        IDPoi = in.readInt();
        IDCategoria = in.readInt();
        IDRegione = in.readString();
        Titolo = in.readString();
        Descrizione = in.readString();
        Regione = in.readString();
        Thumb = in.readString();
        Lat = in.readString();
        Long = in.readString();
        Indirizzo = in.readString();
        Link = in.readString();
        DoAnimation=in.readByte() != 0;
        // The list is created first because readList adds into an existing list. The class loader
        // lets it find ClsPOI for nested elements.
        List = new ArrayList();
        in.readList(List, getClass().getClassLoader());
        PortaSanta = in.readInt();
    }

    public String toString(){
        // The displayed text is whatever Utility.getEmptyOrTrimmedString returns for Titolo.
        return Utility.getEmptyOrTrimmedString(Titolo);
    }
}
