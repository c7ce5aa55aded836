/*
 * Holds one bodega read from the server's JSON, its ID and name; getInt or getString throws
 * JSONException when either key is missing.
 */
package com.dorritec.salute2;

import org.json.JSONException;
import org.json.JSONObject;

public class Bodega {
    int id;
    String name;

    public Bodega(JSONObject jBodega) throws JSONException {
        id = jBodega.getInt("ID");
        name = jBodega.getString("bodega");
    }

    @Override
    public String toString() {
        return name;
    }
}
