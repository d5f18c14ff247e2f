/*
 * Contract for turning a response string into a typed value.
 */
package com.ry.unionshop.customer.util.okhttp.parser;

public interface Parser<T> {
    T parse(String data) throws Exception;
}
