package galvetec.campagnamica.utils;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class Utility
{
    // ritorna "true" se la stringa è null o stringa vuota
    public static boolean isNullOrEmpty(String str)
    {
        boolean esito = false;
        // Strings of only whitespace also count as empty, so "  " returns true.
        if(str == null || str.trim().isEmpty())
        {
            esito = true;
        }
        return esito;
    }

    // ritorna null se la stringa è null, altrimenti la stringa in trim
    public static String getNullOrTrimmedString(String str)
    {
        String newStr = null;
        if(str != null){ newStr = str.trim(); }
        return newStr;
    }

    // ritorna vuota se la stringa è null, altrimenti la stringa in trim
    public static String getEmptyOrTrimmedString(String str)
    {
        String newStr = "";
        if(str != null){ newStr = str.trim(); }
        return newStr;
    }

    // controlla se una stringa termina con un'altra stringa, in trim e case insensitive
    public static boolean checkEndsWith(String str, String searchStr)
    {
        boolean contains = false;
        // A null or blank argument gives false. Otherwise both are trimmed and lowered, so
        // "Foo.JPG " ends with ".jpg".
        if(!Utility.isNullOrEmpty(str) && !Utility.isNullOrEmpty(searchStr))
        {
            str       = Utility.getNullOrTrimmedString(str).toLowerCase();
            searchStr = Utility.getNullOrTrimmedString(searchStr).toLowerCase();

            contains = str.endsWith(searchStr);
        }

        return contains;
    }

    // ritorna "true" se un fragment corrisponde al fragment che si vuole controllare
    public static boolean isCurrentFragment(AppCompatActivity activity, int idLayout, Class<?> tClass)
    {
        boolean result = false;
        // A zero layout id never matches. tClass must not be null whenever a fragment is found in
        // that container.
        if(activity != null && idLayout != 0)
        {
            Fragment fragmentCurrent = activity.getSupportFragmentManager().findFragmentById(idLayout);
            if (fragmentCurrent != null && tClass.isInstance(fragmentCurrent)){ result = true; }
        }
        return result;
    }

    // formatta un array json senza punto elenco, scartando le voci più corte di minJsonLength
    public static String formatJsonArrayMarketHours(String arrayJson, int minJsonLength)
    {
        return Utility.formatJsonArray(arrayJson, false, minJsonLength);
    }

    // formatta un array json senza punto elenco
    public static String formatJsonArray(String arrayJson)
    {
        return Utility.formatJsonArray(arrayJson, false);
    }

    // formatta un array di stringhe separandole con degli a capo
    public static String formatListMercatoServizi(ArrayList<String> arrayStr)
    {
        StringBuilder arrayTree = new StringBuilder();
        // The first item gets one break before it and later items get two, so ["a","b"] gives
        // "<br/>a<br/><br/>b". A null item is written as "null".
        if (arrayStr != null && arrayStr.size() > 0) {
            boolean capoDaAggiungere = false;
            for (String str : arrayStr) {
                if (capoDaAggiungere) {
                    arrayTree.append("<br/><br/>");
                } else {
                    arrayTree.append("<br/>");
                }
                arrayTree.append(String.format("%s", str));
                capoDaAggiungere = true;
            }
        }
        return arrayTree.toString();
    }

    // formatta un array di stringhe json con o senza punto elenco
    public static String formatJsonArray(String jsonArray, boolean puntato)
    {
        return Utility.formatJsonArray(jsonArray, puntato, -1);
    }

    // formatta un array di stringhe json con o senza punto elenco (-1 = nessuna lunghezza minima)
    private static String formatJsonArray(String arrayJson, boolean puntato, int minJsonLength)
    {
        StringBuilder arrayTree = new StringBuilder();
        try
        {
            // When puntato is set, a bullet entity and a space go before every kept entry.
            String puntatoCarat   = puntato ? "&#8226; " : "";
            JSONArray jsonArray = new JSONArray(arrayJson);

            if (jsonArray.length() > 0)
            {
                boolean capoDaAggiungere = false;
                for (int k = 0; k < jsonArray.length(); k++)
                {
                    String currentJsonStr = jsonArray.getString(k);
                    // Blank entries are skipped and add no separator.
                    if(!Utility.isNullOrEmpty(currentJsonStr))
                    {
                        // -1 disables the length filter. Any other value drops shorter entries, so
                        // with 5 "ab" is skipped and "abcde" is kept.
                        if(minJsonLength != -1)
                        {
                            if (currentJsonStr.length() >= minJsonLength)
                            {
                                // The separator goes only between kept entries, so there is never
                                // a leading or trailing break.
                                if(capoDaAggiungere)
                                {
                                    arrayTree.append("<br/><br/>");
                                }
                                arrayTree.append(String.format(puntatoCarat + "%s", currentJsonStr));
                                capoDaAggiungere = true;
                            }
                        }
                        else
                        {
                            if(capoDaAggiungere)
                            {
                                arrayTree.append("<br/><br/>");
                            }
                            arrayTree.append(String.format(puntatoCarat + "%s", currentJsonStr));
                            capoDaAggiungere = true;
                        }
                    }
                }
            }
        }
        catch (Exception je){ je.printStackTrace();}

        // If parsing fails, the exception is printed and the text built so far is returned. This
        // is empty when the input is not a valid array.
        return arrayTree.toString();
    }
}
