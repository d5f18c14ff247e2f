/*
 * Declares an empty class that holds no fields, methods or state.
 */
package com.ry.unionshop.customer.datas;

public class CommonDatas {
}
