/*
 * Builds and sends a wine comment to the Salute server, choosing between the Salute form and a
 * Facebook share panel. onCreate takes the wine from the application object when the intent has
 * extras. With a current Facebook token it registers a login callback and runs
 * requestPublishPermission; otherwise it goes straight to the form. Every mode switch passes
 * through setPublishAllowed, which loads foods for the form or fills the share panel. Sending,
 * from the menu or btEnviarComentario_Click, runs sendComment, which posts the body from
 * buildCommentBody and closes the screen once the server answers.
 */
package com.dorritec.salute2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a comment on a wine. When publishAllowed is enabled the Salute form (foods spinner and
 * comment box) is used. When disabled, the share panel is used instead; it needs wine, so without
 * one the form stays.
 */
public class ComentarActivity extends AppCompatActivity {

	EditText searchWineInput;
	EditText commentInput;
	Spinner foodSpinner;

	ProgressBar progressBar;

	ArrayList<Meal> foods = new ArrayList<Meal>(); // empty until comidas.php answers
	String imageUrl;
	String shareText;
	RelativeLayout saluteLayout;
	RelativeLayout shareLayout;
	TextView shareTextView;
	ImageView wineImage;
	/**
	 * Set only from the application object in onCreate; while it is null the user must type the
	 * wine name, and the by-name endpoint is used.
	 */
	WineRecord wine;

	Button cancelButton;
	Button shareButton;
	CallbackManager callbackManager;
	/**
	 * Stays null until the share button or buildCommentBody reads the share text box through
	 * readCommentInput.
	 */
	String commentText;

	/**
	 * publishAllowed is compared with == against these, which holds because autoboxing true and
	 * false always yields the shared Boolean.TRUE and Boolean.FALSE instances.
	 */
	final Boolean enabled = true;
	final Boolean disabled = false;
	Boolean publishAllowed = enabled;
	long userId = 0;
	int selectedFoodId = 0; // idComida

	private void sendComment() {

		progressBar.setVisibility(View.VISIBLE);

		String parameters = buildCommentBody();

		// buildCommentBody returns an empty string when the wine name is missing or building the
		// JSON fails.
		if (parameters.length() > 0) {

			DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {

				@Override
				public void onResponse(String response) {

					progressBar.setVisibility(View.INVISIBLE);
					if (response.contains("ok")) {
						Toast.makeText(ComentarActivity.this, "Guardado en Salute",Toast.LENGTH_SHORT).show();
					}
					// The screen closes on any response; only a reply containing "ok" also shows
					// the saved toast.
					finish();
				}
			};

			DownloadTask task = new DownloadTask(listener);
			String request = "comentarxnombre.php?";

			// With a known wine the body's vino value is its itemId, so the id endpoint is chosen;
			// otherwise the typed name goes to the by-name endpoint.
			if (wine != null) {
				request = "comentarxid.php?";
			}

			task.execute(request + parameters);

		} else {
			progressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(ComentarActivity.this, "Falta nombre del vino",Toast.LENGTH_LONG).show();
		}
	}

	void setPublishAllowed(Boolean state) {

		publishAllowed = wine != null ? state : enabled; // the share panel needs a wine

		// Each call in form mode requests comidas.php again and rebuilds the spinner, so every
		// callback that falls back here reloads the foods.
		if (publishAllowed == enabled) {
			
			saluteLayout.setVisibility(View.VISIBLE);

			// get foods
			DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {

				@Override
				public void onResponse(String response) {

					loadFoods(response);
				}
			};

			DownloadTask task = new DownloadTask(listener);
			task.execute("comidas.php");

			if (wine != null) {
				searchWineInput.setText(wine.wine);
			}

		} else {

			// These views are looked up only on this path, and setupShareView needs them assigned
			// before it runs.
			shareTextView = findViewById(R.id.textView15);
			wineImage = findViewById(R.id.imageView3);
			cancelButton = findViewById(R.id.button3);
			shareButton = findViewById(R.id.button);

			setupShareView();
		}
	}

	void loadFoods(String json) {

		// One entry per JSON object goes into both foods and the adapter, in the same order, so a
		// spinner position indexes straight into foods.
		foods = new ArrayList<Meal>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		try {
			
			JSONArray jArray = new JSONArray(json);
			for (int i = 0, count = jArray.length(); i < count; i++) {
				
				JSONObject jObj = jArray.getJSONObject(i);
				
				adapter.add(jObj.getString("comida"));
				
				foods.add(new Meal(jObj.getString("comida"),jObj.getInt("ID")));
			}

		} catch (JSONException e) {
			
			e.printStackTrace();
			Toast.makeText(getBaseContext(),"Error de comunicación", Toast.LENGTH_SHORT).show();
		}
			
		foodSpinner.setAdapter(adapter);

		foodSpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

						selectedFoodId = foods.get(position).id;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	public void btEnviarComentario_Click(View v) {
		sendComment();
	}

	
	void requestPublishPermission() {

		// A current token must exist here; onCreate calls this only inside its non-null token
		// check. If publish_actions is already granted, the mode depends on whether it is also
		// listed as declined: declined gives the Salute form, otherwise the share panel.
		if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"))
		{
			// si  ya está autorizado
			setPublishAllowed( 
					AccessToken.getCurrentAccessToken().getDeclinedPermissions().contains("publish_actions") ? 
							enabled : disabled );
		}
		else {

			// request permission
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("¿Permites poner tu comentario en nuestra página de Facebook?");

			TextView message = new TextView(this);
			message.setText(R.string.pidopermiso);
			builder.setView(message);

			builder.setPositiveButton("Acepto", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// The login result comes back through onActivityResult to the callback
					// registered in onCreate, which then picks the mode.
					LoginManager.getInstance().logInWithPublishPermissions(
							ComentarActivity.this,
							Arrays.asList("publish_actions"));
				}
			});

			builder.setNegativeButton("No ahora", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// Declining the request keeps the user on the Salute form.
					setPublishAllowed(enabled);
					dialog.cancel();
				}
			});

			builder.show();
		}
	}

	String buildCommentBody() {

		String wineName = "";
		String note = "";

		if (publishAllowed == enabled) {

			// No food is selected while the foods list is empty.
			String foodName = String.valueOf(foodSpinner.getSelectedItem());
			note = commentInput.getText().toString().replaceAll(" ", "_");

			// The food whose name is the selected text wins, and it overrides the id the spinner
			// listener stored.
			for (int i = 0; i < foods.size(); i++) {
				if (foods.get(i).name.equals(foodName)) {
					selectedFoodId = foods.get(i).id;
					break;
				}
			}
		} else {
			if (commentText == null) // Compartir was not pressed
				readCommentInput();
			note = commentText.replaceAll(" ", "_");
			// A shared comment carries no food, so the id is reset to 0 whatever the spinner held.
			selectedFoodId = 0;
		}

		// The user id is read again on every build, so a value set after this screen opened is
		// still sent.
		userId = ((DatosParaTodos) getApplicationContext()).getAppUserId();

		// A known wine sends its numeric itemId; otherwise the typed name is sent with spaces
		// turned into underscores.
		wineName = wine != null ? String.valueOf(wine.itemId) : searchWineInput
				.getText().toString().replaceAll(" ", "_");
		if (wineName.length() == 0)
			return "";

		JSONObject comment = new JSONObject();
		try {
			comment.put("vino", wineName);
			comment.put("nota", note);
			comment.put("comida", String.valueOf(selectedFoodId));
			comment.put("usuario", String.valueOf(userId));
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

		// All four values go in as strings, e.g.
		// comentario={"vino":"12","nota":"muy_bueno","comida":"3","usuario":"7"}, encoded.
		return "comentario=" + Uri.encode(comment.toString());
	}

	void setupShareView() {

		setTitle("Compartir en Facebook");
		
		shareLayout.setVisibility(View.VISIBLE);

		// userName is static in DatosParaTodos, so this fresh instance reads the same value the
		// application object holds, or "" when it was never set.
		shareText = new DatosParaTodos().getUserName()
				+ " ha comentado sobre el vino \"" + wine.wine
				+ "\" desde Salute android";

		imageUrl = "http://www.vinos.example/imgns/" + wine.itemId + ".jpg";

		shareTextView.setText(shareText);

		// This button only captures the typed text into commentText; the comment is still sent
		// through sendComment.
		shareButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				readCommentInput();

			}
		});

		cancelButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		wineImage.setImageBitmap(wine.photo);

	}

	void readCommentInput() {

		EditText editText = findViewById(R.id.textView18);
		commentText = editText.getText().toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the Facebook SDK hand the login result to the callback registered in
		// onCreate; callbackManager is created only when a token was present.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comentar);

		progressBar = findViewById(R.id.progressBar9);
		searchWineInput = findViewById(R.id.txABuscar);
		commentInput = findViewById(R.id.txComentario);
		foodSpinner = findViewById(R.id.spComidas);
		saluteLayout = findViewById(R.id.comparteSalute);
		shareLayout = findViewById(R.id.acompartir);

		DatosParaTodos data = (DatosParaTodos) getApplicationContext();

		Bundle extras = getIntent().getExtras();
		// The extras only signal that a wine applies; the wine itself is taken from the
		// application object.
		if (extras != null) {
			wine = data.getWine();
		}

		if (AccessToken.getCurrentAccessToken() != null) {

			FacebookSdk.sdkInitialize(getApplicationContext());

			callbackManager = CallbackManager.Factory.create();

			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onCancel() {

							Snackbar.make(searchWineInput, "Cancelado", Snackbar.LENGTH_LONG)
									.setAction("Action", null).show();
						
							setPublishAllowed(enabled);
						}

						@Override
						public void onError(FacebookException error) {

							Snackbar.make(searchWineInput, error.getMessage(),
									Snackbar.LENGTH_LONG).setAction("Action", null).show();
						
							setPublishAllowed(enabled);
						}

						@Override
						public void onSuccess(
								LoginResult loginResult) {

							// Only a token that really holds publish_actions switches to the share
							// panel.
							if (loginResult.getAccessToken().getPermissions().contains("publish_actions"))
								setPublishAllowed(disabled);
							else // not granted: the Salute form
								setPublishAllowed(enabled);

						}
					});

			requestPublishPermission();

		} else {
			setPublishAllowed(enabled);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.comentar_menu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.enviarComentario) {
			sendComment();
		}

		// False is returned even after a send has started.
		return false;
	}

}
