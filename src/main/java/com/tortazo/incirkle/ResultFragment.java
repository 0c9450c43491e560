/*
 * Fetches one question from a list passed in the fragment arguments and shows its answer counts as
 * a pie chart of percentages. The forward and back arrows call the hosting PieChartActivity to
 * change page, and the arrows are hidden at either end of the list. The refresh button reopens
 * PieChartActivity with ids held in Const. "Start New Clicker" asks for confirmation, then runs
 * DeleteQuestionWS. Its DeleteHandler opens ClickerActivity when a non-null reply arrives.
 */
package com.tortazo.incirkle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;
import com.tortazo.incirkle.model.AnswerModel;
import com.tortazo.incirkle.model.QuestionModel;
import com.tortazo.incirkle.webservice.DeleteQuestionWS;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class ResultFragment extends Fragment {

    /**
     * The question shown by this page, picked from questionLists at index mCurrentPage in
     * onCreateView.
     */
    private QuestionModel obj;
    private int answer_id;
    private TextView quesTxt;
    private TextView remainTxt;
    PieChart pieChart;
    private PieData data;
    private int mCurrentPage;
    private ImageView frwdImg;
    private ImageView bckwrdImg;
    private ArrayList<QuestionModel> questionLists;

    private ArrayList<QuestionModel> obj1 = new ArrayList<QuestionModel>();
    private String loginId;
    private String courseId;
    /**
     * answer_array holds the answers of the current question; answer_data, ans_count and ans_res
     * are overwritten on each loop pass and keep only the last answer's values.
     */
    private ArrayList<AnswerModel> answer_array;
    private AnswerModel answer_data;
    private int ans_count = 0;
    private Session session;
    float ans_res = 0.0f;
    private RadioGroup radioGroup;
    private String response;
    private TextView quesLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The creator must set arguments with the keys "ArrayList", "Login_id", "Course_id" and
        // "current_page", because a null Bundle makes these reads throw; a missing page number
        // defaults to 0.
        Bundle data = getArguments();
        questionLists = (ArrayList<QuestionModel>) data.getSerializable("ArrayList");
        loginId = data.getString("Login_id");
        courseId = data.getString("Course_id");
        mCurrentPage = data.getInt("current_page", 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.answer_fragment, container, false);

        quesLabel = (TextView) view.findViewById(R.id.question_label);

        Button startNew = (Button) view.findViewById(R.id.start_next_quiz);
        Button refresh = (Button) view.findViewById(R.id.btn_refresh);
        TextView que_desc = (TextView) view.findViewById(R.id.question_desc);

        startNew.setText("Start New Clicker");
        // The label is 1-based, so page index 0 shows "Question: 1".
        quesLabel.setText("Question: " + (mCurrentPage + 1));
        pieChart = (PieChart) view.findViewById(R.id.chart);
        frwdImg = (ImageView) view.findViewById(R.id.frwd_img);
        bckwrdImg = (ImageView) view.findViewById(R.id.back_img);

        // Index 0 has no earlier question, so the back arrow is hidden there but keeps its space
        // in the layout.
        if (mCurrentPage == 0) {
            bckwrdImg.setVisibility(View.INVISIBLE);
        } else {
            bckwrdImg.setVisibility(View.VISIBLE);
        }

        startNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog();

            }
        });

        // The cast holds only if the application object is a Session.
        session = (Session) getActivity().getApplicationContext();

        // mCurrentPage must be a valid index into questionLists, or get throws.
        obj = questionLists.get(mCurrentPage);
        answer_array = obj.getAnswer();
        que_desc.setText(obj.getClicker_question());

        int ans_total = 0;

        // remain counts the questions after this one; for example, 5 questions on page index 4
        // gives 5 - 5 = 0, which hides the forward arrow.
        int remain = questionLists.size() - (mCurrentPage + 1);

        if (remain <= 0) {
            frwdImg.setVisibility(View.INVISIBLE);
        }

        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Entry> entries = new ArrayList<Entry>();

        // This first pass only sums the counts, because each slice needs the total before its
        // percentage can be found; parseInt throws on a non-numeric answer id or count.
        for (int i = 0; i < answer_array.size(); i++) {
            answer_data = answer_array.get(i);
            answer_id = Integer.parseInt(answer_data.getAnswer_id());
            String ans_count_string = answer_data.getAns_count();
            ans_count = Integer.parseInt(ans_count_string);
            ans_total += ans_count;
        }

        // With no answers at all, one full orange slice labelled "Not attended." is drawn in place
        // of per-answer slices, and this also avoids dividing by a zero total.
        if (ans_total == 0) {
            entries.add(new Entry(100, 0));

            labels.add("% " + "Not attended.");

            PieDataSet dataset = new PieDataSet(entries, "No Students: " + ans_total);
            int[] COLORS = new int[]{Color.rgb(255, 140, 0),};
            data = new PieData(labels, dataset);

            dataset.setColors(ColorTemplate.createColors(COLORS));

        } else {
            // Each slice is the answer's share of the total. For counts 3 and 1, the total is 4,
            // giving 300/4 = 75 and 100/4 = 25; x-index i pairs slice i with label i.
            for (int i = 0; i < answer_array.size(); i++) {
                answer_data = answer_array.get(i);
                String ans_count_string = answer_data.getAns_count();
                ans_count = Integer.parseInt(ans_count_string);
                String answer_desc = answer_data.getAnswer_description();
                ans_res = (ans_count * 100f) / ans_total;
                entries.add(new Entry(ans_res, (i)));
                labels.add("% " + answer_desc);

            }

            PieDataSet dataset = new PieDataSet(entries, ans_total + " Students answered");
            // Ten fixed colors, applied to the slices in answer order.
            int[] COLORS = new int[]{
                    Color.rgb(52, 101, 170),
                    Color.rgb(242, 183, 1),
                    Color.rgb(177, 0, 88),
                    Color.rgb(229, 125, 4),
                    Color.rgb(227, 72, 86),
                    Color.rgb(124, 55, 138),
                    Color.rgb(255, 223, 95),
                    Color.rgb(64, 64, 64),
                    Color.rgb(106, 142, 34),
                    Color.rgb(220, 0, 48)
            };

            data = new PieData(labels, dataset);

            dataset.setColors(ColorTemplate.createColors(COLORS));

        }

        // data comes from whichever branch ran above.
        pieChart.setData(data);

        pieChart.animateY(2000);
        pieChart.saveToGallery("/sd/mychart.jpg", 60);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh reopens PieChartActivity with the ids stored in Const, not with this
                // fragment's loginId and courseId.
                Intent resultIntent = new Intent(getActivity(), PieChartActivity.class);
                resultIntent.putExtra("UserId", Const.refresh_login_id);
                resultIntent.putExtra("CourseID", Const.refresh_course_id);
                startActivity(resultIntent);
            }
        });

        // Both arrow handlers cast the host to PieChartActivity, so hosting this fragment in any
        // other activity throws ClassCastException on click.
        frwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PieChartActivity) getActivity()).MoveNext();

            }
        });

        bckwrdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PieChartActivity) getActivity()).MovePrevious(v);

            }
        });

        return view;
    }

    /**
     * Only the Yes button starts DeleteQuestionWS, using the loginId and courseId from the
     * arguments; No just closes the dialog.
     */
    private void showDialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle("Confirm Delete")
                .setMessage("Do you want to leave clicker?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteQuestionWS(getActivity(), new DeleteHandler(), loginId, courseId).execute();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    /**
     * Receives the web-service reply as a String in msg.obj. It is built inside a dialog click on
     * the UI thread, so its messages are handled on that thread.
     */
    private class DeleteHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            response = (String) msg.obj;

            // A null reply leaves the screen unchanged. Otherwise ClickerActivity opens, with
            // loginId sent as both UserId and FacultyId.
            if (response != null) {
                Intent intent = new Intent(getActivity(), ClickerActivity.class);
                intent.putExtra("UserId", loginId);
                intent.putExtra("CourseID", courseId);
                intent.putExtra("FacultyId", loginId);
                startActivity(intent);
            }
        }
    }
}
