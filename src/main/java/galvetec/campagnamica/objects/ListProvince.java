/*
 * Gson target holding the provinces parsed from a JSON "Province" array.
 */
package galvetec.campagnamica.objects;

import galvetec.be.ClsProvincia;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListProvince {
	@SerializedName("Province")
	public ArrayList<ClsProvincia> listProvince;
}
