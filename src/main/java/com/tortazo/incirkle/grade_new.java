/*
 * Shows a course grade table: faculty see every student's results, and any other user sees their
 * own. onCreate reads course, user and faculty ids from the intent and sends one BackgroundWorker
 * request, using the grade_final endpoint when the user id equals the faculty id and grade_student
 * otherwise. processFinish parses four parallel arrays (names, exam titles, grades and
 * comma-joined marks), works out a rounded total for each student, and passes it all to
 * createTableLayout. The built table, wrapped in vertical and horizontal scroll views, replaces
 * the whole content view.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class grade_new extends AppCompatActivity implements AsyncResponse{
    Context ctx = this;
    Session session;
    /**
     * Unused default; each reply is handled directly in processFinish.
     */
    String Json_String="";
    String  courseId;
    String  loginId;
    String  facultyId;
    TextView tv;
    Button showall;
    Boolean show = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_new);
        tv = (TextView)findViewById(R.id.tv_grade);

        try{
            Intent intent = getIntent();
            courseId = intent.getStringExtra("CourseID");
            loginId = intent.getStringExtra("UserId");
            facultyId = intent.getStringExtra("FacultyId");
        }catch (Exception e) {

        }
        // The viewer counts as faculty only when both ids are the same string, and faculty
        // requests send facultyId as login_id.
        if(loginId.equals(facultyId))
        {

            //Creating the instance of BackgroundWorker class
            BackgroundWorker backgroundWorker = new BackgroundWorker(this.ctx);
            ConnectivityManager connMgr = (ConnectivityManager)
            getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connMgr.getActiveNetworkInfo();
            if(nInfo != null && nInfo.isConnected()){
                //URL to be passed to the backgroundWorker class
                String url = "http://api.example/Android-Web-Services/api.php/grade_final";
                // ctx is this activity, which implements AsyncResponse, so the result is delivered
                // to processFinish.
                backgroundWorker.delegate = (AsyncResponse) this.ctx;
                //Creating HashMap to map the parameters
                HashMap<String, String> parms = new HashMap<>();
                parms.put("course_id", courseId);
                parms.put("login_id", facultyId);
                backgroundWorker.data(parms);
                // passing the url and hashMap into backgroundWorker for execution
                backgroundWorker.execute(url);
            }else{
                Toast toast = Toast.makeText(this.ctx, "Not Connected to Internet", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        else{
            //Creating the instance of BackgroundWorker class
            BackgroundWorker backgroundWorker = new BackgroundWorker(this.ctx);
            ConnectivityManager connMgr = (ConnectivityManager)
            getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connMgr.getActiveNetworkInfo();
            if(nInfo != null && nInfo.isConnected()){
                //URL to be passed to the backgroundWorker class
                String url = "http://api.example/Android-Web-Services/api.php/grade_student";
                backgroundWorker.delegate = (AsyncResponse) this.ctx;
                //Creating HashMap to map the parameters
                HashMap<String, String> parms = new HashMap<>();
                parms.put("course_id", courseId);
                // Students send their own login id, so the reply covers only their row.
                parms.put("login_id", loginId);


                backgroundWorker.data(parms);
                // passing the url and hashMap into backgroundWorker for execution
                backgroundWorker.execute(url);
            }else{
                Toast toast = Toast.makeText(this.ctx, "Not Connected to Internet", Toast.LENGTH_SHORT);
                toast.show();
            }

        }
    }

    /**
     * Looks up the cell at the given row and column and paints it black; the child casts throw
     * ClassCastException if the views are not a TableRow holding TextViews.
     */
    public void makeCellEmpty(TableLayout table, int row_index, int column_index) {
        TableRow rowB = (TableRow) table.getChildAt(row_index);// You must cast this to
        // TableRow
        TextView cellG = (TextView) rowB.getChildAt(column_index); // You must cast this
        // to TextView
        cellG.setBackgroundColor(Color.BLACK);
    }
    /**
     * Same lookup as makeCellEmpty, but it overwrites the cell text with a fixed string.
     */
    public void setHeaderTitle(TableLayout table, int row_index, int column_index){
        TableRow rowB = (TableRow) table.getChildAt(row_index);// You must cast this to
        // TableRow
        TextView cellG = (TextView) rowB.getChildAt(column_index); // You must cast this
        // to TextView
        cellG.setText("Hello");
    }

    /**
     * Row 0 is the header and column 0 holds names; in data rows the last column is the grade, the
     * one before it is the total, and the columns between take mark tokens in order. row_names and
     * column_names are one and three longer than the data, which leaves room for the header row
     * and for the Name, Total and Grades columns.
     */
    private TableLayout createTableLayout(String[] row_names, String[] column_names, String[] grade_arr, String[] marks_arr, int[] sum_array, int marks_arr_length, int repetitions_row, int repetitions_col) {
        // 1) Create a tableLayout and its params
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();
        TableLayout tableLayout = new TableLayout(getApplicationContext());

        // 2) create tableRow params
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
        tableRowParams.setMargins(2, 2, 2, 2);
        tableRowParams.weight = 1;
        String[] tokens;
        // Sized by marks_arr_length, the total token count that processFinish gathered across all
        // students.
        String[] tokens_arr = new String[marks_arr_length];
        int x = 0;
        int tokenIndex = 0;
        try {
            for (int i = 0; i < marks_arr.length; i++) {
                // Example: a marks string ["10","15"] splits on commas into ["10" and "15"], and
                // stripping brackets and quotes leaves 10 and 15.
                tokens = marks_arr[i].split(",");
                for (String token : tokens) {
                    token = token.replace("[", "");
                    token = token.replace("]", "");
                    token = token.replace("\"", "");
                    tokens_arr[x] = token;
                    x++;
                }
            }
        }catch (Exception e){
            // An overflow of tokens_arr, when the count does not match marks_arr_length, is
            // reported as a toast, and the table is built with whatever was filled.
            Toast.makeText(ctx,e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        for (int i = 0; i < repetitions_row; i++) {
            // 3) create tableRow
            TableRow tableRow = new TableRow(getApplicationContext());
            tableRow.setBackgroundColor(Color.parseColor("#663399"));

            for (int j = 0; j < repetitions_col; j++) {
                // 4) create textView
                TextView textView = new TextView(getApplicationContext());

                textView.setBackgroundColor(Color.WHITE);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextSize(15);
                textView.setTextColor(Color.BLACK);
                textView.setGravity(Gravity.CENTER);

                if(i == 0 && j == 0){
                    textView.setText(Html.fromHtml("<b> Name </b>"));
                }
                else if(i == 0){
                    // j-1 because column 0 is the Name header; column_names ends with "Total" and
                    // "Grades" for the last two data columns.
                    textView.setText(Html.fromHtml("<b>"+column_names[j-1]+"<b>"));
                }
                else if(j == 0){
                    textView.setText(row_names[i-1]);
                }
                else if(j == repetitions_col-1){
                    textView.setText(grade_arr[i-1]);
                }
                else if(j == repetitions_col-2) {
                    textView.setText("" + sum_array[i - 1]);

                }
                else{
                    // tokenIndex runs across all rows, so each student's marks string must yield
                    // exactly as many tokens as there are exam columns to keep later rows aligned.
                    textView.setText(tokens_arr[tokenIndex]);
                    tokenIndex++;
                }
                tableRow.addView(textView, tableRowParams);
            }

            // 5) add tableRow to tableLayout
            tableLayout.addView(tableRow, tableLayoutParams);
        }

        return tableLayout;
    }
    @Override
    public void processFinish(String output) {
        JSONObject jsonObject;
        JSONArray name_jarr, exam_jarr;
        // Each array starts empty so a missing JSON section still leaves a valid value for
        // createTableLayout.
        int[] sum_array = {};
        int marks_length = 0;
        String[] row = {};
        String[] column = {};
        String[] grade_arr = {};
        String[] marks_arr = {};
        // An empty reply leaves the initial layout in place and builds no table.
        if(!output.equals("")) {
            try {
                jsonObject = new JSONObject(output);

                try {
                    name_jarr = jsonObject.getJSONArray("name_responce");
                    // One extra slot so that, with the header row added, row.length equals the
                    // number of rows to draw.
                    row = new String[name_jarr.length()+1];
                    for (int i = 0; i < name_jarr.length(); i++) {
                        JSONObject jo = name_jarr.getJSONObject(i);
                        String name = jo.getString("fitsrname") + " " + jo.getString("lastname");
                        row[i] = name;
                    }
                }catch (JSONException e){
                    Toast.makeText(ctx, "No records Found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                try {
                    exam_jarr = jsonObject.getJSONArray("exam_responce");
                    // Three extra slots: two for Total and Grades, and the one left over matches
                    // the Name column in the repetitions_col count.
                    column = new String[exam_jarr.length()+3];
                    for (int i = 0; i < exam_jarr.length(); i++) {
                        JSONObject jo = exam_jarr.getJSONObject(i);
                        String exams = jo.getString("exams");
                        column[i] = exams;
                    }
                    column[exam_jarr.length()] = "Total";
                    column[exam_jarr.length()+1] = "Grades";
                }catch (JSONException e){
                    Toast.makeText(ctx, "No records Found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                try {
                    JSONArray grade_jarr = jsonObject.getJSONArray("grade_responce");
                    grade_arr = new String[grade_jarr.length()];
                    for (int i = 0; i < grade_jarr.length(); i++) {
                        JSONObject jo = grade_jarr.getJSONObject(i);
                        String grade = jo.getString("grade");
                        grade_arr[i] = grade;
                    }
                }catch (JSONException e){
                    Toast.makeText(ctx, "No records Found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                try {
                    JSONArray marks_jarr = jsonObject.getJSONArray("marks_responce");
                    marks_arr = new String[marks_jarr.length()];
                    sum_array = new int[marks_jarr.length()];
                    for (int i = 0; i < marks_jarr.length(); i++) {
                        JSONObject jo = marks_jarr.getJSONObject(i);
                        String marks = jo.getString("marks");
                        marks_arr[i] = marks;
                        String[] tokens;
                        // The same split and strip as createTableLayout, here used to add up the
                        // values.
                        tokens = marks.trim().split(",");
                        double sum = 0;
                        // Accumulates across students, so after the loop it is the total token
                        // count used to size the flattened token array.
                        marks_length += tokens.length;
                        String[] tokens_arr = new String[marks_length];
                        int x = 0;
                        for (String token : tokens) {
                            token = token.replace("[", "");
                            token = token.replace("]", "");
                            token = token.replace("\"", "");
                            tokens_arr[x] = token;
                            // Empty tokens, such as those from an empty list, are skipped in the
                            // sum.
                            if (!token.equals("")) {
                                double val = Double.parseDouble(token);
                                sum = sum + val;
                                x++;
                            }
                        }

                        // Example: marks 10 and 15.5 add up to 25.5, which rounds to 26.
                        sum_array[i] = (int) Math.round(sum);
                    }
                }catch (JSONException e){
                    Toast.makeText(ctx, "No records Found", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }


            }catch (JSONException e) {
                Toast.makeText(ctx, "No records Found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            try{
                // 1) Create a ScrollView
                ScrollView scrollView = new ScrollView(getApplicationContext());
                // 2) create a tableLayout
                TableLayout tableLayout = createTableLayout(row,column,grade_arr,marks_arr,sum_array,marks_length,row.length,column.length);
                // 3) add the tableLayout to the horizontal scrollView inside the scrollView
                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getApplicationContext());

                horizontalScrollView.addView(tableLayout);
                // Nesting a HorizontalScrollView in a ScrollView lets a wide table scroll both
                // ways.
                scrollView.addView(horizontalScrollView);
                // 4) finally add the scrollView to the contentView
                setContentView(scrollView);
            }catch (Exception e){
                Toast.makeText(ctx, "No records Found", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
