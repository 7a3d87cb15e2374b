package cordova.sesqlite.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//This class have all logic for perform CRUD operations
public class AppStateDatabaseHelper extends SQLiteOpenHelper{

    //Name of the database file.
    public static final String DATABASE_NAME = "Schneider.db";

    //DataBase version is Db Scheme revesion number
    public static final int DATABASE_VERSION = 1;

    //Constructor for the creation of the database
    public AppStateDatabaseHelper(Context context){
        // Uses the default cursor factory and schema version 1. onCreate runs only when the
        // database file does not exist yet.
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * The unique constraint on datakey is what makes a second insert of the same key fail. Callers
     * rely on that for the duplicate-key error.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase){
        //Execute a single SQL statement Creation of appstate Tabel
        sqLiteDatabase.execSQL("create table appstate (id integer primary key, datakey text not null unique, datavalue text)");
    }

    /**
     * Runs only when DATABASE_VERSION is raised above the version stored in the file. It reruns
     * the create statement without dropping anything first.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1){
        //onUpgrade function if the Dataabase schema revesion was change
        //runs the table creation again
        onCreate(sqLiteDatabase);
    }

    //To insert a new row in the database
    public long insertRow(String key , String val){
        // Returns the new row id, -1 when SQLite rejects the insert, or 0 if an exception is
        // thrown before insert returns.
        long lastId = 0;
        SQLiteDatabase sq = null;
        try {
            //get the writable database
            sq = this.getWritableDatabase();
            //contentValues store the key-datakey value-datavalue
            ContentValues cv = new ContentValues();
            //use of cv by the key.put
            cv.put("datakey",key);
            cv.put("datavalue",val);
            //sql insert data if the datakey not dublicate
            lastId = sq.insert("appstate",null,cv);
        }catch (Exception e){
            //failures are reported as 0
        }finally {
            // Closing in finally releases the database on both success and failure paths.
            if(sq != null){
                //close the database
                sq.close();
            }
        }
        return lastId;
    }

    //To update the row already exists in the database.
    public long updateRow(String key,String val){
        // Returns the number of rows changed, 0 or 1 since datakey is unique. An empty or unknown
        // key gives 0.
        long updatedRows = 0;
        SQLiteDatabase sq = null;
        try{
            //get the writable database
            sq = this.getWritableDatabase();
            //contentValues store the key-datakey value-datavalue
            ContentValues cv = new ContentValues();
            //use of cv by the key.put
            cv.put("datavalue",val);
            //update appstate tabel with the cv
            updatedRows = sq.update("appstate",cv,"datakey = ? ",new String[]{key});
        }catch(Exception ex){
            //failures are reported as 0
        }finally {
            if (sq != null) {
                //close the database
                sq.close();
            }
        }
        return updatedRows;
    }

    //To fetch all the available rows from the appstate tabel
    public JSONObject getAllRows() throws JSONException {
        // Every column is read as a string, so id comes back as text such as "1". An empty table
        // yields {"appstate":[]}. A failure before the final put yields {} with no appstate key.
        JSONArray jArr = new JSONArray();
        JSONObject resJson = new JSONObject();
        SQLiteDatabase sq = null;
        Cursor rsData = null;
        try{
            //sql to get all the data from the table
            String sql = "select * from appstate";
            //get the readable database
            sq = this.getReadableDatabase();
            //get the rawQuery
            rsData = sq.rawQuery(sql,null);
            //rsData have collection of data
            rsData.moveToFirst();
            //read first row until end of the rows
            while(rsData.isAfterLast() == false){
                //collect each row values and inserted into jArr
                jArr.put(new JSONObject()
                        .put("id",rsData.getString(rsData.getColumnIndex("id")))
                        .put("datakey",rsData.getString(rsData.getColumnIndex("datakey")))
                        .put("datavalue",rsData.getString(rsData.getColumnIndex("datavalue")))
                );
                //next row data
                rsData.moveToNext();
            }
            //collect jArr values and inserted into resJson
            resJson.put("appstate",jArr);
        }catch (Exception ex){
            //on failure the result collected so far is returned
        }finally {
            // The cursor is closed before the database it was read from.
            if (rsData != null){
                //close the result set
                rsData.close();
            }
            if (sq != null){
                //close the database
                sq.close();
            }
        }
        //return resJson
        return resJson;
    }

    //This method is to fetch a row from the table according to the given key .
    public JSONObject getRowByKey(String key) throws JSONException {
        // Returns at most one row because datakey is unique. With no match the object stays empty,
        // {}.
        JSONObject returnJson = new JSONObject();
        SQLiteDatabase sq = null;
        Cursor rsData = null;
        try{
            //sql to get the data by the datakey
            String sql = "select * from appstate where datakey = ? ";
            //get the readable database
            sq = this.getReadableDatabase();
            //get the rawQuery
            rsData = sq.rawQuery(sql,new String[]{key});
            // moveToFirst is false on an empty cursor, which leaves returnJson without any fields.
            if(rsData.moveToFirst()){
                //if rsData have collection of data
                //collect rsData values and inserted into returnJson
                returnJson.put("id",rsData.getString(rsData.getColumnIndex("id")));
                returnJson.put("datakey",rsData.getString(rsData.getColumnIndex("datakey")));
                returnJson.put("datavalue",rsData.getString(rsData.getColumnIndex("datavalue")));
            }
        }catch(Exception ex){
            //on failure the result collected so far is returned
        }finally {
            if (rsData != null){
                //close the result set
                rsData.close();
            }
            if (sq != null){
                //close the database
                sq.close();
            }
        }
        //return returnJson
        return returnJson;
    }

    //This Method is to delete data by the given datakey from the appstate.
    public Integer deleteByKey(String key){
        SQLiteDatabase sq = null;
        // Holds the deleted-row count, 0 or 1 for a unique key. It stays 0 when any exception is
        // caught.
        Integer deletedRows = 0;
        try{
            //get the writable database
            sq = this.getWritableDatabase();
            //sql to delete data by datakey
            deletedRows = sq.delete("appstate","datakey = ? ",new String[]{key});
        }catch(Exception ex){
            //failures are reported as 0
        }finally {
            if (sq != null){
                //close the database
                sq.close();
            }
        }
        return deletedRows;
    }
}
