/*
 * Drives the CourseHome tabs for activities, assignments and documents under Robolectric, acting
 * as a teacher or as a student who joined the course in setup. Each test opens CourseHome on a tab
 * and finds the fragment hosted in R.id.newview. It then posts, edits or deletes through that
 * fragment's add bar and row menus. It checks both the rows the adapter lists and what the backend
 * endpoints return through api. The helpers share the account and course ids set by the @Before
 * method. An attachment post first waits for the file's extension to show up in the stored data,
 * and only then advances time for the list reload.
 */
package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tortazo.incirkle.Adapter.Contacts4;
import com.tortazo.incirkle.Controller.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;

/** J13 to J16: the Activities, Assignment and Document tabs of CourseHome, and submissions. */
public class CourseTabJobsTest extends JobTest {

    /**
     * The emails serve twice: account registers them, and open logs in with them.
     */
    static final String TEACHER = "tina@mail.com", STUDENT = "sam@mail.com";
    /**
     * Ids returned by account and course; student is also a query key when a submission is
     * checked.
     */
    String teacher, student, courseId;

    /**
     * Order matters: course needs the teacher id, and join needs the courseId it returns.
     */
    @Before
    public void courseWithStudent() throws Exception {
        teacher = account("Tina", "Teach", TEACHER);
        courseId = course(teacher, TEACHER, "Algebra", "ALG1");
        student = account("Sam", "Study", STUDENT);
        join(courseId, STUDENT);
    }

    @Test
    public void instructorPostsEditsAndDeletesActivities() throws Exception {
        CourseHome home = open(TEACHER, R.id.Activities);
        // The tab's fragment arrives asynchronously; list stays null until its ListView has an
        // adapter, so this waits for loaded data and not just the tab.
        waitUntil(() -> shown(home) instanceof Forums && list(home) != null);
        // A teacher gets the add bar; studentsSeeNoInstructorControls checks the GONE case for a
        // student.
        assertEquals(View.VISIBLE, bar(home));
        Forums forums = (Forums) shown(home);
        // A null title leaves the title field untouched, and empty details should be refused
        // before anything is sent.
        post(home, null, "", null);
        assertEquals("Can't Blank", ((TextView) forums.getView().findViewById(R.id.deetails)).getError().toString());

        post(home, null, "Read chapter 1", file("notes.txt"));
        // The assertion message carries the actual stamp, which must have the shape yyyy-MM-dd
        // HH:mm:ss, for example 2025-03-04 14:05:09.
        assertTrue(String.valueOf(forums.currentDateTimeString), String.valueOf(forums.currentDateTimeString).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        waitUntil(() -> rows(home).equals(List.of("Read chapter 1")));
        post(home, null, "Solve 3 problems", null);
        // Newest first: the second post lands on top.
        waitUntil(() -> rows(home).equals(List.of("Solve 3 problems", "Read chapter 1")));
        // Row 1 is the older post, the one with notes.txt; its button names the extension taken
        // from the stored file name.
        assertEquals("Click Here To Download This txt File", ((Button) row(home, 1).findViewById(R.id.mydownload)).getText());

        // Title is null because Activities rows show only the text. Edit returns the CourseHome
        // that Editmessage starts, and the test continues on it.
        CourseHome again = edit(home, 0, null, "Solve 4 problems");
        waitUntil(() -> shown(again) instanceof Forums && rows(again).equals(List.of("Solve 4 problems", "Read chapter 1")));
        // Deletes the older post through its row menu, leaving only the edited one.
        menu(again, 1, R.id.delete);
        waitUntil(() -> rows(again).equals(List.of("Solve 4 problems")));
    }

    @Test
    public void instructorPostsEditsAndDeletesAssignments() throws Exception {
        CourseHome home = open(TEACHER, R.id.Assignment);
        waitUntil(() -> shown(home) instanceof Assignmentfg && list(home) != null);
        post(home, "", "no title", null);
        // An empty title is rejected even when the details hold text.
        assertEquals("Can't Blank", ((TextView) shown(home).getView().findViewById(R.id.dtitle)).getError().toString());

        // A title alone is enough: empty details with a file still post.
        post(home, "HW1", "", file("hw1.pdf"));
        waitUntil(() -> rows(home).equals(List.of("HW1")));
        post(home, "HW2", "pages 4-5", null);
        waitUntil(() -> rows(home).equals(List.of("HW2", "HW1")));
        // A teacher's assignment row offers the submissions view; a student's reads "Submit
        // Solution".
        assertEquals("View Submissions", ((Button) row(home, 0).findViewById(R.id.tvass)).getText());

        // Row 1 is HW1. After the edit the order stays by posting time, so the edited row remains
        // second.
        CourseHome again = edit(home, 1, "HW1 (new)", "due Monday");
        waitUntil(() -> shown(again) instanceof Assignmentfg && rows(again).equals(List.of("HW2", "HW1 (new)")));
        menu(again, 0, R.id.delete);
        waitUntil(() -> rows(again).equals(List.of("HW1 (new)")));
    }

    @Test
    public void studentSubmitsAndResubmitsAndInstructorOpensSubmissions() throws Exception {
        // Seeds the assignment straight through the API, so the student's tab opens with exactly
        // one row.
        api("insertassignment", "course_id", courseId, "activities_creator_id", teacher, "activities_heading", "HW1",
                "activities_description", "d", "date", "2026-01-01 10:00:00");
        CourseHome home = open(STUDENT, R.id.Assignment);
        waitUntil(() -> rows(home).equals(List.of("HW1")));
        Button solve = row(home, 0).findViewById(R.id.tvass);
        assertEquals("Submit Solution", solve.getText());
        // Clears the started activities before each click whose launched screen next reads.
        forgetStarted();
        click(solve);
        SubmitAssinment sub = next(SubmitAssinment.class);
        // A null from submissions means the list has no adapter yet; an empty list means loaded
        // but empty.
        waitUntil(() -> submissions(sub) != null);
        // Posting with no file chosen sets an error on the link field.
        click(sub.findViewById(R.id.sdpost));
        assertEquals("Choose a File", ((TextView) sub.findViewById(R.id.link)).getError().toString());

        submit(sub, file("answer.pdf"), ".pdf");
        // For the student, a stored submission is listed under the label "Submited File", and the
        // button switches to RESUBMIT.
        assertEquals("Submited File", submissions(sub).get(0));
        assertEquals("RESUBMIT", ((Button) sub.findViewById(R.id.sdpost)).getText());
        submit(sub, file("answer2.docx"), ".docx");
        // A resubmission replaces the earlier file, so the count stays 1.
        assertEquals(1, submissions(sub).size());

        ((Session) RuntimeEnvironment.getApplication()).setStatus(false); // the student signs out
        // The teacher now logs in on the same application and opens the Assignment tab.
        CourseHome teacherHome = open(TEACHER, R.id.Assignment);
        waitUntil(() -> shown(teacherHome) instanceof Assignmentfg && rows(teacherHome).equals(List.of("HW1")));
        forgetStarted();
        click(row(teacherHome, 0).findViewById(R.id.tvass));
        SubmitAssinment view = next(SubmitAssinment.class);
        waitUntil(() -> submissions(view) != null && submissions(view).size() == 1);
        // The teacher sees the submitter's full name where the student saw the file label.
        assertEquals("Sam Study", submissions(view).get(0));
        ListView list = view.findViewById(R.id.asslist);
        View r = list.getAdapter().getView(0, null, list);
        // Expects a day, a word month and a 12-hour style time, for example 01-January @ 10:00 AM.
        assertTrue(((TextView) r.findViewById(R.id.sadate)).getText().toString().matches("\\d\\d-\\w+ @ \\d\\d:\\d\\d \\w+"));
        forgetStarted();
        click(r.findViewById(R.id.asdownload));
        // The download is started from the application context, so its intent is read from the
        // application shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The .docx ending shows that the link points at the resubmitted file, not the first .pdf.
        assertTrue(open.getDataString(), open.getDataString().matches("http://www.portal.example/uploads/documents/\\w+\\.docx"));
    }

    @Test
    public void instructorPostsEditsAndDeletesDocuments() throws Exception {
        CourseHome home = open(TEACHER, R.id.Document);
        waitUntil(() -> shown(home) instanceof Documentfg && list(home) != null);
        post(home, "", "no title", null);
        assertEquals("Can't Blank", ((TextView) shown(home).getView().findViewById(R.id.dtitle)).getError().toString());

        // Documents accept empty details and no file.
        post(home, "Syllabus", "", null);
        waitUntil(() -> rows(home).equals(List.of("Syllabus")));
        post(home, "Slides", "week 1", file("slides.pdf"));
        waitUntil(() -> rows(home).equals(List.of("Slides", "Syllabus")));

        // Row 1 is the older Syllabus; edits keep their position.
        CourseHome again = edit(home, 1, "Syllabus v2", "updated");
        waitUntil(() -> shown(again) instanceof Documentfg && rows(again).equals(List.of("Slides", "Syllabus v2")));
        menu(again, 0, R.id.delete);
        waitUntil(() -> rows(again).equals(List.of("Syllabus v2")));
    }

    @Test
    public void studentsSeeNoInstructorControls() throws Exception {
        // The heading is empty because Activities rows show only the text.
        api("insertactivitiesdata", "course_id", courseId, "activities_creator_id", teacher, "activities_heading", "",
                "activities_description", "act", "date", "2026-01-01 10:00:00");
        api("insertdocument", "course_id", courseId, "activities_creator_id", teacher, "activities_heading", "doc",
                "activities_description", "d", "date", "2026-01-01 10:00:00");
        api("insertassignment", "course_id", courseId, "activities_creator_id", teacher, "activities_heading", "HW1",
                "activities_description", "d", "date", "2026-01-01 10:00:00");
        CourseHome home = open(STUDENT, R.id.Activities);
        // Tabs are switched on the same CourseHome, and each seeded tab must show its single row.
        for (int tab : new int[]{R.id.Activities, R.id.Document, R.id.Assignment}) {
            click(home.findViewById(tab));
            waitUntil(() -> rows(home).size() == 1);
            assertEquals(View.GONE, bar(home));
            // The row's menu button is hidden from students on every tab.
            assertEquals(View.GONE, row(home, 0).findViewById(R.id.cdltactvitiy).getVisibility());
            // Only assignment rows keep the tvass button for a student, as "Submit Solution".
            assertEquals(tab == R.id.Assignment ? View.VISIBLE : View.GONE, row(home, 0).findViewById(R.id.tvass).getVisibility());
        }
    }

    // ---- private steps

    /** Logs in, lets CourseHome's own first replies arrive (as a user waits for the screen), then taps a tab. */
    static CourseHome open(String email, int tab) {
        CourseHome home = (CourseHome) logIn(email, CourseHome.class);
        // Lets CourseHome's first replies arrive before the tab click, so they cannot overwrite
        // the tab's view.
        settle();
        click(home.findViewById(tab));
        return home;
    }

    static Fragment shown(CourseHome home) {
        // All three tab fragments replace each other in the R.id.newview container.
        return home.getSupportFragmentManager().findFragmentById(R.id.newview);
    }

    static ListView list(CourseHome home) {
        Fragment f = shown(home);
        // Returns null while there is no fragment, no view or no adapter, so waitUntil conditions
        // can use it as the readiness signal.
        ListView lv = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.activitylist);
        return lv == null || lv.getAdapter() == null ? null : lv;
    }

    static int bar(CourseHome home) {
        return shown(home).getView().findViewById(R.id.addasslayout).getVisibility();
    }

    /** The rows as shown, top first: the heading, or the text where a tab hides headings. */
    static List<String> rows(CourseHome home) {
        List<String> out = new ArrayList<>();
        ListView lv = list(home);
        // When there is no list, the loop never runs and an empty list is returned.
        for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
            Contacts4 c = (Contacts4) lv.getAdapter().getItem(i);
            // Forums rows report getpurpose, and the Document and Assignment rows report
            // getactypetext.
            out.add(shown(home) instanceof Forums ? c.getpurpose() : c.getactypetext());
        }
        return out;
    }

    static View row(CourseHome home, int i) {
        ListView lv = list(home);
        // Builds a fresh view with a null convertView, so it reflects the current item rather than
        // a recycled one.
        return lv.getAdapter().getView(i, null, lv);
    }

    static File file(String name) throws Exception {
        // A new temporary directory per call lets the same name, such as notes.txt, be reused
        // across tests.
        File f = new File(Files.createTempDirectory("upload").toFile(), name);
        Files.writeString(f.toPath(), "content of " + name);
        return f;
    }

    /** Gives a file back to the chooser the screen opened last. */
    static void choose(Activity a, File f) {
        // Peeks, without consuming, the chooser the screen started, then delivers RESULT_OK with a
        // file Uri back to that screen.
        Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Opens the add bar of the shown tab, fills it and posts; waits for an upload to land, then for the reload. */
    void post(CourseHome home, String title, String text, File f) throws Exception {
        View v = shown(home).getView();
        // daddass opens the add bar; the fields filled next live in the same fragment view.
        click(v.findViewById(R.id.daddass));
        if (title != null) ((TextView) v.findViewById(R.id.dtitle)).setText(title);
        ((TextView) v.findViewById(R.id.deetails)).setText(text);
        if (f != null) {
            click(v.findViewById(R.id.dbrowse));
            choose(home, f);
        }
        // Picks the endpoint that lists the current tab's stored items; the Assignment tab falls
        // to the last branch.
        String kind = shown(home) instanceof Forums ? "fetchalldata" : shown(home) instanceof Documentfg ? "assigndocument" : "assignmentdata";
        click(v.findViewById(R.id.dpost));
        // The greedy regex keeps only the last extension: hw1.pdf gives .pdf, and a.b.txt gives
        // .txt.
        if (f != null) waitUntil(() -> stored(kind).contains(f.getName().replaceAll(".*\\.", ".")));
        // Advancing the clock by 1000 ms lets the delayed list reload run before rows are read.
        advance(1000);
    }

    String stored(String endpoint) {
        try {
            return api(endpoint, "course", courseId);
        } catch (Exception e) {
            // Wraps the checked exception so the call fits inside waitUntil lambdas.
            throw new AssertionError(e);
        }
    }

    static void menu(CourseHome home, int i, int item) {
        // cdltactvitiy opens the row's PopupMenu, and its listener is then invoked directly with
        // the chosen item.
        click(row(home, i).findViewById(R.id.cdltactvitiy));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Edits row i through its menu and Editmessage; returns the CourseHome that Editmessage opens. */
    static CourseHome edit(CourseHome home, int i, String title, String text) {
        // Cleared before opening the menu, so next finds Editmessage and afterwards the CourseHome
        // it starts.
        forgetStarted();
        menu(home, i, R.id.edit);
        Editmessage edit = next(Editmessage.class);
        if (title != null) type(edit, R.id.mytitle, title);
        type(edit, R.id.mydataget, text);
        click(edit.findViewById(R.id.postdatabt));
        // Callers must use this returned CourseHome; the old one no longer receives the reload.
        return next(CourseHome.class);
    }

    /** Chooses a file, posts it, waits for the stand-in to hold it, then for the reload. */
    void submit(SubmitAssinment sub, File f, String ext) throws Exception {
        click(sub.findViewById(R.id.sdbrowse));
        choose(sub, f);
        click(sub.findViewById(R.id.sdpost));
        waitUntil(() -> {
            try {
                // Polls the stored submission for this assignment and student until it carries the
                // new file's extension.
                return api("getstdassignment", "assignment_id", sub.assignmentId, "student_id", student).contains(ext);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // 2000 ms lets the screen's delayed reload run, and settle lets its reply arrive.
        advance(2000);
        settle();
    }

    static List<String> submissions(SubmitAssinment sub) {
        ListView lv = sub.findViewById(R.id.asslist);
        // A null here tells callers that loading has not finished, unlike an empty list.
        if (lv.getAdapter() == null) return null;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built fresh, and its sname field holds the label or the submitter's
            // name.
            TextView name = lv.getAdapter().getView(i, null, lv).findViewById(R.id.sname);
            out.add(name.getText().toString());
        }
        return out;
    }

    @Test
    public void documentsAndAssignmentsTellABadAttachmentAndPostTheNextWithoutTheOldFile() throws Exception {
        CourseHome home = open(TEACHER, R.id.Document);
        // The same CourseHome visits both tabs. Each pass checks a later post without a file, an
        // unreadable picked Uri and a file deleted before posting.
        for (int tab : new int[]{R.id.Document, R.id.Assignment}) {
            click(home.findViewById(tab));
            Class<?> shows = tab == R.id.Document ? Documentfg.class : Assignmentfg.class;
            String kind = tab == R.id.Document ? "assigndocument" : "assignmentdata";
            waitUntil(() -> shows.isInstance(shown(home)) && list(home) != null);
            post(home, "With file", "", file("a.pdf"));
            waitUntil(() -> rows(home).equals(List.of("With file")));
            post(home, "Without file", "", null);
            waitUntil(() -> rows(home).equals(List.of("Without file", "With file")));
            // The stored entry at index 1 must have an empty attachment, so a file from an earlier
            // post is not reused.
            assertEquals("", new JSONObject(stored(kind)).getJSONArray("server_responce").getJSONObject(1).getString("attachment"));

            click(shown(home).getView().findViewById(R.id.dbrowse));
            // No provider is registered for this content Uri, so reading the pick fails and the
            // screen must say so.
            shadowOf(home).receiveResult(shadowOf(home).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/7")));
            assertEquals("Could not read the attachment", toast());

            File gone = file("gone.pdf");
            View v = shown(home).getView();
            click(v.findViewById(R.id.daddass));
            ((TextView) v.findViewById(R.id.dtitle)).setText("Gone");
            click(v.findViewById(R.id.dbrowse));
            choose(home, gone);
            // The file is deleted after being chosen but before posting, so the toast must name
            // the missing path.
            assertTrue(gone.delete());
            click(v.findViewById(R.id.dpost));
            assertEquals("Could not find file at path: " + gone.getPath(), toast());
        }
    }

    @Test
    public void aSubmissionIsStampedInTwentyFourHourTimeAndAVanishedFileIsTold() throws Exception {
        api("insertassignment", "course_id", courseId, "activities_creator_id", teacher, "activities_heading", "HW1",
                "activities_description", "d", "date", "2026-01-01 10:00:00");
        CourseHome home = open(STUDENT, R.id.Assignment);
        waitUntil(() -> rows(home).equals(List.of("HW1")));
        forgetStarted();
        click(row(home, 0).findViewById(R.id.tvass));
        SubmitAssinment sub = next(SubmitAssinment.class);
        waitUntil(() -> submissions(sub) != null);
        // The stamps are at hour precision and taken on both sides of the submit, so an hour
        // boundary crossed mid-test still passes. HH demands 24-hour time.
        String before = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
        submit(sub, file("answer.pdf"), ".pdf");
        String after = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
        assertTrue(sub.currentDateTimeString, sub.currentDateTimeString.startsWith(before) || sub.currentDateTimeString.startsWith(after));

        // Reuses the same screen after a successful submit: a file that vanished before the next
        // post must be reported.
        File gone = file("late.pdf");
        click(sub.findViewById(R.id.sdbrowse));
        choose(sub, gone);
        assertTrue(gone.delete());
        click(sub.findViewById(R.id.sdpost));
        assertEquals("Could not find file at path: " + gone.getPath(), toast());
    }

    @Test
    public void activityPostReadsTheAttachmentOrSaysSoSendsItOnceAndSurvivesLeavingTheTab() throws Exception {
        CourseHome home = open(TEACHER, R.id.Activities);
        waitUntil(() -> shown(home) instanceof Forums && list(home) != null);
        View v = shown(home).getView();
        click(v.findViewById(R.id.daddass));
        ((TextView) v.findViewById(R.id.deetails)).setText("Read chapter 1");
        // Picker serves the Uri below but supplies only a display name, so the attachment cannot
        // be read.
        Robolectric.setupContentProvider(DiscussionJobsTest.Picker.class, "picker");
        click(v.findViewById(R.id.dbrowse));
        shadowOf(home).receiveResult(shadowOf(home).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker/notes.txt")));
        assertEquals("Could not read the attachment", toast());
        click(v.findViewById(R.id.dbrowse));
        // gone gives the path of a temporary file that has already been deleted.
        choose(home, new File(DiscussionJobsTest.gone().getPath()));
        click(v.findViewById(R.id.dpost));
        assertTrue(toast(), toast().startsWith("Could not find file"));

        click(v.findViewById(R.id.dbrowse));
        choose(home, file("notes.txt"));
        click(v.findViewById(R.id.dpost));
        // The first post with notes.txt must be stored before the attachment is counted.
        waitUntil(() -> stored("fetchalldata").contains(".txt"));
        ((TextView) v.findViewById(R.id.deetails)).setText("Solve 3 problems");
        // A second post without choosing a file again, followed at once by a switch to another
        // tab, checks that the post still lands.
        click(v.findViewById(R.id.dpost));
        click(home.findViewById(R.id.Forums));
        advance(1000);
        waitUntil(() -> stored("fetchalldata").contains("Solve 3 problems"));
        // Counts stored occurrences of .txt: split with limit -1 keeps trailing pieces, so "a.txt"
        // gives two pieces, which means one occurrence. One means the file was sent once.
        assertEquals(1, stored("fetchalldata").split("\\.txt", -1).length - 1);
    }
}
