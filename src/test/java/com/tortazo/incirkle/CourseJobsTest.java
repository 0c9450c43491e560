package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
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
        return (Session) RuntimeEnvironment.getApplication();
    }

    static List<String> rows(Activity a, int listId) {
        ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; ad != null && i < ad.getCount(); i++) out.add(ad.getItem(i).toString());
        return out;
    }

    static String title(Activity a) {
        return "" + ((AppCompatActivity) a).getSupportActionBar().getTitle();
    }

    static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /** Taps a button and waits for the toast it leads to. */
    static String toastOf(View button) {
        ShadowToast.reset();
        click(button);
        waitUntil(() -> toast() != null);
        return toast();
    }

    /** Home after the app's first reply (usercoursedetail) is in, as a user sees it. */
    static Home home(String email) {
        session().setUserdata("pending");
        Home home = (Home) logIn(email, Home.class);
        waitUntil(() -> !"pending".equals(session().getUserdata()));
        return home;
    }

    static void fillCourse(Activity a, String... values) {
        int[] ids = {R.id.CourseName, R.id.classno, R.id.TeachingAssistants, R.id.Durationfrom, R.id.Durationto, R.id.CourseCode, R.id.InviteStudents};
        for (int i = 0; i < ids.length; i++) type(a, ids[i], values[i]);
    }

    static Createcourse openCreateCourse(Home home, String city, String name) {
        click(((ViewGroup) home.findViewById(R.id.newview).getParent()).getChildAt(0));
        assertEquals("Create Institute", title(home));
        type(home, R.id.cityauto, city);
        type(home, R.id.insname, name);
        ((Spinner) home.findViewById(R.id.contry)).setSelection(1);
        click(home.findViewById(R.id.submit));
        return next(Createcourse.class);
    }

    @Test
    public void createsInstituteThenCourseInItWithCreatorAsInstructor() throws Exception {
        String uid = account("Ivy", "Stone", "ivy@mail.com");
        launch(Splash.class);
        next(Login.class);
        Home home = home("ivy@mail.com");
        Createcourse cc = openCreateCourse(home, "Pune", "Hill College");
        waitUntil(() -> !session().getinstname().isEmpty());
        fillCourse(cc, "Physics", "PH101", "ta@mail.com", "2026-01-01", "2026-06-30", "PHY", "st@mail.com");
        click(cc.findViewById(R.id.ccsubmit));
        next(Home.class);

        JSONObject inst = new JSONObject(api("institute")).getJSONArray("server_responce").getJSONObject(0);
        assertEquals("Hill College", inst.getString("institute_name"));
        assertEquals("India", inst.getString("country"));
        JSONObject course = new JSONObject(api("Courses")).getJSONArray("server_responce").getJSONObject(0);
        assertEquals(inst.getString("institute_id"), course.getString("institute_id"));
        assertEquals("PHY", course.getString("course_code"));
        JSONObject mine = new JSONObject(api("usercoursedetail", "id", "ivy@mail.com", "login_id", uid))
                .getJSONArray("server_responce").getJSONObject(0);
        assertEquals("Physics", mine.getString("cname"));
        assertEquals(uid, mine.getString("faculty"));
    }

    @Test
    public void fieldChecksOfInstituteAndCourseSendNothing() throws Exception {
        account("Ivy", "Stone", "ivy@mail.com");
        launch(Splash.class);
        next(Login.class);
        Home home = home("ivy@mail.com");
        click(((ViewGroup) home.findViewById(R.id.newview).getParent()).getChildAt(0));
        click(home.findViewById(R.id.submit));
        assertEquals("Can't Blank", error(home, R.id.cityauto));
        type(home, R.id.cityauto, "Pune");
        click(home.findViewById(R.id.submit));
        assertEquals("Can't Blank", error(home, R.id.insname));
        type(home, R.id.insname, "Hill College");
        assertEquals("Select your country", toastOf(home.findViewById(R.id.submit)));
        assertEquals("{\"server_responce\":[]}", api("institute"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Createcourse cc = launch(Createcourse.class);
        String[] good = {"Physics", "PH101", "ta@mail.com", "2026-01-01", "2026-06-30", "PHY", "st@mail.com"};
        Object[][] cases = {{0, "", "Can't Blank"}, {0, "Physics 1", "Name must have character"}, {1, "", "Can't Blank"},
                {2, "ta-at-mail", "Please enter valid email address."}, {3, "", "Can't Blank"}, {3, "01/02/2026", "YYYY-MM-DD"},
                {4, "", "Can't Blank"}, {5, "", "Can't Blank"}, {6, "", "Can't Blank"}, {6, "st@mail", "Please enter valid email address."}};
        int[] ids = {R.id.CourseName, R.id.classno, R.id.TeachingAssistants, R.id.Durationfrom, R.id.Durationto, R.id.CourseCode, R.id.InviteStudents};
        for (Object[] c : cases) {
            String[] values = good.clone();
            values[(int) c[0]] = (String) c[1];
            fillCourse(cc, values);
            for (int id : ids) ((EditText) cc.findViewById(id)).setError(null);
            click(cc.findViewById(R.id.ccsubmit));
            assertEquals(c[1] + "", c[2], "" + error(cc, ids[(int) c[0]]));
        }
        assertEquals("{\"server_responce\":[]}", api("Courses"));
    }

    /** Splash loads institutes and courses; the student logs in and lands on Home's institute list. */
    static CodeCheck codeCheck(String student) {
        launch(Splash.class);
        next(Login.class);
        Home home = home(student);
        assertEquals(List.of("Physics Institute, Pune"), rows(home, R.id.institutelist));
        shadowOf((ListView) home.findViewById(R.id.institutelist)).performItemClick(0);
        assertEquals(List.of("CPH1 Physics"), rows(home, R.id.institutelist));
        shadowOf((ListView) home.findViewById(R.id.institutelist)).performItemClick(0);
        return next(CodeCheck.class);
    }

    @Test
    public void findsInstituteCourseAndJoinsWithItsCode() throws Exception {
        String fid = account("Ivy", "Stone", "ivy@mail.com");
        String cid = course(fid, "ivy@mail.com", "Physics", "PH1");
        account("Sam", "Reed", "sam@mail.com");
        CodeCheck check = codeCheck("sam@mail.com");
        type(check, R.id.code, "PH1");
        click(check.findViewById(R.id.submitcode));
        CourseHome home = next(CourseHome.class);
        assertEquals("Physics", title(home));
        assertEquals(cid, session().getposition());
        assertTrue(api("coursestds", "course_id", cid).contains("sam@mail.com"));
    }

    @Test
    public void wrongCodeJoinsNothingAndCancelSignsOut() throws Exception {
        String fid = account("Ivy", "Stone", "ivy@mail.com");
        String cid = course(fid, "ivy@mail.com", "Physics", "PH1");
        account("Sam", "Reed", "sam@mail.com");
        CodeCheck check = codeCheck("sam@mail.com");
        type(check, R.id.code, "ph1");
        assertEquals("Wrong Code", toastOf(check.findViewById(R.id.submitcode)));
        assertFalse(api("coursestds", "course_id", cid).contains("sam@mail.com"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(check.findViewById(R.id.cancle));
        assertFalse(session().getStatus());
        assertTrue(check.isFinishing());
        next(Home.class);
        next(Login.class);
        assertEquals("", check.getSharedPreferences("MyPrefs", 0).getString("emailKey", "x"));
    }

    static List<String> feed(Activity a) {
        ListAdapter ad = ((ListView) a.findViewById(R.id.coureshomlist)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) out.add(((Contacts1) ad.getItem(i)).getpurpose());
        return out;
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
        List<String> courses = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) courses.add(drawer.getAdapter().getItem(i).toString());
        assertEquals(List.of("1. CPH1 Physics", "2. CCH1 Chemistry"), courses);
        assertEquals("Physics (I)", title(home));
        waitUntil(() -> home.findViewById(R.id.coureshomlist) != null && feed(home).size() == 2);
        assertEquals(List.of("Second", "First"), feed(home));
        assertEquals("2", ((TextView) home.findViewById(R.id.notification)).getText().toString());

        drawer.performItemClick(null, 1, 1);
        assertEquals("Chemistry (I)", title(home));
        assertEquals(chem, session().getposition());
        waitUntil(() -> home.findViewById(R.id.coureshomlist) != null && feed(home).equals(List.of("Lab")));
    }

    @Test
    public void classPerformanceListsEachStudentWithTotalAndGrade() throws Exception {
        String fid = account("Ivy", "Stone", "ivy@mail.com");
        String cid = course(fid, "ivy@mail.com", "Physics", "PH1");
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
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.cp));
        Classper cp = next(Classper.class);
        waitUntil(() -> rows(cp, R.id.classperlist).size() == 2);
        assertEquals(List.of("Ann Lee    Total: 180    Grade: A", "Bob Ray    Total: 120    Grade: D"), rows(cp, R.id.classperlist));
    }

    static About_course about(CourseHome home) {
        shadowOf(home).clickMenuItem(R.id.action_favorite);
        About_course about = next(About_course.class);
        waitUntil(() -> ((ListView) about.findViewById(R.id.teachassistantlist)).getAdapter() != null);
        return about;
    }

    static About_course reopened() {
        advance(1000);
        return next(About_course.class);
    }

    @Test
    public void aboutCourseShowsDetailsAndInstructorInvitesAndRemoves() throws Exception {
        String fid = account("Ivy", "Stone", "ivy@mail.com");
        String cid = course(fid, "ivy@mail.com", "Physics", "PH1");
        account("Sam", "Reed", "sam@mail.com");
        account("Tia", "Moss", "tia@mail.com");
        join(cid, "sam@mail.com");
        CourseHome home = (CourseHome) logIn("ivy@mail.com", CourseHome.class);
        forgetStarted();
        About_course about = about(home);
        assertEquals("Ivy Stone", ((TextView) about.findViewById(R.id.inname)).getText().toString());
        assertEquals("No Timings decided", ((TextView) about.findViewById(R.id.ctime)).getText().toString());
        assertEquals("CPH1", ((TextView) about.findViewById(R.id.cnumber)).getText().toString());
        assertEquals("PH1", ((TextView) about.findViewById(R.id.cpassword)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.cpassword).getVisibility());
        assertEquals(List.of("1 nobody@mail.com ", "2 Sam Reed"), rows(about, R.id.studentlist));
        assertEquals("There is no teaching assistant available", ((TextView) about.findViewById(R.id.tv_teach_assist)).getText().toString());

        click(about.findViewById(R.id.invup));
        assertEquals("Cannot Blank", error(about, R.id.inviteupdate));
        click(about.findViewById(R.id.invite_teach_assistant_button));
        assertEquals("Cannot Blank", error(about, R.id.invite_teach_assistant_et));
        type(about, R.id.inviteupdate, "sam@mail.com");
        assertEquals("Already invited as student.", toastOf(about.findViewById(R.id.invup)));
        about = reopened();
        type(about, R.id.inviteupdate, "new@mail.com");
        assertEquals("Invited Sucessfully", toastOf(about.findViewById(R.id.invup)));
        about = reopened();
        type(about, R.id.invite_teach_assistant_et, "tia@mail.com");
        assertEquals("Invited Sucessfully", toastOf(about.findViewById(R.id.invite_teach_assistant_button)));
        About_course again = reopened();
        waitUntil(() -> ((ListView) again.findViewById(R.id.teachassistantlist)).getAdapter() != null);
        assertEquals(List.of("1 nobody@mail.com ", "2 Sam Reed", "3 new@mail.com "), rows(again, R.id.studentlist));
        assertEquals(List.of("1 Tia Moss"), rows(again, R.id.teachassistantlist));

        shadowOf((ListView) again.findViewById(R.id.studentlist)).performItemClick(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        About_course after = reopened();
        waitUntil(() -> ((ListView) after.findViewById(R.id.teachassistantlist)).getAdapter() != null);
        assertEquals(List.of("1 nobody@mail.com ", "2 new@mail.com "), rows(after, R.id.studentlist));
        assertFalse(api("coursestds", "course_id", cid).contains("sam@mail.com"));
        assertTrue(api("courseteachassist", "course_id", cid).contains("tia@mail.com"));
    }

    @Test
    public void studentSeesCourseWithoutInstructorMarkOrControls() throws Exception {
        String fid = account("Ivy", "Stone", "ivy@mail.com");
        String cid = course(fid, "ivy@mail.com", "Physics", "PH1");
        account("Sam", "Reed", "sam@mail.com");
        join(cid, "sam@mail.com");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        assertEquals("Physics", title(home));
        forgetStarted();
        About_course about = about(home);
        assertEquals("Ivy Stone", ((TextView) about.findViewById(R.id.inname)).getText().toString());
        for (int id : new int[]{R.id.infoupdae, R.id.invup, R.id.invite_teach_assistant_button, R.id.cpassword, R.id.cnumber})
            assertEquals(View.GONE, about.findViewById(id).getVisibility());
        shadowOf((ListView) about.findViewById(R.id.studentlist)).performItemClick(0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
