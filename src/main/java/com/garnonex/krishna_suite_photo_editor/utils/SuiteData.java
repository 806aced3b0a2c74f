package com.garnonex.krishna_suite_photo_editor.utils;

import com.garnonex.krishna_suite_photo_editor.R;

/**
 * The suite overlays, in the order of the main grid and the camera screen's pager.
 */
public class SuiteData {
    public static Integer[] suiteIds = {
            R.drawable.suite_1, R.drawable.suite_2, R.drawable.suite_3, R.drawable.suite_4
    };
}
