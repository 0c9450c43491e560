package com.tortazo.incirkle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Backend;

/** Base of the job tests: the backend stand-in with a fresh store, and the steps many jobs share. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    static final String PASSWORD = "secret1";

    @Before
    public void freshBackend() throws Exception {
        Backend.start();
        Backend.reset();
        for (Class<?> c : new Class<?>[]{Session.class, Const.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                if (f.getType() == String.class) f.set(null, "");
                else if (f.getType() == int.class) f.setInt(null, 0);
            }
        }
        Const.load_once = 1;
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets every request sent so far (they share one serial executor) be answered and its reply handled,
     * three rounds deep for replies that send further requests.
     */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            waitUntil(() -> done.getCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the app's delayed posts (Handler.postDelayed) run. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next screen the app starts and launches it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        org.junit.Assert.assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return launch(expected, started[0]);
    }

    /** Drops screens started so far, so that next() sees only what follows. */
    static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** POSTs a form to the stand-in's api.php, the way the app's BackgroundWorker does. */
    static String api(String endpoint, String... keysAndValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/Android-Web-Services/api.php/" + endpoint).openConnection();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the verification link of the stand-in's last mail. */
    static void verifyLastMail() throws Exception {
        Matcher m = Pattern.compile("http://\\S+/verify\\S*").matcher(Backend.lastMail());
        org.junit.Assert.assertTrue(Backend.lastMail(), m.find());
        new URL(m.group()).openStream().close();
    }

    /** Signs up and verifies an account; returns its user id. */
    static String account(String first, String last, String email) throws Exception {
        api("register", "emailid", email, "reg_password", PASSWORD, "first_name", first, "lastname", last,
                "gender", "Female", "id", "", "date", "2026-01-01 10:00:00");
        verifyLastMail();
        return new JSONObject(api("login", "emailid", email, "password", PASSWORD))
                .getJSONArray("server_responce").getJSONObject(0).getString("id");
    }

    /** Creates an institute and a course in it taught by facultyId; returns the course id. */
    static String course(String facultyId, String facultyEmail, String name, String code) throws Exception {
        String institute = api("createinstitute", "city", "Pune", "institute_name", name + " Institute", "country", "India");
        String list = api("insertdata", "course_code", code, "courseno", "C" + code, "course_name", name,
                "institute_id", institute, "faculty", facultyId, "dur_from", "2026-01-01", "dur_to", "2026-06-30",
                "teach_assist", facultyEmail + ",", "invite_stud", "nobody@mail.com");
        org.json.JSONArray courses = new JSONObject(list).getJSONArray("server_responce");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getString("course_code").equals(code)) return courses.getJSONObject(i).getString("course_id");
        }
        throw new AssertionError("course not created: " + list);
    }

    static void join(String courseId, String email) throws Exception {
        org.junit.Assert.assertEquals("1", api("coursecode", "corid", courseId, "emailid", email));
    }

    /** Logs in through the Login screen and launches the screen it opens (Home or CourseHome). */
    static Activity logIn(String email, Class<? extends Activity> lands) {
        Login login = launch(Login.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, PASSWORD);
        forgetStarted();
        click(login.findViewById(R.id.btn_login));
        return next(lands);
    }
}
