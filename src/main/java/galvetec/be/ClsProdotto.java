/*
 * Gson maps catalogue JSON onto these classes: the root holds two lists, under
 * ProdottiSomministrazione and ProdottiDistribuzione, and each entry wraps one product family. A
 * family has a name and a product list; each product has organic and DOP values, kept as strings,
 * and a list of characteristics carrying the same two values. JSON keys come from the
 * SerializedName annotations, so renaming a Java field leaves parsing unchanged.
 */
package galvetec.be;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClsProdotto {
        
    @SerializedName("ProdottiSomministrazione")
    public List<ClsProdottiSomministrazione> ListaProdottiSomministrazione;   
    
    @SerializedName("ProdottiDistribuzione")
    public List<ClsProdottiDistribuzione> ListaProdottiDistribuzione;

    public class ClsProdottiSomministrazione
    {
        /**
         * Despite its name this holds a single family, so the famiglia value must be a JSON
         * object, not an array.
         */
        @SerializedName("famiglia")
        public ClsFamigliaProdotti ListaFamiglieProdotti;        
    }
    
    public class ClsProdottiDistribuzione
    {
        @SerializedName("famiglia")
        public ClsFamigliaProdotti ListaFamiglieProdotti;        
    }    
    
    public class ClsFamigliaProdotti
    {
        @SerializedName("nomefamiglia")
        public String Nome;
        
        @SerializedName("listaprodotti")
        public List<ClsProdottoFamiglia> ListaProdotti;
    }
      
    public class ClsProdottoFamiglia
    {
        @SerializedName("nomeprodotto")
        public String Nome;

        @SerializedName("biologico")
        public String Bio;    
        
        @SerializedName("dop")
        public String Dop;  
        
        @SerializedName("caratteristiche")
        public List<ClsCaratteristicaProdottoFamiglia> ListaCaratteristiche;
    }
    
    public class ClsCaratteristicaProdottoFamiglia
    {
        @SerializedName("caratteristica")
        public String Caratteristica;  
        
        @SerializedName("dop")
        public String Dop;  
        
        @SerializedName("biologico")
        public String Bio;         
    }
  }
