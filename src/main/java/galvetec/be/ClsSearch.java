/*
 * Holds the criteria of one search (free text, region, province, municipality, result type, page
 * and category list) as public fields with getters and setters, and lets the object be passed
 * through a Parcel. writeToParcel and readFromParcel must handle the fields in the same order,
 * because a Parcel is read back by position. The Parcel constructor and CREATOR both rebuild an
 * object through readFromParcel.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ClsSearch implements Parcelable{

	public List<String> ListaCategorie;
	public Enumer.Tipo_Risultati Tipo;
	public int Pagina;
	public String Regione; 
	public String Provincia; 
	public String Comune;
	public String Testo;

	public ClsSearch(){
	}
	
	public ClsSearch(Parcel in){
		readFromParcel(in);
	}
	
	public String getTesto() {
		return Testo;
	}

	public void setTesto(String testo) {
		Testo = testo;
	}

	public String getRegione() {
		return Regione;
	}

	public void setRegione(String regione) {
		Regione = regione;
	}

	public String getProvincia() {
		return Provincia;
	}

	public void setProvincia(String provincia) {
		Provincia = provincia;
	}

	public String getComune() {
		return Comune;
	}

	public void setComune(String comune) {
		Comune = comune;
	}
	
	public int getPagina() {
		return Pagina;
	}

	public void setPagina(int pagina) {
		Pagina = pagina;
	}

	public Enumer.Tipo_Risultati getTipo() {
		return Tipo;
	}

	public void setTipo(Enumer.Tipo_Risultati tipo) {
		Tipo = tipo;
	}
	
	public List<String> getListaCategorie() {
		return ListaCategorie;
	}
	
	public void setListaCategorie(List<String> listaCategorie) {
		ListaCategorie = listaCategorie;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Testo);
		dest.writeString(Regione);
		dest.writeString(Provincia);
		dest.writeString(Comune);
		dest.writeSerializable(Tipo);
		dest.writeInt(Pagina);
		dest.writeList(ListaCategorie);
	}
	
	private void readFromParcel(Parcel in){
		Testo = in.readString();
		Regione = in.readString();
		Provincia = in.readString();
		Comune = in.readString();
		Tipo = (Enumer.Tipo_Risultati)in.readSerializable();
		Pagina = in.readInt();
		// A new list is created before readList fills it, so ListaCategorie is non-null after
		// reading.
		ListaCategorie = new ArrayList<String>();
		in.readList(ListaCategorie,getClass().getClassLoader());
	}
	
	/**
	 * The Parcelable contract requires this public static CREATOR field. createFromParcel rebuilds
	 * a ClsSearch through the Parcel constructor, which reads the fields in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ClsSearch createFromParcel(Parcel in) {
			return new ClsSearch(in); 
		}

		@Override
		public ClsSearch[] newArray(int size) {
			return new ClsSearch[size];
		}
	};
	
	@Override
	public String toString() {
		// Only the search text, passed through Utility.getEmptyOrTrimmedString, makes up the
		// string form; the other criteria do not affect it.
		return Utility.getEmptyOrTrimmedString(Testo);
	}
	
}
