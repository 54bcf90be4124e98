/*
 * Wraps one private preferences file that holds the machine code and advertising ID under fixed
 * keys. Setters commit synchronously, and getters return "" for a key that was never written.
 */
package com.gd.gdinfo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GDInfoSharedPreferences {
    private SharedPreferences mSharedPreferences;
    /**
     * A single editor, created in the constructor, is reused for every write.
     */
    private SharedPreferences.Editor editor;

    private String FILE_NAME = "gd_infomac_sp";
    private String MACHINE_CODE = "machineCode";
    private String ADVID = "advid";

    public GDInfoSharedPreferences(Context context){
        mSharedPreferences =  context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public void setMachineCode(String machineCode){
        editor.putString(MACHINE_CODE, machineCode);
        editor.commit();
    }

    public String getMachineCode(){
        return mSharedPreferences.getString(MACHINE_CODE, "");
    }

    public void setADVID(String advid){
        editor.putString(ADVID, advid);
        editor.commit();
    }

    public String getADVID(){
        return mSharedPreferences.getString(ADVID, "");
    }
}
