/*
 * Supplies one ResultFragment per question to a ViewPager. getCount sizes the pager from the list,
 * and getItem builds each page's fragment with a bundle that holds the whole list, the page index,
 * and the login and course ids given at construction.
 */
package com.tortazo.incirkle.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortazo.incirkle.ResultFragment;
import com.tortazo.incirkle.model.QuestionModel;

import java.util.ArrayList;

public class MyAnswerPagerAdapter extends FragmentPagerAdapter
{

    private ArrayList<QuestionModel> questionLists;
    private String  loginId,courseId;

    public MyAnswerPagerAdapter(FragmentManager fm, ArrayList<QuestionModel> questionLists, String courseId, String loginId)
    {
        super(fm);

        this.questionLists = questionLists;
        this.courseId = courseId;
        this.loginId = loginId;

    }

    /**
     * FragmentPagerAdapter asks for a position only when its FragmentManager has no fragment for
     * it yet, so each bundle is fixed when the fragment is created. The key strings are the
     * contract with whatever reads these arguments.
     */
    @Override
    public Fragment getItem(int position) { // loads the different fragments while sliding

        ResultFragment myFragment = new ResultFragment();
        Bundle data = new Bundle();
        data.putSerializable("ArrayList",questionLists); // sending serialize data to the fragments
        data.putInt("current_page", position);
        data.putString("Login_id", loginId);
        data.putString("Course_id", courseId);
        myFragment.setArguments(data);

        return myFragment;

    }

    @Override
    public int getCount()
    {
        return questionLists.size(); // return the size of the array
    }

}
