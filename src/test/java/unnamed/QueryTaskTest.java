/*
 * Runs a QueryTask built on fresh bv and bw objects and checks when its callback hears from it:
 * the no-argument a() during execute, and a(bx.a) with the FAIL result only once the main looper
 * has run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import u.aly.bv;
import u.aly.bw;
import u.aly.bx;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QueryTaskTest {

    @Test
    public void runsTheEngineAndCallsTheCallbackBeforeAndAfter() throws Exception {
        List<Object> calls = new ArrayList<>();
        QueryTask task = new QueryTask(new bv(), new bw(), new bv.a() {
            @Override
            public void a() {
                calls.add("before");
            }

            @Override
            public void a(bx.a result) {
                calls.add(result);
            }
        });
        // Started with Integer arguments (none here), as its cast to Integer[] needs.
        task.execute(new Integer[0]);
        // The first callback has already run by the time execute returns.
        assertEquals(List.of("before"), calls);
        assertEquals(bx.a.FAIL, task.get(10, TimeUnit.SECONDS));
        // get already holds FAIL here, yet the result reaches the list only after the main looper
        // runs what the task posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("before", bx.a.FAIL), calls);
    }
}
