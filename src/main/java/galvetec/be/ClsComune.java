/*
 * Holds one municipality row with its region, province and municipality codes as strings. toString
 * returns Nome_Comune unchanged, so that is what any string rendering of the object shows.
 */
package galvetec.be;

public class ClsComune
{
	
	// Public Attributes
	public String Id;
	public String Codice_Regione;
	public String Codice_Provincia;
	public String Codice_Comune;	
	public String Nome_Comune;
	
	public ClsComune(String id,
						String codice_regione,
						String codice_provincia,
						String codice_comune,
						String nome_comune) {
		this.Id = id;
		this.Codice_Regione = codice_regione;
		this.Codice_Provincia = codice_provincia;
		this.Codice_Comune = codice_comune;
		this.Nome_Comune = nome_comune;
	}


    @Override
    public String toString() {
    	return Nome_Comune;
    }
}
