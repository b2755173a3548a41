/*
 * Runs the nested JUnit 3 and JUnit 4 test classes through JUnitCore and checks that the static
 * calls list records setUp, test and tearDown in that order. The list is static because JUnitCore
 * creates the nested instances itself, and it is cleared before each run so the two runs don't
 * mix.
 */
package jp.co.renriza.terasoluna.ractes.utlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;

/**
 * JUnit3TestCase and JUnit4TestCase run their hooks around each test.
 */
public class TestCaseHooksTest {

    static final List<String> calls = new ArrayList<String>();

    public static class Junit3 extends JUnit3TestCase {
        @Override
        protected void setUpBeforeTestMethod() {
            calls.add("setUp");
        }

        public void testIt() {
            calls.add("test");
        }

        @Override
        protected void tearDownAfterTestMethod() {
            calls.add("tearDown");
        }
    }

    public static class Junit4 extends JUnit4TestCase {
        @Before
        @Override
        public void setUpBeforeTestMethod() {
            calls.add("setUp");
        }

        @Test
        public void it() {
            calls.add("test");
        }

        @After
        @Override
        public void tearDownAfterTestMethod() {
            calls.add("tearDown");
        }
    }

    @Test
    public void hooksRunAroundEachTest() {
        for (Class<?> type : new Class<?>[] { Junit3.class, Junit4.class }) {
            calls.clear();
            // A failing nested test fails this check before the order is compared.
            assertTrue(JUnitCore.runClasses(type).wasSuccessful());
            assertEquals(Arrays.asList("setUp", "test", "tearDown"), calls);
        }
    }
}
