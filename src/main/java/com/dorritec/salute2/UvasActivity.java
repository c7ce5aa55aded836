/*
 * Requests uvas.php when created. On the reply it fills lstUvas with each entry's "uva" string and
 * hides the loading indicator. The tap listener reads those same strings back from the list.
 */
package com.dorritec.salute2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the grapes. Tapping one opens ListaVinitosActivity with accion 3 and the grape's name.
 */
public class UvasActivity extends AppCompatActivity {

	ListView grapesList;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The adapter holds only the Strings added in showGrapes, so this cast holds.
			String grape = (String) parent.getItemAtPosition(position);

			Intent intent = new Intent(UvasActivity.this, ListaVinitosActivity.class);
			intent.putExtra("accion", 3);
			// The grape goes as both the searched value and the title, so the next list is headed
			// by the grape's name.
			intent.putExtra("nombreVino", grape);
			intent.putExtra("titulo", grape);
			startActivity(intent);
		}
	};

	private void showGrapes(String response) {

		// The adapter is built before parsing, so the list gets one even when the reply is not
		// JSON, holding whatever grapes were added before the error.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_simpleitem_view);

		try {
			JSONArray jArray = new JSONArray(response);
			for (int i = 0, count = jArray.length(); i < count; i++) {
				adapter.add(jArray.getJSONObject(i).getString("uva"));
			}
		} catch (JSONException e) {
			Toast.makeText(getBaseContext(), R.string.error_JSon, Toast.LENGTH_SHORT).show();
		}

		// Runs after success and after the JSON error alike, so the indicator never stays up.
		findViewById(R.id.progressBar3).setVisibility(View.INVISIBLE);
		findViewById(R.id.textView12).setVisibility(View.INVISIBLE);
		grapesList.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uvas);

		grapesList = findViewById(R.id.lstUvas);
		grapesList.setOnItemClickListener(itemClickListener);

		DownloadTask task = new DownloadTask(new DownloadTask.OnResponseListener() {

			@Override
			public void onResponse(String response) {

				showGrapes(response);
			}
		});
		task.execute("uvas.php");
	}
}
