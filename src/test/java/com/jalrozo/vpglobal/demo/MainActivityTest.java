/*
 * Checks that with nobody signed in, MainActivity starts PlayService and then LoginActivity, whose
 * start follow asserts.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jalrozo.vpglobal.demo.service.PlayService;

import org.junit.Test;

public class MainActivityTest extends Host {

    @Test
    public void startsTheMatchCheckAndOpensLoginWhenNobodySignedIn() {
        MainActivity main = startMain();
        assertEquals(PlayService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        follow(main, LoginActivity.class);
    }
}
