package galvetec.be;

import android.provider.BaseColumns;

/**
 * Table and column names for the local database; every value must match the schema exactly. Each
 * nested entry redefines _ID as "rowid", hiding the "_id" inherited from BaseColumns. Code that
 * reads _ID through these classes therefore gets SQLite's implicit row key.
 */
public final class DBReaderContract {
    /* 
     * Costanti (keywords) che rappresentano il nome delle tabelle,
     * gli attributi/colonne, ecc. del database.
     */
	
    // empty constructor
    public DBReaderContract() {}

    /*
     * classe che stabilisce il nome della tabella, le colonne, ecc 
     * della tabella "Le regioni"
     */
    public static abstract class RegioneEntry implements BaseColumns {

        // nome della tabella
        public static final String TABLE_NAME = "tabregioni";
        
        // colonne della tabella
        public static final String _ID = "rowid";
        // codice della regione
        public static final String COLUMN_NAME_COD_REGIONE = "codice_regione";
        //nome della regione
        public static final String COLUMN_NAME_NOME_REGIONE = "nome_regione";
    }
    
    
    /*
     * classe che stabilisce il nome della tabella, le colonne, ecc 
     * della tabella "Le provincie"
     */
    public static abstract class ProvinciaEntry implements BaseColumns {

        // nome della tabella
        public static final String TABLE_NAME = "tabprovince";
        
        // colonne della tabella
        public static final String _ID = "rowid";
        // codice della Provincia
        public static final String COLUMN_NAME_COD_PROVINCIA = "codice_provincia";
        // sigla della provincia (ad esempio, BA per Bari)
        public static final String COLUMN_NAME_SIGLA_PROVINCIA = "sigla_provincia";
        //nome della provincia
        public static final String COLUMN_NAME_NOME_PROVINCIA = "nome_provincia";
         //cod della regione
        public static final String COLUMN_NAME_COD_REGIONE = "codice_regione";
    }
    
    /*
     * classe che stabilisce il nome della tabella, le colonne, ecc 
     * della tabella "Le comuni"
     */   
    public static abstract class ComuneEntry implements BaseColumns {

        // nome della tabella
        public static final String TABLE_NAME = "tabcomuni";
        
        // colonne della tabella
        public static final String _ID = "rowid";
        // codice della Provincia
        public static final String COLUMN_NAME_COD_PROVINCIA = "codice_provincia";
        // sigla della provincia (ad esempio, BA per Bari)
        public static final String COLUMN_NAME_SIGLA_PROVINCIA = "sigla_provincia";
        //cod della regione
        public static final String COLUMN_NAME_COD_REGIONE = "codice_regione";
        //cod del comune
        public static final String COLUMN_NAME_COD_COMUNE = "codice_comune";
        //nome del comune
        public static final String COLUMN_NAME_NOME_COMUNE = "nome_comune";
        //CAP
        public static final String COLUMN_NAME_CAP = "cap";

        /**
         * These column names contain spaces, parentheses and slashes. They must be quoted as
         * identifiers when placed in SQL, or the statement will not parse.
         */
        public static final String COLUMN_NAME_CAPOLUOGO_PROVINCIA = "Comune capoluogo di provincia";
        public static final String COLUMN_NAME_CODICE_SISTEMA_LAVORO_2001 = "Codice Sistema locale del lavoro 2001";
        public static final String COLUMN_NAME_COMUNE_LITORANEO = "Comune litoraneo";
        public static final String COLUMN_NAME_COMUNE_MONTANO = "Comune Montano";
        public static final String COLUMN_NAME_DENOMINAZIONE = "Denominazione (italiano/tedesco)";
        public static final String COLUMN_NAME_DENOMINAZIONE_SISTEMA_LAVORO_2001 = "Denominazione Sistema locale del lavoro 2001";
        public static final String COLUMN_NAME_DENOMINAZIONE_TEDESCO = "Solo denominazione in tedesco";
        public static final String COLUMN_NAME_POPOLAZIONE_LEGALE_2001 = "Popolazione legale 2001 (21/10/2001)";
        public static final String COLUMN_NAME_POPOLAZIONE_RESIDENTE_2008 = "Popolazione residente al 31/12/2008";
        public static final String COLUMN_NAME_POPOLAZIONE_RESIDENTE_2009 = "Popolazione residente al 31/12/2009";
        public static final String COLUMN_NAME_POPOLAZIONE_RESIDENTE_2010 = "Popolazione residente al 31/12/2010";
        public static final String COLUMN_NAME_SUPERFICIE = "Superficie territoriale totale (kmq)";
        public static final String COLUMN_NAME_ZONA_ALTIMETRICA = "Zona altimetrica";
        public static final String COLUMN_NAME_ALTITUDINE = "Altitudine del centro (metri)";
    }
}
