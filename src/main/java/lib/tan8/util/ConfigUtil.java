/*
 * Loads a JSON configuration, either from the asset "config.txt" or from the "config" string in
 * the default shared preferences, and parses it with Gson into nested maps. It then narrows those
 * maps through the "data", "result" and "pad"/"phone" keys into the static resultMap. The static
 * getters walk resultMap, or a map passed in, by two keys or by a key path, and fall back to a
 * default value when a key is missing. getMap never loads anything, so getConfigMap, setConfigMap
 * or setDataMode(true) must run first; until then resultMap stays the initial empty map. The class
 * also has helpers that read asset text and read or write files in the cache directory.
 */
package lib.tan8.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtania.util.DataUtil;
import com.evtania.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.global.TanApplication;

/**
 * 配置文件获取工具类
 */
public class ConfigUtil {
  private static ConfigUtil configUtil;
  private SharedPreferences prefs;
  private Map<String, Object> configMap;
  private boolean mIsGetDataDirect = false;
  /**
   * Holds the narrowed pad or phone section. It is replaced on each getResultMap call that has a
   * configMap, and getMapConfig also returns it as the fallback when a key is absent.
   */
  private static Map<String, Object> resultMap = new HashMap<String, Object>();
  /**
   * When true, getConfigMap ignores the shared preferences and parses only the asset config.
   */
  private static boolean mIsDataFromAsset = false;
  public static void setDataMode(boolean isDataFromAsset) {
    mIsDataFromAsset = isDataFromAsset;
    // Only the true case loads anything: it parses the asset right away and replaces the
    // singleton's config. Passing false just changes where a later first getConfigMap call reads
    // from.
    if (mIsDataFromAsset) {
      String str = getDrfaultConfig();
      Map<String, Object> infoMap = null;
      try {
        infoMap =
            new Gson().fromJson(VolleyUtil.antiJsonHijack(str), new TypeToken<Map<String, Object>>() {
            }.getType());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // An empty or unparsable asset still installs an empty map, so the getters return their
      // defaults instead of failing on null.
      if (infoMap == null) {
        infoMap = new HashMap<String, Object>();
      }
      getInstance().setConfigMap(infoMap, TanApplication.getContext());
    }
  }
  
  //---方法获取assets某一txt类型文件的内容
  /**
   * @param mName 文件名 
   * @param encode 文件编码  默认：utf-8
   */
  public static String getString(String mName, String encode){
      if(TextUtils.isEmpty(encode)){
          encode = "utf-8";
      }
      String text = "";
      try {
          // The whole asset is read with one read call into a buffer sized by available(). On an
          // IOException, such as a missing asset, the method returns "".
          InputStream is = TanApplication.getContext().getAssets().open(mName);
          int size = is.available();
          byte[] buffer = new byte[size];
          is.read(buffer);
          is.close();
          text = new String(buffer, encode);
      } catch (IOException e) {
          e.printStackTrace();
      }
      return text;
  }
  
  
  public static String getStringFromFileInCache(String name, String encode) {
    if (TextUtils.isEmpty(encode)) {
      encode = "utf-8";
    }
    String text = "";
    try {
      File file = new File(CommonConstant.getCacheDir(),name);
      // A missing cache file is created empty, so an unknown name reads back as "" rather than
      // failing.
      if (!file.exists()) {
        file.createNewFile();
      }
      InputStream is = new FileInputStream(file);
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      text = new String(buffer, encode);


    } catch (IOException e) {
      e.printStackTrace();
    }
    return text;
  }

  public static boolean writeStringInCache(String fileName,String content, boolean append){
    // Returns true only when the create, write, flush and close steps all finish. With append set
    // to false the file's old content is replaced.
    boolean result = false;
    File file = new File(CommonConstant.getCacheDir(),fileName);

    try {
      if (!file.exists()) {
        file.createNewFile();
      }
      BufferedWriter writer = new BufferedWriter(new FileWriter(file,append));
      writer.write(content);
      writer.flush();
      writer.close();
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static boolean writeObjInJsonToCacheFile(String fileName , Object object , boolean append){
    // The object is serialized with the shared Gson from VolleyUtil and then written through
    // writeStringInCache, so the same append rule applies.
    String jsonStr =  VolleyUtil.getGson().toJson(object);
    return  writeStringInCache(fileName, jsonStr, append);
  }
  public static ConfigUtil getInstance() {
    // The instance is created lazily on first use; getMap creates it the same way.
    if (configUtil == null) {
      configUtil = new ConfigUtil();
    }
    return configUtil;
  }

  /** 判断是否是pad. */
  public static boolean isPad() {
    // Only the size bits of screenLayout are compared, so LARGE and XLARGE screens both count as a
    // pad.
    return (TanApplication.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /**
   * 获取default的config文件信息
   */
  private static String getDrfaultConfig() {
    //获取config信息
    String text = "";
    try {
      // Returns "" if the asset can't be read; the callers then parse that and fall back to an
      // empty map.
      InputStream is = TanApplication.getContext().getAssets().open("config.txt");
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      text = new String(buffer, "utf-8");
    } catch (IOException e) {
      e.printStackTrace();
    }
    return text;
    
  }
  
  //---END
  
  /** 这个方法比较通用,如果你有app常用的接口,可以在这里直接获取; */
  public static Map<String, Object> getMap() {
    // Calls getResultMap, which narrows configMap again whenever a configMap is set. With no
    // config loaded, this returns the last or initial resultMap.
    if (configUtil == null) {
      configUtil = new ConfigUtil();
    }
    return configUtil.getResultMap();
  }
  
  /** 这个方法比较通用, 如果是路径型的数据可以使用递归方式去取 */
  public static int getInteger(String firstKey, String secoundKey, int defaultValue) {
    // Gson parses JSON numbers in a Map<String, Object> as Double, so the leaf is cast to Double.
    // intValue truncates, so 12.9 becomes 12, and a leaf that isn't a number throws
    // ClassCastException.
    Map<String, Object> firstMap = (Map<String, Object>) getMap().get(firstKey);
    int number = defaultValue;
    if (firstMap != null) {
      Double valueDouble = (Double) firstMap.get(secoundKey);
      if (valueDouble != null) {
        number = valueDouble.intValue();
      } else {
        if (TanDebug.mIsDebug) {
        }
        number = defaultValue;
      }
    }
    return number;
  }

  /**
   * 模块需要使用递归获取数值的时候, 需要使用此函数,
   * 
   * @param defaultValue
   * @param orig
   * @param args
   * @return
   */
  public static int getInteger(int defaultValue, Map<String, Object> orig, String... args) {
    // Every key except the last must name a nested map. The last key must name a number: with
    // {"a":{"b":3.0}} and args ("a","b"), the result is 3.
    if (args == null || args.length == 0) {
      throw new RuntimeException("传入的参数不正确  args 不允许为空");
    }
    Map<String, Object> map = orig == null ? getMap() : orig;
    int result = defaultValue;
    Map<String, Object> temp = map;
    try {
      for (int i = 0; i < args.length; i++) {
        if (i == args.length - 1) { // 最终值
          Double aDouble = (Double) temp.get(args[i]);
          if (aDouble == null) {
            result = defaultValue;
            break;
          }
          result = aDouble.intValue();
        } else {
          // Outside debug mode, a missing intermediate map returns the default early. In debug
          // mode the following get throws NullPointerException, which the catch below also turns
          // into the default.
          if (TanDebug.mIsDebug) {
          } else {
            if (temp == null) {
              return result;
            }
          }
          temp = (Map) temp.get(args[i]);
        }
      }
    } catch (Exception e) {
      result = defaultValue;
    }
    return result;
  }

  /**
   * 将单位为dip的数据转换为像素为单位的数值
   */
  public static int getIntegerPixel(String firstKey, String secoundKey, int defaultValue) {
    Map<String, Object> firstMap = (Map<String, Object>) getMap().get(firstKey);
    int number = defaultValue;
    if (firstMap != null) {
      Double valueDouble = (Double) firstMap.get(secoundKey);
      if (valueDouble != null) {
        number = valueDouble.intValue();
      } else {
        if (TanDebug.mIsDebug) {
        }
      }
    }
    // The default also goes through dip2px, so defaultValue is given in dip just like the stored
    // value.
    return ScreenTools.dip2px(number);
  }

  /**
   * 模块需要使用递归获取数值的时候, 需要使用此函数,
   * 
   * @param defaultValue
   * @param orig
   * @param args
   * @return
   */
  public static int getIntegerPixel(int defaultValue, Map<String, Object> orig, String... args) {
    if (args == null || args.length == 0) {
      throw new RuntimeException("传入的参数不正确  args 不允许为空");
    }
    Map<String, Object> temp = orig == null ? getMap() : orig;
    int result = defaultValue;
    // When an intermediate map is missing and debug mode is off, the loop ends with the default
    // still set. In debug mode the next get throws a NullPointerException that nothing here
    // catches.
    for (int i = 0; i < args.length && (TanDebug.mIsDebug || temp != null); i++) {
      if (i == args.length - 1) { // 最终值
        Double aDouble = (Double) temp.get(args[i]);
        if (aDouble == null) {
          result = defaultValue;
          break;
        }
        result = aDouble.intValue();
      } else {
        temp = (Map) temp.get(args[i]);
      }
    }
    return ScreenTools.dip2px(result);
  }

  /**
   * 获取某一个指定key对应的string
   */
  public static String getString(String firstKey, String secoundKey, String defaultValue) {
    Map<String, Object> firstMap = (Map<String, Object>) getMap().get(firstKey);
    String str = defaultValue;
    if (firstMap != null) {
      String strMap = (String) firstMap.get(secoundKey);
      if (strMap != null) {
        str = strMap;
      } else {
        if (TanDebug.mIsDebug) {
        }
      }
    }
    return str;
  }

  public static int getColor(String firstKey, String secoundKey, String defaultValue) {
    // The value must be "r,g,b" decimal text, such as "255, 128, 0", giving Color.rgb(255, 128,
    // 0). The default must use the same form. Fewer than three parts throws
    // ArrayIndexOutOfBoundsException, and parts that aren't integers throw NumberFormatException.
    String[] rgb = getString(firstKey, secoundKey, defaultValue).split(",");
    return Color.rgb(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
        Integer.parseInt(rgb[2].trim()));
  }

  /**
   * 模块需要使用递归获取数值的时候, 需要使用此函数,
   * 
   * @param defaultValue
   * @param orig
   * @param args
   * @return
   */
  public static String getString(String defaultValue, Map<String, Object> orig, String... args) {
    if (args == null || args.length == 0) {
      throw new RuntimeException("传入的参数不正确  args 不允许为空");
    }
    Map<String, Object> temp = orig == null ? getMap() : orig;
    String result = defaultValue;
    for (int i = 0; i < args.length && (TanDebug.mIsDebug || temp != null); i++) {
      if (i == args.length - 1) { // 最终值
        // As with the other path getters, a missing last key keeps defaultValue.
        if (temp.get(args[i]) != null) {
          // A leaf that isn't a String throws ClassCastException here.
          result = (String) temp.get(args[i]);
        }
      } else {
        temp = (Map) temp.get(args[i]);
      }
    }
    return result;
  }

  /**
   * 指定获取double类型的数据
   */
  public static double getDouble(String firstKey, String secoundKey, double defaultValue) {
    Map<String, Object> firstMap = (Map<String, Object>) getMap().get(firstKey);
    double number = defaultValue;
    if (firstMap != null) {
      Double valueDouble = (Double) firstMap.get(secoundKey);
      if (valueDouble != null) {
        number = valueDouble.doubleValue();
      } else {
        number = defaultValue;
      }
    }
    return number;
  }

  /**
   * 模块需要使用递归获取数值的时候, 需要使用此函数,
   *
   * @param defaultValue
   * @param orig
   * @param args
   * @return
   */
  public static double getDouble(double defaultValue, Map<String, Object> orig, String... args) {
    if (args == null || args.length == 0) {
      throw new RuntimeException("传入的参数不正确  args 不允许为空");
    }
    Map<String, Object> temp = orig == null ? getMap() : orig;
    double result = defaultValue;
    for (int i = 0; i < args.length && (TanDebug.mIsDebug || temp != null); i++) {
      if (i == args.length - 1) { // 最终值
        Object o = temp.get(args[i]);
        if (o == null) {
          result = defaultValue;
          break;
        }
        // Unlike the int getters, a leaf that isn't a number is reported through Logger with the
        // joined key path and yields the default, so no cast exception is thrown.
        if (!(o instanceof Double)) {
          Logger.buggly("configUtil", "getDouble but value is not double:" + DataUtil.array2string(args));
          result = defaultValue;
          break;
        }
        result = (Double) temp.get(args[i]);
      } else {
        temp = (Map) temp.get(args[i]);
      }
    }
    return result;
  }

  /**
   * 指定获取object类型的数据
   */
  public static Object getObject(Object val, Map<String, Object> orig, String... args) {
    if (args == null || args.length == 0) {
      throw new RuntimeException("传入的参数不正确  args 不允许为空");
    }
    Map<String, Object> temp = orig == null ? getMap() : orig;
    Object result = val;
    for (int i = 0; i < args.length && (TanDebug.mIsDebug || temp != null); i++) {
      if (i == args.length - 1) { // 最终值
        result = temp.get(args[i]);
      } else {
        temp = (Map) temp.get(args[i]);
      }
    }
    // A null leaf, or a path that ends early at a missing map, gives back val. The leaf is
    // returned uncast, whatever its type.
    return result == null ? val : result;
  }

  /**
   * 获取config信息中的指定key对应的目标map.(如果存在一级标签"data"和二级标签"result"，则不要调用此函数)
   */
  public static Map<String, Object> _getMapConfig(String key) {
    // A missing key returns the whole resultMap, not null, so callers can't tell a miss from a hit
    // by the result.
    return resultMap != null && resultMap.get(key) != null ? (Map<String, Object>) resultMap.get(key) : resultMap;
  }
  
  public static Map<String, Object> getMapConfig(Map<String, Object> map, String key) {
    // Same lookup as getMapConfig(String, Map) with the arguments swapped. When the key or map is
    // missing, it falls back to the static resultMap, not to the map passed in.
    return map != null && map.get(key) != null ? (Map<String, Object>) map.get(key) : resultMap;
  }

  public static Map<String, Object> getMapByRecursion(String... args) {
    Map<String, Object> result = null;
    // Returns null for empty args. Outside debug mode, a missing key makes result null, which ends
    // the loop, so the caller gets null.
    if (DataUtil.isArrayNull(args) || getMap() == null) return result;
    result = getMap();
    for (int i = 0; i < args.length && (TanDebug.mIsDebug || result != null); i++) {
      String key = args[i];
      result = (Map<String, Object>) result.get(key);
    }
    return result;
  }

  public static Map<String, Object> getMapByRecursion(Map<String, Object> orig, String...args) {
    Map<String, Object> result = null;
    if (DataUtil.isArrayNull(args) || orig == null) return result;
    result = orig;
    for (int i = 0; i < args.length; i++) {
      String key = args[i];
      Object object = result.get(key);
      // Outside debug mode, a missing key stops the walk and returns the deepest map reached. With
      // {"a":{...}} and args ("a","x"), the result is the "a" map.
      if (TanDebug.mIsDebug || object != null) {
        result = (Map<String, Object>) object;
      }else{
        break;
      }
    }
    return result;
  }

  /** 获取config信息中的指定key对应的目标list. */
  public List<Object> getListConfig(String key, Map<String, Object> map) {
    // A missing key yields a fresh empty list, so callers can iterate without a null check.
    return map != null && map.get(key) != null ? (List<Object>) map.get(key) : new ArrayList<Object>();
  }
  
  /** 获取config信息中的指定key对应的目标string. */
  public  String getStringConfig(String key, String defaultValue, Map<String, Object> parentsMap) {
    String str = defaultValue;
    if(parentsMap == null) {
      parentsMap = resultMap;
    }
    // The value must be a JSON string: a JSON number arrives as Double, and this cast throws
    // ClassCastException.
    String strMap = (String) parentsMap.get(key);
    if (strMap != null) {
      str = strMap;
    }
    return str;
  }
  
  /** 获取config信息中的指定key对应的目标int. */
  public  int getIntConfig(String key, String defaultValue) {
    // Parses the string from resultMap, so both a stored string and the default must hold integer
    // text, or NumberFormatException is thrown.
    return Integer.parseInt(getStringConfig(key, defaultValue));
  }

  /** 获取config信息中的指定key对应的目标float. */
  public  float getFloatConfig(String key, String defaultValue) {
    return Float.parseFloat(getStringConfig(key, defaultValue));
  }

  /** 获取config信息中的指定key对应的目标int. */
  public  int getIntConfig(String key, String defaultValue, Map<String, Object> parentsMap) {
    return Integer.parseInt(getStringConfig(key, defaultValue, parentsMap));
  }

  private void ConfigUtil() {}

  public Map<String, Object> getConfigMap(Context context) {
    // Loads only once; later calls return the cached map even if the preferences change.
    if (configMap == null) {
      String str = "";
      if(mIsDataFromAsset){
        str = getDrfaultConfig();
      }else{
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        str = prefs.getString("config", null);
        // An absent or empty "config" preference, or mIsGetDataDirect, falls back to the asset
        // text.
        if (str == null || str.length() == 0 || mIsGetDataDirect) {
          str = getDrfaultConfig();
        }
      }
      Map<String, Object> infoMap = null;
      try {
        infoMap =
            new Gson().fromJson(VolleyUtil.antiJsonHijack(str), new TypeToken<Map<String, Object>>() {
            }.getType());
      } catch (Exception e) {
        e.printStackTrace();
      }
      // A parse failure leaves infoMap null, which is replaced by an empty map before narrowing.
      if (infoMap == null) {
        infoMap = new HashMap<String, Object>();
      }
      setConfigMap(infoMap, context);
    }
    return configMap;
  }

  public void setConfigMap(Map<String, Object> configMap, Context context) {
    // Narrowing has to follow the assignment right away so the static getters see the new config.
    this.configMap = configMap;
    getResultMap();
  }

  public Map<String, Object> getResultMap() {
    if (configMap != null) {
      Map<String, Object> dataMap = getMapConfig("data", configMap);
      Map<String, Object> resultMapP = getMapConfig("result", dataMap);
      // isFilterPad together with isPad picks "pad" or "phone". With
      // {"data":{"result":{"phone":{...}}}} on a phone, resultMap becomes the inner phone map.
      // Each missing level falls back to the previous resultMap.
      resultMap = getMapConfig(isFilterPad ? isPad() ? "pad" : "phone" : "phone", resultMapP);
    }

    return resultMap;
  }
  
  public static Map<String, Object> getMapConfig(String key, Map<String, Object> map) {
    return map != null && map.get(key) != null ? (Map<String, Object>) map.get(key) : resultMap;
  }

  /**
   * When false, "phone" is always chosen, even on a pad.
   */
  public static boolean isFilterPad = true;

  /** 获取config信息中的指定key对应的目标string. */
  public  String getSecoundValue(String firstKey, String secoundKey, String defaultValue, Map<String, Object> parentsMap) {
    // A null parentsMap means the lookup starts at resultMap. A missing first or second key, or a
    // null string, gives the default.
    Map<String, Object> firstMap = (Map<String, Object>) (parentsMap == null ? resultMap : parentsMap).get(firstKey);
    String str = defaultValue;
    if (firstMap != null) {
      String strMap = (String) firstMap.get(secoundKey);
      if (strMap != null) {
        str = strMap;
      }
    }
    return str;
  }

  public  String getStringConfig(String key, String defaultValue) {
    String str = defaultValue;
    String strMap = (String) resultMap.get(key);
    if (strMap != null) {
      str = strMap;
    }
    return str;
  }

  public  int getIntegerConfig( String key , String defaultValue) {
    String str = defaultValue;
    String strMap = (String) resultMap.get(key);
    if (strMap != null) {
      str = strMap;
    }
    // Like getIntConfig(key, defaultValue), a stored number that isn't a string fails the cast,
    // and text that isn't an integer fails parsing.
    return  Integer.parseInt(str);
  }
  /**
   * 获取布尔类型的数据(数值大于0为true)
   */
  public static boolean getBooleanValue (String firstKey , String secondKey, boolean defaultValue) {
    // The default maps to 1 or 0, and any stored number above 0, such as 2.0, gives true.
    return  getInteger(firstKey,secondKey, defaultValue?1:0)>0;
  }

  public static String getThirdStringValue(String firstKey, String secondKey, String thirdKey, String defaultValue) {

    try {
      // A missing first or second key falls back to resultMap, so thirdKey is then looked up
      // there. An empty string keeps the default, and any cast exception is swallowed.
      Map<String, Object> firstMap = getMapConfig(firstKey, getMap());
      Map<String, Object> secondMap = getMapConfig(secondKey, firstMap);
      String value = (String) secondMap.get(thirdKey);
      if(!TextUtils.isEmpty(value)) {
        defaultValue = value;
      }
    } catch (Exception e) {
    }
    return defaultValue;
  }
}
