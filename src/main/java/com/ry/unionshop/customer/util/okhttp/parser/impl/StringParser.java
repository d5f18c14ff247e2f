/*
 * Identity parser that hands the response string back unchanged, null included.
 */
package com.ry.unionshop.customer.util.okhttp.parser.impl;

import com.ry.unionshop.customer.util.okhttp.parser.Parser;

public class StringParser implements Parser<String>{
    public String parse(String data)throws Exception{
        return data;
    }
}
