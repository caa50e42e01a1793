/*
 * Builds Android Bundles through a fluent wrapper: a private constructor creates an empty Bundle,
 * the static newInstance overloads seed it with one entry, each put method adds an entry and
 * returns the same builder, and build hands back the wrapped Bundle. getBundle uses the same
 * builder to turn a list of PageParams into a Bundle, picking the put method from each entry's
 * dataType text and parsing its data string, with JSON through Gson for list and object types.
 */
package com.soldalin.molitt.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldalin.molitt.model.PageParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BundleUtil {

     /**
      * The one Bundle every put writes into; build returns it directly, so puts made after build
      * still change it.
      */
     private Bundle bundle;

     private BundleUtil(){
          bundle = new Bundle();
     }

     /**
      * Each overload starts a fresh builder; a key given again later overwrites the earlier value,
      * as Bundle does.
      */
     public static BundleUtil newInstance(){
          return new BundleUtil();
     }

     public static BundleUtil newInstance(String key ,String value){
          BundleUtil util = new BundleUtil();
          util.putString(key,value);
          return util;
     }

     public static BundleUtil newInstance(String key , String[] data){
          BundleUtil util = new BundleUtil();
          util.putStringArray(key,data);
          return util;
     }

     public static BundleUtil newInstance(String key , Serializable value){
          BundleUtil util = new BundleUtil();
          util.putSerializable(key,value);
          return util;
     }

     public static BundleUtil newInstance(String key , Parcelable value){
          BundleUtil util = new BundleUtil();
          util.putParcelable(key,value);
          return util;
     }

     public static BundleUtil newInstance(String key ,boolean value){
          BundleUtil util = new BundleUtil();
          util.putBoolean(key,value);
          return util;
     }

     public static BundleUtil newInstance(String key ,int value){
          BundleUtil util = new BundleUtil();
          util.putInt(key,value);
          return util;
     }

     public static BundleUtil newInstance(String key ,long value){
          BundleUtil util = new BundleUtil();
          util.putLong(key,value);
          return util;
     }



     public BundleUtil putParcelable(String key ,Parcelable value){
          bundle.putParcelable(key,value);
          return this;
     }

     public BundleUtil putSerializable(String key, Serializable value){
          bundle.putSerializable(key, value);
          return this;
     }

     public BundleUtil putString(String key, String value){
          bundle.putString(key, value);
          return this;
     }

     public BundleUtil putStringArray(String key, String[] value){
          bundle.putStringArray(key, value);
          return this;
     }


     public BundleUtil putArrayListString(String key, ArrayList<String> values){
          bundle.putStringArrayList(key ,values);
          return this;
     }

     public BundleUtil putObjectArray(String key, ArrayList<? extends Parcelable> values){
          bundle.putParcelableArrayList(key, values);
          return this;
     }

     public BundleUtil putBoolean(String key, boolean value){
          bundle.putBoolean(key, value);
          return this;
     }

     public BundleUtil putInt(String key,int value){
          bundle.putInt(key,value);
          return this;
     }

     public BundleUtil putFloat(String key,float value){
          bundle.putFloat(key,value);
          return this;
     }

     public BundleUtil putLong(String key,long value){
          bundle.putLong(key,value);
          return this;
     }

     public Bundle build(){
          return bundle;
     }


     /**
      * Entries are handled in order and the first matching branch wins, so the literal type names
      * are checked before the Parcelable and Serializable tests. An entry whose parse fails, such
      * as int data "abc" throwing NumberFormatException, is printed and skipped while the rest
      * continue; an entry matching no branch is left out.
      */
     public static Bundle getBundle(List<PageParams> paramses){
          BundleUtil util = new BundleUtil();
          for (PageParams params : paramses){
               try {
                    if (params.dataType.equals("String")){
                         util.putString(params.key,params.data);
                    }else if (params.dataType.equals("String[]")){
                         // JSON array text such as ["a","b"] is parsed to a list and copied
                         // element by element into a String array of the same length.
                         List<String> list = new Gson().fromJson(params.data, new TypeToken<List<String>>(){}.getType());
                         String[] arr = new String[list.size()];
                         for (int i = 0; i < list.size(); i++){
                              arr[i] = list.get(i);
                         }
                         util.putStringArray(params.key,arr);
                    }else if (params.dataType.equals("ArrayList<String>")){
                         List<String> list = new Gson().fromJson(params.data, new TypeToken<List<String>>(){}.getType());
                         // The cast relies on Gson building an ArrayList for a List type.
                         util.putArrayListString(params.key,(ArrayList<String>) list);
                    }else if (params.dataType.equals("boolean")){
                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // text, even "yes", stores false.
                        util.putBoolean(params.key,Boolean.valueOf(params.data));
                    }else if (params.dataType.equals("int")){
                         util.putInt(params.key,Integer.valueOf(params.data));
                    }else if (params.dataType.equals("long")){
                         util.putLong(params.key,Long.valueOf(params.data));
                    }else if (params.dataType.equals("ArrayList<? extends Parcelable>")){
                         List<? extends Parcelable> list = new Gson().fromJson(params.data,new TypeToken<ArrayList<? extends Parcelable>>(){}.getType());
                         util.putObjectArray(params.key,(ArrayList<? extends Parcelable>)list);
                    }else if(params.isParcelable()){
                         // For these two branches dataType must be a fully qualified class name,
                         // which Class.forName loads and Gson fills from the JSON.
                         Parcelable parcelable = (Parcelable) new Gson().fromJson(params.data, Class.forName(params.getDataType()));
                         util.putParcelable(params.key,parcelable);
                    }else if (params.isSerializable()){
                         Serializable serializable = (Serializable) new Gson().fromJson(params.data, Class.forName(params.getDataType()));
                         util.putSerializable(params.key,serializable);
                    }
               }catch (Exception e){
                     e.printStackTrace();
               }
          }
          return util.build();
     }


}
