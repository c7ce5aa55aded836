/*
 * Carries a wine's id, name, cellar, score and photo, read from the same JSON keys as the full
 * record; the empty constructor keeps the placeholder strings and a null photo.
 */
package com.dorritec.salute2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class WineSummary {
    Integer itemId = 0; //ID
    String wine = "vino", cellar = "bodega", score = "puntos"; //vino, bodega, puntaje
    Bitmap photo = null;   //foto

    /**
     * Constructor from JSON
     */
    public WineSummary(JSONObject jWineSummary) throws JSONException {
        itemId = jWineSummary.getInt("ID");
        wine = jWineSummary.getString("vino");
        cellar = jWineSummary.getString("bodega");
        score = jWineSummary.getString("puntaje");
        photo = decodePhoto(jWineSummary.getString("foto"));
    }

    public WineSummary() {
    }

    /**
     * decode from Base64 to Bitmap
     */
    private Bitmap decodePhoto(String strPhoto) {
        byte decodedPhoto[];
        // Base64.decode throws IllegalArgumentException on malformed text, which escapes the
        // constructor unchecked.
        decodedPhoto = Base64.decode(strPhoto, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedPhoto, 0, decodedPhoto.length);
    }
}
