/*
 * Lazily loads a province and city tree from the citys.json asset with Gson and keeps it in static
 * fields. getCity builds, on its first call, a map from id to entity by walking the whole tree
 * depth first. Each node's parent field is set along the way, and top-level entries get null.
 */
package com.mb.ciq.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mb.ciq.entities.CityEntity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

public class CityHelper {
	private static List<CityEntity> cityList;
	private static HashMap<Integer, CityEntity> cityHashMap;

	public static List<CityEntity> getProvinceList(Context context) {
		// Parsed once; later calls return the same list.
		if (cityList == null) {
			Gson gson = new Gson();
			cityList = gson.fromJson(getCityFromAssets(context), new TypeToken<List<CityEntity>>() {
			}.getType());
		}

		return cityList;
	}

	public static CityEntity getCity(Context context, int id) {
		if (cityList == null) {
			getProvinceList(context);
		}

		if (cityHashMap == null) {
			// Built only once, from the tree that exists at this point.
			cityHashMap = new HashMap<Integer, CityEntity>();
			for (CityEntity city : cityList) {
				addToHash(city, null);
			}
		}

		if (cityHashMap.containsKey(id)) {
			return cityHashMap.get(id);
		} else {
			return null;
		}
	}

	static void addToHash(CityEntity cityEntity, CityEntity parent) {
		// The first node seen with a given id wins. A later node with the same id, and its whole
		// subtree, is left out of the map.
		if (!cityHashMap.containsKey(cityEntity.id)) {
			cityEntity.parent = parent;
			cityHashMap.put(cityEntity.id, cityEntity);
			if (null != cityEntity.citys) {
				for (CityEntity city : cityEntity.citys) {
					addToHash(city, cityEntity);
				}
			}
		}
	}

	static String getCityFromAssets(Context context) {
		String s = "";
		BufferedReader bufReader = null;
		try {
			InputStream instream = context.getAssets().open("citys.json");
			InputStreamReader inputReader = new InputStreamReader(instream);
			bufReader = new BufferedReader(inputReader);
			String line = "";
			// Lines are joined with no separator and empty lines are dropped. Any failure returns
			// "".
			while ((line = bufReader.readLine()) != null) {
				if (line.length() > 0) {
					s += line;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			s = "";
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return s;
	}
}
