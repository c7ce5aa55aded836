/*
 * Covers the user flows against a fresh server: the invitation MainActivity shows, registering by
 * e-mail or Facebook, asking for a new password in LoginActivity, and writing comments in
 * ComentarActivity. Results are read from toasts, from whether the screen is finishing, and from
 * the default SharedPreferences, where the app keeps idUsuario, Usuario, pass, fbid and email. A
 * Facebook account is set up by placing a token in AccessToken before the screen opens.
 */
package com.dorritec.salute2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.facebook.AccessToken;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invitation, registering, a new password and comments. */
public class UserTest extends AppTest {

    static SharedPreferences prefs() {
        // These are the default preferences of the test's application, the store the assertions
        // read the app's saved user from.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the registration form from the main menu. */
    static LoginActivity loginForm() {
        MainActivity main = start(MainActivity.class, null);
        // The registro menu item opens LoginActivity; its form stays hidden until "Quiero
        // registrarme" is clicked.
        shadowOf(main).clickMenuItem(R.id.registro);
        LoginActivity login = next(main, LoginActivity.class);
        click(login, "Quiero registrarme");
        assertEquals(View.VISIBLE, login.findViewById(R.id.scrollView2).getVisibility());
        return login;
    }

    static LoginActivity register(String email, String password, String name) {
        return register(loginForm(), email, password, name);
    }

    /** Fills the open registration form and sends it. */
    static LoginActivity register(LoginActivity login, String email, String password, String name) {
        // regEditText, regEditText2 and regEditText3 take the e-mail, the password and the name,
        // in that order.
        type(login, R.id.regEditText, email);
        type(login, R.id.regEditText2, password);
        type(login, R.id.regEditText3, name);
        click(login, "Registrarme");
        return login;
    }

    @Test
    public void invitationAnsweredNotNowIsNotAskedAgain() {
        start(MainActivity.class, null);
        AlertDialog invitation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(invitation.isShowing());
        // Not now is the negative button, and answering it stores respuInvitacion as true.
        invitation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(prefs().getBoolean("respuInvitacion", false));

        // reset clears the latest dialog, so a null below means the second start showed none.
        ShadowAlertDialog.reset();
        start(MainActivity.class, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void invitationGoesAheadToLogin() {
        MainActivity main = start(MainActivity.class, null);
        // The positive button goes straight to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        next(main, LoginActivity.class);
    }

    @Test
    public void registeredByEmailIsGreetedOnTheNextStart() {
        LoginActivity login = register("ana@vinos.example", "clave#1&", "Ana Paz");
        assertTrue(login.isFinishing());
        // The default 1 differs from the expected 2, so the check fails when no id was stored.
        assertEquals(2, prefs().getLong("idUsuario", 1));

        ShadowAlertDialog.reset();
        MainActivity main = start(MainActivity.class, null);
        // On the next start the stored name brings a greeting instead of the invitation, and the
        // application object holds the same id and name.
        assertEquals("Bienvenido Ana Paz", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        DatosParaTodos data = (DatosParaTodos) main.getApplicationContext();
        assertEquals(2, data.getAppUserId());
        assertEquals("Ana Paz", data.getUserName());
    }

    @Test
    public void emptyFieldIsNotRegistered() {
        // An empty password is refused: the id keeps its default 1 and the form stays open.
        LoginActivity login = register("ana@vinos.example", "", "Ana");
        assertEquals("no pude registrarlo", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getLong("idUsuario", 1));
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookAccountRegistersWithItsId() {
        AccessToken.setCurrentAccessToken(new AccessToken("9876543210", "Juan Sol", "juan@vinos.example",
                Arrays.asList("public_profile")));
        LoginActivity login = loginForm();
        click(login, "Entrar con Facebook");
        // The app fills the password field itself; the check needs a value that is not empty and
        // is not part of the Facebook id.
        String password = text(login, R.id.regEditText2);
        assertFalse(password.isEmpty() || "9876543210".contains(password));
        assertEquals(password, prefs().getString("pass", ""));
        // One registration stores the id, plus the name, Facebook id and e-mail from the token,
        // along with the generated password.
        assertEquals(2, prefs().getLong("idUsuario", 1));
        assertEquals("Juan Sol", prefs().getString("Usuario", ""));
        assertEquals("9876543210", prefs().getString("fbid", ""));
        assertEquals("juan@vinos.example", prefs().getString("email", ""));

        // the same account again on this device
        login = loginForm();
        // Registering an e-mail again with another password shows "la clave no concuerda", as the
        // wrong-password test shows, so a pass here means the stored password was sent again.
        click(login, "Entrar con Facebook");
        assertFalse(ShadowToast.showedToast("la clave no concuerda"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookProfileWithoutANameIsNotRegistered() {
        AccessToken.setCurrentAccessToken(new AccessToken("9876543210", null, "juan@vinos.example",
                Arrays.asList("public_profile")));
        LoginActivity login = loginForm();
        // A token without a name fails with "error de login" and stores no id.
        click(login, "Entrar con Facebook");
        assertEquals("error de login", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs().getLong("idUsuario", 1));

        // the e-mail form still registers
        register(login, "juan@vinos.example", "clave1", "Juan");
        assertEquals(2, prefs().getLong("idUsuario", 1));
    }

    @Test
    public void wrongPasswordKeepsTheScreenAndAsksForANewOne() {
        register("ana@vinos.example", "clave1", "Ana");
        // Same e-mail with a different password: the screen stays open and shows lyoErrorClave.
        LoginActivity login = register("ana@vinos.example", "otra", "Ana");
        assertTrue(ShadowToast.showedToast("la clave no concuerda"));
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lyoErrorClave).getVisibility());

        // "Otra vez" hides the error layout again, setting it INVISIBLE.
        click(login, "Otra vez");
        assertEquals(View.INVISIBLE, login.findViewById(R.id.lyoErrorClave).getVisibility());

        // "Nueva clave" asks the server for a new password and closes the screen; from then on the
        // first password no longer matches.
        click(login, "Nueva clave");
        assertEquals("tu nueva clave fue generada y enviada a tu email", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // the old password is gone
        register("ana@vinos.example", "clave1", "Ana");
        assertTrue(ShadowToast.showedToast("la clave no concuerda"));
    }

    @Test
    public void newPasswordForAnUnknownEmailIsRefused() {
        LoginActivity login = loginForm();
        // Sets the e-mail field directly and calls requestNewPassword, skipping the form; settle
        // delivers the reply.
        login.email = "nadie@vinos.example";
        login.requestNewPassword();
        settle();
        assertEquals("el email no se encuentra registrado", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    static ComentarActivity chooseFood(ComentarActivity comment, int position, String note) {
        Spinner foods = (Spinner) comment.findViewById(R.id.spComidas);
        // setSelection picks the food by its position in spComidas, and the note goes into
        // txComentario.
        foods.setSelection(position);
        type(comment, R.id.txComentario, note);
        return comment;
    }

    @Test
    public void commentFromMainGoesByTheWineName() {
        MainActivity main = start(MainActivity.class, null);
        click(main, "Comentar");
        ComentarActivity comment = next(main, ComentarActivity.class);
        // Opened from the main screen, the comment form shows comparteSalute and a spinner of
        // eight foods.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.comparteSalute).getVisibility());
        assertEquals(8, ((Spinner) comment.findViewById(R.id.spComidas)).getAdapter().getCount());

        type(comment, R.id.txABuscar, "costa rosado");
        // Position 1 is Carne, and the & in the note must reach the server intact: the saved
        // comment below ends with "(Carne): Fresco & rico".
        chooseFood(comment, 1, "Fresco & rico");
        // Sending is a menu item; settle delivers the server's answer before the toast is read.
        shadowOf(comment).clickMenuItem(R.id.enviarComentario);
        settle();
        assertEquals("Guardado en Salute", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());

        // Wine 24, Costa Rosado, had no comments before, so its only comment now is this one,
        // found from the lowercase name typed above.
        AportesActivity comments = start(AportesActivity.class, new Intent().putExtra("Vino", "24"));
        assertEquals(1, list(comments, R.id.lstComents).getAdapter().getCount());
        assertTrue(list(comments, R.id.lstComents).getAdapter().getItem(0).toString().endsWith("(Carne): Fresco & rico"));
    }

    @Test
    public void commentOnAnUnknownWineIsNotSaved() {
        ComentarActivity comment = start(ComentarActivity.class, null);
        // No wine has this name, so nothing is saved.
        type(comment, R.id.txABuscar, "no existe");
        chooseFood(comment, 0, "nada");
        click(comment, "Enviar");
        assertFalse(ShadowToast.showedToast("Guardado en Salute"));
    }

    @Test
    public void commentGoesWhenTheFoodsDidNotLoad() {
        String server = System.getProperty("vinos.servidor");
        // Requests made while the screen starts go to another path, so the foods do not load. The
        // property is restored before sending, so the comment itself still reaches the server.
        System.setProperty("vinos.servidor", server + "nada.php?");
        ComentarActivity comment = start(ComentarActivity.class, null);
        System.setProperty("vinos.servidor", server);
        type(comment, R.id.txABuscar, "costa rosado");
        // No food was chosen, yet the comment is saved.
        click(comment, "Enviar");
        assertEquals("Guardado en Salute", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the comment screen from wine 24's comments, as a user would. */
    static ComentarActivity commentOnWine() {
        // Opens wine 24's card, then its comments, then the floating button fab1, which opens the
        // comment form for that wine.
        DetalleActivity card = start(DetalleActivity.class, new Intent().putExtra("item_id", "24"));
        shadowOf(card).clickMenuItem(R.id.mnu_Comentarios);
        AportesActivity comments = next(card, AportesActivity.class);
        comments.findViewById(R.id.fab1).performClick();
        return next(comments, ComentarActivity.class);
    }

    @Test
    public void commentFromAWinesCommentsGoesByItsId() {
        ComentarActivity comment = commentOnWine();
        // The wine name is already filled in from the wine the comments belong to.
        assertEquals("Costa Rosado", text(comment, R.id.txABuscar));
        // Position 3 is Pescado.
        chooseFood(comment, 3, "Con langostinos");
        click(comment, "Enviar");
        assertEquals("Guardado en Salute", ShadowToast.getTextOfLatestToast());

        AportesActivity comments = start(AportesActivity.class, new Intent().putExtra("Vino", "24"));
        // The only comment of wine 24 is the one just sent, with food Pescado.
        assertTrue(list(comments, R.id.lstComents).getAdapter().getItem(0).toString().endsWith("(Pescado): Con langostinos"));
    }

    @Test
    public void selectedFoodGoesEvenWhenAnotherNameHoldsIt() {
        ComentarActivity comment = chooseFood(commentOnWine(), 1, "bien");
        // buildCommentBody is percent-encoded, so it is decoded before searching; food position 1
        // goes as the id "2" in the JSON field comida.
        assertTrue(android.net.Uri.decode(comment.buildCommentBody()).contains("\"comida\":\"2\""));
    }

    /** A Facebook account that grants publishing comments on wine 24. */
    static ComentarActivity shareMode() {
        AccessToken.setCurrentAccessToken(new AccessToken("9876543210", "Juan Sol", "juan@vinos.example",
                Arrays.asList("public_profile")));
        // This is the user name the share text below quotes, set before the comment screen opens.
        new DatosParaTodos().setUserName("Juan Sol");
        ComentarActivity comment = commentOnWine();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Presses OK on the latest dialog, which the comment screen shows for this account, and
        // settles what follows.
        settle();
        return comment;
    }

    @Test
    public void facebookAccountSharesTheComment() {
        ComentarActivity comment = shareMode();

        // In sharing mode acompartir shows, with a text naming the user and the wine, and an
        // image.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.acompartir).getVisibility());
        assertEquals("Juan Sol ha comentado sobre el vino \"Costa Rosado\" desde Salute android",
                text(comment, R.id.textView15));
        assertNotNull(((ImageView) comment.findViewById(R.id.imageView3)).getDrawable());

        // The shared text goes into textView18.
        type(comment, R.id.textView18, "Para el verano");
        click(comment, "Compartir");
        shadowOf(comment).clickMenuItem(R.id.enviarComentario);
        settle();
        assertEquals("Guardado en Salute", ShadowToast.getTextOfLatestToast());
        AportesActivity comments = start(AportesActivity.class, new Intent().putExtra("Vino", "24"));
        // The comment is saved with an empty food and the shared text as its note, so the row ends
        // in "(): Para el verano".
        assertTrue(list(comments, R.id.lstComents).getAdapter().getItem(0).toString().endsWith("(): Para el verano"));
    }

    @Test
    public void sharedTextGoesWithoutPressingCompartir() {
        ComentarActivity comment = shareMode();
        type(comment, R.id.textView18, "Para la playa");
        shadowOf(comment).clickMenuItem(R.id.enviarComentario);
        settle();
        assertEquals("Guardado en Salute", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAccountWithoutAWineKeepsTheForm() {
        AccessToken.setCurrentAccessToken(new AccessToken("9876543210", "Juan Sol", "juan@vinos.example",
                Arrays.asList("public_profile", "publish_actions")));
        // With no intent extras there is no wine, so the sharing part stays GONE while
        // comparteSalute shows.
        ComentarActivity comment = start(ComentarActivity.class, null);
        assertEquals(View.VISIBLE, comment.findViewById(R.id.comparteSalute).getVisibility());
        assertEquals(View.GONE, comment.findViewById(R.id.acompartir).getVisibility());
    }
}
