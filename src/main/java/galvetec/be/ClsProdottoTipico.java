/*
 * Holds one typical product (title, thumbnail, description and photo gallery string, plus a
 * DoAnimation flag) and moves it between Android components as a Parcelable. writeToParcel and
 * readFromParcel must handle the fields in the same order, because a Parcel is read back strictly
 * in sequence; CREATOR rebuilds instances through the Parcel constructor. toString exposes the
 * title through Utility.getEmptyOrTrimmedString.
 */
package galvetec.be;

import android.os.Parcel;
import android.os.Parcelable;

import galvetec.campagnamica.utils.Utility;

public class ClsProdottoTipico implements Parcelable {
	
	public int IDProdotto;
	public String Titolo;
	public String Thumb;
	public String Descrizione;
	public String GalleriaFoto;
	
	/**
	 * Both value constructors set this to true; it survives parcelling as a byte, 1 for true and 0
	 * for false.
	 */
	public boolean DoAnimation;
	
	/**
	 * The four-argument form leaves GalleriaFoto null; Parcel.writeString accepts null and
	 * readString returns it, so parcelling still round-trips.
	 */
	public ClsProdottoTipico(int idprodotto, String titolo, String thumb, String descrizione)
	{
		this.IDProdotto = idprodotto;
		this.Titolo = titolo;
		this.Thumb = thumb;
		this.Descrizione = descrizione;
		this.DoAnimation = true;
	}
	
	public ClsProdottoTipico(int idprodotto, String titolo, String thumb, String descrizione, String galleriafoto)
	{
		this.IDProdotto = idprodotto;
		this.Titolo = titolo;
		this.Thumb = thumb;
		this.Descrizione = descrizione;
		this.GalleriaFoto = galleriafoto;
		this.DoAnimation = true;
	}
	
	public ClsProdottoTipico(Parcel in) {
		readFromParcel(in);
	}	

	public int getIDProdotto() {
		return IDProdotto;
	}

	public void setIDProdotto(int iDProdotto) {
		IDProdotto = iDProdotto;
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
		
	public boolean isDoAnimation() {
		return DoAnimation;
	}

	public void setDoAnimation(boolean doAnimation) {
		DoAnimation = doAnimation;
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}	

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(IDProdotto);
		dest.writeString(Titolo);
		dest.writeString(Thumb);
		dest.writeString(Descrizione);
		dest.writeString(GalleriaFoto);
		// The flag is stored as a single byte; readFromParcel treats any non-zero byte as true.
		dest.writeByte((byte) (DoAnimation ? 1 : 0));
	}
	
	private void readFromParcel(Parcel in) {

		IDProdotto = in.readInt();
		Titolo = in.readString();
		Thumb = in.readString();
		Descrizione = in.readString();
		GalleriaFoto = in.readString();
		DoAnimation = in.readByte() != 0;
	}

	/**
	 * The platform locates this static field by the name CREATOR when unmarshalling; newArray
	 * backs typed arrays of parcelled items.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ClsProdottoTipico createFromParcel(Parcel in) {
			return new ClsProdottoTipico(in);
		}

		public ClsProdottoTipico[] newArray(int size) {
			return new ClsProdottoTipico[size];
		}
	};

	@Override
	public String toString() {
		return Utility.getEmptyOrTrimmedString(Titolo);
	}
	
}
