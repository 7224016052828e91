/*
 * Describes a navigation destination with numeric coordinates and a distance slot, and orders
 * destinations by that distance. The constructor does not set Distance, so it stays 0.0f until
 * setDistance is called. Sorting before every distance is assigned therefore compares against that
 * zero.
 */
package galvetec.be;

public class ClsNavigatorTarget implements Comparable {
    //field pubblici
    public int Id;
    public String Nome;
    public String Descrizione;
    public String Thumb;
    public double Lat;
    public double Long;
    /**
     * Initialised to false, but the constructor always overwrites it with isDefault.
     */
    public boolean Default=false;
    public float Distance;

    //costruttore
    public ClsNavigatorTarget(int Id, String nome, String descrizione, String thumb, double lat, double aLong, boolean isDefault) {
        this.Id = Id;
        this.Nome = nome;
        this.Descrizione = descrizione;
        this.Thumb = thumb;
        this.Lat = lat;
        this.Long = aLong;
        this.Default = isDefault;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        this.Nome = nome;
    }

    public String getDescrizione() {
        return Descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.Descrizione = descrizione;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        this.Thumb = thumb;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        this.Lat = lat;
    }

    public double getLong() {
        return Long;
    }

    public void setLong(double aLong) {
        this.Long = aLong;
    }

    public boolean isDefault() {
        return Default;
    }

    public void setDefault(boolean setdefault) {
        Default = setdefault;
    }

    public float getDistance() {
        return Distance;
    }

    public void setDistance(float Distance) {
        this.Distance = Distance;
    }

    /**
     * Orders ascending by Distance through Float.compare. A target at 120.5 compared with one at
     * 300 gives a negative value, so a sort puts the nearer one first. Any argument that is not a
     * ClsNavigatorTarget fails the cast with a ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        float compareval= ((ClsNavigatorTarget) o).getDistance();
        return Float.compare(Distance, compareval);
    }
}
