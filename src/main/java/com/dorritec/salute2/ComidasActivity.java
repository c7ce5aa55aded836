/*
 * Shows the list of foods, and a tap opens ListaVinitosActivity with accion 4, the food's id under
 * "nombreVino" and its name as the title. loadMeals shows the progress views and requests either
 * every food or those matching a name. showMeals parses the response into Meal objects, hides the
 * progress views and replaces the list adapter. The search dialog passes the typed text to
 * loadMeals, and an empty text brings back the full list.
 */
package com.dorritec.salute2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComidasActivity extends AppCompatActivity {

	ListView mealsList;
	ProgressBar progressBar;
	TextView loadingText;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Meal meal = (Meal) parent.getItemAtPosition(position);
		
			Intent intent = new Intent(ComidasActivity.this,
					ListaVinitosActivity.class);
			intent.putExtra("accion",4);
			// The id is sent as a string under "nombreVino", the same key BodegasActivity uses for
			// its bodega ids.
			intent.putExtra("nombreVino", String.valueOf(meal.id));
			intent.putExtra("titulo",meal.name);
			startActivity(intent);

		}

	};

	private void loadMeals(String name) {

		// The progress views are found here and not in onCreate, and showMeals uses them, so
		// showMeals must only run after loadMeals.
		progressBar = findViewById(R.id.progressBar5);
		loadingText = findViewById(R.id.textView24);
		progressBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);

		DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {

			@Override
			public void onResponse(String response) {

				showMeals(response);
			}
		};

		DownloadTask task = new DownloadTask(listener);

		// A non-empty name is URL-encoded into the query; an empty one fetches every food from
		// comidas.php.
		if (name.length() > 0)
			task.execute("comidasxnombre.php?nomcomida=" + Uri.encode(name));
		else
			task.execute("comidas.php");
	}

	private void showMeals(String json) {

		List<Meal> meals = new ArrayList<Meal>();

		try {
			
			JSONArray jArray = new JSONArray(json);
			
			for (int i = 0, count = jArray.length(); i < count; i++) {
				
				JSONObject jObj = jArray.getJSONObject(i);
				meals.add(new Meal(jObj.getString("comida"),jObj.getInt("ID")));
			}

		} catch (JSONException e) {
			
			e.printStackTrace();
			// After a parse error the meals read so far are kept, and the list still gets an
			// adapter, possibly an empty one.
			Toast.makeText(getBaseContext(),R.string.error_JSon, Toast.LENGTH_SHORT).show();
		}

		MealAdapter adapt = new MealAdapter(this, R.layout.item_simpleitem_view, meals);

		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		mealsList.setAdapter(adapt);

	}


	void showSearchDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("escribe la comida que te interesa, o deja en blanco para verlas todas");

		final EditText searchInput = new EditText(this);
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		builder.setView(searchInput);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String text = searchInput.getText().toString();
				loadMeals(text);
			}
		});
		
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

		builder.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comidas);

		mealsList = findViewById(R.id.lstVinxCom);

		loadMeals("");

		// The click listener belongs to the ListView, so it survives each adapter swap in
		// showMeals.
		mealsList.setOnItemClickListener(itemClickListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.comidas_menu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.buscarComida) {
			
			showSearchDialog();
			return true;
		}

		return false;
	}
}
