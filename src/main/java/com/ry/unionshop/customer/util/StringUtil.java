/*
 * Null-tolerant conversions from any object to numbers and display strings. Each converter returns
 * a caller-supplied default on null, empty text or a parse failure, and logs parse failures as
 * warnings. toMoney reads its input as an integer count of hundredths, while toDiscount moves a
 * fractional rate one decimal place to the right.
 */
package com.ry.unionshop.customer.util;

import android.util.Log;

public class  StringUtil {
	private static String TAG = StringUtil.class.getName();
	public static  String empt = "";
	
	/**
	 * 字符转化
	 * @param str 待转化对象
	 * @param def 转化失败时使用的默认值
	 * @return 
	 */
	public static double toDouble(Object str , int def){
		double d;
		if(str == null)
			d = def;
		else if( hasEmpty( str.toString() ) ){
			d = def;
		}else{
			try{ 
				d = Double.parseDouble(str.toString());
			}catch (Exception e) { 
				Log.w(TAG, "数字转换失败", e); 
				d = def; 
			}
		}
		return d;
	}
	public static int toInt(Object str , int def){
		int i;
		if(str == null)
			i = def;
		else if( hasEmpty( str.toString() ) ){
			i = def;
		}else{
			try{ 
				// parseInt rejects decimal text, so "1.5" returns def.
				i = Integer.parseInt(str.toString());
			}catch (Exception e) { 
				Log.w(TAG, "数字转换失败", e); 
				i = def; 
			}
		}
		return i;
	}
	/**
	 * 字符转化
	 * @param str 待转化对象
	 * @return 若对象为null，则为空
	 */
	public static String toText( Object str){
		return str == null ? empt : str.toString();
	}
	/**
	 * 字符转化
	 * @param str 待转化对象
	 * @param def 转化失败时使用的默认值
	 * @return 
	 */
	public static String toText( Object str , String def){
		// Unlike toText(Object), empty text also falls back to def.
		return ( str == null || hasEmpty( str.toString() ) ) ? def : str.toString();
	}
	/**
	 * 转换成金额
	 * @param str : 字符串
	 * @param def : 转化失败时使用的默认值
	 * @return String:带两位小数的string，小数为0时只保留整数
	 * */
	public static String toMoney( Object str , String def){
		if (str == null || hasEmpty( str.toString() )){
			return def;
		} else {
			try {
				String line = str.toString();
				int length = line.length();
				// The last two digits become the fraction. For example, "5" becomes "0.05", "50"
				// becomes "0.50" and "12345" becomes "123.45".
				if (length == 1){
					line = "0.0" + line;
				} else if(length == 2){
					line = "0." + line;
				} else {
					String s1 = line.substring(0, line.length()-2);
					String s2 = line.substring(line.length()-2);
					line = s1 + "." + s2;						
				}
				
				// Only an all-zero fraction is cut, together with its dot. For example, "12300"
				// becomes "123.00" and then "123", and "0" becomes "0.00" and then "0". "0.50"
				// keeps both digits.
				if (Double.parseDouble(line.substring(line.length()-2)) == 0){
					line = line.substring(0, line.length()-3);
				}
				return line;
			}catch (Exception e) { 
				   Log.w(TAG, "数字转换失败", e); 
				   return def; 
				 }
			}
	}
	
	public static String toMoney( Object str){ return toMoney(str, "0"); }
	/**
	 * The double is truncated toward zero before formatting, so 1234.9 becomes 1234 and then
	 * "12.34".
	 */
	public static String toMoney( double dou){ return toMoney((int)dou, "0"); }
     
	/**
	 * 转换成折扣显示
	 * @param dis : 折扣
	 * @param def : 转化失败时使用的默认值
	 * @return String
	 * */
	public static String toDiscount( Object dis , String def){
		if (dis == null || hasEmpty( dis.toString() )){
			return def;
		} else {
			try {
				String line = dis.toString();
				int i0 = line.indexOf(".");
				// For example, "0.85" becomes "8.5": the integer "0" is dropped, the decimal part
				// "85" is split into "8" and "5", and a dot goes between them. "0.8" becomes "8".
				if (i0 > 0) {
					String integer = line.substring(0, i0);
					integer = integer.equals("0") ? StringUtil.empt : integer;
					String decimal = line.substring(i0 + 1);
					if (decimal.length() > 1) {
						String s2 = decimal.substring(1);
						String s1 = decimal.substring(0, 1);
						return integer + s1 +"." +  s2;
					}
					return integer + decimal;
				} else {
					// Text without a dot is multiplied by ten as a string. For example, "1"
					// becomes "10", and "0" becomes "" + "0", which is "0".
					line = line.equals("0") ? StringUtil.empt : line;
					return line + "0";
				}
			}catch (Exception e) { 
				   Log.w(TAG, "数字转换失败", e); 
				   return def; 
				 }
			}
	}
     
	/**
	 * 针对对象直接转化成String
	 * @param o : 任何对象
	 * @return String
	 * */
	public static String toString( Object o){
		// Unlike toText, a null input stays null here.
		return (o == null)? null : o.toString();
	}
	public static boolean hasEmpty( String str ){
		// Only null and the zero-length string count as empty; whitespace does not.
		return ((str == null) || str.equals( empt ));
	}

 
}
