/*
 * Reads the course and user ids from the intent and starts GetQuestionWS. When its handler
 * receives the question list, it shows either an error text for an empty list or a ViewPager
 * backed by MyFragmentPagerAdapter. Pages hosted here call MoveNext, MovePrevious or
 * setCurrentItem to move through the questions, and the Up button and Back both return to
 * CourseHome.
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

import com.tortazo.incirkle.Adapter.MyFragmentPagerAdapter;
import com.tortazo.incirkle.model.QuestionModel;
import com.tortazo.incirkle.webservice.GetQuestionWS;

import java.util.ArrayList;

public class StartQuizActivity extends AppCompatActivity {

    private ViewPager pager;
    /**
     * Set only when the web-service reply arrives; it is null until then.
     */
    private ArrayList<QuestionModel> questionList;
    private String loginId;
    private String courseId;
    private TextView errorTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_quiz);
        Intent intent = getIntent();
        courseId = intent.getStringExtra("CourseID");
        loginId = intent.getStringExtra("UserId");
        errorTxt = (TextView) findViewById(R.id.error_message);

        pager = (ViewPager) findViewById(R.id.pager);
        // The request starts at once, and the pager has no adapter until MyHandler receives the
        // list.
        new GetQuestionWS(this, new MyHandler(), loginId, courseId).execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up opens CourseHome and finishes this activity.
            case android.R.id.home:
                startActivity(new Intent(this, CourseHome.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // CourseHome is started first, then the default handling finishes this activity.
        startActivity(new Intent(this, CourseHome.class));
        super.onBackPressed();
    }

    /**
     * Expects the reply's data Bundle to hold the list under "QuestionList"; an empty list hides
     * the pager and shows the error text.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            questionList = (ArrayList<QuestionModel>) bundle.getSerializable("QuestionList");
            if (questionList.size() == 0) {
                errorTxt.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
            } else {
                errorTxt.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                FragmentManager fm = getSupportFragmentManager();
                // The adapter receives the whole list, one page per question.
                MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fm, questionList);
                pager.setAdapter(pagerAdapter);
            }
        }
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);

    }

    /**
     * Moves one page forward; ViewPager clamps the target to its page range, so calling this on
     * the last page stays there.
     */
    public void MoveNext() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    /**
     * Moves one page back; on the first page ViewPager clamps the target to index 0.
     */
    public void MovePrevious(View view) {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }
}
