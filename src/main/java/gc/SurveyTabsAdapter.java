package gc;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jb.SurveyFormFragment;
import jb.SurveyResultsFragment;

/**
 * Fragment adapter that maps the survey tabs (survey form, survey results).
 */
public class SurveyTabsAdapter extends FragmentPagerAdapter {

    public SurveyTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Tab count. It must match the positions handled in getItem().
     */
    @Override
    public int getCount() {
        return 2;  //no of tabs
    }

    @Override
    public Fragment getItem(int position) {

        // display SurveyFormFragment when position = 0
        // display SurveyResultsFragment when position = 1
        switch (position) {
            case 0:
                SurveyFormFragment surveyFormFragment = new SurveyFormFragment();
                return surveyFormFragment;
            case 1:
                SurveyResultsFragment surveyResultsFragment = new SurveyResultsFragment();
                return surveyResultsFragment;
        }
        return null;
    }
}
