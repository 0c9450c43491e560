package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tortazo.incirkle.Adapter.Contacts1;
import com.tortazo.incirkle.Adapter.Contacts2;
import com.tortazo.incirkle.Controller.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DiscussionJobsTest extends JobTest {

    String inst, stud, course;

    /** Ivy teaches Botany; Sam is her student. */
    private void setUpCourse() throws Exception {
        inst = account("Ivy", "Reed", "ivy@mail.com");
        stud = account("Sam", "Cole", "sam@mail.com");
        course = course(inst, "ivy@mail.com", "Botany", "BOT1");
        join(course, "sam@mail.com");
    }

    private String post(String author, String title) throws Exception {
        return api("discussions", "course_id", course, "login_id", author, "discuss_name", title, "discussion", "Body", "date", "2026-01-01 10:00:00");
    }

    @Test
    public void j10PostsADiscussionWithAndWithoutAttachment() throws Exception {
        setUpCourse();
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        assertEquals(List.of(), titles(home));
        click(home.findViewById(R.id.data));
        Postmessage post = next(Postmessage.class);
        type(post, R.id.mytitle, "First question");
        type(post, R.id.mydataget, "What is a leaf?");
        click(post.findViewById(R.id.postdatabt));
        home = next(CourseHome.class);
        assertEquals(List.of("First question"), titles(home));

        click(row(home, 0).findViewById(R.id.myclick));
        post = next(Postmessage.class);
        byte[] bytes = "leaf notes".getBytes();
        attach(post, "notes", ".pdf", bytes);
        assertEquals("Attachment is ready to post", toast());
        type(post, R.id.mytitle, "With notes");
        click(post.findViewById(R.id.postdatabt));
        waitUntil(() -> stored("discussreview", "id", course, "usr_id", stud).contains(".pdf"));
        advance(1000);
        home = next(CourseHome.class);
        assertEquals(List.of("With notes", "First question"), titles(home));
        View top = row(home, 0);
        assertEquals("Click Here To Download This pdf File", ((TextView) top.findViewById(R.id.download)).getText().toString());
        assertEquals(View.GONE, row(home, 1).findViewById(R.id.download).getVisibility());
        assertEquals(new String(bytes), fetch(opened(top.findViewById(R.id.download), "http://www.forum-host.example/uploads/dicussion_files/")));
    }

    @Test
    public void j11StudentUpvotesFavouritesReportsAndEditsAndDeletesOwnPost() throws Exception {
        setUpCourse();
        post(inst, "Welcome");
        post(stud, "Mine");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        assertEquals(List.of("Mine", "Welcome"), titles(home));
        for (int i = 0; i < 2; i++) {
            click(row(home, 1).findViewById(R.id.Upvote));
            advance(1000);
            home = next(CourseHome.class);
            assertEquals(List.of("Mine", "Welcome"), titles(home));
            assertEquals("1 Upvote", ((TextView) row(home, 1).findViewById(R.id.Upvote)).getText().toString());
        }
        click(row(home, 1).findViewById(R.id.EducatorUpvote));
        assertEquals("You are not able to Provide Instructor  Upvote", toast());
        assertTrue(stored("discussreview", "id", course, "usr_id", stud).contains("\"upvoteincount\":\"0\""));

        click(row(home, 1).findViewById(R.id.fav));
        advance(1000);
        home = next(CourseHome.class);
        titles(home);
        assertEquals(R.drawable.goaldstar, shadowOf(row(home, 1).findViewById(R.id.fav).getBackground()).getCreatedFromResId());

        PopupMenu spam = menu(row(home, 1));
        assertNull(spam.getMenu().findItem(R.id.delete));
        choose(spam, R.id.adspam);
        CourseHome h = home;
        waitUntil(() -> titles(h).equals(List.of("Mine")));

        choose(menu(row(home, 0)), R.id.edit);
        Editmessage edit = next(Editmessage.class);
        assertEquals("Mine", ((TextView) edit.findViewById(R.id.mytitle)).getText().toString());
        type(edit, R.id.mytitle, "Mine, edited");
        click(edit.findViewById(R.id.postdatabt));
        home = next(CourseHome.class);
        assertEquals(List.of("Mine, edited"), titles(home));
        choose(menu(row(home, 0)), R.id.delete);
        CourseHome h2 = home;
        waitUntil(() -> titles(h2).isEmpty());
        assertFalse(stored("discussreview", "id", course, "usr_id", inst).contains("Mine"));
    }

    @Test
    public void j11InstructorUpvotesOnlyAsInstructorAndDeletesAnyPost() throws Exception {
        setUpCourse();
        post(stud, "Sam asks");
        post(inst, "Ivy says");
        CourseHome home = (CourseHome) logIn("ivy@mail.com", CourseHome.class);
        assertEquals(List.of("Ivy says", "Sam asks"), titles(home));
        click(row(home, 1).findViewById(R.id.Upvote));
        assertEquals("You are able to Provide Instructor Upvote only", toast());
        for (int i = 0; i < 2; i++) {
            click(row(home, 1).findViewById(R.id.EducatorUpvote));
            advance(1000);
            home = next(CourseHome.class);
            titles(home);
            assertEquals("        1 instructor Upvote", ((TextView) row(home, 1).findViewById(R.id.EducatorUpvote)).getText().toString());
            assertEquals("0 Upvote", ((TextView) row(home, 1).findViewById(R.id.Upvote)).getText().toString());
        }
        assertTrue(((TextView) row(home, 0).findViewById(R.id.mytvname)).getText().toString().endsWith(" (Instructor)"));
        assertTrue(menu(row(home, 0)).getMenu().findItem(R.id.edit) != null);
        PopupMenu other = menu(row(home, 1));
        assertNull(other.getMenu().findItem(R.id.edit));
        assertNull(other.getMenu().findItem(R.id.adspam));
        choose(other, R.id.delete);
        CourseHome h = home;
        waitUntil(() -> titles(h).equals(List.of("Ivy says")));
    }

    @Test
    public void j12CommentsListAddAttachUpvoteEditDelete() throws Exception {
        setUpCourse();
        post(inst, "Welcome");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        titles(home);
        click(row(home, 0).findViewById(R.id.mycomment));
        Comment comment = next(Comment.class);
        click(comment.findViewById(R.id.send));
        assertEquals("Please enter comment.", ((TextView) comment.findViewById(R.id.replay)).getError().toString());
        type(comment, R.id.replay, "Plain reply");
        click(comment.findViewById(R.id.send));
        Comment c1 = comment;
        waitUntil(() -> replies(c1).equals(List.of("Plain reply")));

        byte[] bytes = "photo notes".getBytes();
        attach(comment, "photo", ".txt", bytes);
        type(comment, R.id.replay, "With file");
        click(comment.findViewById(R.id.send));
        waitUntil(() -> stored("discussgetreview", "discuss_id", "1", "login_id", stud).contains(".txt"));
        advance(2000);
        comment = next(Comment.class);
        Comment c2 = comment;
        waitUntil(() -> replies(c2).equals(List.of("Plain reply", "With file")));
        assertEquals(View.GONE, reply(comment, 0).findViewById(R.id.download).getVisibility());
        assertEquals(new String(bytes), fetch(opened(reply(comment, 1).findViewById(R.id.download), "http://www.backend.example/uploads/documents/")));

        for (int i = 0; i < 2; i++) {
            click(reply(comment, 0).findViewById(R.id.cupvote));
            waitUntil(() -> ((TextView) reply(c2, 0).findViewById(R.id.cupvote)).getText().toString().equals("1 UPVOTE"));
        }
        click(reply(comment, 0).findViewById(R.id.cinsupvote));
        assertEquals("You are not able to Provide Educatore Upvote", toast());

        choose(menu(reply(comment, 0).findViewById(R.id.cdltrply)), R.id.edit);
        Editmessage edit = next(Editmessage.class);
        assertEquals("Plain reply", ((TextView) edit.findViewById(R.id.mydataget)).getText().toString());
        type(edit, R.id.mydataget, "Edited reply");
        click(edit.findViewById(R.id.postdatabt));
        Comment c3 = next(Comment.class);
        waitUntil(() -> replies(c3).equals(List.of("Edited reply", "With file")));
        assertEquals("1 UPVOTE", ((TextView) reply(c3, 0).findViewById(R.id.cupvote)).getText().toString());
        choose(menu(reply(c3, 1).findViewById(R.id.cdltrply)), R.id.delete);
        waitUntil(() -> replies(c3).equals(List.of("Edited reply")));
    }

    @Test
    public void j12InstructorUpvotesRepliesOnlyAsInstructorAndDeletesAnyReply() throws Exception {
        setUpCourse();
        post(inst, "Welcome");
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
        assertEquals(View.INVISIBLE, reply(sam, 1).findViewById(R.id.cdltrply).getVisibility());

        home = logOut(home, "ivy@mail.com");
        titles(home);
        click(row(home, 0).findViewById(R.id.mycomment));
        Comment ivy = next(Comment.class);
        waitUntil(() -> replies(ivy).size() == 2);
        click(reply(ivy, 1).findViewById(R.id.cupvote));
        assertEquals("You are able to Provide Educatore Upvote only", toast());
        for (int i = 0; i < 2; i++) {
            click(reply(ivy, 1).findViewById(R.id.cinsupvote));
            waitUntil(() -> ((TextView) reply(ivy, 1).findViewById(R.id.cinsupvote)).getText().toString().equals("1 instructor Upvote"));
        }
        assertEquals("0 UPVOTE", ((TextView) reply(ivy, 1).findViewById(R.id.cupvote)).getText().toString());
        PopupMenu menu = menu(reply(ivy, 1).findViewById(R.id.cdltrply));
        assertNull(menu.getMenu().findItem(R.id.edit));
        choose(menu, R.id.delete);
        waitUntil(() -> replies(ivy).equals(List.of("Sam's reply")));
    }

    @Test
    public void j20NotificationsListMarkSeenAndOpenTheirCourse() throws Exception {
        setUpCourse();
        String zoo = course(inst, "ivy@mail.com", "Zoology", "ZOO1");
        join(zoo, "sam@mail.com");
        api("discussions", "course_id", zoo, "login_id", inst, "discuss_name", "Field trip", "discussion", "Bring boots", "date", "2026-01-01 10:00:00");
        post(stud, "Sam's note");
        CourseHome home = (CourseHome) logIn("sam@mail.com", CourseHome.class);
        assertEquals(List.of("Sam's note"), titles(home));
        TextView badge = home.findViewById(R.id.notification);
        assertEquals("1", badge.getText().toString());
        assertEquals(R.drawable.notificationv, shadowOf(badge.getBackground()).getCreatedFromResId());

        click(badge);
        Mynotifications notes = next(Mynotifications.class);
        ListView list = notes.findViewById(R.id.commentlist);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View r = list.getAdapter().getView(0, null, list);
        assertEquals("Zoology", ((TextView) r.findViewById(R.id.notcourse)).getText().toString());
        assertEquals("Field trip", ((TextView) r.findViewById(R.id.nottitle)).getText().toString());
        assertEquals("Ivy Reed", ((TextView) r.findViewById(R.id.notname)).getText().toString());
        waitUntil(() -> stored("discussreview", "id", zoo, "usr_id", stud).contains("\"notification\":\"0\""));

        shadowOf(list).performItemClick(0);
        home = next(CourseHome.class);
        assertEquals(List.of("Field trip"), titles(home));
        assertEquals("Zoology", home.getSupportActionBar().getTitle().toString());
        assertEquals(R.drawable.notificationg, shadowOf(home.findViewById(R.id.notification).getBackground()).getCreatedFromResId());
    }

    // ---- helpers

    /** Waits until the feed shows the discussion data (the reply to discussreview), then returns its titles. */
    private static List<String> titles(CourseHome home) {
        ListView[] lv = new ListView[1];
        waitUntil(() -> (lv[0] = home.findViewById(R.id.coureshomlist)) != null && lv[0].getAdapter() != null
                && !data().contains("\"cid\"") && data().split("\"discuss_id\"", -1).length - 1 == lv[0].getAdapter().getCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv[0].getAdapter().getCount(); i++) out.add(((Contacts1) lv[0].getAdapter().getItem(i)).getpurpose());
        return out;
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
        View button = row.findViewById(R.id.mymenu);
        click(button == null ? row : button);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu popup, int item) {
        forgetStarted();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Picks a real file through the screen's file chooser. */
    private static void attach(Activity a, String name, String ext, byte[] bytes) throws Exception {
        File f = File.createTempFile(name, ext);
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        click(a.findViewById(a instanceof Comment ? R.id.attachment : R.id.postbrowse));
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        forgetStarted();
    }

    /** Clicks a download button and returns the URL it opens. */
    private static String opened(View button, String prefix) {
        forgetStarted();
        click(button);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String url = view.getData().toString();
        assertTrue(url, url.startsWith(prefix) && url.length() > prefix.length());
        return url;
    }

    private static String fetch(String url) throws Exception {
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
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        next(Home.class);
        assertFalse(((Session) RuntimeEnvironment.getApplication()).status);
        return (CourseHome) logIn(email, CourseHome.class);
    }
}
