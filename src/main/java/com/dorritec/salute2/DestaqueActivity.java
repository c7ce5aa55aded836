/*
 * Shows a list of featured wines downloaded from "destacados.php". onCreate shows the progress bar
 * and status text, then starts a DownloadTask whose listener hands the response string to
 * showList. showList turns the response into WineSummary objects with parseItems, binds them
 * through a WineAdapter and swaps the spinner for the list. Tapping a row opens DetalleActivity
 * with that wine's id, as text, in the "item_id" extra.
 */
package com.dorritec.salute2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestaqueActivity extends AppCompatActivity {

    ListView listView;
    ProgressBar progressBar;
    TextView statusText;
    ArrayAdapter adapter;
    DownloadTask task;

    // click en item de la lista
    private AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter set in showList holds WineSummary items, so this cast matches
                    // what was bound.
                    WineSummary currentItem = (WineSummary) parent.getItemAtPosition(position);

                    Intent detailIntent = new Intent(DestaqueActivity.this, DetalleActivity.class);
                    // DetalleActivity reads "item_id" with getString, so the id is sent as a
                    // string rather than a number.
                    detailIntent.putExtra("item_id",String.valueOf(currentItem.itemId));
                    startActivity(detailIntent);
                }
            };

    // muestro la lista 
    void showList(String JSonResults) {
        List<WineSummary> list = parseItems(JSonResults);
        // parseItems returns a non-null list even when the JSON is bad, so this branch runs and
        // the list is shown, possibly empty.
        if (list != null) {
            adapter = new WineAdapter(this, R.layout.item_vino, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    List<WineSummary> parseItems(String JSonResult) {
        ArrayList<WineSummary> list = new ArrayList<>();
        try {
            // If a JSONException happens partway through, the wines parsed before it stay in the
            // list and a long toast reports the error.
            JSONArray json = new JSONArray(JSonResult);
            int items = json.length();
            for (int i=0; i<items; i++) {
                JSONObject jObj = json.getJSONObject(i);
                WineSummary wine = new WineSummary(jObj);
                list.add(wine);
            }
        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), R.string.error_JSon, Toast.LENGTH_LONG).show();
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destaque);

        listView = findViewById(R.id.lstDestacados);
        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.txt2);
        listView.setVisibility(View.INVISIBLE);
        // Until the download answers, only the progress bar and status text are visible.
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);


        DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {
            public void onResponse(String response) {
                showList(response);
            }
        };
        task = new DownloadTask(listener);
        task.execute("destacados.php");
    }

}
