/*
 * Runs the clicker screen for one course. On creation it reads the course, login and faculty ids
 * from the launching intent and asks GetQuestionWS for the course's questions. MyHandler receives
 * that reply and decides which views are shown. When the login id equals the faculty id and no
 * questions exist, the user can add questions one at a time through AddQuestionWS, and
 * AddQuestionHandler resets the form after each reply. Otherwise a non-empty list sends the
 * faculty user to PieChartActivity, while other users see a start button leading to
 * StartQuizActivity. The back_delete flag, set by MyHandler, decides whether toolbar navigation
 * first asks to delete through DeleteQuestionWS, and the fetched question count is drawn as a
 * badge on a menu icon.
 */
package com.tortazo.incirkle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.Session;
import com.tortazo.incirkle.model.QuestionModel;
import com.tortazo.incirkle.network.NetworkConnection;
import com.tortazo.incirkle.util.Utils2;
import com.tortazo.incirkle.webservice.AddQuestionWS;
import com.tortazo.incirkle.webservice.DeleteQuestionWS;
import com.tortazo.incirkle.webservice.GetQuestionWS;

import java.util.ArrayList;

public class ClickerActivity extends AppCompatActivity implements View.OnClickListener {

    private RadioButton radioTypeButton;
    private RadioGroup radioAnsGroup;
    private LinearLayout linearLayout;
    private LinearLayout suboptionLayout;
    private EditText choiceTxt, quesEdtTxt;
    private RadioButton trueFalseRadioBtn;
    private LinearLayout addQuesLinearLayout;
    private Button resultBtn, startBtn;
    private Session session;
    ArrayList<String> list = new ArrayList<>();
    ArrayList<EditText> editTextList = new ArrayList<>();
    private String courseId, loginId, facultyId;
    private TextView start_message, questionLabel, errorTxt;
    private ArrayList<QuestionModel> questionList;
    private String response;
    private LinearLayout addQuizLayout;

    /**
     * Empty until MyHandler has run. It becomes "true" when the faculty user has an empty question
     * list, so navigation asks for confirmation first, and "false" for any other user with an
     * empty list.
     */
    String back_delete = "";
    /**
     * Number shown in the question label. It starts at 1 and is incremented before each add
     * request, so the label always names the next question to be written.
     */
    int quesIndex = 1;
    /**
     * Counts add requests made from this screen, starting at 0. A blank question text is replaced
     * by the new value, so the first untitled question is sent as "1".
     */
    int index;

    private int mNotificationsCount = 0;  // This is the number shown on the notifications badge.


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clicker);
        // A missing extra leaves the field null. loginId.equals below then throws, and the catch
        // turns that into a jump to CourseHome.
        Intent i = getIntent();
        courseId = i.getStringExtra("CourseID");
        loginId = i.getStringExtra("UserId");
        facultyId = i.getStringExtra("FacultyId");

        Toolbar toolbar = findViewById(R.id.toolbar_on_clicker);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Clicker");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before MyHandler has answered, back_delete is still empty and navigation goes
                // straight back.
                if (back_delete.equals("true")) {
                    showDialog();
                } else if (back_delete.equals("false")) {
                    ClickerActivity.super.onBackPressed();
                } else {
                    ClickerActivity.super.onBackPressed();
                }

            }
        });

        errorTxt = findViewById(R.id.error_message);
        start_message = findViewById(R.id.start_message);
        questionLabel = findViewById(R.id.question_title);
        addQuizLayout = findViewById(R.id.add_quiz_layout);
        choiceTxt = findViewById(R.id.choices_txt);
        quesEdtTxt = findViewById(R.id.write_question_edit_text);
        suboptionLayout = findViewById(R.id.linear_layout);
        radioAnsGroup = findViewById(R.id.radioAnswerType);
        trueFalseRadioBtn = findViewById(R.id.trueFalseRadio);
        addQuesLinearLayout = findViewById(R.id.add_question_linear_layout);
        startBtn = findViewById(R.id.start_button);

        addQuesLinearLayout.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        resultBtn = findViewById(R.id.result_button);
        resultBtn.setOnClickListener(this);

        // The fetched list is delivered to MyHandler, which must run before back_delete, the
        // visible views and the badge reflect the course state.
        try {
            if (loginId.equals(facultyId)) {
                new GetQuestionWS(ClickerActivity.this, new MyHandler(), facultyId, courseId).execute();
            } else {
                new GetQuestionWS(ClickerActivity.this, new MyHandler(), facultyId, courseId).execute();
            }
        } catch (Exception e) {
            Intent intent = new Intent(ClickerActivity.this, CourseHome.class);
            startActivity(intent);
        }

        radioAnsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the multiple-choice type shows the choices-count field; choosing true/false
                // hides it again.
                if (checkedId == R.id.trueFalseRadio) {
                    suboptionLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.choiceRadio) {
                    suboptionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    //Handle toolbar menu item clicks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            // MyHandler makes startBtn visible only for a non-faculty user whose question list is
            // non-empty, so only that case reaches StartQuizActivity here.
            case R.id.action_notifications: {


                if (!NetworkConnection.CheckInternetConnection(ClickerActivity.this)) {
                    Toast.makeText(ClickerActivity.this, "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                } else if (startBtn.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(ClickerActivity.this, StartQuizActivity.class);
                    intent.putExtra("UserId", facultyId);
                    intent.putExtra("CourseID", courseId);
                    startActivity(intent);
                } else {
                    Toast.makeText(ClickerActivity.this, "Oops!...No Quiz to start.", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }


    // UPDATE THE BADGE WITH THE NUMBER OF QUESTIONS
    private void updateNotificationsBadge(int count) {
        // The count is stored first so that the rebuilt menu reads the new value in
        // onCreateOptionsMenu.
        mNotificationsCount = count;

        // force the ActionBar to relayout its MenuItems.
        // onCreateOptionsMenu(Menu) will be called again.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // clear existing menu elements.
        menu.clear();

        // inflate the main menu
        getMenuInflater().inflate(R.menu.main, menu);

        // show the current count on the top-right badge.
        MenuItem item = menu.findItem(R.id.action_notifications);
        // The notifications icon must be a LayerDrawable for Utils2 to draw the badge; any other
        // drawable type makes this cast throw.
        LayerDrawable icon = (LayerDrawable) item.getIcon();
        Utils2.setBadgeCount(this, icon, mNotificationsCount);

        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.start_button:

                Intent intent = new Intent(ClickerActivity.this, StartQuizActivity.class);
                intent.putExtra("UserId", facultyId);
                intent.putExtra("CourseID", courseId);
                startActivity(intent);

                break;

            case R.id.add_question_linear_layout:

                String question, choices, option;
                int choise;

                question = quesEdtTxt.getText().toString();
                choices = choiceTxt.getText().toString();

                // An empty count counts as 1 and a non-numeric one as Integer.MAX_VALUE. So "abc"
                // or "12" fail the limit check below, while "" or "4" pass; only values above 10
                // are rejected.
                if (choices.equals("")) {
                    choise = 1;
                } else try {
                    choise = Integer.parseInt(choices);
                } catch (NumberFormatException e) {
                    choise = Integer.MAX_VALUE;
                }

                if (choise > 10) {
                    Toast.makeText(getApplicationContext(), "Maximum 10 Choices are allowed", Toast.LENGTH_SHORT).show();
                } else {

                    // Both counters advance before the request is sent, so they move even if the
                    // server rejects the question. For example, the label goes from "Question: 1"
                    // to "Question: 2".
                    index++;

                    quesIndex++;
                    questionLabel.setText("Question: " + quesIndex);

                    int selectedId = radioAnsGroup.getCheckedRadioButtonId();
                    radioTypeButton = findViewById(selectedId);

                    // The true/false type is sent as option "T"; any other type sends the raw
                    // choices text, which may be empty.
                    if (radioTypeButton.getText().equals("True or False")) {
                        option = "T";
                    } else {
                        option = choices;
                    }

                    if (question.equals("")) {
                        question = String.valueOf(index);
                    }

                    // execute webservice to add question
                    new AddQuestionWS(ClickerActivity.this, new AddQuestionHandler(), question, option, loginId, courseId).execute();

                    // The form fields are not cleared here; AddQuestionHandler does that once the
                    // server replies.
                    list.clear();
                }
                break;


            // Runs the same validation and add request as the add button but leaves the label
            // unchanged. It then opens the chart screen without waiting for AddQuestionHandler.
            case R.id.result_button:

                question = quesEdtTxt.getText().toString();
                choices = choiceTxt.getText().toString();

                if (choices.equals("")) {
                    choise = 1;
                } else try {
                    choise = Integer.parseInt(choices);
                } catch (NumberFormatException e) {
                    choise = Integer.MAX_VALUE;
                }

                if (choise > 10) {
                    Toast.makeText(getApplicationContext(), "Maximum 10 Choices are allowed", Toast.LENGTH_SHORT).show();
                } else {
                    index++;
                    quesIndex++;
                    int selectedId = radioAnsGroup.getCheckedRadioButtonId();
                    radioTypeButton = (RadioButton) findViewById(selectedId);

                    if (radioTypeButton.getText().equals("True or False")) {
                        option = "T";
                    } else {
                        option = choices;
                    }

                    if (question.equals("")) {
                        question = String.valueOf(index);
                    }

                    // The add request and the PieChartActivity launch both start here, so the
                    // chart screen may open before the server has stored this question.
                    new AddQuestionWS(ClickerActivity.this, new AddQuestionHandler(), question, option, loginId, courseId).execute();

                    list.clear();
                    Intent resultIntent = new Intent(ClickerActivity.this, PieChartActivity.class);
                    resultIntent.putExtra("UserId", loginId);
                    resultIntent.putExtra("CourseID", courseId);
                    startActivity(resultIntent);
                }
                break;
        }
    }


    //confirm leaving the clicker, which deletes its questions
    private void showDialog() {

        // Yes sends DeleteQuestionWS for this login id and course id, and DeleteHandler then
        // leaves for CourseHome; No only closes the dialog.
        new AlertDialog.Builder(ClickerActivity.this)
                .setTitle("Confirm Delete")
                .setMessage("Do you want to leave clicker?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        new DeleteQuestionWS(ClickerActivity.this, new DeleteHandler(), loginId, courseId).execute();


                    }
                })

                // An empty listener only dismisses the dialog.
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    /**
     * Reads the delete reply from msg.obj. A non-null reply is shown and opens CourseHome, while a
     * null reply leaves the user on this screen.
     */
    private class DeleteHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            response = (String) msg.obj;
            if (response != null) {
                Toast.makeText(ClickerActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ClickerActivity.this, CourseHome.class);
                startActivity(intent);
            }
        }
    }


    /**
     * Unpacks the serialized QuestionList from the message bundle and sets up the screen for four
     * cases: faculty or not, and an empty list or not. If the bundle has no such entry, size()
     * throws.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

            questionList = (ArrayList<QuestionModel>) bundle.getSerializable("QuestionList");
            if (questionList.size() == 0) {

                // A faculty user with no questions gets the add form and the result button, and
                // back then asks before leaving.
                if (loginId.equals(facultyId)) {

                    questionLabel.setText("Question: " + quesIndex);
                    startBtn.setVisibility(View.GONE);
                    errorTxt.setVisibility(View.GONE);
                    addQuizLayout.setVisibility(View.VISIBLE);
                    resultBtn.setVisibility(View.VISIBLE);
                    back_delete = "true";
                } else {
                    start_message.setVisibility(View.GONE);
                    startBtn.setVisibility(View.GONE);
                    errorTxt.setVisibility(View.VISIBLE);
                    addQuizLayout.setVisibility(View.GONE);
                    resultBtn.setVisibility(View.GONE);
                    back_delete = "false";
                }

            } else {
                // A faculty user with existing questions goes straight to the chart; this activity
                // stays on the back stack beneath it.
                if (loginId.equals(facultyId)) {

                    Intent resultIntent = new Intent(ClickerActivity.this, PieChartActivity.class);
                    resultIntent.putExtra("UserId", loginId);
                    resultIntent.putExtra("CourseID", courseId);
                    startActivity(resultIntent);
                } else {
                    start_message.setVisibility(View.VISIBLE);
                    addQuizLayout.setVisibility(View.GONE);
                    startBtn.setVisibility(View.VISIBLE);
                    errorTxt.setVisibility(View.GONE);
                }
            }

            // The badge shows the fetched list size, so a course with 3 questions shows 3.
            mNotificationsCount = questionList.size();
            updateNotificationsBadge(mNotificationsCount);
        }
    }


    /**
     * A non-null reply is shown, and the form resets to an empty question, the true/false type and
     * empty choices. Checking true/false fires the group listener, which hides the choices field.
     */
    private class AddQuestionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            response = (String) msg.obj;
            if (response != null) {
                Toast.makeText(ClickerActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                quesEdtTxt.setText("");
                trueFalseRadioBtn.setChecked(true);
                choiceTxt.setText("");
            }
        }
    }

}
