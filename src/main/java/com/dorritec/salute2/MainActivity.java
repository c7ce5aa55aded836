/*
 * Home screen that routes to the app's other screens and starts barcode scanning. onCreate
 * finishes with a toast when there is no active network, then reads the stored user from default
 * SharedPreferences: an id above 1 is copied into the application object, otherwise a registration
 * invitation is shown unless it was declined before. Button handlers start the list, detail and
 * other activities with the extras those screens read, such as "accion" for ListaVinitosActivity.
 * A scan started by btBarCode_Click returns through onActivityResult, and handleBarcode opens
 * DetalleActivity with the scanned text as "item_barra".
 */
package com.dorritec.salute2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class MainActivity extends AppCompatActivity {

    private void handleBarcode(IntentResult barcode) {
        if (barcode != null) {
            String codeContent = barcode.getContents();
            Intent detailIntent = new Intent(MainActivity.this, DetalleActivity.class);
            // DetalleActivity queries by barcode when it finds "item_barra" instead of "item_id".
            detailIntent.putExtra("item_barra",codeContent);
            startActivity(detailIntent);
        }
        else Toast.makeText(this, "No pude leerlo :(", Toast.LENGTH_SHORT).show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        return ni != null && ni.isConnected();
    }

    public void btBarCode_Click(View view){
        IntentIntegrator scanner = new IntentIntegrator(this);
        // The scanner's answer comes back through onActivityResult below.
        scanner.initiateScan();
    }

    public void btComentar_Click(View view){
        Intent commentIntent = new Intent(MainActivity.this, ComentarActivity.class);
        startActivity(commentIntent);
    }

    public void btComprar_Click(View view){
        Intent shopIntent= new Intent(MainActivity.this, MapsActivity.class);
        startActivity(shopIntent);
    }

    public void btMaridaje_Click(View view){
        Intent pairingIntent= new Intent(MainActivity.this, ComidasActivity.class);
        startActivity(pairingIntent);
    }

    public void btPorNombre_Click(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("escribe el nombre o parte de él.");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT );
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String param = input.getText().toString();
                Intent intent = new Intent(MainActivity.this, ListaVinitosActivity.class );
                // Action 2 makes ListaVinitosActivity search by name; no "titulo" is sent, so that
                // screen uses its default title.
                intent.putExtra("accion", 2);
                // The typed text is sent untouched; ListaVinitosActivity replaces spaces and
                // URL-encodes it.
                intent.putExtra("nombreVino", param);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void btSugeridos_Click(View view) {
        Intent featuredIntent = new Intent(MainActivity.this, DestaqueActivity.class);
        startActivity(featuredIntent);
    }

    public void btUvas_Click(View view) {
        Intent intent = new Intent(MainActivity.this, UvasActivity.class );
        startActivity(intent);
    }

    public void btVinos_Click(View view) {
        Intent intent = new Intent(MainActivity.this, ListaVinitosActivity.class );
        // Action 0 lists all wines from the first row.
        intent.putExtra("accion", 0);
        intent.putExtra("titulo", "Los vinos");
        startActivity(intent);
    }

    public void bt_Bodegas_Click(View view){
        Intent intent = new Intent(MainActivity.this, BodegasActivity.class );
        startActivity(intent);
    }

    // salvo respuesta de usuario, no quiero registrar
    void saveInvitationAnswered(){
        // Once "respuInvitacion" is true, onCreate stops showing the invitation on later starts.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor sprefsEditor = prefs.edit();
            sprefsEditor.putBoolean("respuInvitacion", true);
            sprefsEditor.apply();
    }

    // invito a registrar usuario
    void showRegisterDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("¿Querés registrarte?\nEs muy sencillo");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT );
        builder.setView(input);
        // Accepting opens LoginActivity without setting the flag, so the invitation comes back on
        // the next start unless login stores an id above 1.
        builder.setPositiveButton(R.string.adelante, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class );
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.ahorano, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveInvitationAnswered();
                dialog.cancel();
            }
        });
        builder.show();
    }

    // Usado por el lector de código de barras
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when the result does not belong to the scanner's
        // request, which leads to the retry toast.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null)
            handleBarcode(scanResult);
        else
            Toast.makeText(this, "Intentalo otra vez", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // finish plus return keeps the rest of onCreate from running without a connection.
        if(!isNetworkAvailable()) {
            Toast.makeText(this, "Sin conexión", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        Toolbar myToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(myToolbar);

        // leo el id del usuario
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The default of 1 means "no user"; only ids above 1, as saved by LoginActivity, count as
        // logged in.
        long idUser = prefs.getLong("idUsuario", 1);
        String fbid = prefs.getString("fbid", "");
        String userName = prefs.getString("Usuario", "");
        boolean invitationAnswered = prefs.getBoolean("respuInvitacion", false);

        if(idUser>1){ // pasé el loguin?
            DatosParaTodos datos =  (DatosParaTodos)getApplicationContext();
            datos.setUserId(idUser);
            datos.setUserEmail(fbid); // lo uso para logear
            datos.setUserName(userName);

            // The welcome toast appears only when a user name was stored.
            if(userName.length()>0){
                Toast.makeText(this, "Bienvenido " + userName, Toast.LENGTH_LONG).show();
            }
        }
        else{
            if(!invitationAnswered) showRegisterDialog();
        }

        // Initialized here for the app-event logging that follows; LoginActivity initializes the
        // SDK again before wiring its login button.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case that does not return sets intent, so startActivity below always gets a screen
        // to open.
        Intent intent = null;
        switch (item.getItemId())
        {
            case R.id.acercade_action:
                intent = new Intent(MainActivity.this, AbautActivity.class );
                break;
            case R.id.registro:
                intent = new Intent(MainActivity.this, LoginActivity.class );
                break;
            default:
                return false;
        }

        startActivity(intent);
        return true;
    }
}
