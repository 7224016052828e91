/*
 * Pairs a title with a description; toString trims Titolo and throws NullPointerException when
 * Titolo is null.
 */
package galvetec.be;

public class ClsConsiglio
{
	
	// Public Attributes
	public String Titolo;
	public String Descrizione;
	
	public ClsConsiglio(String titolo, String descrizione) {
		this.Titolo = titolo;
		this.Descrizione = descrizione;
	}
	
	
    @Override
    public String toString() {
    	return this.Titolo.trim();
    }
}
