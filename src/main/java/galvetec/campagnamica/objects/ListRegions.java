/*
 * Gson target holding the regions parsed from a JSON "Regions" array.
 */
package galvetec.campagnamica.objects;

import galvetec.be.ClsRegione;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListRegions {
	@SerializedName("Regions")
	public ArrayList<ClsRegione> listRegions;
}
