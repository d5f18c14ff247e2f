/*
 * A lazily created singleton whose selRexiaos builds a fresh list of two empty maps on each call.
 */
package com.ry.unionshop.customer.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FruitService {

	private static FruitService instance;

	private FruitService() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FruitService getInstance() {
		if (instance == null) {
			instance = new FruitService();
		}
		return instance;
	}

	public List<Map<String,Object>> selRexiaos(){
		
		 List<Map<String,Object>> list =new ArrayList<>();
		 Map<String,Object> map = new HashMap<>();
		 map.put("ii", "sd");
		 map.put("ii", "sd");
		 map.put("ii", "sd");
		 for (int i = 0; i < 2; i++) {
			 Map<String,Object> map1 = new HashMap<>();
			 list.add(map1);
		}
		 return list;
	}
}
