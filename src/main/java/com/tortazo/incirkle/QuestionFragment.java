/*
 * Renders one quiz question as a page of StartQuizActivity. The question list and page index
 * arrive as fragment arguments, and the answers become radio buttons; checking one submits that
 * answer at once through SubmitAnswerWS. Forward and back arrows call into the host activity to
 * change page. The last page swaps the forward arrow for a submit button that returns to
 * CourseHome, and web-service replies come back through MyHandler as a toast.
 */
package com.tortazo.incirkle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.Session;
import com.tortazo.incirkle.model.AnswerModel;
import com.tortazo.incirkle.model.QuestionModel;
import com.tortazo.incirkle.webservice.SubmitAnswerWS;

import java.util.ArrayList;

public class QuestionFragment extends Fragment {

    private QuestionModel obj;
    private AnswerModel answer_data;
    private int mCurrentPage;
    private RadioButton radioButton;
    private RadioGroup radioGroup;
    private ImageView frwdImg, bckwrdImg;
    private Button btn_submit;
    private ArrayList<QuestionModel> questionLists;
    private ArrayList<AnswerModel> answer_array;
    private Session session;
    private String response;
    private TextView quesTxt;
    private TextView remainTxt;
    private TextView quesLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // The arguments must carry the question list under the key ArrayList; with no arguments
        // bundle, data is null and this line throws NullPointerException.
        questionLists = (ArrayList<QuestionModel>) data.getSerializable("ArrayList");
        // current_page defaults to 0 and is used as an index into the list, so it must be below
        // the list size.
        mCurrentPage = data.getInt("current_page", 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.question_fragment, container, false);
        session = (Session) getActivity().getApplicationContext();
        obj = questionLists.get(mCurrentPage);
        answer_array = obj.getAnswer();
        radioGroup = (RadioGroup) view.findViewById(R.id.radioAnswerType);
        frwdImg = (ImageView) view.findViewById(R.id.frwd_img);
        bckwrdImg = (ImageView) view.findViewById(R.id.back_img);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

        // The back arrow is hidden only on the first page.
        if (mCurrentPage == 0)
            bckwrdImg.setVisibility(View.INVISIBLE);
        else
            bckwrdImg.setVisibility(View.VISIBLE);

        // A null answer list yields a question with no choices.
        if (obj.getAnswer() != null) {
            addRadioButtons(view, obj.getAnswer().size());
        }
        quesLabel = (TextView) view.findViewById(R.id.question_label);
        quesLabel.setText("Question: " + (mCurrentPage + 1));
        remainTxt = (TextView) view.findViewById(R.id.remain_count_text);

        // remain counts the pages after this one. With 5 questions, index 3 gives 5 - 4 = 1, shown
        // as "1 Question Remains" with submit hidden; index 4 gives 0, which hides the forward
        // arrow and shows submit.
        int remain = questionLists.size() - (mCurrentPage + 1);
        if (remain > 0) {
            remainTxt.setVisibility(View.VISIBLE);
            remainTxt.setText(remain + " Question Remains");
            btn_submit.setVisibility(View.GONE);
        } else {
            frwdImg.setVisibility(View.INVISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
        }
        quesTxt = (TextView) view.findViewById(R.id.question);
        quesTxt.setText("Que: " + obj.getClicker_question());

        frwdImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The host is cast to StartQuizActivity, so this fragment only works inside that
                // activity.
                StartQuizActivity StartQuiz = (StartQuizActivity) getActivity();
                StartQuiz.MoveNext();

            }
        });

        bckwrdImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartQuizActivity StartQuiz = (StartQuizActivity) getActivity();

                StartQuiz.MovePrevious(v);

            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit only navigates; each answer was already sent when it was checked.
                startActivity(new Intent(getActivity(), CourseHome.class));
            }
        });
        return view;
    }

    /**
     * Builds one vertical RadioGroup holding a button per answer and nests it inside the
     * radioAnswerType container; that inner group is what makes the buttons mutually exclusive.
     * The outer loop runs once, so row is always 0 and button ids run from 0 to number - 1.
     */
    public void addRadioButtons(View view, int number) {

        for (int row = 0; row < 1; row++) {
            RadioGroup ll = new RadioGroup(getActivity());
            ll.setOrientation(RadioGroup.VERTICAL);

            for (int i = 0; i < number; i++) {

                RadioButton rdbtn = new RadioButton(getActivity());
                final AnswerModel ansObj = obj.getAnswer().get(i);
                rdbtn.setId((row * 2) + i);
                rdbtn.setText(ansObj.getAnswer_description());
                final String ansId = ansObj.getAnswer_id();
                final String quesId = ansObj.getQuestion_id();
                rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                     @Override
                                                     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                         // Only the newly selected answer is submitted
                                                         if (isChecked) {
                                                             // A new MyHandler is created on the UI thread for
                                                             // each request and receives that request's reply.
                                                             new SubmitAnswerWS(getActivity(), new MyHandler(), ansId).execute();
                                                         }
                                                     }
                                                 }
                );
                ll.addView(rdbtn);
            }
            ((ViewGroup) view.findViewById(R.id.radioAnswerType)).addView(ll);
        }
    }

    /**
     * Takes the reply as a String from msg.obj, stores it in response, and toasts it when it is
     * non-null.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            response = (String) msg.obj;

            if (response != null) {
                Toast.makeText(getActivity(), "" + response, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
