/*
 * Runs the app's grade and profile screens end to end under Robolectric, with requests going over
 * HTTP to Backend. Each test first seeds accounts, courses and marks through JobTest's API
 * helpers, mostly via algebra. It then logs in through the Login screen to reach CourseHome and
 * opens the grade card, grade table or profile by clicks and menu actions. Finally it checks the
 * rendered views, field errors, toasts, started screens and what the login endpoint returns
 * afterwards. Before any action whose started screen is later read by next or startedScreen,
 * forgetStarted must run.
 */
package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.Backend;

/** J17 grades (grade card, grade table) and J19 profile (name, password). */
public class GradesProfileJobsTest extends JobTest {

    /**
     * Set by algebra so that the joins and marks after it target the course it has just created.
     */
    private String courseId;

    /** Ira teaches Algebra; Ann and Bob are its students; Ann has two marks, Bob one. */
    private void algebra() throws Exception {
        String ira = account("Ira", "Khan", "ira@mail.com");
        courseId = course(ira, "ira@mail.com", "Algebra", "ALG1");
        account("Ann", "Lee", "ann@mail.com");
        account("Bob", "Ray", "bob@mail.com");
        join(courseId, "ann@mail.com");
        join(courseId, "bob@mail.com");
        // These marks fix the expected numbers: Ann has 85 + 95 = 180 with grade A, and Bob has 50
        // with no Mid mark, so his grade is F.
        Backend.setMarks(courseId, "ann@mail.com", "Quiz1", 85);
        Backend.setMarks(courseId, "ann@mail.com", "Mid", 95);
        Backend.setMarks(courseId, "bob@mail.com", "Quiz1", 50);
    }

    /**
     * Expects the login to land on CourseHome, then settles so the requests the screen sends on
     * opening are answered before the caller clicks anything.
     */
    private static CourseHome home(String email) {
        CourseHome home = (CourseHome) logIn(email, CourseHome.class);
        settle();
        return home;
    }

    private static CourseHome gradeCard(CourseHome home) {
        // Opens the overflow popup and fires the gradem item on the latest popup menu, as if it
        // had been chosen; settle then waits for the grade reply to fill the card.
        click(home.findViewById(R.id.more));
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.gradem, 0);
        settle();
        return home;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clears earlier starts so that next sees only the grade_new screen the Grades click opens,
     * then collects its rows from the content root.
     */
    private static List<String> gradeTable(CourseHome home) {
        forgetStarted();
        click(home.findViewById(R.id.Grades));
        grade_new table = next(grade_new.class);
        settle();
        List<String> rows = new ArrayList<>();
        rows(table.findViewById(android.R.id.content), rows);
        return rows;
    }

    /**
     * Walks depth first and turns each TableRow into its trimmed cell texts joined by "|"; cells
     * "Ann Lee", "85", "95", "180", "A" give "Ann Lee|85|95|180|A". A row's children are not
     * walked further, and every cell must be a TextView.
     */
    private static void rows(View v, List<String> out) {
        if (v instanceof TableRow) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < ((TableRow) v).getChildCount(); i++)
                b.append(i == 0 ? "" : "|").append(((TextView) ((TableRow) v).getChildAt(i)).getText().toString().trim());
            out.add(b.toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static CourseHome profile(CourseHome home) {
        click(home.findViewById(R.id.profile));
        return home;
    }

    /**
     * Does not settle, so each caller chooses whether to wait for the server reply or only check
     * local validation.
     */
    private static void password(CourseHome home, String old, String now, String confirm) {
        type(home, R.id.oldpassword, old);
        type(home, R.id.newpassword, now);
        type(home, R.id.newcpassword, confirm);
        click(home.findViewById(R.id.ppupdate));
    }

    /**
     * Returns null when the field has no error set, so the absence of an error can be compared
     * directly.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Clears started screens before the click, so the caller's next sees only what this login
     * opens; settle lets the reply and its toast arrive.
     */
    private static Login tryLogin(Login login, String email, String pw) {
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, pw);
        forgetStarted();
        click(login.findViewById(R.id.btn_login));
        settle();
        return login;
    }

    /**
     * Takes the next started intent off the queue; null means nothing was started since the last
     * forgetStarted or read.
     */
    private static String startedScreen() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void gradeCardShowsMyNameTotalAndGrade() throws Exception {
        algebra();
        CourseHome home = gradeCard(home("ann@mail.com"));
        // The grade card replaces the fragment in newview with Gradesfg.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.newview) instanceof Gradesfg);
        assertEquals("Ann Lee", text(home, R.id.gname));
        assertEquals("180", text(home, R.id.gmarks));
        assertEquals("A", text(home, R.id.ggrades));
    }

    @Test
    public void gradeCardWithoutMarksShowsZeros() throws Exception {
        String ira = account("Ira", "Khan", "ira@mail.com");
        account("Cid", "Roy", "cid@mail.com");
        join(course(ira, "ira@mail.com", "Geometry", "GEO1"), "cid@mail.com");
        CourseHome home = gradeCard(home("cid@mail.com"));
        assertEquals("Cid Roy", text(home, R.id.gname));
        assertEquals("0", text(home, R.id.gmarks));
        assertEquals("0", text(home, R.id.ggrades));
    }

    @Test
    public void gradeTableShowsTheInstructorEveryStudent() throws Exception {
        algebra();
        List<String> rows = gradeTable(home("ira@mail.com"));
        // Bob has no Mid mark, so that cell shows 0 and his total stays 50.
        assertEquals(List.of("Name|Quiz1|Mid|Total|Grades", "Ann Lee|85|95|180|A", "Bob Ray|50|0|50|F"), rows);
    }

    @Test
    public void gradeTableShowsAStudentOnlyTheirOwnRow() throws Exception {
        algebra();
        // A student sees the header row and only their own row, not Ann's.
        assertEquals(List.of("Name|Quiz1|Mid|Total|Grades", "Bob Ray|50|0|50|F"), gradeTable(home("bob@mail.com")));
    }

    @Test
    public void profileChangesMyName() throws Exception {
        algebra();
        CourseHome home = profile(home("ann@mail.com"));
        type(home, R.id.pname, "Anna");
        type(home, R.id.plname, "Leigh");
        click(home.findViewById(R.id.pupdate));
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.newview) instanceof CourseHomeFragment);
        // Reads the stored names back through the login endpoint, using the reply's field names as
        // the server spells them.
        JSONObject me = new JSONObject(api("login", "emailid", "ann@mail.com", "password", PASSWORD))
                .getJSONArray("server_responce").getJSONObject(0);
        assertEquals("Anna Leigh", me.getString("fitsrname") + " " + me.getString("lastname"));
        // Reopening the profile shows that the form is refilled with the updated names.
        profile(home);
        assertEquals("Anna", text(home, R.id.pname));
        assertEquals("Leigh", text(home, R.id.plname));
    }

    @Test
    public void fieldErrorsSendNothingAndKeepMeSignedIn() throws Exception {
        algebra();
        CourseHome home = profile(home("ann@mail.com"));
        // Each invalid submission is checked right after the click without settle, because these
        // errors are set locally before any request.
        type(home, R.id.pname, "");
        click(home.findViewById(R.id.pupdate));
        assertEquals("Can't Blank", error(home, R.id.pname));
        type(home, R.id.pname, "Anna");
        type(home, R.id.plname, "");
        click(home.findViewById(R.id.pupdate));
        assertEquals("Can't Blank", error(home, R.id.plname));
        password(home, "", "secret2", "secret2");
        assertEquals("Can't Blank", error(home, R.id.oldpassword));
        password(home, PASSWORD, "", "");
        assertEquals("Can't Blank", error(home, R.id.newpassword));
        password(home, PASSWORD, "abc", "abc");
        assertEquals("Password Must Be Minimum 6 Characters", error(home, R.id.newpassword));
        password(home, PASSWORD, "secret2", "secret3");
        assertEquals("Password not matched", error(home, R.id.newcpassword));
        // After settling, the old password still logs in and the first name is unchanged, so none
        // of the invalid forms reached the server.
        settle();
        assertTrue(api("login", "emailid", "ann@mail.com", "password", PASSWORD).contains("\"Ann\""));
        // Back to the course home: its replies must not be taken for a password change.
        forgetStarted();
        click(home.findViewById(R.id.Forums));
        // next also asserts that Forums reopens CourseHome.
        next(CourseHome.class);
        settle();
        assertNotEquals(Login.class.getName(), startedScreen());
    }

    @Test
    public void wrongOldPasswordStaysOnProfile() throws Exception {
        algebra();
        CourseHome home = profile(home("ann@mail.com"));
        forgetStarted();
        // A wrong old password gets a failure toast from the reply; the fragment stays Profile, no
        // screen starts and the old password still works.
        password(home, "wrong12", "secret2", "secret2");
        settle();
        assertEquals("Password not matched", toast());
        assertFalse(ShadowToast.showedToast("Password Updated Successfully."));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.newview) instanceof Profile);
        assertNull(startedScreen());
        assertTrue(api("login", "emailid", "ann@mail.com", "password", PASSWORD).contains("\"Ann\""));
    }

    @Test
    public void passwordChangeSignsOutAndOnlyTheNewPasswordWorks() throws Exception {
        algebra();
        CourseHome home = profile(home("ann@mail.com"));
        forgetStarted();
        password(home, PASSWORD, "secret2", "secret2");
        // A successful change starts Login on its own; next waits for that screen and fails if
        // another one is started.
        Login login = next(Login.class);
        assertEquals("Password Updated Successfully.", toast());
        // The old password is now refused, while the new one opens CourseHome.
        tryLogin(login, "ann@mail.com", PASSWORD);
        assertEquals("invalid email or password", toast());
        tryLogin(login, "ann@mail.com", "secret2");
        next(CourseHome.class);
    }

    @Test
    public void gradesPickedOfflineLeaveTheNextCourseReplyToTheFeed() throws Exception {
        algebra();
        CourseHome home = home("ann@mail.com");
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Keeps the connected network info so it can be restored after the offline step.
        NetworkInfo online = ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the grade action only toasts and sends nothing.
        net.setActiveNetworkInfo(null);
        gradeCard(home);
        assertEquals("Not Connected to Internet", toast());
        net.setActiveNetworkInfo(online);
        ((ListView) ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.clistvi)).performItemClick(null, 0, 0);
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.newview) instanceof CourseHomeFragment);
    }

    @Test
    public void nameChangeReplyAfterTheScreenStoppedIsTakenWithoutCrash() throws Exception {
        algebra();
        tryLogin(launch(Login.class), "ann@mail.com", PASSWORD);
        // Keeps the controller for the CourseHome that Login started, so the screen can be paused
        // and stopped later.
        ActivityController<CourseHome> screen = Robolectric.buildActivity(CourseHome.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        settle();
        CourseHome home = profile(screen.get());
        type(home, R.id.pname, "Anna");
        CountDownLatch hold = new CountDownLatch(1); // the reply waits until the screen has stopped
        // Blocks the shared serial executor until the latch opens, so the update request queued by
        // the click cannot run before pause().stop(); countDown then releases it and settle drains
        // it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        click(home.findViewById(R.id.pupdate));
        screen.pause().stop();
        hold.countDown();
        settle();
        // The name change still reaches the server even though its reply arrives after the screen
        // stopped.
        assertTrue(api("login", "emailid", "ann@mail.com", "password", PASSWORD).contains("\"Anna\""));
    }
}
