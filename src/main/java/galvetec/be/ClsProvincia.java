/*
 * Plain holder for a province row: its id, region code, province code, name and abbreviation, all
 * kept as strings. toString yields the name through Utility.getEmptyOrTrimmedString, so printing
 * the object shows the province name.
 */
package galvetec.be;

import galvetec.campagnamica.utils.Utility;

public class ClsProvincia {
	
	public String Id;
	public String Codice_Regione;
	public String Codice_Provincia;
	public String Nome_Provincia;
	public String Sigla_Provincia;
	
	public ClsProvincia(String id, String codiceregione, String codiceprovincia, String nomeprovincia, String siglaprovincia)
	{
		this.Id = id;
		this.Codice_Regione = codiceregione;
		this.Codice_Provincia = codiceprovincia;
		this.Nome_Provincia = nomeprovincia;
		this.Sigla_Provincia = siglaprovincia;
	}
	
	@Override
	public String toString() {
		return Utility.getEmptyOrTrimmedString(Nome_Provincia);	
	}
}
