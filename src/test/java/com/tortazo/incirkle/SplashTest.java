package com.tortazo.incirkle;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.tortazo.incirkle.Controller.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

public class SplashTest extends JobTest {

    @Test
    public void withoutBackendTheStartUpChainStillEndsOnLogin() {
        Backend.stop();
        launch(Splash.class);
        next(Login.class);
    }

    @Test
    public void loadsReferenceDataThenLandsOnLogin() {
        launch(Splash.class);
        next(Login.class);
        Session session = (Session) RuntimeEnvironment.getApplication();
        session.setStatus(true);
        Home home = launch(Home.class);
        home.create(null);
        waitUntil(() -> home.findViewById(R.id.contry) != null);
        Spinner country = home.findViewById(R.id.contry);
        assertEquals("Your country", country.getItemAtPosition(0));
        assertEquals("India", country.getItemAtPosition(1));
    }
}
