/*
 * Holds one wine entry read from a JSON object, mapping its Spanish keys onto fields and decoding
 * the Base64 "foto" text into a Bitmap; the empty constructor leaves itemId 0, wine and cellar
 * empty and the rest null.
 */
package com.dorritec.salute2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class WineRecord {
    Integer itemId = 0;
    String wine = "", cellar = "", note, shortNote, barcode, grape1, grape2, grape3, grape4, score;
    Bitmap photo;

    /**
     * Constructor from JSON object
     */
    public WineRecord(JSONObject jWineRecord) throws JSONException {
        // Each get call throws JSONException when its key is missing, so every key read here must
        // be present.
        itemId = jWineRecord.getInt("ID");
        wine = jWineRecord.getString("vino");
        cellar = jWineRecord.getString("bodega");
        note = jWineRecord.getString("nota");
        shortNote = jWineRecord.getString("sNota");
        barcode = jWineRecord.getString("barcode");
        photo = decodePhoto(jWineRecord.getString("foto"));
        grape1 = jWineRecord.getString("cepa1");
        grape2 = jWineRecord.getString("cepa2");
        grape3 = jWineRecord.getString("cepa3");
        grape4 = jWineRecord.getString("cepa4");
        score = jWineRecord.getString("puntaje");
    }

    public WineRecord() {
    }

    private Bitmap decodePhoto(String strPhoto) {
        byte  decodedPhoto[];
        decodedPhoto = Base64.decode(strPhoto, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, so photo can end
        // up null.
        return BitmapFactory.decodeByteArray(decodedPhoto, 0, decodedPhoto.length);
    }

    @Override
    public String toString(){
        // A null shortNote appears as the text null in the result.
        return wine + "," + cellar + "," + shortNote;
    }
}
