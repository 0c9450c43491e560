/*
 * Holds app-wide mutable state and the endpoint addresses the app calls. The statics at the top
 * are shared by every caller without synchronization, so one screen can set a value such as a
 * course or login id for another screen to read later. The URL constants come in two groups: paths
 * appended to the api.php base, and webservice.php requests that choose an action through the act
 * query parameter.
 */
package com.tortazo.incirkle.Controller;

public class Const {

    /**
     * Empty until some caller assigns it, so readers must treat an empty string as not yet set.
     */
    public static String tab_name = "";
    public static String edit_edit = "";
    /**
     * reload_or_not starts at 0 while load_once starts at 1, so code that uses them as flags sees
     * opposite defaults.
     */
    public static int reload_or_not = 0;
    public static int load_once = 1;
    /**
     * This starts empty and pairs with refresh_login_id, so setting only one leaves a mismatched
     * pair for readers.
     */
    public static String refresh_course_id = "";
    public static String refresh_login_id = "";
    public static String after_edit_pager = "";
    public static String inst_name = "";
    /**
     * my_loginId, my_courseId and my_facultyId are plain statics, so their values last only as
     * long as the process.
     */
    public static String my_loginId = "";
    public static String my_courseId = "";
    public static String my_facultyId = "";
    /**
     * comment_position and test_position default to 0, which is also a valid first index, so 0
     * cannot mean unset.
     */
    public static int comment_position = 0;
    public static int test_position = 0;


    //url for all web services

    public static final String BASE_URL="https://backend.example/Android-Web-Services/api.php";
    /**
     * add_question, delete_quiz, delete_bck_but and update_answer go to webservice.php and choose
     * the server action through the act parameter, not a path segment.
     */
    public static final String add_question="https://backend.example/webservice.php?act=insert";
    public static final String delete_quiz="https://backend.example/webservice.php?act=delete";
    /**
     * Most of the endpoints from here on are the api.php base followed by one path segment naming
     * the operation.
     */
    public static final String REGISTERURL="https://backend.example/Android-Web-Services/api.php/register";
    public static final String LOGIN_URL="https://backend.example/Android-Web-Services/api.php/login";
    /**
     * The constant named spam points at the span segment. The path text, not the Java name, is
     * what the server receives.
     */
    public static final String spam="https://backend.example/Android-Web-Services/api.php/span";
    public static final String spanstatus="https://backend.example/Android-Web-Services/api.php/spanstatus";
    public static final String delete_bck_but="https://backend.example/webservice.php?act=delete_bck_but";
    public static final String update_answer="https://backend.example/webservice.php?act=updcount";
    public static final String facultyname="https://backend.example/Android-Web-Services/api.php/facultyname";
    public static final String comments="https://backend.example/Android-Web-Services/api.php/comments";
    public static final String fetchalldata="https://backend.example/Android-Web-Services/api.php/fetchalldata";
    /**
     * Unlike the entries around it, img is a bare host name with no scheme or api path.
     */
    public static final String img="www.google.com";
    public static final String city="https://backend.example/Android-Web-Services/api.php/city";
    public static final String country="https://backend.example/Android-Web-Services/api.php/country";
    public static final String Courses="https://backend.example/Android-Web-Services/api.php/Courses";
    public static final String upvote="https://backend.example/Android-Web-Services/api.php/upvote";
    public static final String institute="https://backend.example/Android-Web-Services/api.php/institute";
    /**
     * Google sign-in has its own route, separate from LOGIN_URL.
     */
    public static final String GoogleLOGIN_URL="https://backend.example/Android-Web-Services/api.php/googlelogin";
    /**
     * The constant named faculty maps to the inst_upvotes route, so its name does not show which
     * request it sends.
     */
    public static final String faculty="https://backend.example/Android-Web-Services/api.php/inst_upvotes";
    /**
     * grade, grade_student and grade_new map to the grade, grade_student and grade_final segments,
     * so grade_new's name differs from its path.
     */
    public static final String grade="https://backend.example/Android-Web-Services/api.php/grade";
    public static final String grade_student="https://backend.example/Android-Web-Services/api.php/grade_student";
    public static final String grade_new="https://backend.example/Android-Web-Services/api.php/grade_final";
    public static final String updatepassword="https://backend.example/Android-Web-Services/api.php/updatepassword";
    public static final String classperformance="https://backend.example/Android-Web-Services/api.php/classperformance";
    public static final String forgotpassword="https://backend.example/Android-Web-Services/api.php/forgotpassword";
    public static final String coursecode="https://backend.example/Android-Web-Services/api.php/coursecode";
    /**
     * favrote targets the addfavourite route.
     */
    public static final String favrote="https://backend.example/Android-Web-Services/api.php/addfavourite";
    /**
     * Four course update routes follow, one each for duration, number and two kinds of invitation.
     */
    public static final String updatecourseduration="https://backend.example/Android-Web-Services/api.php/updatecourseduration";
    public static final String updatecourseno="https://backend.example/Android-Web-Services/api.php/updatecourseno";
    public static final String updatecourseinviteteach="https://backend.example/Android-Web-Services/api.php/updatecourseinviteteach";
    public static final String updatecourseinvite="https://backend.example/Android-Web-Services/api.php/updatecourseinvite";
    public static final String updateuser="https://backend.example/Android-Web-Services/api.php/updateuser";
    public static final String documents="https://backend.example/Android-Web-Services/api.php/documents";
    public static final String aboutcourse="https://backend.example/Android-Web-Services/api.php/aboutcourse";
    public static final String coursestds="https://backend.example/Android-Web-Services/api.php/coursestds";
    public static final String usercoursedetail="https://backend.example/Android-Web-Services/api.php/usercoursedetail";
    public static final String courseteachassist="https://backend.example/Android-Web-Services/api.php/courseteachassist";
    /**
     * Inserting, editing and deleting documents, assignments and activities each use their own
     * route rather than one route with a mode.
     */
    public static final String insertactivitiesdata="https://backend.example/Android-Web-Services/api.php/insertactivitiesdata";
    public static final String editdocument="https://backend.example/Android-Web-Services/api.php/editdocument";
    public static final String insertdocument="https://backend.example/Android-Web-Services/api.php/insertdocument";
    public static final String dltdocument="https://backend.example/Android-Web-Services/api.php/dltdocument";
    public static final String dltassignment="https://backend.example/Android-Web-Services/api.php/dltassignment";
    public static final String discussreview="https://backend.example/Android-Web-Services/api.php/discussreview";
    public static final String activities="https://backend.example/Android-Web-Services/api.php/activities";
    public static final String createinstitute="https://backend.example/Android-Web-Services/api.php/createinstitute";
    public static final String insertassignment="https://backend.example/Android-Web-Services/api.php/insertassignment";
    public static final String editassignment="https://backend.example/Android-Web-Services/api.php/editassignment";
    public static final String assignment="https://backend.example/Android-Web-Services/api.php/assignment";
    public static final String assigndocument="https://backend.example/Android-Web-Services/api.php/assigndocument";
    public static final String discussgetreview="https://backend.example/Android-Web-Services/api.php/discussgetreview";
    public static final String assignmentdata="https://backend.example/Android-Web-Services/api.php/assignmentdata";
    /**
     * The doubled a in getaassignment is part of the route text sent to the server.
     */
    public static final String getaassignment="https://backend.example/Android-Web-Services/api.php/getaassignment";
    public static final String assignmentupload="https://backend.example/Android-Web-Services/api.php/assignmentupload";
    public static final String getstdassignment="https://backend.example/Android-Web-Services/api.php/getstdassignment";
    public static final String updateassignment="https://backend.example/Android-Web-Services/api.php/updateassignment";
    public static final String deletediscussions="https://backend.example/Android-Web-Services/api.php/deletediscussions";
    public static final String insertdata="https://backend.example/Android-Web-Services/api.php/insertdata";
    public static final String discussions="https://backend.example/Android-Web-Services/api.php/discussions";
    public static final String discussionreply="https://backend.example/Android-Web-Services/api.php/discussionreply";
    public static final String editactivity="https://backend.example/Android-Web-Services/api.php/editactivity";
    public static final String uploaddata="https://backend.example/Android-Web-Services/api.php/uploaddata";
    public static final String dltactivities="https://backend.example/Android-Web-Services/api.php/dltactivities";
    public static final String notification="https://backend.example/Android-Web-Services/api.php/notification";
    /**
     * Replies to comments go to one of two routes, addcommentreplyst or addcommentreplyins, and
     * the caller picks which.
     */
    public static final String addcommentreplyst="https://backend.example/Android-Web-Services/api.php/addcommentreplyst";
    public static final String addcommentreplyins="https://backend.example/Android-Web-Services/api.php/addcommentreplyins";
    public static final String editpost="https://backend.example/Android-Web-Services/api.php/editpost";
    public static final String removestudent="https://backend.example/Android-Web-Services/api.php/removestudent";
    public static final String removeassistant="https://backend.example/Android-Web-Services/api.php/removeassistant";
    public static final String editcomment="https://backend.example/Android-Web-Services/api.php/editcomment";
    /**
     * dltrply follows the dlt prefix used by the other delete routes.
     */
    public static final String dltrply="https://backend.example/Android-Web-Services/api.php/dltrply";




}
