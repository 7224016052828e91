package galvetec.be;

/**
 * SpinnerImageItem.
 * Classe in grado di gestire un item dello spinner.
 * Title è il titolo della risorsa specifica.
 */
public class SpinnerImageItem {
	
	public String Title;
	public String Icon;
	
	public SpinnerImageItem(String _Title, String _Icon) {
		Title = _Title;
		Icon = _Icon;
	}
	
	@Override
	public String toString() {
		// Returns the trimmed Icon, not Title; a null Icon throws NullPointerException.
		return Icon.trim();
	}
}
