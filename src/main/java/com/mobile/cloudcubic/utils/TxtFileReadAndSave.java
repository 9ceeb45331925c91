/*
 * Stores a single string in the app's private files area and reads it back. saveMobile writes the
 * string with Java object serialization into cloudcubicrequest.txt. loadMobile first checks
 * through fileIsExists that the file is present, then deserializes it. A null context, a missing
 * file and a failed existence check each return a distinct fixed marker string, and a failed read
 * returns an empty string.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TxtFileReadAndSave {

    public static void saveMobile(Activity con,String username){
        try {
            // Mode 0 is Context.MODE_PRIVATE, so each save replaces the earlier content rather
            // than appending.
            FileOutputStream fos = con.openFileOutput("cloudcubicrequest.txt", 0);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(username);
            oos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A caller can tell a stored value from a marker only if the stored value differs from all
     * three markers.
     */
    public static String loadMobile(Context con) {
        String username = "";
        if (con == null) {
            return "0x1000101";
        }
        try {
            // The path is built from the package name and the name of the files directory.
            if(fileIsExists("/data/data/"+con.getPackageName()+"/"+con.getFilesDir().getName()+"/cloudcubicrequest.txt")){
            }else{
                return "0x10100102";
            }
        } catch (Exception e1) {
            return "0x1000102";
        }
        try {
            FileInputStream fis = con.openFileInput("cloudcubicrequest.txt");
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The cast throws if the file holds a non-String object; the catch below turns that
            // into "".
            username = (String) ois.readObject();
            fis.close();
            ois.close();
            if (null == username) {
                username = "";
            }
            return username;
        }catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Returns false both for a missing file and for any exception while checking.
     */
    public static boolean fileIsExists(String strFile) {
        boolean exists = false;
        try{
            File f = new File(strFile);
            if (f.exists()) {
                exists = true;
            }
        }catch (Exception e)
        {
        }
        return exists;
    }

}
