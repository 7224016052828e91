/*
 * Holds one recipe (title, thumbnail, description, gallery, preparation text, difficulty, times,
 * cooking, servings, region name and id, ingredients and tips, plus a DoAnimation flag) and moves
 * it between Android components as a Parcelable. A short constructor fills only id, title, thumb
 * and description; a full one fills all fourteen data fields; a Parcel constructor restores state
 * via readFromParcel. Parcel writes and reads share one fixed order, and toString returns the
 * title through Utility.getEmptyOrTrimmedString.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

public class ClsRicetta implements Parcelable {

	/**
	 * IDRicetta is the only numeric field; it is parcelled with writeInt while the text fields go
	 * through writeString.
	 */
	public int IDRicetta;
	public String Titolo;
	public String Thumb;
	public String Descrizione;
	public String GalleriaFoto;
	public String Preparazione;
	public String Difficolta;
	public String TempiPreparazione;
	public String Cottura;
	public String Dosi;
	public String NomeRegione;
	public String IdRegione;
	public String Ingredienti;
	public String Consigli;

	/**
	 * Set to true by both value constructors; after parcelling it keeps whatever value it had,
	 * since it travels as one byte.
	 */
	public boolean DoAnimation;

	/**
	 * Leaves gallery, preparation, difficulty, times, cooking, servings, region, ingredients and
	 * tips null; the parcel methods write and read these nulls back as null.
	 */
	public ClsRicetta(int idricetta, String titolo, String thumb, String descrizione) {
		this.IDRicetta = idricetta;
		this.Titolo = titolo;
		this.Thumb = thumb;
		this.Descrizione = descrizione;
		this.DoAnimation = true;
	}

	public ClsRicetta(int idricetta, String titolo, String thumb, String descrizione, String galleriafoto, String preparazione, String difficolta, String tempipreparazione, String cottura, String dosi, String nomeregione, String idregione, String ingredienti, String consigli) {
		this.IDRicetta = idricetta;
		this.Titolo = titolo;
		this.Thumb = thumb;
		this.Descrizione = descrizione;
		this.GalleriaFoto = galleriafoto;
		this.Preparazione = preparazione;
		this.Difficolta = difficolta;
		this.TempiPreparazione = tempipreparazione;
		this.Cottura = cottura;
		this.Dosi = dosi;
		this.NomeRegione = nomeregione;
		this.IdRegione = idregione;
		this.Ingredienti = ingredienti;
		this.Consigli = consigli;
		this.DoAnimation = true;
	}

	/**
	 * Must stay in step with writeToParcel; the parcel is consumed sequentially, so one missing
	 * read shifts every later field.
	 */
	public ClsRicetta(Parcel in) {
		readFromParcel(in);
	}

	public int getIDRicetta() {
		return IDRicetta;
	}

	public void setIDRicetta(int iDRicetta) {
		IDRicetta = iDRicetta;
	}

	public String getTitolo() {
		return Titolo;
	}

	public void setTitolo(String titolo) {
		Titolo = titolo;
	}

	public String getThumb() {
		return Thumb;
	}

	public void setThumb(String thumb) {
		Thumb = thumb;
	}

	public String getDescrizione() {
		return Descrizione;
	}

	public void setDescrizione(String descrizione) {
		Descrizione = descrizione;
	}

	public String getGalleriaFoto() {
		return GalleriaFoto;
	}

	public void setGalleriaFoto(String galleriaFoto) {
		GalleriaFoto = galleriaFoto;
	}

	public String getPreparazione() {
		return Preparazione;
	}

	public void setPreparazione(String preparazione) {
		Preparazione = preparazione;
	}

	public String getDifficolta() {
		return Difficolta;
	}

	public void setDifficolta(String difficolta) {
		Difficolta = difficolta;
	}

	public String getTempiPreparazione() {
		return TempiPreparazione;
	}

	public void setTempiPreparazione(String tempiPreparazione) {
		TempiPreparazione = tempiPreparazione;
	}

	public String getCottura() {
		return Cottura;
	}

	public void setCottura(String cottura) {
		Cottura = cottura;
	}

	public String getDosi() {
		return Dosi;
	}

	public void setDosi(String dosi) {
		Dosi = dosi;
	}

	public String getNomeRegione() {
		return NomeRegione;
	}

	public void setNomeRegione(String nomeregione) {
		NomeRegione = nomeregione;
	}

	public String getIdRegione() {
		return IdRegione;
	}

	public void setIdRegione(String idRegione) {
		IdRegione = idRegione;
	}

	public String getIngredienti() {
		return Ingredienti;
	}

	public void setIngredienti(String ingredienti) {
		Ingredienti = ingredienti;
	}

	public String getConsigli() {
		return Consigli;
	}

	public void setConsigli(String consigli) {
		Consigli = consigli;
	}

	public boolean isDoAnimation() {
		return DoAnimation;
	}

	public void setDoAnimation(boolean doAnimation) {
		DoAnimation = doAnimation;
	}

	/**
	 * Zero means no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order is the int id, thirteen strings, then the animation flag as a byte 1 or 0;
	 * readFromParcel reads exactly this sequence. A new field added in the middle needs the same
	 * position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(IDRicetta);
		dest.writeString(Titolo);
		dest.writeString(Thumb);
		dest.writeString(Descrizione);
		dest.writeString(GalleriaFoto);
		dest.writeString(Preparazione);
		dest.writeString(Difficolta);
		dest.writeString(TempiPreparazione);
		dest.writeString(Cottura);
		dest.writeString(Dosi);
		dest.writeString(NomeRegione);
		dest.writeString(IdRegione);
		dest.writeString(Ingredienti);
		dest.writeString(Consigli);
		dest.writeByte((byte) (DoAnimation ? 1 : 0));
	}

	private void readFromParcel(Parcel in) {

		IDRicetta = in.readInt();
		Titolo = in.readString();
		Thumb = in.readString();
		Descrizione = in.readString();
		GalleriaFoto = in.readString();
		Preparazione = in.readString();
		Difficolta = in.readString();
		TempiPreparazione = in.readString();
		Cottura = in.readString();
		Dosi = in.readString();
		NomeRegione = in.readString();
		IdRegione = in.readString();
		Ingredienti = in.readString();
		Consigli = in.readString();
		// Any non-zero byte counts as true, so the 1 or 0 written above maps back to the original
		// flag.
		DoAnimation = in.readByte() != 0;
	}

	/**
	 * The framework reads this static field named CREATOR to rebuild instances and typed arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ClsRicetta createFromParcel(Parcel in) {
			return new ClsRicetta(in);
		}

		public ClsRicetta[] newArray(int size) {
			return new ClsRicetta[size];
		}
	};

	@Override
	public String toString() {
		return Utility.getEmptyOrTrimmedString(Titolo);
	}

}
