/*
 * Keeps the current list of contact addresses in a lazily created singleton. The list is filled
 * from server records and can be looked up or trimmed by id. Each load replaces the whole list,
 * and selDatas and removeData both return that same list object.
 */
package com.ry.unionshop.customer.datas;

import com.ry.unionshop.customer.datas.model.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationManageDatas {
    //单例模式
    private static LocationManageDatas instance;

    private static String TAG = LocationManageDatas.class.getSimpleName();
    private LocationManageDatas(){}
    public static LocationManageDatas getInstance() {
        if ( instance == null) {
            instance = new LocationManageDatas();
        }
        return instance;
    }

    private List<Location> datas = new ArrayList<>(); //Location即时数据

    /**
     * Parses every record before replacing the held list. A missing or non-numeric id throws here
     * and leaves the old list in place. Missing text fields become the string "null" through
     * String.valueOf. Null input replaces the list with an empty one.
     */
    public void setDatasListMap(List<Map<String, Object>> locationDatas) {
        List<Location> locations = new ArrayList<>();
        if (locationDatas!=null) {
            for (Map<String, Object> obj : locationDatas) {
                Location location = new Location();
                location.setId(Integer.parseInt(obj.get("id").toString()));
                location.setAddress(String.valueOf(obj.get("contactaddress")));
                location.setShPerName(String.valueOf(obj.get("contactname")));
                location.setShTelephone(String.valueOf(obj.get("contactphone")));
                locations.add(location);
            }
        }
        setDatas(locations);
    }

    /**
     * Stores the given list by reference, so later changes to it outside this class show through
     * selDatas.
     */
    public void setDatas(List<Location> datas) {
        this.datas = datas;
    }

    public List<Location> selDatas() {
        return datas;
    }

    /**
     * Scans linearly, comparing each stored id with equals. Returns null when the list is null or
     * nothing matches.
     */
    public Location selDataById(Integer id) {
        List<Location> locations = selDatas();
        if (locations != null) {
            for (Location location : locations) {
                if (location.getId().equals(id)) {
                   return location;
                }
            }
        }
        return null;
    }

    public List<Location> removeData(Integer id) {
        // Walks the held list by index and removes matching locations from it in place, then
        // returns that same list.
        for (int ii = 0; ii < datas.size(); ii++) {
            Location location = datas.get(ii);
            if (location.getId().equals(id)) {
                datas.remove(location);
            }
        }
        return selDatas();
    }

}
