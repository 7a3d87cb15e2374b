package cordova.sesqlite.plugin;

import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that maps five action names onto CRUD calls against the appstate table. A handled
 * action reports through callbackContext and returns true.
 */
public class CordovaSESqlitePlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try{
            //make an instance of context and dbhelper class
            Context context = cordova.getActivity().getApplicationContext();
            // A fresh helper is built on every call. Each helper method opens the database and
            // closes it again, so no connection outlives one action.
            AppStateDatabaseHelper dbHelper = new AppStateDatabaseHelper(context);

            //call insertItem method
            if (action.equals("insertItem") ) {
                insertItem(args, dbHelper, callbackContext);
                return true;
            }else
            //call getAllItems method
            if (action.equals("getAllItems") ) {
                getAllItems(dbHelper, callbackContext);
                return true;
            }else
            //call getItem method
            if (action.equals("getItem") ) {
                getItem(args, dbHelper, callbackContext);
                return true;
            }else
            //call updateItem method
            if (action.equals("updateItem") ) {
                updateItem(args, dbHelper, callbackContext);
                return true;
            }else
            //call deleteItem method
            if (action.equals("deleteItem") ) {
                deleteItem(args, dbHelper, callbackContext);
                return true;
            }
            // Returning false for an unknown action makes Cordova report the call as an invalid
            // action to the JavaScript side.
            return false;
        }catch(Exception ex){
            // Reached only if building the helper or a dispatch throws. The error callback has
            // already fired, and false is returned as well.
            callbackContext.error("Error: " + ex.getMessage());
            return false;
        }
    }

    //This is an insertItem method.
    private void insertItem(JSONArray args, AppStateDatabaseHelper dbHelper, CallbackContext callbackContext){
        // Exactly two arguments are required, key then value. A third argument is rejected rather
        // than ignored.
        String errMessage;
        //validate the parameters
        if (null == args || args.length() != 2){
            //set the error messsage
            errMessage = "Datakey and Datavalue are required";
            //return error
            callbackContext.error(errMessage);
            return;
        }
        try{
            //get the datakey & datavalue.
            String datakey = args.getString(0);
            // A missing or unreadable index throws JSONException here, which the catch below turns
            // into an "Error: " message.
            String datavalue = args.getString(1);
            //insert data
            long res = dbHelper.insertRow(datakey,datavalue);
            //duplicate datakey logic
            if(res <= 0){
                //set the message of duplicate datakey
                errMessage = "Cannot insert duplicate datakey";
                //return error
                callbackContext.error(errMessage);
                return;
            }
            //return success
            callbackContext.success("Data Added Successfully");
        }catch (Exception e) {
            errMessage = "Error: " + e.getMessage();
            //return error
            callbackContext.error(errMessage);
        }
    }

    //This is an getAllItems method.
    private void getAllItems(AppStateDatabaseHelper dbHelper, CallbackContext callbackContext){
        // Takes no arguments. On success the callback gets an object shaped like
        // {"appstate":[{"id":"1","datakey":"k","datavalue":"v"}]}.
        String errMessage;
        try{
            //get all items and result stored in JSONObject
            JSONObject res = dbHelper.getAllRows();
            //return success
            callbackContext.success(res);
        }catch (Exception e) {
            errMessage = "Error: " + e.getMessage();
            callbackContext.error(errMessage);
        }
    }

    //This is an getItem method.
    private void getItem(JSONArray args, AppStateDatabaseHelper dbHelper, CallbackContext callbackContext){
        // A key with no stored row is not an error here. The callback receives success with an
        // empty object {}.
        String errMessage;
        //validate the parameters
        if(null == args || args.length() != 1){
            //set the error message
            errMessage = "Datakey is required";
            //return error
            callbackContext.error(errMessage);
            return;
        }
        try{
            //get the datakey
            String datakey = args.getString(0);
            //get item by the datakey
            JSONObject res = dbHelper.getRowByKey(datakey);
            //return success
            callbackContext.success(res);
        }catch(Exception e){
            errMessage = "Error: " + e.getMessage();
            //return error
            callbackContext.error(errMessage);
        }
    }

    //This is an updateItem method.
    private void updateItem(JSONArray args, AppStateDatabaseHelper dbHelper, CallbackContext callbackContext){
        String errMessage;
        //validate the parameters
        if (null == args || args.length() != 2){
            //set the error messsage
            errMessage = "Datakey and Datavalue are required";
            //return error
            callbackContext.error(errMessage);
            return;
        }

        try{
            //get the datakey & datavalue.
            String datakey = args.getString(0);
            String datavalue = args.getString(1);

            //update data
            long res = dbHelper.updateRow(datakey,datavalue);
            //datakey does not exists logic
            if(res <= 0){
                errMessage = "Datakey does not exists";
                //return error for a missing datakey
                callbackContext.error(errMessage);
                return;
            }
            //return success
            callbackContext.success("Data Updated Successfully");
        }catch (Exception e) {
            errMessage = "Error: " + e.getMessage();
            //return error
            callbackContext.error(errMessage);
        }
    }

    //This is an deleteItem method.
    private void deleteItem(JSONArray args, AppStateDatabaseHelper dbHelper, CallbackContext callbackContext){
        String errMessage;
        //validate the parameters
        if(null == args || args.length() != 1){
            //set the error message
            errMessage = "Datakey is required";
            //return error
            callbackContext.error(errMessage);
            return;
        }
        try{
            //get the datakey
            String datakey = args.getString(0);
            //delete item bythe datakey
            Integer res = dbHelper.deleteByKey(datakey);
            //datakey does not exists logic
            if(res <= 0){
                errMessage = "Datakey does not exists";
                //return error for a missing datakey
                callbackContext.error(errMessage);
                return;
            }
            //return success
            callbackContext.success("Data Deleted Successfully");
        }catch(Exception e){
            errMessage = "Error: " + e.getMessage();
            //return error
            callbackContext.error(errMessage);
        }
    }
}
