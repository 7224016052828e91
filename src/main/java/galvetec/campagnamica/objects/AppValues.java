package galvetec.campagnamica.objects;

/**
 * App-wide values: the home menu buttons and the test mode switch.
 */
public class AppValues {

    public enum MenuButtonAction {
        AGRITURISMI,
        SIGILLI,
        MARE,
        SPESA_A_CASA,
        MERCATI_KM0,
        FATTORIE,
        AGRICOLTURA_SOCIALE,
        RISTORANTI,
        ORTI_URBANI,
        BOTTEGHE
    }

    /**
     * When true the detail screens replace the server's data with sample values.
     */
    public static final boolean APP_TEST_MODE = false;

    // Valori di esempio, usati solo in modalità test
    public static final String[] TEST_VALUE_MERCATO_SERVIZI = {
            "Degustazioni guidate",
            "Laboratori per bambini",
            "Spesa a domicilio"
    };

    public static final String[] TEST_VALUE_MERCATO_DATE = {
            "Ogni sabato dalle 8:00 alle 13:00",
            "Prima domenica del mese dalle 9:00 alle 14:00"
    };
}
