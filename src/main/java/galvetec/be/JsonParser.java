/*
 * Collects the string names of record fields, one nested static class per kind of record, so that
 * code reading or writing those records can share a single spelling of each name. There are no
 * methods and no state: every member is a static final String initialised with a literal. That
 * makes each one a compile-time constant that is inlined into the classes using it, so a changed
 * value only takes effect once those classes are recompiled. Groups overlap and diverge: one value
 * can sit under several groups, and one concept can be spelled differently in different groups, so
 * take each constant from the group that matches the record at hand.
 */
package galvetec.be;

/**
 * Declared final, and every nested class is static, so no instance is ever needed; constants are
 * reached as JsonParser.Group.NAME.
 */
public final class JsonParser {


	// CaratteristicaProdotto.
	public static class CaratteristicaProdotto{
		/**
		 * BIO and DOP below carry the same values as Prodotto.BIO and Prodotto.DOP, so both groups
		 * read those two flags under identical names.
		 */
		public final static String CARATTERISTICA = "caratteristica";
		public final static String BIO = "biologico";
		public final static String DOP = "dop";
	}

	// Prodotto.
	public static class Prodotto{
		/**
		 * The product name key is nomeprodotto, while FamigliaProdotto.NOME is nomefamiglia, so
		 * the two NOME constants are not interchangeable.
		 */
		public final static String NOME = "nomeprodotto";
		public final static String BIO = "biologico";
		public final static String DOP = "dop";
		/**
		 * Plural key caratteristiche, distinct from the singular
		 * CaratteristicaProdotto.CARATTERISTICA.
		 */
		public final static String CARATTERISTICHE = "caratteristiche";
	}


	// FamigliaProdotto
	public static class FamigliaProdotto{
		public final static String NOME = "nomefamiglia";
		public final static String LISTA = "listaprodotti";
	}


	// ProdottoSomministrazione.
	public static class ProdottoSomministrazione{
		/**
		 * ProdottoSomministrazione and ProdottoDistribuzione both use famiglia, while TipoProdotti
		 * holds separate values for the two kinds.
		 */
		public final static String FAMIGLIA = "famiglia";
	}
	// ProdottoDistribuzione.
	public static class ProdottoDistribuzione{
		public final static String FAMIGLIA = "famiglia";
	}

	// Gruppo ProdottoDistribuzione - ProdottoSomministrazione.
	public static class TipoProdotti{
		/**
		 * Capitalized values, unlike the lower-case keys of the other product groups; a
		 * case-sensitive string comparison against a lower-case spelling would not match them.
		 */
		public static final String PRODOTTI_DISTRIBUZIONE = "ProdottiDistribuzione";
		public static final String PRODOTTI_SOMMINISTRAZIONE = "ProdottiSomministrazione";
	}


	// ListaAroundPOI
	public static class ListaAroundPOI{
		/**
		 * Same value as QueryStringQR.TIPO_AZIENDA, ListaTop100.TIPO_AZIENDA,
		 * AnagraficaAzienda.TIPOAZIENDA and the TIPO_AZIENDA of each azienda detail group.
		 */
		public static final String TIPO_AZIENDA = "TipoAzienda";
	}


	// ConsiglioChef.
	public static class ConsiglioChef{
		public static final String TITOLO = "titolo";
		public static final String TESTO = "testo";
	}


	// Ingrediente.
	public static class Ingrediente{
		/**
		 * NOME here is ingrediente, not a name-style key like nomeprodotto, so a lookup built from
		 * another group's NOME will not match ingredient entries.
		 */
		public static final String NOME = "ingrediente";
		public static final String QUANTITA = "quantita";
	}


	// DettaglioImages.
	public static class DettaglioImages{
		public static final String URL = "img";
		public static final String CAPTION = "caption";
	}


	// DettaglioProdottoTipico.
	public static class DettaglioProdottoTipico{
		public static final String ID = "id";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE = "descrizione";
		public static final String THUMB = "thumb";
		/**
		 * The gallery key is images here and in DettaglioRicetta, but GalleriaFoto in the azienda
		 * detail groups.
		 */
		public static final String GALLERIA = "images";
	}


	// ListaProdottiTipici.
	public static class ListaProdottiTipici{
		/**
		 * Same four values as the first four keys of DettaglioProdottoTipico, so a list entry and
		 * a detail record share id, titolo, descrizione and thumb; ListaRicette and ListaCammini
		 * follow the same pattern.
		 */
		public static final String ID = "id";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE = "descrizione";
		public static final String THUMB = "thumb";
	}


	// DettaglioRicetta.
	public static class DettaglioRicetta{
		public static final String ID = "id";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE = "descrizione";
		/**
		 * The region name is nomeregione here and in ListaPOI, but regione in DettaglioPOI.
		 */
		public static final String REGIONE = "nomeregione";
		public static final String ID_REGIONE = "idregione";
		public static final String DOSI = "dosi";
		public static final String COTTURA = "cottura";
		public static final String DIFFICOLTA = "difficolta";
		public static final String PREPARAZIONE = "preparazione";
		/**
		 * Underscored key, as are consigli_dello_chef and porta_santa; the underscores are part of
		 * the value and must be kept when matching.
		 */
		public static final String TEMPI_PREPARAZIONE = "tempi_di_preparazione";
		public static final String THUMB = "thumb";
		public static final String GALLERIA = "images";
		public static final String INGREDIENTI = "ingredienti";
		public static final String CONSIGLI = "consigli_dello_chef";
	}


	// ListaRicette.
	public static class ListaRicette{
		public static final String ID = "id";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE = "descrizione";
		public static final String THUMB = "thumb";
	}


	// DettaglioCammino.
	public static class DettaglioCammino{
		/**
		 * Named CAMMINO_ID, but its value is the plain id used by the list groups' ID constants.
		 */
		public static final String CAMMINO_ID = "id";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE = "descrizione";
		public static final String THUMB = "thumb";
		public static final String LISTA_TAPPE = "tappe";
	}


	// ListaCammini.
	public static class ListaCammini{
		public static final String ID = "id";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE = "descrizione";
		public static final String THUMB = "thumb";
	}


	// DettaglioPOI.
	public static class DettaglioPOI{
		/**
		 * The identifier key is idpoi in all three POI groups, not the plain id used by recipes,
		 * paths and typical products.
		 */
		public static final String ID = "idpoi";
		public static final String ID_CATEGORIA = "idcategoria";
		public static final String ID_REGIONE = "idregione";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE = "descrizione";
		/**
		 * regione, whereas ListaPOI.REGIONE is nomeregione, so detail and list records are read
		 * with different region keys.
		 */
		public static final String REGIONE = "regione";
		public static final String LATITUDINE = "lat";
		/**
		 * Longitude is lng here, in ListaPOI and in DettaglioEvento; AroundMePOI and the azienda
		 * groups use long, so LONGITUDINE must come from the group that matches the record.
		 */
		public static final String LONGITUDINE = "lng";
		public static final String INDIRIZZO = "indirizzo";
		public static final String THUMB = "thumb";
		public static final String LINK = "link";
		public static final String PORTA_SANTA = "porta_santa";
		public static final String LISTA_AGRITURISMI = "intorno";
	}


	// AroundMePOI.
	public static class AroundMePOI{
		public static final String ID = "idpoi";
		public static final String ID_CATEGORIA = "idcategoria";
		public static final String TITOLO = "titolo";
		public static final String LATITUDINE = "lat";
		/**
		 * long here, not lng as in DettaglioPOI, even though both groups share idpoi, idcategoria,
		 * titolo and lat.
		 */
		public static final String LONGITUDINE = "long";
	}


	// ListaPOI.
	public static class ListaPOI{
		public static final String ID = "idpoi";
		public static final String ID_CATEGORIA = "idcategoria";
		public static final String ID_REGIONE = "idregione";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE = "descrizione";
		public static final String REGIONE = "nomeregione";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "lng";
		public static final String THUMB = "thumb";
		public static final String PORTA_SANTA = "porta_santa";
	}


	// DettaglioEvento.
	public static class DettaglioEvento{
		/**
		 * idevento is the same value as ListaEventi.ID under a different constant name.
		 */
		public static final String ID_EVENTO = "idevento";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE= "descrizione";
		public static final String INDIRIZZO = "indirizzo";
		public static final String LUOGO = "luogo";
		/**
		 * DATA, LUOGO and RELATORI appear in both event groups with identical values, so list and
		 * detail event records share these keys.
		 */
		public static final String DATA = "data";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "lng";
		public static final String THUMB = "thumb";
		public static final String RELATORI = "relatori";
	}


	// ListaEventi.
	public static class ListaEventi{
		public static final String ID = "idevento";
		public static final String TITOLO = "titolo";
		public static final String DESCRIZIONE= "descrizione";
		public static final String DATA = "data";
		public static final String THUMB = "thumb";
		public static final String LUOGO = "luogo";
		public static final String RELATORI = "relatori";
	}


	// QueryStringQR
	public static class QueryStringQR{
		/**
		 * Capitalized IDAzienda and TipoAzienda, the same values as ID and TIPO_AZIENDA in the
		 * azienda detail groups and AnagraficaAzienda.
		 */
		public static final String ID_AZIENDA = "IDAzienda";
		public static final String TIPO_AZIENDA = "TipoAzienda";
	}

	// ListaTop100
	public static class ListaTop100{
		public static final String TIPO_AZIENDA = "TipoAzienda";
		public static final String AZIENDE = "aziende";
	}


	// DettaglioPuntoVendita.
	public static class DettaglioPuntovendita{
		/**
		 * Most values in this group start with a capital letter, but lat, long and chef are
		 * lower-case, matching the same three keys in every azienda group.
		 */
		public static final String ID_PUNTO_VENDITA = "IDPuntoVendita";
		public static final String NOME = "Nome";
		public static final String TIPO_DISTRIBUTORE = "TipoDistributore";
		public static final String PRODOTTO_DISTRIBUTORE = "ProdottoDistributore";
		public static final String PERIODO_APERTURA = "PeriodoApertura";
		public static final String GIORNI_APERTURA = "GiorniApertura";
		/**
		 * The constant is named DESCRIZIONE_DISTRIBUTORE, but its value is
		 * DenominazioneDistributore.
		 */
		public static final String DESCRIZIONE_DISTRIBUTORE = "DenominazioneDistributore";
		public static final String PERMALINK = "PermaLink";
		public static final String LUOGO = "Luogo";
		public static final String INDIRIZZO = "Indirizzo";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "long";
		public static final String CHEF = "chef";
		/**
		 * AperturaAlMese and AperturaDalMese differ by one letter, and the compiler cannot catch a
		 * swap between these two constants.
		 */
		public static final String APERTURA_AL_MESE = "AperturaAlMese";
		public static final String APERTURA_DAL_MESE = "AperturaDalMese";
		public static final String APERTURA_PRENOTAZIONE = "AperturaSuPrenotazione";
		public static final String CONSEGNA_DOMICILIO = "ConsegnaDomicilio";
		public static final String FATTORIA_DIDATTICA = "FattoriaDidattica";
		public static final String PAGAMENTO_POS = "PagamentoPOS";
		public static final String PRODOTTI = "Prodotti";
		public static final String ATTIVITA ="Attivita";
		public static final String MERCATO = "Mercato";
		public static final String DISTRIBUTORE_DI = "DistributoreDi";
	}

	// ListaPuntiVendita.
	public static class ListaPuntiVendita{
		/**
		 * ID is the bare capitalized ID here, not the IDAzienda or IDPuntoVendita used by other
		 * groups.
		 */
		public static final String ID = "ID";
		public static final String DENOMINAZIONE = "Denominazione";
		public static final String LUOGO = "Luogo";
		public static final String INDIRIZZO = "Indirizzo";
	}

	// DettaglioBottega
	public static class DettaglioBottega{
		/**
		 * The five azienda detail groups, DettaglioBottega through DettaglioAgriturismo, all share
		 * IDAzienda, TipoAzienda, Denominazione, Descrizione, PermaLink, Thumb, Luogo, Indirizzo,
		 * lat, long, chef and GalleriaFoto.
		 */
		public static final String ID = "IDAzienda";
		public static final String TIPO_AZIENDA = "TipoAzienda";
		public static final String DENOMINAZIONE = "Denominazione";
		public static final String DESCRIZIONE = "Descrizione";
		public static final String PERMALINK = "PermaLink";
		/**
		 * Thumb is capitalized in the azienda groups, whereas the POI, recipe, event and path
		 * groups use thumb.
		 */
		public static final String THUMB = "Thumb";
		public static final String LUOGO = "Luogo";
		public static final String INDIRIZZO = "Indirizzo";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "long";
		/**
		 * Orari appears here and in DettaglioMercato, while DettaglioFattoria and
		 * DettaglioRistorante carry GiorniApertura and PeriodoFerie instead.
		 */
		public static final String ORARI = "Orari";
		public static final String CHEF = "chef";
		public static final String GALLERIA = "GalleriaFoto";
		public static final String TELEFONO = "Telefono";
		public static final String SITO = "Sito";
		public static final String EMAIL = "Email";
		/**
		 * TipologiaAzienda is a separate key from TipoAzienda; both appear in this group and in
		 * DettaglioFattoria.
		 */
		public static final String TIPOLOGIA = "TipologiaAzienda";
	}

	// DettaglioFattoria.
	public static class DettaglioFattoria{
		public static final String ID = "IDAzienda";
		public static final String TIPO_AZIENDA = "TipoAzienda";
		public static final String DENOMINAZIONE = "Denominazione";
		public static final String DESCRIZIONE = "Descrizione";
		public static final String PERMALINK = "PermaLink";
		public static final String THUMB = "Thumb";
		public static final String LUOGO = "Luogo";
		public static final String INDIRIZZO = "Indirizzo";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "long";
		public static final String CHEF = "chef";
		public static final String GALLERIA = "GalleriaFoto";
		public static final String TELEFONO = "Telefono";
		public static final String SITO = "Sito";
		public static final String TIPOLOGIA = "TipologiaAzienda";
		/**
		 * PuntiVendita also appears in DettaglioAgriturismo with the same value.
		 */
		public static final String PUNTIVENDITA = "PuntiVendita";
		public static final String PRODOTTI = "Prodotti";
		public static final String CONTATTO = "Contatto";
		public static final String CELLULARE = "Cellulare";
		public static final String FAX = "Fax";
		public static final String EMAIL = "Email";
		public static final String PERIODO_FERIE = "PeriodoFerie";
		public static final String GIORNI_APERTURA = "GiorniApertura";
	}

	// DettaglioMercato
	public static class DettaglioMercato{
		public static final String ID = "IDAzienda";
		public static final String TIPO_AZIENDA = "TipoAzienda";
		public static final String DENOMINAZIONE = "Denominazione";
		public static final String DESCRIZIONE = "Descrizione";
		public static final String PERMALINK = "PermaLink";
		public static final String THUMB = "Thumb";
		public static final String LUOGO = "Luogo";
		public static final String INDIRIZZO = "Indirizzo";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "long";
		public static final String CHEF = "chef";
		public static final String GALLERIA = "GalleriaFoto";
		public static final String CONTESTO = "Contesto";
		public static final String CENTRO_STORICO = "CentroStorico";
		public static final String PARCHEGGIO = "Parcheggio";
		public static final String ORARI = "Orari";
		public static final String PERIODO_APERTURA = "PeriodoApertura";
		public static final String BANCOMAT = "Bancomat";
		public static final String PRODOTTI = "Prodotti";
		public static final String STRUTTURA_MERCATO = "StrutturaMercato";
		public static final String SERVIZI = "Servizi";
		public static final String MERCATOSERVIZIO = "MercatoServizio";
		public static final String CATEGORIA_PRODOTTO = "CategoriaProdotto";
		public static final String PRODOTTI_ECCELLENZA = "ProdottiEccellenza";
		/**
		 * DateApertura, Apertura, MercatoDate, ApertureStraordinarie and AltreInformazioniApertura
		 * are five distinct keys with overlapping words, so match them exactly.
		 */
		public static final String DATE_APERTURA = "DateApertura";
		public static final String APERTURA = "Apertura";
		public static final String MERCATODATE = "MercatoDate";
		public static final String APERTURE_STRAORDINARIE = "ApertureStraordinarie";
		public static final String INFO_APERTURA = "AltreInformazioniApertura";
	}


	// DettaglioRistorante.
	public static class DettaglioRistorante{
		public static final String ID = "IDAzienda";
		public static final String TIPO_AZIENDA = "TipoAzienda";
		public static final String DENOMINAZIONE = "Denominazione";
		public static final String DESCRIZIONE = "Descrizione";
		public static final String PERMALINK = "PermaLink";
		public static final String THUMB = "Thumb";
		public static final String LUOGO = "Luogo";
		public static final String INDIRIZZO = "Indirizzo";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "long";
		public static final String CHEF = "chef";
		public static final String GALLERIA = "GalleriaFoto";
		public static final String TELEFONO = "Telefono";
		public static final String SITO = "Sito";
		public static final String CONTATTO = "Contatto";
		public static final String CELLULARE = "Cellulare";
		public static final String FAX = "Fax";
		public static final String EMAIL = "Email";
		public static final String PERIODO_FERIE = "PeriodoFerie";
		public static final String GIORNI_APERTURA = "GiorniApertura";
		/**
		 * SERVIZI is ServiziRistorante here but Servizi in DettaglioMercato: the constant names
		 * agree while the values do not.
		 */
		public static final String SERVIZI = "ServiziRistorante";
	}


	// DettaglioAgriturismo.
	public static class DettaglioAgriturismo{
		public static final String ID = "IDAzienda";
		public static final String TIPO_AZIENDA = "TipoAzienda";
		public static final String DENOMINAZIONE = "Denominazione";
		public static final String THUMB = "Thumb";
		public static final String LUOGO = "Luogo";
		public static final String INDIRIZZO = "Indirizzo";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "long";
		public static final String CHEF = "chef";
		public static final String ATTIVITA = "Attivita";
		public static final String TELEFONO = "Telefono";
		public static final String SITO = "Sito";
		public static final String CONTATTO = "Contatto";
		public static final String EMAIL = "Email";
		public static final String CELLULARE = "Cellulare";
		public static final String FAX = "Fax";
		public static final String PERMALINK = "PermaLink";
		public static final String GALLERIA = "GalleriaFoto";
		public static final String RISTORO = "Ristoro";
		public static final String COLAZIONE = "Colazione";
		public static final String PERNOTTO = "Pernotto";
		public static final String PRODOTTI = "Prodotti";
		public static final String DESCRIZIONE = "Descrizione";
		public static final String PUNTIVENDITA = "PuntiVendita";
		/**
		 * FattoriaDidattica has the same value in DettaglioPuntovendita.
		 */
		public static final String FATTORIA_DIDATTICA = "FattoriaDidattica";

	}

	// AnagraficaAzienda.
	public static class AnagraficaAzienda{
		/**
		 * Keeps only the identity and location keys shared by every azienda detail group, leaving
		 * out Descrizione, PermaLink and GalleriaFoto.
		 */
		public static final String ID = "IDAzienda";
		/**
		 * The constant is TIPOAZIENDA without an underscore, unlike TIPO_AZIENDA elsewhere, though
		 * the value TipoAzienda is the same.
		 */
		public static final String TIPOAZIENDA = "TipoAzienda";
		public static final String DENOMINAZIONE = "Denominazione";
		public static final String THUMB = "Thumb";
		public static final String LUOGO = "Luogo";
		public static final String INDIRIZZO = "Indirizzo";
		public static final String LATITUDINE = "lat";
		public static final String LONGITUDINE = "long";
		public static final String CHEF = "chef";
	}

}
