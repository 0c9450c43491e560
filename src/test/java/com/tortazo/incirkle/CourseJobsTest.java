/*
 * Robolectric tests cover the course jobs: creating an institute and then a course, finding a
 * course and joining it with its code, the course home with drawer, feed and badge, class
 * performance, and the About screen's invites and removals. Accounts, courses and marks are seeded
 * through JobTest helpers, api and Backend. The tests then drive the screens and check both the
 * widgets and the backend's JSON replies. The static helpers read rows, titles, errors and toasts,
 * and codeCheck, home and about build shared starting states for several tests.
 */
package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortazo.incirkle.Adapter.Contacts1;
import com.tortazo.incirkle.Controller.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;

/** J7 create institute and course, J8 find and join, J9 course home, J18 class performance, J21 About course. */
public class CourseJobsTest extends JobTest {

    static Session session() {
        // The application object is the Session, so tests read and set session state through it.
        return (Session) RuntimeEnvironment.getApplication();
    }

    static List<String> rows(Activity a, int listId) {
        return rows((ListView) a.findViewById(listId));
    }

    static List<String> rows(ListView lv) {
        android.widget.ListAdapter ad = lv.getAdapter();
        List<String> out = new ArrayList<>();
        // Each row is the item's toString. A missing adapter gives an empty list, so waits can
        // poll before data arrives.
        for (int i = 0; ad != null && i < ad.getCount(); i++) out.add(ad.getItem(i).toString());
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        // Concatenation turns a null title into the text "null" instead of throwing.
        return "" + ((AppCompatActivity) a).getSupportActionBar().getTitle();
    }

    static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** Taps a button and waits for the toast it leads to. */
    static String toastOf(View button) {
        // Earlier toasts are cleared so that an old one cannot satisfy the wait.
        ShadowToast.reset();
        click(button);
        waitUntil(() -> toast() != null);
        return toast();
    }

    /** Splash loads the reference data, then the user logs in to Home; waits for Home's first reply, as a user would. */
    static Home home(String email) {
        launch(Splash.class);
        next(Login.class);
        // "pending" is a marker value. Home's first reply replaces it, and that change ends the
        // wait below.
        session().setUserdata("pending");
        Home home = (Home) logIn(email, Home.class);
        waitUntil(() -> !"pending".equals(session().getUserdata()));
        return home;
    }

    /**
     * This order matches fillCourse's values: name, class number, assistants, start date, end
     * date, code, invited students.
     */
    static final int[] COURSE_FIELDS = {R.id.CourseName, R.id.classno, R.id.TeachingAssistants, R.id.Durationfrom, R.id.Durationto, R.id.CourseCode, R.id.InviteStudents};

    static void fillCourse(Activity a, String... values) {
        // Fewer values fill only the leading fields; more than seven throws.
        for (int i = 0; i < values.length; i++) type(a, COURSE_FIELDS[i], values[i]);
    }

    @Test
    public void createsInstituteThenCourseInItWithCreatorAsInstructor() throws Exception {
        String uid = account("Ivy", "Stone", "ivy@mail.com");
        Home home = home("ivy@mail.com");
        // The create-institute entry is the first child of newview's parent.
        click(((ViewGroup) home.findViewById(R.id.newview).getParent()).getChildAt(0));
        assertEquals("Create Institute", title(home));
        type(home, R.id.cityauto, "Pune");
        type(home, R.id.insname, "Hill College");
        ((Spinner) home.findViewById(R.id.contry)).setSelection(1);
        click(home.findViewById(R.id.submit));
        Createcourse cc = next(Createcourse.class);
        // The course form needs the institute name, so filling waits until the session holds it.
        waitUntil(() -> !session().getinstname().isEmpty());
        // An assistant address with dots, capitals, digits and a hyphen checks that the email rule
        // accepts such addresses.
        fillCourse(cc, "Physics", "PH101", "Ta.Lee@CS.uni-2.ac.in", "2026-01-01", "2026-06-30", "PHY", "st@mail.com");
        click(cc.findViewById(R.id.ccsubmit));
        next(Home.class);

        JSONObject inst = new JSONObject(api("institute")).getJSONArray("server_responce").getJSONObject(0);
        assertEquals("Hill College India", inst.getString("institute_name") + " " + inst.getString("country"));
        JSONObject course = new JSONObject(api("Courses")).getJSONArray("server_responce").getJSONObject(0);
        // The course row must carry the new institute's id, and the creator must be recorded as
        // its faculty.
        assertEquals(inst.getString("institute_id") + " PHY", course.getString("institute_id") + " " + course.getString("course_code"));
        JSONObject mine = new JSONObject(api("usercoursedetail", "id", "ivy@mail.com", "login_id", uid))
                .getJSONArray("server_responce").getJSONObject(0);
        assertEquals("Physics " + uid, mine.getString("cname") + " " + mine.getString("faculty"));
    }

    @Test
    public void fieldChecksOfInstituteAndCourseSendNothing() throws Exception {
        account("Ivy", "Stone", "ivy@mail.com");
        Home home = home("ivy@mail.com");
        click(((ViewGroup) home.findViewById(R.id.newview).getParent()).getChildAt(0));
        // Blank fields are reported one at a time: city first, then name, then the missing country
        // as a toast.
        click(home.findViewById(R.id.submit));
        assertEquals("Can't Blank", error(home, R.id.cityauto));
        type(home, R.id.cityauto, "Pune");
        click(home.findViewById(R.id.submit));
        assertEquals("Can't Blank", error(home, R.id.insname));
        type(home, R.id.insname, "Hill College");
        assertEquals("Select your country", toastOf(home.findViewById(R.id.submit)));
        // After the refusals, no institute is stored and no screen is started.
        assertEquals("{\"server_responce\":[]}", api("institute"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Createcourse cc = launch(Createcourse.class);
        String[] good = {"Physics", "PH101", "ta@mail.com", "2026-01-01", "2026-06-30", "PHY", "st@mail.com"};
        // Each case is a field index, a bad value and the expected error. For example, {3,
        // "01/02/2026", "YYYY-MM-DD"} puts that date in the start-date field.
        Object[][] cases = {{0, "", "Can't Blank"}, {0, "Physics 1", "Name must have character"}, {1, "", "Can't Blank"},
                {2, "ta-at-mail", "Please enter valid email address."}, {3, "", "Can't Blank"}, {3, "01/02/2026", "YYYY-MM-DD"},
                {4, "", "Can't Blank"}, {5, "", "Can't Blank"}, {6, "", "Can't Blank"}, {6, "st@mail", "Please enter valid email address."}};
        for (Object[] c : cases) {
            // Cloning the good values leaves exactly one bad field per case.
            String[] values = good.clone();
            values[(int) c[0]] = (String) c[1];
            fillCourse(cc, values);
            // Errors are cleared so that one left over from an earlier case cannot pass the check.
            for (int id : COURSE_FIELDS) ((EditText) cc.findViewById(id)).setError(null);
            click(cc.findViewById(R.id.ccsubmit));
            // The bad value is the assertion message, so a failure names its case.
            assertEquals(c[1] + "", c[2], "" + error(cc, COURSE_FIELDS[(int) c[0]]));
        }
        assertEquals("{\"server_responce\":[]}", api("Courses"));
    }

    /** Physics in institute 1, Chemistry and Biology (course 3) in institute 2; the student picks Biology on Home. */
    static CodeCheck codeCheck() throws Exception {
        String fid = account("Ivy", "Stone", "ivy@mail.com");
        course(fid, "ivy@mail.com", "Physics", "PH1");
        course(fid, "ivy@mail.com", "Chemistry", "CH1");
        // Biology is inserted directly under institute "2", joining Chemistry's institute with the
        // code BI1.
        api("insertdata", "course_code", "BI1", "courseno", "CBI1", "course_name", "Biology", "institute_id", "2", "faculty", fid,
                "dur_from", "2026-01-01", "dur_to", "2026-06-30", "teach_assist", "", "invite_stud", "");
        account("Sam", "Reed", "sam@mail.com");
        Home home = home("sam@mail.com");
        ListView list = home.findViewById(R.id.institutelist);
        assertEquals(List.of("Physics Institute, Pune", "Chemistry Institute, Pune"), rows(list));
        // Row 1 of the institute list opens Chemistry's institute. The same list then shows its
        // courses, and row 1, Biology, opens CodeCheck.
        shadowOf(list).performItemClick(1);
        assertEquals(List.of("CCH1 Chemistry", "CBI1 Biology"), rows(list));
        shadowOf(list).performItemClick(1);
        return next(CodeCheck.class);
    }

    @Test
    public void findsInstituteCourseAndJoinsWithItsCode() throws Exception {
        CodeCheck check = codeCheck();
        type(check, R.id.code, "BI1");
        click(check.findViewById(R.id.submitcode));
        CourseHome home = next(CourseHome.class);
        assertEquals("Biology", title(home));
        // Course 3 is Biology, and its student list now holds the joined student.
        assertTrue(api("coursestds", "course_id", "3").contains("sam@mail.com"));
    }

    @Test
    public void wrongCodeJoinsNothingAndCancelSignsOut() throws Exception {
        CodeCheck check = codeCheck();
        // CH1 belongs to Chemistry, so it is wrong for Biology.
        type(check, R.id.code, "CH1");
        assertEquals("Wrong Code", toastOf(check.findViewById(R.id.submitcode)));
        // An empty reply means the student joined no course.
        assertEquals("", api("usercoursedetail", "id", "sam@mail.com", "login_id", ""));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Cancel signs out: the session status is cleared, the screen finishes, Home and then
        // Login start, and the stored email is emptied.
        click(check.findViewById(R.id.cancle));
        assertFalse(session().getStatus());
        assertTrue(check.isFinishing());
        next(Home.class);
        next(Login.class);
        assertEquals("", check.getSharedPreferences("MyPrefs", 0).getString("emailKey", "x"));
    }

    /** Titles of the feed rows, top first. */
    static List<String> feed(Activity a) {
        List<String> out = new ArrayList<>();
        ListView lv = a.findViewById(R.id.coureshomlist);
        // Rows are Contacts1 items, and getpurpose gives each row's title.
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) out.add(((Contacts1) lv.getAdapter().getItem(i)).getpurpose());
        return out;
    }

    /** Ivy's course Physics (code PH1) in a new institute; returns the course id. */
    static String physics() throws Exception {
        return course(account("Ivy", "Stone", "ivy@mail.com"), "ivy@mail.com", "Physics", "PH1");
    }

    @Test
    public void courseHomeShowsDrawerTitleFeedAndBadgeAndSwitchesCourse() throws Exception {
        String fid = account("Ivy", "Stone", "ivy@mail.com");
        String physics = course(fid, "ivy@mail.com", "Physics", "PH1");
        String chem = course(fid, "ivy@mail.com", "Chemistry", "CH1");
        String sid = account("Sam", "Reed", "sam@mail.com");
        join(physics, "sam@mail.com");
        api("discussions", "login_id", sid, "course_id", physics, "discuss_name", "First", "discussion", "a", "date", "");
        api("discussions", "login_id", sid, "course_id", physics, "discuss_name", "Second", "discussion", "b", "date", "");
        api("discussions", "login_id", fid, "course_id", chem, "discuss_name", "Lab", "discussion", "c", "date", "");

        CourseHome home = (CourseHome) logIn("ivy@mail.com", CourseHome.class);
        ListView drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.clistvi);
        // The drawer numbers the instructor's courses. The first course opens by default, and
        // "(I)" in the title marks the instructor, which the student test below does not get.
        assertEquals(List.of("1. CPH1 Physics", "2. CCH1 Chemistry"), rows(drawer));
        assertEquals("Physics (I)", title(home));
        waitUntil(() -> feed(home).size() == 2);
        // Newer discussions come first, and the badge counts Physics' two but not Chemistry's one.
        assertEquals(List.of("Second", "First"), feed(home));
        assertEquals("2", text(home, R.id.notification));

        // Tapping the second drawer row switches the home to Chemistry and reloads its feed.
        drawer.performItemClick(null, 1, 1);
        assertEquals("Chemistry (I)", title(home));
        waitUntil(() -> feed(home).equals(List.of("Lab")));
    }

    @Test
    public void classPerformanceListsEachStudentWithTotalAndGrade() throws Exception {
        String cid = physics();
        account("Ann", "Lee", "ann@mail.com");
        account("Bob", "Ray", "bob@mail.com");
        join(cid, "ann@mail.com");
        join(cid, "bob@mail.com");
        Backend.setMarks(cid, "ann@mail.com", "Quiz1", 95);
        Backend.setMarks(cid, "ann@mail.com", "Mid", 85);
        Backend.setMarks(cid, "bob@mail.com", "Quiz1", 70);
        Backend.setMarks(cid, "bob@mail.com", "Mid", 50);

        CourseHome home = (CourseHome) logIn("ivy@mail.com", CourseHome.class);
        click(home.findViewById(R.id.more));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the class-performance item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.cp));
        Classper cp = next(Classper.class);
        waitUntil(() -> rows(cp, R.id.classperlist).size() == 2);
        // Totals add each student's marks: 95 + 85 = 180 for grade A and 70 + 50 = 120 for grade
        // D.
        assertEquals(List.of("Ann Lee    Total: 180    Grade: A", "Bob Ray    Total: 120    Grade: D"), rows(cp, R.id.classperlist));
    }

    /** About_course as started next, once its three replies (details, students, TAs) are in. */
    static About_course about() {
        About_course about = next(About_course.class);
        // The TA list's adapter is the condition the wait tests.
        waitUntil(() -> ((ListView) about.findViewById(R.id.teachassistantlist)).getAdapter() != null);
        return about;
    }

    /** The screen re-opens itself one second after an invite or a removal. */
    static About_course reopened() {
        // Advancing the clock by 1000 ms lets the delayed re-open run.
        advance(1000);
        return about();
    }

    @Test
    public void aboutCourseShowsDetailsAndInstructorInvitesAndRemoves() throws Exception {
        String cid = physics();
        account("Sam", "Reed", "sam@mail.com");
        account("Tia", "Moss", "tia@mail.com");
        join(cid, "sam@mail.com");
        CourseHome home = (CourseHome) logIn("ivy@mail.com", CourseHome.class);
        shadowOf(home).clickMenuItem(R.id.action_favorite);
        About_course about = about();
        assertEquals("Ivy Stone", text(about, R.id.inname));
        assertEquals("No Timings decided", text(about, R.id.ctime));
        assertEquals("CPH1", text(about, R.id.cnumber));
        assertEquals("PH1", text(about, R.id.cpassword));
        assertEquals(View.VISIBLE, about.findViewById(R.id.cpassword).getVisibility());
        assertEquals(List.of("1 nobody@mail.com ", "2 Sam Reed"), rows(about, R.id.studentlist));
        assertEquals("There is no teaching assistant available", text(about, R.id.tv_teach_assist));

        // Each blank invite box gets its own "Cannot Blank" error.
        click(about.findViewById(R.id.invup));
        assertEquals("Cannot Blank", error(about, R.id.inviteupdate));
        click(about.findViewById(R.id.invite_teach_assistant_button));
        assertEquals("Cannot Blank", error(about, R.id.invite_teach_assistant_et));
        type(about, R.id.inviteupdate, "sam@mail.com");
        // An address already in the course is refused, but the screen still re-opens.
        assertEquals("Already invited as student.", toastOf(about.findViewById(R.id.invup)));
        about = reopened();
        type(about, R.id.inviteupdate, "new@mail.com");
        assertEquals("Invited Sucessfully", toastOf(about.findViewById(R.id.invup)));
        about = reopened();
        type(about, R.id.invite_teach_assistant_et, "tia@mail.com");
        assertEquals("Invited Sucessfully", toastOf(about.findViewById(R.id.invite_teach_assistant_button)));
        About_course again = reopened();
        assertEquals(List.of("1 nobody@mail.com ", "2 Sam Reed", "3 new@mail.com "), rows(again, R.id.studentlist));
        assertEquals(List.of("1 Tia Moss"), rows(again, R.id.teachassistantlist));

        shadowOf((ListView) again.findViewById(R.id.studentlist)).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping Sam's row asks to remove him; confirming removes him, and the list renumbers
        // after the re-open.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        About_course after = reopened();
        assertEquals(List.of("1 nobody@mail.com ", "2 new@mail.com "), rows(after, R.id.studentlist));
    }

    @Test
    public void studentSeesCourseWithoutInstructorMarkOrControls() throws Exception {
        String cid = physics();
        account("Sam", "Reed", "sam@mail.com");
        join(cid, "sam@mail.com");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        assertEquals("Physics", title(home));
        shadowOf(home).clickMenuItem(R.id.action_favorite);
        About_course about = about();
        assertEquals("Ivy Stone", text(about, R.id.inname));
        // A student sees neither the update and invite controls nor the course number and
        // password.
        for (int id : new int[]{R.id.infoupdae, R.id.invup, R.id.invite_teach_assistant_button, R.id.cpassword, R.id.cnumber})
            assertEquals(View.GONE, about.findViewById(id).getVisibility());
        shadowOf((ListView) about.findViewById(R.id.studentlist)).performItemClick(0);
        // A student's tap on a row opens no removal dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void instituteSubmittedAgainAfterComingBackIsCreated() throws Exception {
        account("Ivy", "Stone", "ivy@mail.com");
        Home home = home("ivy@mail.com");
        click(((ViewGroup) home.findViewById(R.id.newview).getParent()).getChildAt(0));
        type(home, R.id.cityauto, "Pune");
        type(home, R.id.insname, "Hill College");
        ((Spinner) home.findViewById(R.id.contry)).setSelection(1);
        click(home.findViewById(R.id.submit));
        // b2 returns from the course form to Home, where a changed name is submitted again.
        click(next(Createcourse.class).findViewById(R.id.b2));
        type(home, R.id.insname, "Lake College");
        click(home.findViewById(R.id.submit));
        next(Createcourse.class);
        // Pending work finishes before the backend is checked for the second institute.
        settle();
        assertTrue(api("institute").contains("Lake College"));
    }

    @Test
    public void reloadTimerWhileOfflineSaysNotConnected() throws Exception {
        physics();
        CourseHome home = (CourseHome) logIn("ivy@mail.com", CourseHome.class);
        // The reload timer exists only after the home has loaded, so the test waits for it.
        waitUntil(() -> home.timer != null);
        // A null active network makes the device read as offline.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        home.timer.interrupt(); // ends the minute's wait now; the reload runs as when it ends
        waitUntil(() -> "Not Connected to Internet".equals(toast()));
    }
}
