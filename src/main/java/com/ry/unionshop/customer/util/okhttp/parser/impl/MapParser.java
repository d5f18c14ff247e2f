/*
 * Parses a JSON response string into a map through JsonToMap, and passes a null input through as
 * null.
 */
package com.ry.unionshop.customer.util.okhttp.parser.impl;

import com.ry.unionshop.customer.util.JsonToMap;
import com.ry.unionshop.customer.util.okhttp.parser.Parser;

import java.util.Map;

public class MapParser implements Parser<Map<String, Object>>{
    public Map<String, Object> parse(String data)throws Exception{
        return data==null?null:JsonToMap.toMap(data);
    }
}
