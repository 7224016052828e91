/*
 * Holder for a region's id, code and name as strings; toString returns the name via
 * Utility.getEmptyOrTrimmedString.
 */
package galvetec.be;

import galvetec.campagnamica.utils.Utility;

public class ClsRegione {
	
	public String Id;
	public String Codice_Regione;
	public String Nome_Regione;
	
	public ClsRegione(String id, String codiceregione, String nomeregione)
	{
		this.Id = id;
		this.Codice_Regione = codiceregione;
		this.Nome_Regione = nomeregione;
	}
	
	@Override
	public String toString() {
		return Utility.getEmptyOrTrimmedString(Nome_Regione);	
	}
	
}
