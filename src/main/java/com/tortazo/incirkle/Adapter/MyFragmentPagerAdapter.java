/*
 * Feeds a ViewPager one QuestionFragment per list element. Each fragment receives the full list
 * plus its own index, so it can pick its question by position.
 */
package com.tortazo.incirkle.Adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortazo.incirkle.QuestionFragment;
import com.tortazo.incirkle.model.QuestionModel;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter
{
    private ArrayList<QuestionModel> questionLists;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<QuestionModel> questionLists)
    {
        super(fm);

        this.questionLists = questionLists; // array of objects
    }

    @Override
    public Fragment getItem(int position) { // loads the different fragments while sliding

        // A new fragment is built on each call, but FragmentPagerAdapter requests a position only
        // when the FragmentManager holds none for it.
        QuestionFragment myFragment = new QuestionFragment();
        Bundle data = new Bundle();
        data.putSerializable("ArrayList",questionLists); // sending serialize data to the fragments
        data.putInt("current_page", position);
        myFragment.setArguments(data);

        return myFragment;

    }

    @Override
    public int getCount()
    {
        // The list must be non-null, and an empty list gives zero pages.
        return questionLists.size(); // return the size of the array
    }

}
