/*
 * Robolectric tests drive the clicker screens end to end: an instructor adds questions in
 * ClickerActivity, views per-question pie charts in the PieChartActivity pager and leaves through
 * a confirm dialog, while a student answers in StartQuizActivity. Each test works through UI
 * helpers, then checks the backend's stored questions by posting forms to webservice.php through
 * ws. The setup creates one instructor and one course before every test. fac and cid keep those
 * ids for the questions and count queries.
 */
package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ClickerJobsTest extends JobTest {

    private String fac, cid;

    @Before
    public void instructorWithCourse() throws Exception {
        fac = account("Ina", "Prof", "ina@mail.com");
        cid = course(fac, "ina@mail.com", "Physics", "PH1");
    }

    @Test
    public void instructorAddsQuestionsSeesPieChartsAndStartsNewClicker() {
        ClickerActivity c = clicker(logIn("ina@mail.com", CourseHome.class));
        waitUntil(() -> visible(c, R.id.add_quiz_layout));
        assertEquals("Question: 1", text(c, R.id.question_title));
        type(c, R.id.write_question_edit_text, "Is the sky blue?");
        click(c.findViewById(R.id.add_question_linear_layout));
        waitUntil(() -> "Question added successfully.".equals(toast()));
        click(c.findViewById(R.id.choiceRadio));
        type(c, R.id.write_question_edit_text, "Pick a planet");
        type(c, R.id.choices_txt, "4");
        // The test expects two stored questions right after this tap, so the form filled in but
        // not added is saved on the way to the results.
        click(c.findViewById(R.id.result_button));

        PieChartActivity p = next(PieChartActivity.class);
        assertEquals(2, questions().length());
        View page = page(p, 0);
        assertEquals("Is the sky blue?", text(page, R.id.question_desc));
        // Nobody has answered yet, so the data set's label reports zero students.
        assertEquals("No Students: 0", chart(page).getDataSet().getLabel());
        click(page.findViewById(R.id.frwd_img));
        View second = page(p, 1);
        assertEquals("Question: 2", text(second, R.id.question_label));
        assertEquals("Pick a planet", text(second, R.id.question_desc));

        // Refresh starts a new PieChartActivity, which opens again at page 0.
        click(second.findViewById(R.id.btn_refresh));
        PieChartActivity again = next(PieChartActivity.class);
        assertEquals("Is the sky blue?", text(page(again, 0), R.id.question_desc));

        click(page(again, 0).findViewById(R.id.start_next_quiz));
        // Starting the next quiz asks the leave-clicker question; a yes empties the course's
        // questions and opens a fresh ClickerActivity.
        answer(true);
        ClickerActivity fresh = next(ClickerActivity.class);
        assertEquals(0, questions().length());
        waitUntil(() -> visible(fresh, R.id.add_quiz_layout));
    }

    @Test
    public void leavingTheClickerAsksThenDeletesTheQuestions() throws Exception {
        ClickerActivity c = clicker(logIn("ina@mail.com", CourseHome.class));
        waitUntil(() -> visible(c, R.id.add_quiz_layout));
        click(c.findViewById(R.id.add_question_linear_layout));
        waitUntil(() -> "Question added successfully.".equals(toast()));
        // The first back is refused, so the question survives; only the second back, confirmed,
        // deletes it.
        back(c);
        answer(false);
        assertEquals(1, questions().length());
        back(c);
        answer(true);
        waitUntil(() -> "Clicker deleted.".equals(toast()));
        next(CourseHome.class);
        assertEquals(0, questions().length());
    }

    @Test
    public void addQuestionFormChecksChoicesAndNumbersUntitledQuestions() throws Exception {
        ClickerActivity c = clicker(logIn("ina@mail.com", CourseHome.class));
        waitUntil(() -> visible(c, R.id.add_quiz_layout));
        click(c.findViewById(R.id.choiceRadio));
        assertTrue(visible(c, R.id.linear_layout));
        // Eleven choices are rejected by both the add and the result buttons, and the title stays
        // at 1 because nothing was saved.
        type(c, R.id.choices_txt, "11");
        click(c.findViewById(R.id.add_question_linear_layout));
        assertEquals("Maximum 10 Choices are allowed", toast());
        click(c.findViewById(R.id.result_button));
        assertEquals("Maximum 10 Choices are allowed", toast());
        assertEquals("Question: 1", text(c, R.id.question_title));

        type(c, R.id.choices_txt, "10");
        click(c.findViewById(R.id.add_question_linear_layout));
        waitUntil(() -> "Question added successfully.".equals(toast()));
        // A successful add resets the form: the number moves on, true/false is checked again and
        // the choices box is cleared.
        assertEquals("Question: 2", text(c, R.id.question_title));
        assertTrue(((RadioButton) c.findViewById(R.id.trueFalseRadio)).isChecked());
        assertEquals("", text(c, R.id.choices_txt));
        JSONObject q = questions().getJSONObject(0);
        // The question was added with no text, and the stored text is its number, "1"; ten choices
        // give ten answer entries.
        assertEquals("1", q.getString("clicker_question"));
        assertEquals(10, q.getJSONArray("answer").length());

        click(c.findViewById(R.id.choiceRadio));
        click(c.findViewById(R.id.add_question_linear_layout));
        // Multiple choice with an empty count is refused, so the store still holds only one
        // question.
        waitUntil(() -> "Please enter the number of options (1 to 10).".equals(toast()));
        assertEquals(1, questions().length());
    }

    @Test
    public void studentStartsTheQuizAndTheAnswerReachesTheInstructor() throws Exception {
        account("Stu", "Dent", "stu@mail.com");
        join(cid, "stu@mail.com");
        CourseHome home = (CourseHome) logIn("stu@mail.com", CourseHome.class);
        ClickerActivity none = clicker(home);
        waitUntil(() -> visible(none, R.id.error_message));
        // With no questions stored, a student sees only the error message, with no start, add or
        // result controls.
        assertTrue(!visible(none, R.id.start_button) && !visible(none, R.id.add_quiz_layout) && !visible(none, R.id.result_button));
        shadowOf(none).clickMenuItem(R.id.action_notifications);
        assertEquals("Oops!...No Quiz to start.", toast());

        // Questions are inserted straight into the backend: option "T" makes a true/false question
        // and "3" a three-choice one.
        ws("insert", "question", "Is the sky blue?", "option", "T", "login_id", fac, "course_id", cid);
        ws("insert", "question", "Pick one", "option", "3", "login_id", fac, "course_id", cid);
        ClickerActivity c = clicker(home);
        waitUntil(() -> visible(c, R.id.start_button));
        assertTrue(visible(c, R.id.start_message) && !visible(c, R.id.error_message) && !visible(c, R.id.add_quiz_layout));
        click(c.findViewById(R.id.start_button));
        StartQuizActivity quiz = next(StartQuizActivity.class);
        View first = page(quiz, 0);
        assertEquals("Que: Is the sky blue?", text(first, R.id.question));
        // Two questions are stored, so the first page reports one remaining.
        assertEquals("1 Question Remains", text(first, R.id.remain_count_text));
        click(radio(first, "True"));
        waitUntil(() -> "Answer submitted.".equals(toast()));
        click(first.findViewById(R.id.frwd_img));
        View second = page(quiz, 1);
        assertEquals("Que: Pick one", text(second, R.id.question));
        assertTrue(visible(second, R.id.btn_submit));
        click(radio(second, "3"));
        // count(1, 2) reads the second question's third answer, the "3" just picked, so its count
        // becomes "1" once the submission is stored.
        waitUntil(() -> "Answer submitted.".equals(toast()) && "1".equals(count(1, 2)));

        clicker(logIn("ina@mail.com", CourseHome.class));
        // Once answers exist, the instructor's clicker moves on to the chart screen without
        // further taps.
        PieChartActivity p = next(PieChartActivity.class);
        PieData data = chart(page(p, 0));
        assertEquals("1 Students answered", data.getDataSet().getLabel());
        assertEquals(Arrays.asList("% True", "% False"), data.getXVals());
        // The single answer was True, giving 100 percent True and 0 percent False.
        assertEquals(100f, data.getDataSet().getYVals().get(0).getVal(), 0f);
        assertEquals(0f, data.getDataSet().getYVals().get(1).getVal(), 0f);
    }

    private static ClickerActivity clicker(Activity home) {
        // Earlier started activities are cleared first, so next() returns the ClickerActivity this
        // menu tap opens.
        forgetStarted();
        shadowOf(home).clickMenuItem(R.id.action_clicker);
        return next(ClickerActivity.class);
    }

    /** The view of the pager's fragment for page n, once the pager shows it. */
    private static View page(AppCompatActivity a, int n) {
        ViewPager pager = a.findViewById(R.id.pager);
        View[] v = new View[1];
        waitUntil(() -> {
            // The pager must have an adapter and show page n before its fragments are searched.
            if (pager.getAdapter() == null || pager.getCurrentItem() != n) return false;
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f.getArguments().getInt("current_page") == n && f.getView() != null) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    private static PieData chart(View page) {
        return ((PieChart) page.findViewById(R.id.chart)).getData();
    }

    private static View radio(View page, String label) {
        // The radio buttons are children of the first child of radioAnswerType; a missing label
        // fails the test and names the label.
        ViewGroup group = (ViewGroup) ((ViewGroup) page.findViewById(R.id.radioAnswerType)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++)
            if (((RadioButton) group.getChildAt(i)).getText().toString().equals(label)) return group.getChildAt(i);
        throw new AssertionError(label);
    }

    /** Taps the toolbar's back arrow. */
    private static void back(ClickerActivity c) {
        Toolbar t = c.findViewById(R.id.toolbar_on_clicker);
        for (int i = 0; i < t.getChildCount(); i++)
            if (t.getChildAt(i) instanceof ImageButton) click(t.getChildAt(i));
    }

    /** Answers the confirm dialog. */
    private static void answer(boolean yes) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is checked first so that any other dialog fails the test.
        assertEquals("Do you want to leave clicker?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        click(((AlertDialog) d).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean visible(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JSONArray questions() {
        try {
            // A "get" request returns the course's questions under login_result. Checked
            // exceptions become AssertionError so that lambdas passed to waitUntil can call this.
            return new JSONObject(ws("get", "login_id", fac, "course_id", cid)).getJSONArray("login_result");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String count(int question, int answer) {
        try {
            // Both indices are zero-based positions in the JSON arrays.
            return questions().getJSONObject(question).getJSONArray("answer").getJSONObject(answer).getString("ans_count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** POSTs a form to the stand-in's webservice.php, as WebServiceBase does. */
    private static String ws(String act, String... kv) throws Exception {
        // The action goes in the query string and the fields go in the form body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/webservice.php?act=" + act).openConnection();
        StringBuilder body = new StringBuilder();
        // kv is read in key/value pairs, with only values URL-encoded. For example, ("login_id",
        // "5", "course_id", "7") gives "login_id=5&course_id=7". An odd length throws.
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // HttpURLConnection sends a request with output as POST instead of GET.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // Reading the input stream completes the request and returns the reply decoded as
            // UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
