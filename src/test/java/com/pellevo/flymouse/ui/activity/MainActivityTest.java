package com.pellevo.flymouse.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pellevo.flymouse.Flow;
import com.pellevo.flymouse.R;
import com.pellevo.flymouse.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Flow {

    @Test
    public void startsWithAreaAndTabs() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MyApplication.getInstance().getArea().getName() != null);
        assertEquals("成都", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
    }
}
