// Stand-in for the app's PHP web service (api.php, webservice.php), used for tests and the README start: its in-memory store.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class User {
        String id, first, last, email, password, gender, googleId = "", status = "0", token;
        String name() { return first + " " + last; }
    }

    static final class Institute { String id, name, city, country; }

    static final class Course {
        String id, instituteId, name, no, code, faculty, durFrom, durTo;
        final List<String> tas = new ArrayList<>(), students = new ArrayList<>();
    }

    static final class Discussion {
        String id, courseId, authorId, title, body, file = "", date;
        final Set<String> stVotes = new LinkedHashSet<>(), inVotes = new LinkedHashSet<>();
        final Set<String> favourites = new LinkedHashSet<>(), spam = new LinkedHashSet<>();
    }

    static final class Reply {
        String id, discussId, authorId, text, file = "", date;
        final Set<String> stVotes = new LinkedHashSet<>(), inVotes = new LinkedHashSet<>();
    }

    /** An activity, a document or an assignment: the three tabs share one shape. */
    static final class Post { String id, kind, courseId, authorId, heading, description, file = "", date; }

    static final class Submission { String id, assignmentId, courseId, studentId, file = "", date; }

    static final class Notice { String id, userId, discussId; boolean seen; }

    static final class Question {
        String id, loginId, courseId, text;
        final List<Answer> answers = new ArrayList<>();
    }

    static final class Answer { String id, questionId, text; int count; }

    /** course is a course id or enrolment code, student a user id or e-mail. */
    static final class Mark { String course, student, exam; int value; }

    final List<User> users = new ArrayList<>();
    final List<Institute> institutes = new ArrayList<>();
    final List<Course> courses = new ArrayList<>();
    final List<Discussion> discussions = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Submission> submissions = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();
    final List<Mark> marks = new ArrayList<>();
    final List<String> countries, cities;
    String lastMail = "";
    private final Map<String, Integer> seq = new HashMap<>();

    Store(File dataDir) {
        countries = lines(new File(dataDir, "countries.txt"));
        cities = lines(new File(dataDir, "cities.txt"));
        for (String line : lines(new File(dataDir, "marks.txt"))) {
            String[] f = line.split("\\|");
            if (f.length == 4) setMark(f[0].trim(), f[1].trim(), f[2].trim(), Integer.parseInt(f[3].trim()));
        }
    }

    private static List<String> lines(File file) {
        List<String> out = new ArrayList<>();
        if (!file.isFile()) return out;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) out.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return out;
    }

    String next(String kind) { return String.valueOf(seq.merge(kind, 1, Integer::sum)); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    String first(String userId) { User u = user(userId); return u == null ? "" : u.first; }

    String last(String userId) { User u = user(userId); return u == null ? "" : u.last; }

    Course course(String id) {
        for (Course c : courses) if (c.id.equals(id)) return c;
        return null;
    }

    Discussion discussion(String id) {
        for (Discussion d : discussions) if (d.id.equals(id)) return d;
        return null;
    }

    Reply reply(String id) {
        for (Reply r : replies) if (r.id.equals(id)) return r;
        return null;
    }

    Post post(String kind, String id) {
        for (Post p : posts) if (p.kind.equals(kind) && p.id.equals(id)) return p;
        return null;
    }

    Answer answer(String id) {
        for (Question q : questions) for (Answer a : q.answers) if (a.id.equals(id)) return a;
        return null;
    }

    boolean isFaculty(Course c, User u) { return u != null && c.faculty.equals(u.id); }

    static boolean has(List<String> emails, String email) {
        for (String e : emails) if (e.equalsIgnoreCase(email)) return true;
        return false;
    }

    static void remove(List<String> emails, String email) { emails.removeIf(e -> e.equalsIgnoreCase(email)); }

    boolean isMember(Course c, User u) {
        return u != null && (isFaculty(c, u) || has(c.tas, u.email) || has(c.students, u.email));
    }

    List<User> members(Course c) {
        List<User> out = new ArrayList<>();
        for (User u : users) if (isMember(c, u)) out.add(u);
        return out;
    }

    List<User> students(Course c) {
        List<User> out = new ArrayList<>();
        for (String e : c.students) { User u = userByEmail(e); if (u != null) out.add(u); }
        return out;
    }

    int unseen(String userId) {
        int n = 0;
        for (Notice x : notices) if (x.userId.equals(userId) && !x.seen) n++;
        return n;
    }

    void deleteDiscussion(Discussion d) {
        discussions.remove(d);
        replies.removeIf(r -> r.discussId.equals(d.id));
        notices.removeIf(x -> x.discussId.equals(d.id));
    }

    // Marks and grades: each exam is out of 100; the letter follows the average mark.

    void setMark(String course, String student, String exam, int value) {
        marks.removeIf(m -> m.course.equals(course) && m.student.equals(student) && m.exam.equals(exam));
        Mark m = new Mark();
        m.course = course;
        m.student = student;
        m.exam = exam;
        m.value = value;
        marks.add(m);
    }

    private static boolean is(String ref, String id, String key) { return ref.equals(id) || ref.equalsIgnoreCase(key); }

    List<String> exams(Course c) {
        Set<String> out = new LinkedHashSet<>();
        for (Mark m : marks) if (is(m.course, c.id, c.code)) out.add(m.exam);
        return new ArrayList<>(out);
    }

    int mark(Course c, User u, String exam) {
        int v = 0;
        for (Mark m : marks)
            if (m.exam.equals(exam) && is(m.course, c.id, c.code) && is(m.student, u.id, u.email)) v = m.value;
        return v;
    }

    String marksOf(Course c, User u) {
        StringBuilder b = new StringBuilder();
        for (String e : exams(c)) b.append(b.length() == 0 ? "" : ",").append(mark(c, u, e));
        return b.toString();
    }

    int total(Course c, User u) {
        int t = 0;
        for (String e : exams(c)) t += mark(c, u, e);
        return t;
    }

    String letter(Course c, User u) {
        int n = exams(c).size();
        if (n == 0) return "";
        int t = total(c, u);
        return t >= 90 * n ? "A" : t >= 80 * n ? "B" : t >= 70 * n ? "C" : t >= 60 * n ? "D" : "F";
    }
}
