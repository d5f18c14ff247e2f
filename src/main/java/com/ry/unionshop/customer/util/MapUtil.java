/*
 * Gets the straight-line distance in metres between two longitude-first coordinate pairs through
 * AMap, and formats a metre string for display.
 */
package com.ry.unionshop.customer.util;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

/**
 * 地图
 * 
 */
public class MapUtil {
	/** 
     * 计算两点之间距离 
     * lat 纬度 ,lng 经度
     * @param lng1
     * @param lat1
     * @param lng2
     * @param lat2
     * @return 米 
     */  
	public static double  getDistance(double lng1,double lat1,double lng2,double lat2 ) {
		
		// LatLng takes latitude first, so each pair is swapped from this method's longitude-first
		// parameter order.
		LatLng startLatlng = new LatLng(lat1, lng1) ;  
		LatLng endLatlng = new LatLng(lat2, lng2) ;  

		return AMapUtils.calculateLineDistance(startLatlng,endLatlng);
	}
	
		
	/**   
	 * 距离显示 
	 *    如果 字符串长度大于3米显示 k   
	 * @param juli 单位为米 
	 * @return
	 */
	public static String showDistance(String juli) {   
		String result = null ;   
		if (juli == null) {   
		    return result ;   
		} 
		// Keeps only the integer part of the metre string, so the input must contain a '.'.
		result = juli.substring(0, juli.indexOf(".")) ;   
		// Four or five integer digits keep one decimal: "1234.5" becomes "1234", then "1" + "." +
		// "2" + "k", and finally "1.2km". Six or more digits drop the last three: "123456.7"
		// becomes "123km".
		if (result.length() > 3 && result.length() < 6) {    
			 result = result.substring(0,result.length()-3)+"."+result.substring(result.length()-3,result.length()-2)+"k";   
		} else if(result.length() >= 6){
			result = result.substring(0,result.length()-3)+"k";   
		}
		return result+"m";   
	}

	
	 /**
	  * Prints the library distance and the getDistance result for the same two points so the two
	  * values can be compared.
	  */
	 public static void main(String[] args) {
		double  longt1= 116.407525;  // 经度
		double  lat1 =      39.904030 ; // 纬度
		double  longt2= 116.315495;  // 经度 
		double  lat2 =   39.983456 ; //纬度 
		 
		
		LatLng startLatlng = new LatLng(lat1, longt1) ;
		LatLng endLatlng = new LatLng(lat2, longt2) ;

		double  x1=AMapUtils.calculateLineDistance(startLatlng,endLatlng);
		double  x2 =getDistance( longt1, lat1 ,  longt2, lat2 ) ;
		System.out.println(x1);
		System.out.println(x2);
		 
		 
	}
}
