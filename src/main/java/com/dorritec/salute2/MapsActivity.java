/*
 * Waits for the map fragment's map, then requests tiendas.php and puts a marker at each shop's lat
 * and lng. The request starts inside onMapReady, so the listener always has a map to add markers
 * to.
 */
package com.dorritec.salute2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the shops on the map: one marker for each shop of tiendas.php, titled with its name.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity, and nothing is fetched until
        // then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        DownloadTask task = new DownloadTask(new DownloadTask.OnResponseListener() {
            public void onResponse(String response) {
                try {
                    // A failed request hands on "", which new JSONArray rejects, so a network
                    // error also ends in the toast below.
                    JSONArray shops = new JSONArray(response);
                    for (int i = 0; i < shops.length(); i++) {
                        JSONObject shop = shops.getJSONObject(i);
                        LatLng place = new LatLng(shop.getDouble("lat"), shop.getDouble("lng"));
                        // Markers added before a malformed shop stay on the map, because the
                        // exception only stops the loop.
                        map.addMarker(new MarkerOptions().position(place).title(shop.getString("tienda")));
                    }
                } catch (JSONException e) {
                    Toast.makeText(getBaseContext(), R.string.error_JSon, Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.execute("tiendas.php");
    }
}
