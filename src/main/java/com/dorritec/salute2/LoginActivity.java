/*
 * Registers or logs in a user, either from the typed email, password and name or through Facebook
 * login, by requesting registro.php and reading back a user id. onCreate only shows the layout;
 * bt4_click calls initFacebook, which reloads the layout, binds the inputs and hooks the Facebook
 * button. Both regButton_click and a completed Facebook profile request lead to register.
 * handleLoginResult reads the server answer: an id above 1 is stored in the application object and
 * in default SharedPreferences, which MainActivity reads on start, and the screen closes. A
 * response containing "err" opens a panel from which requestNewPassword asks nuevaclave.php to
 * send a new password to the stored email.
 */
package com.dorritec.salute2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    ProgressBar progressBar;
    EditText nameInput;
    EditText emailInput;
    EditText passwordInput;
    LoginButton fbLoginButton;
    CallbackManager callbackManager;
    /**
     * Facebook user id from a successful login; reset to "" on cancel or error, and register uses
     * its presence to choose the Facebook path over the typed fields.
     */
    String facebookId;
    String email;
    String password;
    String userName;

    // recibo la respuesta del registro
    void handleLoginResult(String idString) {
        // Stays 0 for an empty response or one containing "err", so those reach the failure toast
        // below; an "err" response shows both the password toast and "no pude registrarlo".
        long id = 0;

        if (!idString.isEmpty())
            if (!idString.contains("err"))
                id = Long.decode(idString);
            else{
                Toast.makeText(this,"la clave no concuerda"  , Toast.LENGTH_LONG).show();
                showWrongPasswordOptions();
            }


        // Ids 0 and 1 count as not registered; MainActivity also defaults idUsuario to 1 and
        // treats only ids above 1 as logged in.
        if(id>1){
            Toast.makeText(this,"Bienvenido "+ nameInput.getText()  , Toast.LENGTH_LONG).show();
            DatosParaTodos datos = (DatosParaTodos)getApplicationContext();
            datos.setUserId(id);
            // Receives the Facebook id, just as MainActivity passes the stored "fbid" to the same
            // setter.
            datos.setUserEmail(facebookId);
            datos.setUserName(userName);

            // salvo los datos para ver esta está y loguear directo
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor sprefsEditor = prefs.edit();
            sprefsEditor.putLong("idUsuario", id);
            sprefsEditor.putString("Usuario", userName);
            sprefsEditor.putString("email", email);
            sprefsEditor.putString("pass", password);
            sprefsEditor.putString("fbid", facebookId);
            // apply writes in the background; finish then returns to the previous screen.
            sprefsEditor.apply();
            finish();
        }
        else{
            Toast.makeText(this,"no pude registrarlo", Toast.LENGTH_LONG).show();
        }
    }

    void handleResetResult(String response){
        // A null response shows nothing and keeps the screen open.
        if(response!=null){

            // Matching is case-sensitive: only a response containing "Err" counts as an unknown
            // email.
            if(response.contains("Err")) {
                Toast.makeText(this, "el email no se encuentra registrado", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(this, "tu nueva clave fue generada y enviada a tu email", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    public void bt4_click(View view){
        initFacebook();
        findViewById(R.id.mensajeregistro).setVisibility(View.INVISIBLE);
        findViewById(R.id.scrollView2).setVisibility(View.VISIBLE);
    }

    void initFacebook(){
        // The SDK and the CallbackManager must exist before the button registers its callback;
        // onActivityResult forwards to callbackManager, so Facebook results only arrive once this
        // has run.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Setting the layout again replaces the one from onCreate, so the views are looked up
        // afresh; register depends on the fields bound here.
        setContentView(R.layout.activity_login);
        fbLoginButton = findViewById(R.id.login_button);
        emailInput = findViewById(R.id.regEditText);
        passwordInput = findViewById(R.id.regEditText2);
        nameInput = findViewById(R.id.regEditText3);
        progressBar = findViewById(R.id.progressBar8);

        // The "email" permission lets the profile request below read the email field.
        fbLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        fbLoginButton.registerCallback(callbackManager , new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {  // cancelado
                        Toast.makeText(LoginActivity.this,"login cancelado" , Toast.LENGTH_LONG).show();
                        facebookId="";
                    }
                    @Override
                    public void onError(FacebookException e) { // exception
                        Toast.makeText(LoginActivity.this,"error de login"  , Toast.LENGTH_LONG).show();
                        facebookId="";
                    }
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The id is kept at once; name and email come from the Graph "me" request
                        // that follows, and register runs only when that answer arrives.
                        facebookId= loginResult.getAccessToken().getUserId();
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                        try {
                                            // A null profile is turned into a JSONException so it
                                            // shares the error path, which clears facebookId and
                                            // skips register.
                                            if (jsonObject == null) throw new JSONException("sin perfil"); // falló el pedido
                                            userName = jsonObject.getString("name");
                                            nameInput.setText(userName);
                                            email = jsonObject.getString("email");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(LoginActivity.this,"error de login"  , Toast.LENGTH_LONG).show();
                                            facebookId="";
                                            return;
                                        }

                                        register();
                                    }
                                });
                        request.executeAsync(); // disparo el pedido
                    }
                });
    }

    void register() {
        progressBar.setVisibility(View.VISIBLE);
        StringBuilder builder= new StringBuilder();
        String user;
        if(facebookId!=null && facebookId.length()>0) {
            // una clave al azar, guardada para volver a entrar con esta cuenta desde este equipo
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The stored password is reused only when the stored "fbid" matches this Facebook id;
            // otherwise a new one is generated.
            password = facebookId.equals(prefs.getString("fbid", "")) ? prefs.getString("pass", "") : "";
            // 64 random bits written in base 36, giving at most 13 characters from 0-9 and a-z.
            if (password.isEmpty()) password = new BigInteger(64, new SecureRandom()).toString(36);
            passwordInput.setText(password);
            // Spaces in the name become underscores before URL-encoding, so "Mi Usuario" is sent
            // as "Mi_Usuario".
            user = userName.replaceAll(" ","_");
            builder.append("registro.php?fbid=").append(Uri.encode(facebookId))
                    .append("&pass=").append(Uri.encode(password))
                    .append("&usu=").append(Uri.encode(user));

        }
        else {
            // Without a Facebook id, all three values come from the typed fields and overwrite
            // anything kept from an earlier attempt.
            email = emailInput.getText().toString();
            password= passwordInput.getText().toString();
            userName = nameInput.getText().toString();
            user = userName.replaceAll(" ","_");
            builder.append("registro.php?email=").append(Uri.encode(email))
                    .append("&pass=").append(Uri.encode(password))
                    .append("&usu=").append(Uri.encode(user));
        }

        DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {
            public void onResponse(String response) {
                handleLoginResult(response); // closes the screen once registered
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
        DownloadTask task = new DownloadTask(listener);
        task.execute(builder.toString());
    }

    void showWrongPasswordOptions(){
        // The panel stays hidden until a password mismatch; the retry button just hides it again
        // so the fields can be edited and register run again.
        findViewById(R.id.lyoErrorClave).setVisibility(View.VISIBLE);

        Button retryButton = findViewById(R.id.btOtraVez);
        Button newPasswordButton = findViewById(R.id.btNuevaClave);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.lyoErrorClave).setVisibility(View.INVISIBLE);
            }
        });
        newPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNewPassword();
            }
        });
    }

    void doNothing(){}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The LoginButton's result comes back through this activity and must be routed to the
        // callback registered in initFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is shown here; inputs and the Facebook button are wired when bt4_click
        // runs initFacebook.
        setContentView(R.layout.activity_login);
        doNothing();
    }

    void requestNewPassword(){
        DownloadTask.OnResponseListener listener = new DownloadTask.OnResponseListener() {
            public void onResponse(String response) {
                handleResetResult(response);
            }
        };
        DownloadTask task = new DownloadTask(listener);
        // Uses the email field as last set by register or the Facebook profile, not the current
        // text of the input.
        task.execute( "nuevaclave.php?email=" + Uri.encode(email));
    }

    public void regButton_click(View view){
        register();
    }
}
