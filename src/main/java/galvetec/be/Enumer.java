/*
 * Wraps the Tipo_Risultati enum of result kinds, which includes an explicit NULL constant.
 */
package galvetec.be;

public class Enumer {
	
	public static enum Tipo_Risultati {
		NULL,
		AGRITURISMI,
		FATTORIE,
		RISTORANTI,
		BOTTEGHE,
		MERCATI
	}
	
}
