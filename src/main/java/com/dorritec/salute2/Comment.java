/*
 * Holds one comment read from the server's JSON. toString gives the row text, so user "u", food
 * "Carne" and note "Rico" show as "u (Carne): Rico".
 */
package com.dorritec.salute2;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
    String user, food, note;

    public Comment(JSONObject jComment) throws JSONException {
        user = jComment.getString("usuario");
        food = jComment.getString("comida");
        note = jComment.getString("nota");
    }

    @Override
    public String toString() {
        return user + " (" + food + "): " + note;
    }
}
