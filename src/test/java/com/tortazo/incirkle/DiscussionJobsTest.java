/*
 * Exercises the discussion feed on CourseHome together with Postmessage, Editmessage, Comment and
 * Mynotifications under Robolectric. Most tests build a course with an instructor and a joined
 * student, seed posts or replies through api, log in and drive the screens. Feed rows are read
 * only once the list's item count matches the discussion data held in Session, and rows and
 * replies are fresh adapter views. The file also holds Picker, pick, gone, offline and afternoon,
 * which simulate unreadable or vanished attachments, a lost network and an afternoon clock;
 * CourseTabJobsTest uses Picker and gone too.
 */
package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tortazo.incirkle.Adapter.Contacts1;
import com.tortazo.incirkle.Adapter.Contacts2;
import com.tortazo.incirkle.Controller.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DiscussionJobsTest extends JobTest {

    /**
     * Ids from account and course, set by setUpCourse and read by each test and by the stored
     * queries.
     */
    String inst, stud, course;

    /** Ivy teaches Botany; Sam is her student. */
    private void setUpCourse() throws Exception {
        inst = account("Ivy", "Reed", "ivy@mail.com");
        stud = account("Sam", "Cole", "sam@mail.com");
        course = course(inst, "ivy@mail.com", "Botany", "BOT1");
        // join must follow course, since it needs the course id.
        join(course, "sam@mail.com");
    }

    private static void post(String course, String author, String title) throws Exception {
        // Seeds a discussion with a fixed body and date. The feed lists later seeds first, as the
        // tests expect.
        api("discussions", "course_id", course, "login_id", author, "discuss_name", title, "discussion", "Body", "date", "2026-01-01 10:00:00");
    }

    @Test
    public void j10PostsADiscussionWithAndWithoutAttachment() throws Exception {
        setUpCourse();
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        // Without titles, feed waits for an empty feed.
        feed(home);
        click(home.findViewById(R.id.data));
        Postmessage post = next(Postmessage.class);
        type(post, R.id.mytitle, "First question");
        type(post, R.id.mydataget, "What is a leaf?");
        click(post.findViewById(R.id.postdatabt));
        // A sent post starts a new CourseHome, which the test must follow.
        home = next(CourseHome.class);
        feed(home, "First question");

        // A row's myclick also opens Postmessage, used here for a second post with a file.
        click(row(home, 0).findViewById(R.id.myclick));
        post = next(Postmessage.class);
        byte[] bytes = "leaf notes".getBytes();
        attach(post, "notes", ".pdf", bytes);
        assertEquals("Attachment is ready to post", toast());
        type(post, R.id.mytitle, "With notes");
        click(post.findViewById(R.id.postdatabt));
        // Waits for the stored .pdf before advancing 1000 ms, so the reload finds the new row.
        waitUntil(() -> stored("discussreview", "id", course, "usr_id", stud).contains(".pdf"));
        advance(1000);
        home = next(CourseHome.class);
        feed(home, "With notes", "First question");
        View top = row(home, 0);
        assertEquals("Click Here To Download This pdf File", text(top, R.id.download));
        // Downloads over the real URL and compares bytes, so the stored file must equal the picked
        // one.
        assertEquals(new String(bytes), download(top.findViewById(R.id.download), "http://www.forum-host.example/uploads/dicussion_files/"));
    }

    @Test
    public void j11StudentUpvotesFavouritesReportsAndEditsAndDeletesOwnPost() throws Exception {
        setUpCourse();
        post(course, inst, "Welcome");
        post(course, stud, "Mine");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        feed(home, "Mine", "Welcome");
        // Row 1 is the instructor's post. Two clicks still show "1 Upvote", so a repeated vote
        // does not count twice.
        for (int i = 0; i < 2; i++) {
            click(row(home, 1).findViewById(R.id.Upvote));
            advance(1000);
            home = next(CourseHome.class);
            feed(home, "Mine", "Welcome");
            assertEquals("1 Upvote", text(row(home, 1), R.id.Upvote));
        }
        click(row(home, 1).findViewById(R.id.EducatorUpvote));
        // A student's instructor upvote is refused with a toast.
        assertEquals("You are not able to Provide Instructor  Upvote", toast());

        click(row(home, 1).findViewById(R.id.fav));
        advance(1000);
        home = next(CourseHome.class);
        titles(home);
        // The favourite shows as the gold star drawable after the reload.
        assertEquals(R.drawable.goaldstar, shadowOf(row(home, 1).findViewById(R.id.fav).getBackground()).getCreatedFromResId());

        PopupMenu spam = menu(row(home, 1));
        // A student's menu on another's post has no delete but offers adspam; reporting hides the
        // post from this feed.
        assertNull(spam.getMenu().findItem(R.id.delete));
        choose(spam, R.id.adspam);
        feed(home, "Mine");

        // The student's own post offers edit, and Editmessage comes prefilled with its title.
        choose(menu(row(home, 0)), R.id.edit);
        Editmessage edit = next(Editmessage.class);
        assertEquals("Mine", text(edit, R.id.mytitle));
        type(edit, R.id.mytitle, "Mine, edited");
        click(edit.findViewById(R.id.postdatabt));
        home = next(CourseHome.class);
        feed(home, "Mine, edited");
        choose(menu(row(home, 0)), R.id.delete);
        feed(home);
        // The deletion is checked in stored data too, queried as the instructor.
        assertFalse(stored("discussreview", "id", course, "usr_id", inst).contains("Mine"));
    }

    @Test
    public void j11InstructorUpvotesOnlyAsInstructorAndDeletesAnyPost() throws Exception {
        setUpCourse();
        post(course, stud, "Sam asks");
        post(course, inst, "Ivy says");
        CourseHome home = (CourseHome) logIn("ivy@mail.com", CourseHome.class);
        feed(home, "Ivy says", "Sam asks");
        click(row(home, 1).findViewById(R.id.Upvote));
        // The instructor may give only instructor upvotes.
        assertEquals("You are able to Provide Instructor Upvote only", toast());
        for (int i = 0; i < 2; i++) {
            click(row(home, 1).findViewById(R.id.EducatorUpvote));
            advance(1000);
            home = next(CourseHome.class);
            titles(home);
            // The leading spaces are part of the label as shown; two clicks still count 1.
            assertEquals("        1 instructor Upvote", text(row(home, 1), R.id.EducatorUpvote));
            assertEquals("0 Upvote", text(row(home, 1), R.id.Upvote));
        }
        // Own post: edit present. On another's post the instructor gets neither edit nor adspam,
        // but may delete.
        assertTrue(menu(row(home, 0)).getMenu().findItem(R.id.edit) != null);
        PopupMenu other = menu(row(home, 1));
        assertNull(other.getMenu().findItem(R.id.edit));
        assertNull(other.getMenu().findItem(R.id.adspam));
        choose(other, R.id.delete);
        feed(home, "Ivy says");
    }

    @Test
    public void j12CommentsListAddAttachUpvoteEditDelete() throws Exception {
        setUpCourse();
        post(course, inst, "Welcome");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        titles(home);
        click(row(home, 0).findViewById(R.id.mycomment));
        Comment c1 = next(Comment.class);
        click(c1.findViewById(R.id.send));
        // An empty reply is refused with an error on the reply field.
        assertEquals("Please enter comment.", ((TextView) c1.findViewById(R.id.replay)).getError().toString());
        type(c1, R.id.replay, "Plain reply");
        click(c1.findViewById(R.id.send));
        waitUntil(() -> replies(c1).equals(List.of("Plain reply")));

        byte[] bytes = "photo notes".getBytes();
        attach(c1, "photo", ".txt", bytes);
        type(c1, R.id.replay, "With file");
        click(c1.findViewById(R.id.send));
        // The seeded discussion is addressed as id "1"; the wait lasts until its stored replies
        // carry the .txt file.
        waitUntil(() -> stored("discussgetreview", "discuss_id", "1", "login_id", stud).contains(".txt"));
        advance(2000);
        // After 2000 ms the Comment screen restarts itself, so a new instance is read.
        Comment c2 = next(Comment.class);
        waitUntil(() -> replies(c2).equals(List.of("Plain reply", "With file")));
        assertEquals(new String(bytes), download(reply(c2, 1).findViewById(R.id.download), "http://www.backend.example/uploads/documents/"));

        for (int i = 0; i < 2; i++) {
            click(reply(c2, 0).findViewById(R.id.cupvote));
            waitUntil(() -> text(reply(c2, 0), R.id.cupvote).equals("1 UPVOTE"));
        }
        // Vote rules mirror the feed: a student's instructor upvote is refused.
        click(reply(c2, 0).findViewById(R.id.cinsupvote));
        assertEquals("You are not able to Provide Educatore Upvote", toast());

        // menu falls back to clicking the cdltrply button itself, since it has no mymenu child.
        choose(menu(reply(c2, 0).findViewById(R.id.cdltrply)), R.id.edit);
        Editmessage edit = next(Editmessage.class);
        assertEquals("Plain reply", text(edit, R.id.mydataget));
        type(edit, R.id.mydataget, "Edited reply");
        click(edit.findViewById(R.id.postdatabt));
        Comment c3 = next(Comment.class);
        waitUntil(() -> replies(c3).equals(List.of("Edited reply", "With file")));
        // The upvote survives the edit of the reply text.
        assertEquals("1 UPVOTE", text(reply(c3, 0), R.id.cupvote));
        choose(menu(reply(c3, 1).findViewById(R.id.cdltrply)), R.id.delete);
        waitUntil(() -> replies(c3).equals(List.of("Edited reply")));
    }

    @Test
    public void j12InstructorUpvotesRepliesOnlyAsInstructorAndDeletesAnyReply() throws Exception {
        setUpCourse();
        post(course, inst, "Welcome");
        // A second student, so that the reply menus can be told apart by owner.
        String other = account("Tom", "Hart", "tom@mail.com");
        join(course, "tom@mail.com");
        api("discussionreply", "discuss_id", "1", "login_id", stud, "reply", "Sam's reply", "date", "2026-01-01 10:00:00");
        api("discussionreply", "discuss_id", "1", "login_id", other, "reply", "Tom's reply", "date", "2026-01-01 10:00:00");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        titles(home);
        click(row(home, 0).findViewById(R.id.mycomment));
        Comment sam = next(Comment.class);
        waitUntil(() -> replies(sam).size() == 2);
        assertEquals(View.VISIBLE, reply(sam, 0).findViewById(R.id.cdltrply).getVisibility());
        // A reply's menu button is visible only on the viewer's own reply.
        assertEquals(View.INVISIBLE, reply(sam, 1).findViewById(R.id.cdltrply).getVisibility());

        home = logOut(home, "ivy@mail.com");
        titles(home);
        click(row(home, 0).findViewById(R.id.mycomment));
        Comment ivy = next(Comment.class);
        waitUntil(() -> replies(ivy).size() == 2);
        click(reply(ivy, 1).findViewById(R.id.cupvote));
        // Instructor rules apply to replies too; two instructor upvotes still show 1.
        assertEquals("You are able to Provide Educatore Upvote only", toast());
        for (int i = 0; i < 2; i++) {
            click(reply(ivy, 1).findViewById(R.id.cinsupvote));
            waitUntil(() -> text(reply(ivy, 1), R.id.cinsupvote).equals("1 instructor Upvote"));
        }
        assertEquals("0 UPVOTE", text(reply(ivy, 1), R.id.cupvote));
        PopupMenu menu = menu(reply(ivy, 1).findViewById(R.id.cdltrply));
        // The instructor may delete another's reply but not edit it.
        assertNull(menu.getMenu().findItem(R.id.edit));
        choose(menu, R.id.delete);
        waitUntil(() -> replies(ivy).equals(List.of("Sam's reply")));
    }

    @Test
    public void j20NotificationsListMarkSeenAndOpenTheirCourse() throws Exception {
        setUpCourse();
        // A second course taught by the same instructor, so the notification points away from the
        // course the student lands in.
        String zoo = course(inst, "ivy@mail.com", "Zoology", "ZOO1");
        join(zoo, "sam@mail.com");
        post(zoo, inst, "Field trip");
        post(course, stud, "Sam's note");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        feed(home, "Sam's note");
        TextView badge = home.findViewById(R.id.notification);
        // The badge counts 1 with two posts stored: only the instructor's post in the other course
        // is listed below.
        assertEquals("1", badge.getText().toString());
        assertEquals(R.drawable.notificationv, shadowOf(badge.getBackground()).getCreatedFromResId());

        click(badge);
        Mynotifications notes = next(Mynotifications.class);
        ListView list = notes.findViewById(R.id.commentlist);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View r = list.getAdapter().getView(0, null, list);
        assertEquals("Zoology", text(r, R.id.notcourse));
        assertEquals("Field trip", text(r, R.id.nottitle));
        assertEquals("Ivy Reed", text(r, R.id.notname));
        // Opening the list marks the notification as seen in stored data.
        waitUntil(() -> stored("discussreview", "id", zoo, "usr_id", stud).contains("\"notification\":\"0\""));

        // Clicking the item opens that course: the title turns to Zoology and the badge drawable
        // changes.
        shadowOf(list).performItemClick(0);
        home = next(CourseHome.class);
        feed(home, "Field trip");
        assertEquals("Zoology", home.getSupportActionBar().getTitle().toString());
        assertEquals(R.drawable.notificationg, shadowOf(home.findViewById(R.id.notification).getBackground()).getCreatedFromResId());
    }

    // ---- helpers

    /** Waits until the feed shows the discussion data (the reply to discussreview), then returns its titles. */
    private static List<String> titles(CourseHome home) {
        // A one-slot array lets the lambda store the ListView it finds.
        ListView[] lv = new ListView[1];
        // A "cid" key in the session data marks some other reply; the count check waits for
        // discussion data matching the adapter. For example, two posts split into three pieces,
        // giving 2.
        waitUntil(() -> (lv[0] = home.findViewById(R.id.coureshomlist)) != null && lv[0].getAdapter() != null
                && !data().contains("\"cid\"") && data().split("\"discuss_id\"", -1).length - 1 == lv[0].getAdapter().getCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv[0].getAdapter().getCount(); i++) out.add(((Contacts1) lv[0].getAdapter().getItem(i)).getpurpose());
        return out;
    }

    private static String text(Object o, int id) {
        return ((TextView) (o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id))).getText().toString();
    }

    private static void feed(CourseHome home, String... titles) {
        // With no titles, List.of gives an empty list, so this waits for an empty feed.
        waitUntil(() -> titles(home).equals(List.of(titles)));
    }

    private static String data() {
        return ((Session) RuntimeEnvironment.getApplication()).getcourcedata();
    }

    private static View row(CourseHome home, int i) {
        ListView lv = home.findViewById(R.id.coureshomlist);
        return lv.getAdapter().getView(i, null, lv);
    }

    private static List<String> replies(Comment c) {
        ListView lv = c.findViewById(R.id.commentlist);
        List<String> out = new ArrayList<>();
        if (lv.getAdapter() != null)
            for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((Contacts2) lv.getAdapter().getItem(i)).getEmail());
        return out;
    }

    private static View reply(Comment c, int i) {
        ListView lv = c.findViewById(R.id.commentlist);
        return lv.getAdapter().getView(i, null, lv);
    }

    private static PopupMenu menu(View row) {
        // Rows with a mymenu child open it; reply menu buttons are passed and clicked directly.
        click(row.findViewById(R.id.mymenu) == null ? row : row.findViewById(R.id.mymenu));
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu popup, int item) {
        // Cleared first so that next finds any screen the menu item starts, such as Editmessage.
        forgetStarted();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Picks a real file through the screen's file chooser. */
    private static void attach(Activity a, String name, String ext, byte[] bytes) throws Exception {
        File f = File.createTempFile(name, ext);
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        // Comment picks files with its attachment button; Postmessage and Editmessage use
        // postbrowse.
        click(a.findViewById(a instanceof Comment ? R.id.attachment : R.id.postbrowse));
        // Consumes the chooser intent, so a later pick on the same screen reads its own chooser.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        forgetStarted();
    }

    /** Clicks a download button and returns the content of the URL it opens. */
    private static String download(View button, String prefix) throws Exception {
        forgetStarted();
        click(button);
        // The download intent is started from the application context.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getData().toString();
        // The URL must carry a file name after the prefix, not just the folder.
        assertTrue(url, url.startsWith(prefix) && url.length() > prefix.length());
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    private static String stored(String endpoint, String... kv) {
        try {
            return api(endpoint, kv);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs out through the drawer and logs in as another user. */
    private static CourseHome logOut(CourseHome home, String email) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        forgetStarted();
        // Calls the drawer handler directly with the logout item, which must lead to Home.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        next(Home.class);
        return (CourseHome) logIn(email, CourseHome.class);
    }

    @Test
    public void j11ARecycledRowShowsItsOwnFavouriteStar() throws Exception {
        setUpCourse();
        post(course, inst, "Welcome");
        post(course, stud, "Mine");
        // Marks discussion "1" as the student's favourite before login.
        api("addfavourite", "userid", stud, "course_code", course, "disid", "1");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        feed(home, "Mine", "Welcome");
        ListView lv = home.findViewById(R.id.coureshomlist);
        View recycled = lv.getAdapter().getView(1, null, lv);
        assertEquals(R.drawable.goaldstar, shadowOf(recycled.findViewById(R.id.fav).getBackground()).getCreatedFromResId());
        // Rebinding the same view to the other row must reset the star to star_off, not keep the
        // gold one.
        lv.getAdapter().getView(0, recycled, lv);
        assertEquals(R.drawable.star_off, shadowOf(recycled.findViewById(R.id.fav).getBackground()).getCreatedFromResId());
    }

    @Test
    public void j12UpvotingAnEarlierReplyRestylesOnlyThatReply() throws Exception {
        setUpCourse();
        post(course, inst, "Welcome");
        api("discussionreply", "discuss_id", "1", "login_id", inst, "reply", "First", "date", "2026-01-01 10:00:00");
        api("discussionreply", "discuss_id", "1", "login_id", inst, "reply", "Second", "date", "2026-01-01 10:00:00");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        titles(home);
        click(row(home, 0).findViewById(R.id.mycomment));
        Comment c = next(Comment.class);
        waitUntil(() -> replies(c).size() == 2);
        View first = reply(c, 0), second = reply(c, 1);
        click(first.findViewById(R.id.cupvote));
        // Both reply views are built before the click; only the first switches to likev.
        assertEquals(R.drawable.likev, shadowOf(first.findViewById(R.id.cupvote).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.liktbb, shadowOf(second.findViewById(R.id.cupvote).getBackground()).getCreatedFromResId());
    }

    @Test
    public void j10PostKeepsItsTextWhenNotSentReadsTheAttachmentOrSaysSoAndStampsA24hHour() throws Exception {
        setUpCourse();
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        feed(home);
        click(home.findViewById(R.id.data));
        Postmessage post = next(Postmessage.class);
        type(post, R.id.mytitle, "Late question");
        // With no network the post is refused and the typed title stays.
        offline(post, () -> click(post.findViewById(R.id.postdatabt)));
        assertEquals("Not Connected to Internet", toast());
        assertEquals("Late question", text(post, R.id.mytitle));
        // Picker supplies no "_data" column, so the screen cannot read the file and must report
        // it.
        pick(post, Uri.parse("content://picker/notes.pdf"));
        assertEquals("Could not read the attachment", toast());
        afternoon(() -> click(post.findViewById(R.id.postdatabt)));
        // afternoon fixes the hour at 14, or 15 if the clock ticks over; a 12-hour stamp would
        // fail.
        assertTrue(post.currentDateTimeString, post.currentDateTimeString.matches("\\S+ 1[45]:\\d\\d:\\d\\d"));
        home = next(CourseHome.class);
        feed(home, "Late question");

        click(home.findViewById(R.id.data));
        Postmessage again = next(Postmessage.class);
        // A file deleted before sending must be reported without clearing the typed title.
        pick(again, gone());
        type(again, R.id.mytitle, "Lost file");
        click(again.findViewById(R.id.postdatabt));
        assertTrue(toast(), toast().startsWith("Could not find file"));
        assertEquals("Lost file", text(again, R.id.mytitle));
    }

    @Test
    public void j11EditKeepsItsTextWhenNotSentReadsTheAttachmentOrSaysSoAndStampsA24hHour() throws Exception {
        setUpCourse();
        post(course, stud, "Mine");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        feed(home, "Mine");
        choose(menu(row(home, 0)), R.id.edit);
        Editmessage edit = next(Editmessage.class);
        type(edit, R.id.mytitle, "Mine, edited");
        offline(edit, () -> click(edit.findViewById(R.id.postdatabt)));
        // Editing follows the same rules as posting: no network, an unreadable pick and the
        // 24-hour stamp.
        assertEquals("Not Connected to Internet", toast());
        assertEquals("Mine, edited", text(edit, R.id.mytitle));
        pick(edit, Uri.parse("content://picker/notes.pdf"));
        assertEquals("Could not read the attachment", toast());
        afternoon(() -> click(edit.findViewById(R.id.postdatabt)));
        assertTrue(edit.currentDateTimeString, edit.currentDateTimeString.matches("\\S+ 1[45]:\\d\\d:\\d\\d"));
        home = next(CourseHome.class);
        feed(home, "Mine, edited");

        choose(menu(row(home, 0)), R.id.edit);
        Editmessage again = next(Editmessage.class);
        pick(again, gone());
        click(again.findViewById(R.id.postdatabt));
        assertTrue(toast(), toast().startsWith("Could not find file"));
        assertEquals("Mine, edited", text(again, R.id.mytitle));
    }

    @Test
    public void j12CommentKeepsItsTextWhenNotSentAndReadsTheAttachmentOrSaysSo() throws Exception {
        setUpCourse();
        post(course, inst, "Welcome");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        titles(home);
        click(row(home, 0).findViewById(R.id.mycomment));
        Comment c = next(Comment.class);
        pick(c, Uri.parse("content://picker/photo.jpg"));
        assertEquals("Could not read the attachment", toast());
        type(c, R.id.replay, "Plain reply");
        // A failed send keeps the reply text, and the retry while online lands it.
        offline(c, () -> click(c.findViewById(R.id.send)));
        assertEquals("Not Connected to Internet", toast());
        assertEquals("Plain reply", text(c, R.id.replay));
        click(c.findViewById(R.id.send));
        waitUntil(() -> replies(c).equals(List.of("Plain reply")));

        pick(c, gone());
        type(c, R.id.replay, "With lost file");
        click(c.findViewById(R.id.send));
        assertTrue(toast(), toast().startsWith("Could not find file"));
        assertEquals("With lost file", text(c, R.id.replay));
    }

    // ---- helpers of the cases above

    /** A file picker's provider: it names the file but, like most, keeps no "_data" column. */
    public static class Picker extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Gives this Uri back to the screen's file chooser (content://picker/... is served by Picker). */
    private static void pick(Activity a, Uri uri) {
        // Registered under the "picker" authority on each call, so any test may pick from it.
        Robolectric.setupContentProvider(Picker.class, "picker");
        click(a.findViewById(a instanceof Comment ? R.id.attachment : R.id.postbrowse));
        // Consumes the chooser intent and hands the Uri back as RESULT_OK.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        forgetStarted();
    }

    /** A picked file that is no longer there when the post is sent. */
    static Uri gone() throws Exception {
        // Creating and then deleting the file gives a path that was valid moments ago but is now
        // missing.
        File f = File.createTempFile("gone", ".pdf");
        f.delete();
        return Uri.fromFile(f);
    }

    /** Runs a step while the screen's device has no network. */
    private static void offline(Activity a, Runnable step) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the active network and sets none while the step runs, then restores the saved one.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        step.run();
        shadowOf(cm).setActiveNetworkInfo(on);
    }

    /** Runs a step in the afternoon: the time zone is set so that it is 14:xx (or just 15:00) here. */
    private static void afternoon(Runnable step) {
        TimeZone zone = TimeZone.getDefault();
        // The offset is 14 minus the current UTC hour. At UTC 09:xx this gives GMT+5, and at 20:xx
        // GMT-6, both showing 14:xx locally.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - java.time.OffsetDateTime.now(java.time.ZoneOffset.UTC).getHour())));
        try {
            step.run();
        } finally {
            // The default zone is restored even if the step throws, so later tests keep the real
            // zone.
            TimeZone.setDefault(zone);
        }
    }
}
