/*
 * Gives query access to a bundled SQLite database of regions, provinces and comuni. The
 * constructor copies the asset file into the app's databases folder as DATABASE_NAME, truncating
 * any earlier copy, and only then creates the helper that opens that name. open() must run before
 * any List method, because it is what sets db. Each List method returns a Cursor with rowid,
 * sorted by name, and the province and comune lists can be filtered by their parent code.
 */
package galvetec.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DAL{
    static final String LOG_MARKER = "CAMPAGNAMICA - DAL";
    static final String DATABASE_SOURCE_NAME = "DBCampAmica.sqlite";
    static final String DATABASE_NAME = "db.sqlite";
    static final int DATABASE_VERSION = 1;

    DatabaseHelper DBHelper;
    SQLiteDatabase db;

    public DAL(Context ctx)
    {
        try
        {
            // Builds the databases folder that sits beside the app's files folder, where the
            // copied file is written.
            File targetDir = new File(String.format("%s/databases", ctx.getFilesDir().getParentFile().getPath()));

            if(!targetDir.exists())
            {
                targetDir.mkdirs();
            }

            targetDir.createNewFile();
            // copia il database dagli asset nella cartella dei database dell'app
            CopyDB(ctx.getAssets().open(DATABASE_SOURCE_NAME), new FileOutputStream(String.format("%s/%s", targetDir.getPath(), DATABASE_NAME)));
        }
        catch (FileNotFoundException e){ e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); }

        // Reached even when the copy threw, since the exceptions are only printed.
        DBHelper = new DatabaseHelper(ctx);
    }

    public DAL open() throws SQLException
    {
        // With DATABASE_VERSION 1, a file whose stored version is 0 runs the empty onCreate, and a
        // file already at 1 opens directly; either way the copied tables are used as they are.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close()
    {
        DBHelper.close();
    }

    private void CopyDB(InputStream inputStream, OutputStream outputStream) throws IOException 
    {
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which stops the loop; a short read writes only
        // the bytes it received.
        while ((length = inputStream.read(buffer))>0)
        {
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        outputStream.close();
    }

    public Cursor List_Regioni() 
    {
        String[] campi = { "rowid", "codice_regione", "nome_regione" };
        String orderby = "nome_regione ASC";
        return db.query("tabregioni", campi, null, null, null, null, orderby);
    }

    public Cursor List_Province(String regione) 
    {
        String[] campi = { "rowid", "codice_regione", "codice_provincia", "nome_provincia", "sigla_provincia" };
        String orderby = "nome_provincia ASC";
        String where = "";
        
        // A null or empty code returns every province, so List_Province("") uses no where clause;
        // a given code is bound as a parameter rather than joined into the SQL.
        if (regione != null && !TextUtils.isEmpty(regione)) 
        {
            where = "codice_regione=?";
            String[] params = { regione };
            return db.query("tabprovince", campi, where, params, null, null, orderby);
        } 
        else
            return db.query("tabprovince", campi, null, null, null, null, orderby);
    }

    public Cursor List_Comuni(String provincia) 
    {
        String[] campi = { "rowid", "codice_regione", "codice_provincia", "codice_comune", "nome_comune" };
        String orderby = "nome_comune ASC";
        String where = "";
        
        if (provincia != null && !TextUtils.isEmpty(provincia)) 
        {
            where = "codice_provincia=?";
            String[] params = { provincia };
            return db.query("tabcomuni", campi, where, params, null, null, orderby);
        } 
        else
            return db.query("tabcomuni", campi, null, null, null, null, orderby);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper 
    {

        DatabaseHelper(Context ctx)
        {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) { }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            Log.w(LOG_MARKER, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // onCreate does nothing, so an upgrade only logs and keeps the existing tables.
            onCreate(db);
        }
    }
}
