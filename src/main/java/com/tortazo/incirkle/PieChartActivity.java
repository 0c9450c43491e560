/*
 * Loads a course's questions for a user and pages through them. The course and user ids come from
 * the launching intent, are copied into Const's refresh fields and are passed to GetQuestionWS
 * along with a handler. When the service posts its message, the handler either shows the error
 * text for an empty list or fills the pager with an adapter built from the questions and both ids.
 */
package com.tortazo.incirkle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tortazo.incirkle.Adapter.MyAnswerPagerAdapter;
import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.model.QuestionModel;
import com.tortazo.incirkle.webservice.GetQuestionWS;

import java.util.ArrayList;

public class PieChartActivity extends AppCompatActivity {

    private ArrayList<QuestionModel> questionList;
    private String courseId;
    private ViewPager pager;
    private TextView errorTxt;
    private String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_chart);

        Intent intent = getIntent();
        courseId = intent.getStringExtra("CourseID");
        loginId = intent.getStringExtra("UserId");

        // Copied into static fields so these ids stay reachable outside this activity.
        Const.refresh_course_id = courseId;
        Const.refresh_login_id = loginId;
        errorTxt = (TextView) findViewById(R.id.error_message);
        pager = (ViewPager) findViewById(R.id.pager);

        // The reply arrives in MyHandler; until then the pager has no adapter.
        new GetQuestionWS(PieChartActivity.this, new MyHandler(), loginId, courseId).execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                Intent i = new Intent(getApplicationContext(), CourseHome.class);
                startActivity(i);
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(PieChartActivity.this, CourseHome.class);
        startActivity(i);
        // CourseHome is started before super finishes this activity, so the user lands on it.
        super.onBackPressed();
    }

    /**
     * Moves forward one page; ViewPager clamps the index, so a call on the last page leaves the
     * pager where it is.
     */
    public void MoveNext(){
        pager.setCurrentItem(pager.getCurrentItem()+1);
    }

    /**
     * Moves back one page, clamped at the first page; the View parameter is not used.
     */
    public void MovePrevious(View v){
        pager.setCurrentItem(pager.getCurrentItem()-1);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The list is read from the message bundle under the key QuestionList, so the service
            // has to store it under that same key.
            questionList = (ArrayList<QuestionModel>) bundle.getSerializable("QuestionList");
            // An empty list hides the pager and shows the error text instead.
            if(questionList.size() == 0) {
                errorTxt.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
            }
            else{
                errorTxt.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                FragmentManager fm = getSupportFragmentManager();
                MyAnswerPagerAdapter pagerAdapter = new MyAnswerPagerAdapter(fm, questionList, courseId, loginId);
                pager.setAdapter(pagerAdapter);
            }
        }
    }
}
