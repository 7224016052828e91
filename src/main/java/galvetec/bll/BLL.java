/*
 * Serves the app's screens with data from two sources: a local SQLite store reached through DAL,
 * and remote HTTP endpoints that return JSON arrays. The local side yields regions, provinces and
 * municipalities. The remote side covers companies, events, points of interest, religious routes,
 * recipes and typical products. Database methods open the DAL, copy each cursor row into an entity
 * object, then close the cursor and the DAL in finally. Remote methods build a query string, fetch
 * it through HttpManager, pass the body through JsonManager.readJSONFeed and parse the result with
 * org.json. On any exception they log it and return null, so callers must tell a null failure
 * apart from an empty result. The shared Context supplies string resources, default preferences,
 * system services and assets, and static helpers format sizes, durations and distances or adjust
 * views.
 */
package galvetec.bll;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import galvetec.be.ClsAgriturismo;
import galvetec.be.ClsAzienda;
import galvetec.be.ClsBottega;
import galvetec.be.ClsCammino;
import galvetec.be.ClsComune;
import galvetec.be.ClsEvento;
import galvetec.be.ClsFattoria;
import galvetec.be.ClsMercato;
import galvetec.be.ClsNavigatorTarget;
import galvetec.be.ClsPOI;
import galvetec.be.ClsProdottoTipico;
import galvetec.be.ClsProvincia;
import galvetec.be.ClsPuntoVendita;
import galvetec.be.ClsRegione;
import galvetec.be.ClsRicetta;
import galvetec.be.ClsRistorante;
import galvetec.be.ClsSearch;
import galvetec.campagnamica.R;
import galvetec.dal.DAL;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BLL {
	
	/**
	 * Shared by every instance method for resource strings, preferences, assets, the content
	 * resolver and system services.
	 */
	private Context mContext;
	/**
	 * Stays null unless the constructor is asked to open the database, and every region, province
	 * and municipality method dereferences it.
	 */
	private DAL objDal;
	/**
	 * Log tag used by every catch block in the class.
	 */
	final String LOG_MARKER = "FARMAPP - BLL";
	
	/**
	 * With pOpenDatabase false only the network, preference and helper methods are usable, because
	 * the DAL-backed list and spinner methods call objDal.open() directly.
	 */
	public BLL(Context pContext, boolean pOpenDatabase) {
		if (pOpenDatabase)
			objDal = new DAL(pContext);
		mContext = pContext;
	}
	
	/**
	 * Rows keep the order List_Regioni returns them in, and each row maps its rowid,
	 * codice_regione and nome_regione columns into one ClsRegione.
	 */
	public ArrayList<ClsRegione> GetRegioniList() {
		ArrayList<ClsRegione> result = new ArrayList<ClsRegione>();
		// Must run before the query. The matching close in finally releases the DAL even when
		// reading a row throws.
		this.objDal.open();
		Cursor objCursor = objDal.List_Regioni();
		try {
			// moveToFirst is false for an empty result, so the method then returns an empty list
			// rather than null.
			if (objCursor.moveToFirst()) {
				do {
					ClsRegione objRegione = new ClsRegione(
							objCursor.getString(objCursor.getColumnIndexOrThrow("rowid")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_regione")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("nome_regione"))
						);
					result.add(objRegione);
				} while (objCursor.moveToNext());
			}
		} 
		catch (Exception e) {
			// A failing row stops the loop, and the rows read before it are still returned.
			Log.e(LOG_MARKER, e.toString());
		}
		finally {
			if (objCursor != null)
				objCursor.close();
			this.objDal.close();
		}
		return result;
	}
	
	/**
	 * Uses the notification-settings placeholder label, so position 0 reads as "no region" instead
	 * of "all regions".
	 */
	public ArrayList<ClsRegione> SetRegioniSpinnerForSettings() {		
		return SetRegioniSpinner(true);
	}
	
	public ArrayList<ClsRegione> SetRegioniSpinner() {		
		return SetRegioniSpinner(false);
	}	
	
	/**
	 * Index 0 always holds a placeholder with id "0" and empty code, so the real regions sit at
	 * spinner positions 1..n; with 20 rows in the table the list has 21 entries.
	 */
	private ArrayList<ClsRegione> SetRegioniSpinner(boolean pSettings) {
		ArrayList<ClsRegione> result = new ArrayList<ClsRegione>();
		ClsRegione objSelectRegione = null;
		if (pSettings) 
			objSelectRegione = new ClsRegione("0", "", mContext.getString(R.string.notif_settings_region_none));
		else
			objSelectRegione = new ClsRegione("0", "", mContext.getString(R.string.regions_all));
		// Added before the database is touched, so even a failing query still leaves the
		// placeholder for the spinner.
		result.add(objSelectRegione);
		//Leggo tutte le regioni italiane dal DB sqlite
		this.objDal.open();
		Cursor objCursor = objDal.List_Regioni();
		try {
			if (objCursor.moveToFirst()) {
				do {
					ClsRegione objRegione = new ClsRegione(
							objCursor.getString(objCursor.getColumnIndexOrThrow("rowid")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_regione")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("nome_regione"))
					);
					result.add(objRegione);
				} while (objCursor.moveToNext());
			}
		} 
		catch (Exception e) {
			Log.e(LOG_MARKER, e.toString());
		} 
		finally {
			if (objCursor != null)
				objCursor.close();
			this.objDal.close();
		}
		
		Gson gson = new Gson();
		JsonElement element = gson.toJsonTree(result, new TypeToken<List<ClsRegione>>() {
		}.getType());
		try {
			element.getAsJsonArray();
		} 
		catch (IllegalStateException e) {
		}
		
		return result;
	}
	
	/**
	 * Passes null as the region code, with the same column mapping and cursor handling as the
	 * spinner variants but without a placeholder entry.
	 */
	public ArrayList<ClsProvincia> GetProvinceList() {
		ArrayList<ClsProvincia> result = new ArrayList<ClsProvincia>();
		this.objDal.open();
		Cursor objCursor = objDal.List_Province(null);
		try {
			if (objCursor.moveToFirst()) {
				do {
					ClsProvincia objProvincia = new ClsProvincia(
							objCursor.getString(objCursor.getColumnIndexOrThrow("rowid")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_regione")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_provincia")),														 
							objCursor.getString(objCursor.getColumnIndexOrThrow("nome_provincia")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("sigla_provincia"))
						);
					result.add(objProvincia);
				} while (objCursor.moveToNext());
			}
		}
		catch (Exception e) {
			Log.e(LOG_MARKER, e.toString());
		} 
		finally {			
			if (objCursor != null)
				objCursor.close();
			this.objDal.close();
		}
			return result;
	}
	
	public ArrayList<ClsProvincia> SetProvinceSpinnerForSettings(String pCodiceRegione) {
		return SetProvinceSpinner(pCodiceRegione, true);
	}
	
	public ArrayList<ClsProvincia> SetProvinceSpinner(String pCodiceRegione) {
		return SetProvinceSpinner(pCodiceRegione, false);
	}
	
	/**
	 * Same layout as the region spinner: a placeholder with id "0" at index 0, then the provinces
	 * of the given region in cursor order.
	 */
	private ArrayList<ClsProvincia> SetProvinceSpinner(String pCodiceRegione, boolean pSettings) {
		ArrayList<ClsProvincia> result = new ArrayList<ClsProvincia>();
		ClsProvincia objSelectProvincia = null;
		if (pSettings)
			objSelectProvincia = new ClsProvincia("0", "", "", mContext.getString(R.string.notif_settings_provinces_none), "");
		else
			objSelectProvincia = new ClsProvincia("0", "", "", mContext.getString(R.string.provinces_all), "");
		result.add(objSelectProvincia);
		// A null or empty region code skips the database entirely and returns only the
		// placeholder, which leaves a dependent province spinner with a single neutral choice.
		if ((pCodiceRegione != null) && (!TextUtils.isEmpty(pCodiceRegione))) {
			//Leggo le province dal sistema sqlite
			this.objDal.open();
			Cursor objCursor = objDal.List_Province(pCodiceRegione);
			try {
				if (objCursor.moveToFirst()) {
					do {
						ClsProvincia objProvircia = new ClsProvincia(
							objCursor.getString(objCursor.getColumnIndexOrThrow("rowid")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_regione")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_provincia")),														 
							objCursor.getString(objCursor.getColumnIndexOrThrow("nome_provincia")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("sigla_provincia"))
						);
						result.add(objProvircia);
					} while (objCursor.moveToNext());
				}
			}
			catch (Exception e) {
				Log.e(LOG_MARKER, e.toString());
			} 
			finally {		
				if (objCursor != null)
					objCursor.close();
				this.objDal.close();
			}
		}
		return result;
	}
	
	/**
	 * Always uses the settings placeholder label and asks List_Province for null, as
	 * GetProvinceList does, then puts the placeholder in front.
	 */
	public ArrayList<ClsProvincia> SetAllProvinceSpinner() {
		ArrayList<ClsProvincia> result = new ArrayList<ClsProvincia>();
		ClsProvincia objSelectProvincia = new ClsProvincia("0", "", "", mContext.getString(R.string.notif_settings_provinces_none), "");
		result.add(objSelectProvincia);
		this.objDal.open();
		Cursor objCursor = objDal.List_Province(null);
		try {
			if (objCursor.moveToFirst()) {
				do {
					ClsProvincia objProvircia = new ClsProvincia(
						objCursor.getString(objCursor.getColumnIndexOrThrow("rowid")),
						objCursor.getString(objCursor.getColumnIndexOrThrow("codice_regione")),
						objCursor.getString(objCursor.getColumnIndexOrThrow("codice_provincia")),														 
						objCursor.getString(objCursor.getColumnIndexOrThrow("nome_provincia")),
						objCursor.getString(objCursor.getColumnIndexOrThrow("sigla_provincia"))
					);
					result.add(objProvircia);
				} while (objCursor.moveToNext());
			}
		}
		catch (Exception e) {
			Log.e(LOG_MARKER, e.toString());
		} 
		finally {		
			if (objCursor != null)
				objCursor.close();
			this.objDal.close();
		}
		
		Gson gson = new Gson();
		JsonElement element = gson.toJsonTree(result, new TypeToken<List<ClsProvincia>>() {
		}.getType());
		try {
			element.getAsJsonArray();
		} 
		catch (IllegalStateException e) {
		}
		
		return result;
	}
	
	/**
	 * Follows the province-spinner pattern one level down: placeholder first, then the
	 * municipalities of pCodiceProvincia when that code is non-empty.
	 */
	public ArrayList<ClsComune> SetComuniSpinner(String pCodiceProvincia) {
		ArrayList<ClsComune> result = new ArrayList<ClsComune>();
		ClsComune objSelectComuni = new ClsComune("0", "", "", "", this.mContext.getString(R.string.cities_all));
		result.add(objSelectComuni);
		// Without a province code the list holds only the "all cities" placeholder, and no cursor
		// is opened.
		if ((pCodiceProvincia != null) && (!TextUtils.isEmpty(pCodiceProvincia))) {
			//Leggo i comuni dal sistema sqlite
			this.objDal.open();
			Cursor objCursor = objDal.List_Comuni(pCodiceProvincia);
			try {
				if (objCursor.moveToFirst()) {
					do {
						ClsComune objComune = new ClsComune(
							objCursor.getString(objCursor.getColumnIndexOrThrow("rowid")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_regione")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_provincia")),														 
							objCursor.getString(objCursor.getColumnIndexOrThrow("codice_comune")),
							objCursor.getString(objCursor.getColumnIndexOrThrow("nome_comune"))
						);
						result.add(objComune);
					} while (objCursor.moveToNext());
				}
			}
			catch (Exception e) {
				Log.e(LOG_MARKER, e.toString());
			} 
			finally {		
				if (objCursor != null)
					objCursor.close();
				this.objDal.close();
			}
		}
		return result;
	}
	
	/**
	 * Builds one query per call and maps each returned element to a summary ClsAzienda. The result
	 * is an empty list when the array is empty and null when fetching or parsing throws.
	 */
	public ArrayList<ClsAzienda> SearchAziende(ClsSearch pObjFilter) {		
		ArrayList<ClsAzienda> result = new ArrayList<ClsAzienda>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "srv-anagrafiche.php";
			
			mLinkURL += "?";
			// TipoAzienda is always sent as the ordinal of the filter's Tipo enum, so reordering
			// that enum changes the numbers the server receives.
			mLinkURL += String.format("%s=%s", "TipoAzienda", pObjFilter.Tipo.ordinal());
			// Each optional filter is appended only when non-empty. For example, ordinal 2,
			// Regione "5" and page 0 give "?TipoAzienda=2&IDRegione=5", with no pag parameter.
			mLinkURL += (TextUtils.isEmpty(pObjFilter.Regione) ? "" : String.format("&%s=%s", "IDRegione", pObjFilter.Regione));
			mLinkURL += (TextUtils.isEmpty(pObjFilter.Provincia) ? "" : String.format("&%s=%s", "IDProvincia", pObjFilter.Provincia));
			mLinkURL += (TextUtils.isEmpty(pObjFilter.Comune) ? "" : String.format("&%s=%s", "IDLocalita", pObjFilter.Comune));
			// Only the free text is URL-encoded in UTF-8. The region, province and municipality
			// codes are inserted as they are.
			mLinkURL += (TextUtils.isEmpty(pObjFilter.Testo) ? "" : String.format("&%s=%s", "Search", URLEncoder.encode(pObjFilter.Testo, "UTF-8")));
			mLinkURL += (pObjFilter.Pagina > 0 ? String.format("&%s=%s", "pag", pObjFilter.Pagina) : "");

			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			// The raw response goes through readJSONFeed before parsing, and text that is not a
			// JSON array makes the JSONArray constructor throw into the catch below.
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					// getInt makes IDAzienda and TipoAzienda mandatory, so one element missing
					// either turns the whole call into null. The optString fields fall back to an
					// empty string.
					if (mJSONObj != null) 
						result.add(new ClsAzienda(
							mJSONObj.getInt("IDAzienda"),
							mJSONObj.getInt("TipoAzienda"),
							mJSONObj.optString("Denominazione"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("Thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("chef")));
				}				
			}
			return result;
		} 
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		// Reached only through the catch, so null always means a failure and never an empty
		// search.
		return null;
	}
	
	/**
	 * The response lists groups, each with a TipoAzienda and an "aziende" array. Each non-empty
	 * group becomes a container ClsAzienda whose List holds its entries, keyed by that type.
	 */
	public SparseArray<ClsAzienda> GetTop100() {		
		SparseArray<ClsAzienda> result = new SparseArray<ClsAzienda>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {			
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "top100/";
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			
			//Per ogni tipo di azienda, l'elenco delle aziende in evidenza
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i=0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) {
						JSONArray jsonAziende = mJSONObj.getJSONArray("aziende");
						// Groups with an empty "aziende" array get no key, so callers must expect
						// missing types in the SparseArray.
						if (jsonAziende.length() > 0) {
							int keyTipo = mJSONObj.getInt("TipoAzienda");							
							// The outer object only carries the List, and its own fields are those
							// the no-argument constructor sets.
							ClsAzienda objAzienda = new ClsAzienda();
							objAzienda.List = new ArrayList<ClsAzienda>();
							for (int a=0; a < jsonAziende.length(); a++) {
								JSONObject mJSONObjA = jsonAziende.getJSONObject(a);
								objAzienda.List.add(new ClsAzienda(
									mJSONObjA.getInt("IDAzienda"),
									mJSONObjA.getInt("TipoAzienda"),
									mJSONObjA.optString("Denominazione"),
									mJSONObjA.optString("Indirizzo"),
									mJSONObjA.optString("Luogo"),
									mJSONObjA.optString("Thumb"),
									mJSONObjA.optString("lat"),
									mJSONObjA.optString("long"),
									mJSONObjA.optString("chef")
								));
							}
							// SparseArray.append stores under the key, so a second group with the
							// same TipoAzienda replaces the first one's container.
							result.append(keyTipo, objAzienda);
						}
					}
				}				
			}
			return result;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}	

	/**
	 * Sends the position, radius and optional company type and maps each element to a summary
	 * ClsAzienda, as the search does.
	 */
	public ArrayList<ClsAzienda> GetAroundMeList(String pLatitude, String pLongitude, String pDistanza, int pTipoAzienda) {		
		ArrayList<ClsAzienda> result = new ArrayList<ClsAzienda>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {			
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "srv-intornoame.php";
			mLinkURL += "?";
			// Every parameter here, the first included, is written with a leading "&". Latitude
			// "45.1", longitude "9.2" and distance "10" give "?&Lat=45.1&Lon=9.2&Distanza=10".
			mLinkURL += !TextUtils.isEmpty(pLatitude) ? String.format("&%s=%s", "Lat", pLatitude) : "";
			mLinkURL += !TextUtils.isEmpty(pLongitude) ? String.format("&%s=%s", "Lon", pLongitude) : "";
			mLinkURL += !TextUtils.isEmpty(pDistanza) ? String.format("&%s=%s", "Distanza", pDistanza) : "";
			// TipoAzienda is sent only for values above 0, so 0 asks for every type.
			mLinkURL += (pTipoAzienda > 0 ? String.format("&%s=%s", "TipoAzienda", pTipoAzienda) : "");
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) 
						result.add(new ClsAzienda(
							mJSONObj.getInt("IDAzienda"),
							mJSONObj.getInt("TipoAzienda"),
							mJSONObj.optString("Denominazione"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("Thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("chef")));
				}				
			}
			return result;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * One of five detail methods that call the same srv-dettaglio endpoint with type, id and the
	 * device language string, differing only in the entity they build from the reply.
	 */
	public ClsAgriturismo GetDettaglioAgriturismo(int pTipoAzienda, int pIdAzienda) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "TipoAzienda", pTipoAzienda)
				+ String.format("&%s=%s", "IDAzienda", pIdAzienda)				
				+ String.format("&%s=%s", "LinguaDevice", this.mContext.getString(R.string.app_service_language));
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/srv-dettaglio.php?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);
			ClsAgriturismo objRet = null;
			// Each element overwrites objRet, so the last object in the array wins. An empty array
			// returns null, just as a failure does.
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null)
						objRet = new ClsAgriturismo(
							mJSONObj.getInt("IDAzienda"),
							mJSONObj.optString("TipoAzienda"),
							mJSONObj.optString("Denominazione"),
							mJSONObj.optString("Descrizione"),
							mJSONObj.optString("Contatto"),
							mJSONObj.optString("Email"),
							mJSONObj.optString("Cellulare"),
							mJSONObj.optString("Telefono"),
							mJSONObj.optString("Fax"),
							mJSONObj.optString("Sito"),
							mJSONObj.optString("Ristoro"),
							mJSONObj.optString("Colazione"),
							mJSONObj.optString("Pernotto"),
							mJSONObj.optString("Attivita"),
							mJSONObj.optString("Prodotti"),
							mJSONObj.optString("FattoriaDidattica"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("Thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("PermaLink"),
							mJSONObj.optString("GalleriaFoto"),							
							mJSONObj.optString("PuntiVendita")
							);
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}	

	/**
	 * Besides the scalar fields, reads two optional string arrays that become the market's date
	 * and service lists.
	 */
	public ClsMercato GetDettaglioMercato(int pTipoAzienda, int pIdAzienda) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "TipoAzienda", pTipoAzienda)
				+ String.format("&%s=%s", "IDAzienda", pIdAzienda)				
				+ String.format("&%s=%s", "LinguaDevice", this.mContext.getString(R.string.app_service_language));
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/srv-dettaglio.php?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray =  new JSONArray(mJsonResponse);
			ClsMercato objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) {
						// A missing or non-array MercatoDate yields an empty list rather than
						// null, so the constructor always receives a list.
						JSONArray jArray = mJSONObj.optJSONArray("MercatoDate");
						ArrayList<String> resultDate = new ArrayList<String>();
						if ((jArray != null) && (jArray.length() > 0)) {
							for (int a=0; a < jArray.length(); a++) {
								resultDate.add(jArray.getString(a));
							}
						}
						// The same variable is reused for the services array, with the same
						// empty-list fallback.
						jArray = mJSONObj.optJSONArray("MercatoServizio");
						ArrayList<String> resultServizi = new ArrayList<String>();
						if ((jArray != null) && (jArray.length() > 0)) {
							for (int b=0; b < jArray.length(); b++) {
								resultServizi.add(jArray.getString(b));
							}
						}
						objRet = new ClsMercato(
							mJSONObj.getInt("IDAzienda"),
							mJSONObj.optString("TipoAzienda"),
							mJSONObj.optString("Denominazione"),
							mJSONObj.optString("Descrizione"),
							mJSONObj.optString("StrutturaMercato"),
							mJSONObj.optString("Servizi"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("Apertura"),
							mJSONObj.optString("PeriodoApertura"),
							mJSONObj.optString("Orari"),
							mJSONObj.optString("DateApertura"),
							mJSONObj.optString("AltreInformazioniApertura"),
							mJSONObj.optString("ApertureStraordinarie"),
							mJSONObj.optString("Prodotti"),
							mJSONObj.optString("ProdottiEccellenza"),
							mJSONObj.optString("CentroStorico"),
							mJSONObj.optString("Bancomat"),
							mJSONObj.optString("Parcheggio"),
							mJSONObj.optString("Contesto"),
							mJSONObj.optString("Thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("PermaLink"),
							mJSONObj.optString("GalleriaFoto"),
							resultDate,
							resultServizi);
					}
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}

	/**
	 * Same request as the other detail methods; only IDAzienda is required and the remaining
	 * fields default to empty strings.
	 */
	public ClsRistorante GetDettaglioRistorante(int pTipoAzienda, int pIdAzienda) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "TipoAzienda", pTipoAzienda)
				+ String.format("&%s=%s", "IDAzienda", pIdAzienda)
				+ String.format("&%s=%s", "LinguaDevice", this.mContext.getString(R.string.app_service_language));
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/srv-dettaglio.php?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);			
			ClsRistorante objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) {
						objRet = new ClsRistorante(
							mJSONObj.getInt("IDAzienda"),
							mJSONObj.optString("TipoAzienda"),
							mJSONObj.optString("Denominazione"),
							mJSONObj.optString("Descrizione"),
							mJSONObj.optString("ServiziRistorante"),
							mJSONObj.optString("Contatto"),
							mJSONObj.optString("Email"),
							mJSONObj.optString("Cellulare"),
							mJSONObj.optString("Telefono"),
							mJSONObj.optString("Fax"),
							mJSONObj.optString("Sito"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("GiorniApertura"),
							mJSONObj.optString("PeriodoFerie"),
							mJSONObj.optString("Thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("PermaLink"),
							mJSONObj.optString("GalleriaFoto")
							);
					}
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}	

	/**
	 * Same request and last-element-wins loop as the agriturismo detail, with a shorter field set.
	 */
	public ClsFattoria GetDettaglioFattoria(int pTipoAzienda, int pIdAzienda) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "TipoAzienda", pTipoAzienda)
				+ String.format("&%s=%s", "IDAzienda", pIdAzienda)
				+ String.format("&%s=%s", "LinguaDevice", this.mContext.getString(R.string.app_service_language));
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/srv-dettaglio.php?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);
			ClsFattoria objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null)
						objRet = new ClsFattoria(
							mJSONObj.getInt("IDAzienda"),
							mJSONObj.optString("TipoAzienda"),
							mJSONObj.optString("Denominazione"),
							mJSONObj.optString("Descrizione"),							
							mJSONObj.optString("Contatto"),
							mJSONObj.optString("Email"),
							mJSONObj.optString("Cellulare"),
							mJSONObj.optString("Telefono"),
							mJSONObj.optString("Fax"),
							mJSONObj.optString("Sito"),
							mJSONObj.optString("Prodotti"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("Thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("PermaLink"),
							mJSONObj.optString("GalleriaFoto"),
							mJSONObj.optString("PuntiVendita")
							);
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}	

	/**
	 * Same request pattern. The shop entity additionally carries TipologiaAzienda and Orari.
	 */
	public ClsBottega GetDettaglioBottega(int pTipoAzienda, int pIdAzienda) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "TipoAzienda", pTipoAzienda)
				+ String.format("&%s=%s", "IDAzienda", pIdAzienda)
				+ String.format("&%s=%s", "LinguaDevice", this.mContext.getString(R.string.app_service_language));
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/srv-dettaglio.php?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);
			ClsBottega objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {				
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null)
						objRet = new ClsBottega(
							mJSONObj.getInt("IDAzienda"),
							mJSONObj.optString("TipoAzienda"),
							mJSONObj.optString("Denominazione"),
							mJSONObj.optString("Descrizione"),
							mJSONObj.optString("Email"),
							mJSONObj.optString("Telefono"),
							mJSONObj.optString("Sito"),
							mJSONObj.optString("TipologiaAzienda"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("Orari"),
							mJSONObj.optString("Thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("PermaLink"),
							mJSONObj.optString("GalleriaFoto")
							);
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}	
	
	/**
	 * Uses its own endpoint keyed by a string sales-point id, which is inserted without URL
	 * encoding, plus the device language.
	 */
	public ClsPuntoVendita GetDettaglioPuntoVendita(String pIdPuntoVendita) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "IDPuntoVendita", pIdPuntoVendita)				
					+ String.format("&%s=%s", "LinguaDevice", this.mContext.getString(R.string.app_service_language));
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/dettagliopuntovendita/?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);			
			ClsPuntoVendita objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {				
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null)
						objRet = new ClsPuntoVendita(
							mJSONObj.getString("IDPuntoVendita"),
							mJSONObj.optString("Nome"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("PeriodoApertura"),
							mJSONObj.optString("GiorniApertura"),
							mJSONObj.optString("AperturaDalMese"),
							mJSONObj.optString("AperturaAlMese"),
							mJSONObj.optString("AperturaSuPrenotazione"),
							mJSONObj.optString("TipoDistributore"),
							mJSONObj.optString("ProdottoDistributore"),
							mJSONObj.optString("DenominazioneDistributore"),
							mJSONObj.optString("Mercato"),
							mJSONObj.optString("ConsegnaDomicilio"),
							mJSONObj.optString("PagamentoPOS"),
							mJSONObj.optString("Attivita"),
							mJSONObj.optString("FattoriaDidattica"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("PermaLink")
							);
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}	
	
	/**
	 * Sends only the page number, and page 0 or less sends no parameter after the "?".
	 */
	public ArrayList<ClsEvento> GetEventiList(ClsSearch pObjFilter) {		
		ArrayList<ClsEvento> result = new ArrayList<ClsEvento>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {			
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "listaeventi/";
			mLinkURL += "?";
			mLinkURL += pObjFilter.Pagina > 0 ? String.format("%s=%s", "pag", pObjFilter.Pagina) : "";
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) 
						result.add(new ClsEvento(
							mJSONObj.getInt("idevento"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("descrizione"),
							mJSONObj.optString("relatori"),
							mJSONObj.optString("luogo"),
							mJSONObj.optString("data"),
							mJSONObj.optString("thumb"),
							null,
							null,
							null
						));
				}				
			}
			return result;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * Fetches one event by id, and the reply supplies the position under "lat" and "lng".
	 */
	public ClsEvento GetDettaglioEvento(int pIdEvento) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "idevento", pIdEvento);
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/dettaglioevento/?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);			
			ClsEvento objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {					
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null)
						objRet = new ClsEvento(
							mJSONObj.getInt("idevento"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("descrizione"),
							mJSONObj.optString("relatori"),
							mJSONObj.optString("luogo"),
							mJSONObj.optString("data"),
							mJSONObj.optString("thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("lng"),
							mJSONObj.optString("indirizzo")
							);
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}		
	
	/**
	 * Fetches points of interest for the chosen categories and groups them under poi.getRegione(),
	 * keeping reply order inside each group. The HashMap has no defined key order.
	 */
	public HashMap<String, List<ClsPOI>> GetPOIList(ClsSearch pObjFilter) {		
		ArrayList<ClsPOI> result = new ArrayList<ClsPOI>();
		HashMap<String, List<ClsPOI>> groupedResult = new HashMap<String, List<ClsPOI>>();
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String cPOICat = "";
			if (pObjFilter.ListaCategorie != null) {
				// Categories are joined with a trailing comma, so ["3","7"] is sent as
				// "POICat=3,7,". A null or empty category list omits the parameter.
				for (String item : pObjFilter.ListaCategorie) {
					cPOICat += item + ",";
				}
			}
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "listatopoi/";
			mLinkURL += "?";
			mLinkURL += !TextUtils.isEmpty(cPOICat) ? String.format("%s=%s", "POICat", cPOICat) : "";
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) 
						result.add(new ClsPOI(
							mJSONObj.getInt("idpoi"),
							mJSONObj.getInt("idcategoria"),
							mJSONObj.optString("idregione"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("descrizione"),
							mJSONObj.optString("nomeregione"),
							mJSONObj.optString("thumb"),
							mJSONObj.optInt("porta_santa")
						));
				}

				//Raggruppa i POI per regione
				for (ClsPOI poi : result) {
					// The first POI seen for a region creates its list, and later ones are added
					// to that same list.
					if (groupedResult.get(poi.getRegione()) == null)
						groupedResult.put(poi.getRegione(), new ArrayList<ClsPOI>());
					List<ClsPOI> poiRegione = groupedResult.get(poi.getRegione());
					poiRegione.add(poi);
				}
			}				
			// An empty reply gives an empty map, while a failure gives null.
			return groupedResult;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * Same category joining as GetPOIList but under the idcategoria key, with position and radius
	 * appended after it, each prefixed by "&".
	 */
	public ArrayList<ClsPOI> GetPOIAroundMe(ClsSearch pObjFilter, String pLatitude, String pLongitude, String pDistanza) {		
		ArrayList<ClsPOI> result = new ArrayList<ClsPOI>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {			
			String cPOICat = "";
			if (pObjFilter.ListaCategorie != null) {
				for (String item : pObjFilter.ListaCategorie) {
					cPOICat += item + ",";
				}
			}
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "pointornoame/";
			mLinkURL += "?";
			mLinkURL += !TextUtils.isEmpty(cPOICat) ? String.format("%s=%s", "idcategoria", cPOICat) : "";
			mLinkURL += !TextUtils.isEmpty(pLatitude) ? String.format("&%s=%s", "Lat", pLatitude) : "";
			mLinkURL += !TextUtils.isEmpty(pLongitude) ? String.format("&%s=%s", "Lon", pLongitude) : "";
			mLinkURL += !TextUtils.isEmpty(pDistanza) ? String.format("&%s=%s", "Distanza", pDistanza) : "";
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) 
						result.add(new ClsPOI(
							mJSONObj.getInt("idpoi"),
							mJSONObj.getInt("idcategoria"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long")								
						));
				}				
			}
			return result;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * Fetches one POI; idpoi and idcategoria are required, and porta_santa falls back to 0 through
	 * optInt.
	 */
	public ClsPOI GetDettaglioPOI(int pIdPoi) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "idpoi", pIdPoi);
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/dettagliopoi/?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);			
			ClsPOI objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {					
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null)
						objRet = new ClsPOI(
							mJSONObj.getInt("idpoi"),
							mJSONObj.getInt("idcategoria"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("descrizione"),
							mJSONObj.optString("thumb"),
							mJSONObj.optString("idregione"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("lng"),
							mJSONObj.optString("indirizzo"),
							mJSONObj.optString("link"),
							mJSONObj.optInt("porta_santa")
							);
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * Favorites are a JSON list of ClsNavigatorTarget kept in default preferences. Removing one
	 * shifts every higher Id down by one, so Ids 1,2,3,4 minus 2 become 1,2,3.
	 */
	public void RemoveFavoriteTarget(int pIdTarget) {
		try {			
			String mFavoritesJson = this.getData("arrow_navigator_favorites_list", null);
			Type type = new TypeToken<List<ClsNavigatorTarget>>(){}.getType();
			// A missing or empty stored list leaves preferences untouched.
			if (!TextUtils.isEmpty(mFavoritesJson)) {				
				Gson gson = new Gson();
				ArrayList<ClsNavigatorTarget> lst = gson.fromJson(mFavoritesJson, type);
				int foundIdx = -1;					
				//Rimuove il target e ricompatta gli Id successivi
				for (ClsNavigatorTarget item : lst) {
					if (item.Id == pIdTarget)
						foundIdx = lst.indexOf(item);
					if (item.Id > pIdTarget)
						item.Id = item.Id-1;
				}
				// Removal happens after the loop because removing during the for-each would throw
				// ConcurrentModificationException.
				if (foundIdx >= 0)
					lst.remove(foundIdx);
				// The whole list is written back, renumbered Ids included.
				this.saveData("arrow_navigator_favorites_list", new Gson().toJson(lst));
			}		
		} catch (Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Each element needs an integer "id", and title, description and thumbnail default to empty
	 * strings.
	 */
	public ArrayList<ClsCammino> GetCamminiReligiosiList() {		
		ArrayList<ClsCammino> result = new ArrayList<ClsCammino>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {			
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "listacamminireligiosi/";
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) 
						result.add(new ClsCammino(
							mJSONObj.getInt("id"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("descrizione"),
							mJSONObj.optString("thumb")								
						));
				}				
			}
			return result;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * The route detail embeds its stages under "tappe". Each stage becomes a ClsPOI, in reply
	 * order, and the whole list is attached to the route.
	 */
	public ClsCammino GetDettaglioCamminoReligioso(int pIdCammino) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "id", pIdCammino);
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/camminoreligioso/?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);			
			ClsCammino objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {					
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) {
						// getJSONArray makes "tappe" mandatory, so a route without it makes the
						// method return null.
						JSONArray mJSONArray = mJSONObj.getJSONArray("tappe");
						List<ClsPOI> objTappe = new ArrayList<ClsPOI>();
						if (mJSONArray.length() > 0) {
							JSONObject jObject = null;
							for (int t = 0; t < mJSONArray.length(); t++) {					
								jObject = mJSONArray.getJSONObject(t);
								objTappe.add(new ClsPOI(
									jObject.getInt("idpoi"),
									jObject.optString("titolo"),
									jObject.optString("descrizione"),
									jObject.optString("thumb"),
									jObject.optString("nomeregione"),
									jObject.optString("idregione"),
									jObject.optString("lat"),
									jObject.optString("lng"),
									jObject.optInt("porta_santa")
								));
							}
						}
						objRet = new ClsCammino(
							mJSONObj.getInt("id"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("descrizione"),						
							mJSONObj.optString("thumb"),
							objTappe
							);
					}
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * IDRegione is always sent, formatted from pIdRegione as given.
	 */
	public ArrayList<ClsRicetta> GetRicetteList(String pIdRegione) {		
		ArrayList<ClsRicetta> result = new ArrayList<ClsRicetta>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {			
			String mParameters = String.format("%s=%s", "IDRegione", pIdRegione);
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "listaricette/";
			mLinkURL += "?";
			mLinkURL += mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) 
						result.add(new ClsRicetta(
							mJSONObj.getInt("id"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("thumb"),
							mJSONObj.optString("descrizione")
						));
				}				
			}
			return result;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * Fetches one recipe by id. Only "id" is required, and images, ingredients and the other text
	 * fields are kept as the raw strings the server sends.
	 */
	public ClsRicetta GetDettaglioRicetta(int pIdRicetta) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "id", pIdRicetta);
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/dettaglioricetta/?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);			
			ClsRicetta objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {					
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) {						
						objRet = new ClsRicetta(
							mJSONObj.getInt("id"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("thumb"),
							mJSONObj.optString("descrizione"),
							mJSONObj.optString("images"),
							mJSONObj.optString("preparazione"),
							mJSONObj.optString("difficolta"),
							mJSONObj.optString("tempi_di_preparazione"),
							mJSONObj.optString("cottura"),
							mJSONObj.optString("dosi"),
							mJSONObj.optString("nomeregione"),
							mJSONObj.optString("idregione"),
							mJSONObj.optString("ingredienti"),
							mJSONObj.optString("consigli_dello_chef")							
						);						
					}
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * Same request and mapping shape as the recipe list, against the typical-products endpoint.
	 */
	public ArrayList<ClsProdottoTipico> GetProdottiTipiciList(String pIdRegione) {		
		ArrayList<ClsProdottoTipico> result = new ArrayList<ClsProdottoTipico>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {			
			String mParameters = String.format("%s=%s", "IDRegione", pIdRegione);
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "prodottitipici/";
			mLinkURL += "?";
			mLinkURL += mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) 
						result.add(new ClsProdottoTipico(
							mJSONObj.getInt("id"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("thumb"),
							mJSONObj.optString("descrizione")
						));
				}				
			}
			return result;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}

	/**
	 * Fetches one product by id, and the optional "images" field is passed through as a string.
	 */
	public ClsProdottoTipico GetDettaglioProdottoTipico(int pIdProdotto) {
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {
			String mParameters = String.format("%s=%s", "id", pIdProdotto);
			String mServiceURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/dettaglioprodotto/?"
				+ mParameters;
			String mResponse = mHttpManager.GetHttpResponse(mServiceURL);
			String mJsonResponse = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonResponse);			
			ClsProdottoTipico objRet = null;
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {					
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) {						
						objRet = new ClsProdottoTipico(
							mJSONObj.getInt("id"),
							mJSONObj.optString("titolo"),
							mJSONObj.optString("thumb"),
							mJSONObj.optString("descrizione"),
							mJSONObj.optString("images")
						  );						
					}
				}				
			}
			return objRet;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}
	
	/**
	 * Same nearby request as GetAroundMeList without a type filter, but the results are grouped by
	 * TipoAzienda into container objects. Types 1,2,1 give key 1 with two entries and key 2 with
	 * one.
	 */
	public SparseArray<ClsAzienda> GetAziendeAroundPoi(String pLatitude, String pLongitude, String pDistanza) {		
		SparseArray<ClsAzienda> result = new SparseArray<ClsAzienda>();	
		HttpManager mHttpManager = new HttpManager(this.mContext);
		JsonManager jpManager = new JsonManager();		
		try {						
			String mLinkURL = "https://www.farmservice.example/wp-content/themes/farmtheme/servizi-new/";
			mLinkURL += "srv-intornoame.php";
			mLinkURL += "?";
			mLinkURL += !TextUtils.isEmpty(pLatitude) ? String.format("&%s=%s", "Lat", pLatitude) : "";
			mLinkURL += !TextUtils.isEmpty(pLongitude) ? String.format("&%s=%s", "Lon", pLongitude) : "";
			mLinkURL += !TextUtils.isEmpty(pDistanza) ? String.format("&%s=%s", "Distanza", pDistanza) : "";
			String mResponse = mHttpManager.GetHttpResponse(mLinkURL);
			String mJsonFeed = jpManager.readJSONFeed(mResponse);
			JSONArray jsonArray = new JSONArray(mJsonFeed);
			if (jsonArray.length() > 0) {
				JSONObject mJSONObj = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					mJSONObj = jsonArray.getJSONObject(i);
					if (mJSONObj != null) {
						//Raggruppa le aziende per tipo
						int keyTipo = mJSONObj.getInt("TipoAzienda");
						// Reuses the container already stored for this type, or starts a new one
						// on first sight of the type.
						ClsAzienda objAzienda = result.get(keyTipo);
						if (objAzienda == null)
							objAzienda = new ClsAzienda();
						else
							result.remove(keyTipo);
						// A new container has no List yet, so one is created before the first add.
						if (objAzienda.List == null)
							objAzienda.List = new ArrayList<ClsAzienda>();
						objAzienda.List.add(new ClsAzienda(
							mJSONObj.getInt("IDAzienda"),
							mJSONObj.getInt("TipoAzienda"),
							mJSONObj.optString("Denominazione"),
							mJSONObj.optString("Indirizzo"),
							mJSONObj.optString("Luogo"),
							mJSONObj.optString("Thumb"),
							mJSONObj.optString("lat"),
							mJSONObj.optString("long"),
							mJSONObj.optString("chef")));
						// Stores the container back under its type after the entry is added.
						result.append(keyTipo, objAzienda);
					}
				}				
			}
			return result;
		}
		catch(Exception e) {
			Log.e(LOG_MARKER, String.valueOf(e.getMessage()));
		}
		return null;
	}

	/**
	 * Returns true for an active network that is connected or still connecting, and false when
	 * there is no active network. Reading it needs the ACCESS_NETWORK_STATE permission.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	    	return true;
	    else
	    	return false;
	}
	
	/**
	 * Returns null when no network is active, so callers must check before use.
	 */
	public NetworkInfo GetNetworkInfo() {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo();
	}
	
	/**
	 * openConnection does not connect. getContentLength does, and returns -1 when the server sends
	 * no length; an HTTP connection is then closed. A malformed URL or an error opening the
	 * connection returns 0.
	 */
	public long GetUrlFileSize(String pFileURL) {
		URL url = null;
		URLConnection connection = null;
		try {
			url = new URL(pFileURL);
			connection = url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (connection != null) {
			// getContentLength returns an int, and a length above Integer.MAX_VALUE also comes
			// back as -1.
			long size = connection.getContentLength();
			if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
			return size;
		}
		else
			return 0;
	}
	
	/**
	 * Percent-encodes square and curly brackets, so "a[1].jpg" becomes "a%5b1%5d.jpg". The
	 * characters are escaped because replaceAll treats its pattern as a regular expression.
	 */
	public static String EncodeImgUrl(String pUrl) {
		String TmpUrl = pUrl.replaceAll("\\[", "%5b");
		TmpUrl = TmpUrl.replaceAll("\\]", "%5d");
		TmpUrl = TmpUrl.replaceAll("\\{", "%7b");
		TmpUrl = TmpUrl.replaceAll("\\}", "%7d");
		return TmpUrl;
	}
	
	/**
	 * If the asset cannot be opened, the stream stays null and decodeStream returns null, so
	 * callers get null for a missing asset. An opened stream is closed after decoding.
	 */
	public Bitmap getBitmapFromAsset(String strName) {
		  AssetManager asset = mContext.getAssets();
		  InputStream resultStream = null;
		  try {
			  resultStream = asset.open(strName);			  
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		  Bitmap result = BitmapFactory.decodeStream(resultStream);
		  try {
			  if (resultStream != null) resultStream.close();
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		  return result;
	}
	
	/**
	 * pOrientation is one of the ActivityInfo.SCREEN_ORIENTATION_* constants.
	 */
	public static void lockOrientation(Activity pActivity, int pOrientation) {
		pActivity.setRequestedOrientation(pOrientation);
	}
	
	public static void unlockOrientation(Activity pActivity){
		// SCREEN_ORIENTATION_SENSOR lets the device sensor choose the orientation again, so this
		// undoes lockOrientation.
		pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	public int convertDpToPixels(int dp){
	    Resources resources = mContext.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // The density-scaled value is truncated by the int cast, so 15dp at density 1.5 is 22.5
	    // and gives 22 pixels.
	    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
	
	public static double round(double value, int places) {
	    // A negative number of places throws IllegalArgumentException with no message.
	    if (places < 0) throw new IllegalArgumentException();
	    
	    // The BigDecimal holds the exact binary value of the double, so round(2.675, 2) gives
	    // 2.67, since that double is slightly below 2.675.
	    BigDecimal bigDecimal = new BigDecimal(value);
	    bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);
	    return bigDecimal.doubleValue();
	}
	
	public static String humanReadableByteCount(long bytes, boolean si) {
	    // si picks decimal units of 1000 with a lowercase "k", otherwise binary units of 1024 with
	    // "K".
	    int unit = si ? 1000 : 1024;
	    // Values below one unit print as whole bytes, such as "999 B", and negative values also
	    // take this branch.
	    if (bytes < unit) return bytes + " B";
	    // The exponent picks the prefix. For 1536 in binary mode, exp is 1, giving "K" and
	    // 1536/1024 = 1.5, so the result is "1.5 KB".
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
	    // String.format uses the default locale, so the decimal separator can be a comma.
	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
	
	/**
	 * Splits milliseconds into hours, minutes and seconds. 3725000 ms gives "01h 02m 05s", 65000
	 * gives "01m 05s" and 500 gives "00s".
	 */
	public static String convertMsToDate(long milliseconds) {
	    long totalSecs = milliseconds/1000;
	    long totalMins = totalSecs/60;
	    long totalHours = totalMins/60;
	    long secs = totalSecs % 60;
	    long mins = totalMins % 60;
	    // Hours are not wrapped at 24, so long durations show totals such as "30h".
	    long hours = totalHours;
	 
	    String secsStr = String.valueOf(secs);
	    String minsStr = String.valueOf(mins);
	    String hoursStr = String.valueOf(hours);
	 
	    if (secs < 10) 
	    	secsStr = "0" + secsStr;
	    if (mins < 10)
	    	minsStr = "0" + minsStr;
	    if (hours < 10)
	    	hoursStr = "0" + hoursStr;
	     
	    // Leading units that are zero are dropped, but lower units are always shown once a higher
	    // unit appears.
	    if (hours > 0)
	    	return String.format("%sh %sm %ss", hoursStr, minsStr, secsStr);
	    if (mins > 0)
	    	return String.format("%sm %ss", minsStr, secsStr);
	    return String.format("%ss", secsStr);
	}
	
	/**
	 * Lowercases the whole string, then capitalizes the first character after each space, so
	 * "hELLO wORLD" becomes "Hello World".
	 */
	public static String toTitleCase(String str) {		 
		final StringBuilder strB = new StringBuilder();
		boolean applytitleCase = true;
		for (char c : str.toLowerCase().toCharArray()) {
			// Character.isSpaceChar matches Unicode space, line and paragraph separators but not
			// tab, so "a\tb" becomes "A\tb".
			if (Character.isSpaceChar(c)) {
				applytitleCase = true;
			} 
			else if (applytitleCase) {
				c = Character.toTitleCase(c);
				applytitleCase = false;
			}
			strB.append(c);
		}
		return strB.toString();
	}
	
	public static boolean tryParseInt(String value) {  
	     try {  
	         // The parsed value is discarded; only validity matters. "2147483648" overflows and
	         // returns false, and null also returns false.
	         Integer.parseInt(value);  
	         return true;  
	      } 
	     catch(NumberFormatException e) {  
	         return false;  
	      }  
	}
	
	public static double TryParseDouble(String value) {  
	     try {
	    	 return Double.parseDouble(value);
	     }
	     catch(NumberFormatException e) {
	         // A failed parse returns 0, which callers cannot tell apart from a real "0".
	         // Surrounding whitespace such as " 1.5 " still parses.
	         return 0;
	     }
	}
	
	public static List getKeysFromValue(HashMap pMap, Object value){
	  // Scans every key, so it runs in linear time. The returned keys follow HashMap iteration
	  // order.
	  Iterator it = pMap.keySet().iterator();
	  List list = new ArrayList();
	  while (it.hasNext()) {
		  Object o = it.next();
		  if (pMap.get(o).equals(value)) 
			  list.add(o);
	  }
	  return list;
	 }

	public Uri getImageUri(Bitmap pInImage) {
		Uri result;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			pInImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// insertImage adds the bitmap to the device media store with title "Title" and returns
			// a content URI string. Any exception, including Uri.parse on a null path, makes the
			// method return null.
			String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), pInImage, "Title", null);
			result = Uri.parse(path);
		}
		catch (Exception ex){
			result = null;
		}
		return result;
	}
	
	public static boolean isCameraUsebyApp() {
	   Camera camera = null;
	   try {
	    // Opening the default camera succeeds only if no other client holds it, and a
	    // RuntimeException is taken to mean it is in use.
	    camera = Camera.open();
	   } catch (RuntimeException e) {
	    return true;
	   } finally {
	    if (camera != null) {
	     // A camera opened only for the probe is released at once in finally, so the check leaves
	     // it free for later use.
	     camera.release();
	    }
	   }
	   // Also reached when Camera.open returns null on a device without a back-facing camera.
	   return false;
	}
	
	public static String readableFloatDistance(float pDistanceInMeters) {
		String result = "";
		// Below 1000 m the value prints in whole metres, so 850 gives "850 m", but 999.6 rounds to
		// "1000 m" within this branch.
		if (pDistanceInMeters < 1000)
			result = String.format("%2.0f m", pDistanceInMeters);
		else if (pDistanceInMeters < 10000)
			result = String.format("%2.1f km", pDistanceInMeters / 1000);
		else
			result = String.format("%2.0f km", pDistanceInMeters / 1000);
		return result;
	}
	
	/**
	 * Sets the list height to the sum of all row heights plus the dividers between them, so three
	 * 40-pixel rows with 2-pixel dividers give 124.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Rows are measured at the list's current width with an UNSPECIFIED mode, so the list must
        // be laid out first for that width to be non-zero.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter can reuse one
            // view for every measurement.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {            	
                // Only the first row receives explicit LayoutParams before measuring.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                listItem.setLayoutParams(params);
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Count minus one dividers are added because dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

	public void saveData(String pKey, String pValue) {
		// apply writes to disk asynchronously, but the in-memory preferences update at once, so a
		// following getData sees the new value.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(pKey, pValue).apply();
	}
	
	/**
	 * Returns pDefaultValue when the key has never been saved.
	 */
	public String getData(String pKey, String pDefaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(pKey, pDefaultValue);
	}

}
