/*
 * Robolectric tests that drive the account screens by typing, clicking and faking activity
 * results. They then check the session, saved preferences, toasts, field errors, started
 * activities and the last mail recorded by Backend. Several checks end with no next started
 * activity or no toast, showing that a screen sent nothing or moved nowhere. restart rebuilds
 * Session's fields while leaving shared preferences alone, so a following Splash launch shows what
 * survives a new process. fill, googleSignIn, button, text and error are the screen helpers the
 * tests share.
 */
package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.tortazo.incirkle.Controller.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import standin.Backend;

/** J1 to J6: launch signed in, register, log in, Google sign-in, forgot password, log out. */
public class AccountJobsTest extends JobTest {

    @Test
    public void signedInLaunchSurvivesRestart() throws Exception {
        // Two passes. First, a signed-in user with no course relaunches into Home with the same
        // user id. Then, after join gives Ann a course, the relaunch lands on CourseHome titled
        // with that course.
        String ann = account("Ann", "Lee", "ann@mail.com");
        logIn("ann@mail.com", Home.class);
        restart();
        launch(Splash.class);
        next(Home.class);
        assertEquals(ann, session().getuserid());

        String bob = account("Bob", "Ray", "bob@mail.com");
        join(course(bob, "bob@mail.com", "Algebra", "ALG1"), "ann@mail.com");
        restart();
        launch(Splash.class);
        CourseHome home = next(CourseHome.class);
        assertEquals("Algebra", home.getSupportActionBar().getTitle());
        // The email must be back in the session after the restart.
        assertEquals("ann@mail.com", session().getEmail());
    }

    @Test
    public void registerFromSignUpLinkThenSameEmailRefused() throws Exception {
        Login login = launch(Login.class);
        forgetStarted();
        click(button(login, "Sign up"));
        Register reg = next(Register.class);
        fill(reg, "Cara", "Diaz", "cara@mail.com", "cara@mail.com", PASSWORD, R.id.rfemale);
        waitUntil(() -> ShadowToast.showedToast("Account created successfully"));
        next(Login.class);
        // The login reply's first entry carries the first name under the key fitsrname.
        verifyLastMail();
        assertEquals("Cara", new JSONObject(api("login", "emailid", "cara@mail.com", "password", PASSWORD))
                .getJSONArray("server_responce").getJSONObject(0).getString("fitsrname"));

        // A second registration with the same address must end on the refusal toast with no
        // activity started.
        fill(launch(Register.class), "Cara", "Diaz", "cara@mail.com", "cara@mail.com", PASSWORD, R.id.rfemale);
        waitUntil(() -> "This email id is already registered.".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registerFieldChecksSendNothing() {
        // Each case sets one field error. The email mismatch is reported on R.id.upass and the
        // short password on R.id.ucpass, which are the fields where fill types the repeated email
        // and the password.
        assertEquals("Please enter your first name",
                error(fill(launch(Register.class), "", "Diaz", "cara@mail.com", "cara@mail.com", PASSWORD, R.id.rmale), R.id.uname));
        assertEquals("Please enter valid email address.",
                error(fill(launch(Register.class), "Cara", "Diaz", "cara@mail", "cara@mail", PASSWORD, R.id.rmale), R.id.uemail));
        assertEquals("Email and Re enterd email  should be same.",
                error(fill(launch(Register.class), "Cara", "Diaz", "cara@mail.com", "carla@mail.com", PASSWORD, R.id.rmale), R.id.upass));
        assertEquals("Password Must Be Minimum 6 Characters",
                error(fill(launch(Register.class), "Cara", "Diaz", "cara@mail.com", "cara@mail.com", "12345", R.id.rmale), R.id.ucpass));
        // gender 0 clicks no radio button, so the missing choice shows as a toast rather than a
        // field error.
        fill(launch(Register.class), "Cara", "Diaz", "cara@mail.com", "cara@mail.com", PASSWORD, 0);
        assertEquals("Please select gender", toast());
        settle();
        // An empty last mail and no started activity show that none of the five attempts created
        // an account or moved on.
        assertEquals("", Backend.lastMail());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logInWrongPasswordThenUnverifiedThenVerified() throws Exception {
        // Registered straight through the API, so the account exists without going through the
        // screen or through verification.
        api("register", "emailid", "eve@mail.com", "reg_password", PASSWORD, "first_name", "Eve", "lastname", "Orr",
                "gender", "Female", "id", "", "date", "2026-01-01 10:00:00");
        Login login = launch(Login.class);
        type(login, R.id.et_email, "eve@mail.com");
        type(login, R.id.et_password, "wrong12");
        click(login.findViewById(R.id.btn_login));
        waitUntil(() -> "invalid email or password".equals(toast()));

        // Toasts are reset so the next check sees only what the second attempt shows.
        ShadowToast.reset();
        forgetStarted();
        type(login, R.id.et_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        waitUntil(() -> ShadowToast.showedToast("Please verify your email id."));
        settle();
        // The right password on an unverified account must neither show the wrong-password toast
        // nor open any screen.
        assertFalse(ShadowToast.showedToast("invalid email or password"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        verifyLastMail();
        // The same fields are sent again; after verification this opens Home and saves Status as
        // the string true.
        click(login.findViewById(R.id.btn_login));
        next(Home.class);
        assertEquals("true", prefs().getString(Splash.Status, ""));
    }

    @Test
    public void loginFieldChecksSendNothing() {
        Login login = launch(Login.class);
        type(login, R.id.et_email, "eve@mail");
        type(login, R.id.et_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        assertEquals("Please enter valid email address.", error(login, R.id.et_email));
        type(login, R.id.et_email, "eve@mail.com");
        type(login, R.id.et_password, "12345");
        click(login.findViewById(R.id.btn_login));
        assertEquals("Password Must Be Minimum 6 Characters", error(login, R.id.et_password));
        settle();
        // No toast at all means the field checks stopped both clicks before any reply could show
        // one.
        assertNull(toast());
    }

    @Test
    public void googleSignInUnknownOpensFilledRegisterKnownReachesCourses() throws Exception {
        // An unknown Google account opens Register with the names and address filled in, the
        // address in both email fields, so only the password and gender remain to enter.
        googleSignIn(launch(Login.class), "gus@mail.com", "g-42", "Gus", "Hale");
        Register reg = next(Register.class);
        assertEquals("Gus", text(reg, R.id.uname));
        assertEquals("Hale", text(reg, R.id.lname));
        assertEquals("gus@mail.com", text(reg, R.id.uemail));
        assertEquals("gus@mail.com", text(reg, R.id.upass));
        type(reg, R.id.ucpass, PASSWORD);
        click(reg.findViewById(R.id.rmale));
        click(button(reg, "Register"));
        next(Login.class);

        // The id is read from the login reply so the course can be created for this account.
        String gus = new JSONObject(api("login", "emailid", "gus@mail.com", "password", PASSWORD))
                .getJSONArray("server_responce").getJSONObject(0).getString("id");
        course(gus, "gus@mail.com", "Geology", "GEO1");
        googleSignIn(launch(Login.class), "gus@mail.com", "g-42", "Gus", "Hale");
        CourseHome home = next(CourseHome.class);
        // Here the title carries the " (I)" suffix, unlike the joined course in the first test.
        assertEquals("Geology (I)", home.getSupportActionBar().getTitle());
        assertEquals(gus, session().getuserid());
    }

    @Test
    public void googleSignInAfterWrongPasswordOpensCoursesOnce() throws Exception {
        // A failed password login followed by Google sign-in must open CourseHome once, start
        // nothing else and show no toast after the reset.
        String ida = account("Ida", "Kent", "ida@mail.com");
        course(ida, "ida@mail.com", "Zoology", "ZOO1");
        Login login = launch(Login.class);
        type(login, R.id.et_email, "ida@mail.com");
        type(login, R.id.et_password, "wrong12");
        click(login.findViewById(R.id.btn_login));
        waitUntil(() -> "invalid email or password".equals(toast()));

        ShadowToast.reset();
        googleSignIn(login, "ida@mail.com", "g-7", "Ida", "Kent");
        next(CourseHome.class);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void forgotPasswordMailsAndReturnsToLogin() throws Exception {
        account("Fay", "Moss", "fay@mail.com");
        Login login = launch(Login.class);
        forgetStarted();
        click(button(login, "Forgot password?"));
        Forgotpassword forgot = next(Forgotpassword.class);
        // The address fay@mail is refused on the field, and nothing is started.
        type(forgot, R.id.ed_pass, "fay@mail");
        click(forgot.findViewById(R.id.ed_sub));
        assertEquals("Please enter valid email address.", error(forgot, R.id.ed_pass));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(forgot, R.id.ed_pass, "fay@mail.com");
        click(forgot.findViewById(R.id.ed_sub));
        next(Login.class);
        assertEquals("A new password has been sent to your email id.", toast());
        // Passing lastMail as the assertion message prints the mail when the check fails.
        assertTrue(Backend.lastMail(), Backend.lastMail().contains("To: fay@mail.com"));
    }

    @Test
    public void logOutFromCourseMenuAndFromDrawer() throws Exception {
        // Logs out twice, each after a fresh login: once through the popup opened from R.id.more
        // and once through the drawer's nav_logout.
        String hal = account("Hal", "Ito", "hal@mail.com");
        course(hal, "hal@mail.com", "Botany", "BOT1");
        View more = logIn("hal@mail.com", CourseHome.class).findViewById(R.id.more);
        assertEquals("true", prefs().getString(Splash.Status, ""));
        click(more);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.logout, 0);
        loggedOut();

        NavigationView nav = logIn("hal@mail.com", CourseHome.class).findViewById(R.id.nav_view);
        assertEquals("true", prefs().getString(Splash.Status, ""));
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        loggedOut();
    }

    /**
     * Checks that Status and Email were overwritten with empty strings; the default x makes a
     * removed key fail too. Logging out must start Home and then Login, and after a restart Splash
     * must go to Login with session status false.
     */
    private void loggedOut() throws Exception {
        assertEquals("", prefs().getString(Splash.Status, "x"));
        assertEquals("", prefs().getString(Splash.Email, "x"));
        next(Home.class);
        next(Login.class);
        restart();
        launch(Splash.class);
        next(Login.class);
        assertFalse(session().getStatus());
    }

    private static Session session() {
        return (Session) RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Splash.PREFS_NAME, 0);
    }

    /** A new process: a fresh Session (instance and static fields), the saved prefs kept. */
    private static void restart() throws Exception {
        // Its field values serve as the defaults a new process would start with.
        Session fresh = new Session();
        for (Field f : Session.class.getDeclaredFields()) {
            int m = f.getModifiers();
            // Final fields keep their current values.
            if (Modifier.isFinal(m)) continue;
            f.setAccessible(true);
            // Static fields are set to the empty string, so every non-final static field of
            // Session must be a String, or set throws.
            if (Modifier.isStatic(m)) f.set(null, "");
            else f.set(session(), f.get(fresh));
        }
        forgetStarted();
    }

    /**
     * Types the five fields in screen order and clicks the gender radio unless gender is 0. It
     * then presses Register and returns the same activity, so its errors can be read.
     */
    private static Register fill(Register reg, String first, String last, String email, String again, String password, int gender) {
        type(reg, R.id.uname, first);
        type(reg, R.id.lname, last);
        type(reg, R.id.uemail, email);
        type(reg, R.id.upass, again);
        type(reg, R.id.ucpass, password);
        if (gender != 0) click(reg.findViewById(gender));
        click(button(reg, "Register"));
        return reg;
    }

    /**
     * Checks that the button asked for the Google sign-in intent, then answers it with RESULT_OK
     * and an account built from the extras. The display name is given and family joined by a
     * space.
     */
    private static void googleSignIn(Login login, String email, String id, String given, String family) {
        click(login.findViewById(R.id.btn_sign_in));
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, asked.intent.getAction());
        forgetStarted();
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, email).putExtra(GoogleSignInAccount.EXTRA_ID, id)
                .putExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME, given).putExtra(GoogleSignInAccount.EXTRA_FAMILY_NAME, family)
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, given + " " + family));
    }

    private static Button button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Views found by text that are not Buttons are skipped; no Button at all fails the test.
        for (View v : found) if (v instanceof Button) return (Button) v;
        throw new AssertionError("no button " + text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // null means the field has no error set.
        return e == null ? null : e.toString();
    }

    @Test
    public void addressWithSubdomainDigitsHyphenAndCapitalsRegistersLogsInAndResets() throws Exception {
        // A mixed-case address with a subdomain, digits and a hyphen must pass registration, login
        // and reset, and the reset mail must be addressed to it in the same case.
        String mail = "Kim.Ng@CS.uni-2.ac.in";
        fill(launch(Register.class), "Kim", "Ng", mail, mail, PASSWORD, R.id.rfemale);
        waitUntil(() -> ShadowToast.showedToast("Account created successfully"));
        verifyLastMail();
        logIn(mail, Home.class);

        Forgotpassword forgot = launch(Forgotpassword.class);
        type(forgot, R.id.ed_pass, mail);
        forgetStarted();
        click(forgot.findViewById(R.id.ed_sub));
        next(Login.class);
        assertTrue(Backend.lastMail(), Backend.lastMail().contains("To: " + mail));
    }
}
