/*
 * Checks that the generated R classes of four resource packages agree with the app's resources.
 * For every public field of every nested type, looking the field's name up under that type's
 * simple name must give the field's value.
 */
package com.alderix;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RClassesTest {
    @Test
    public void everyNameResolvesAtItsId() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        Class<?>[] classes = {com.alderix.notifres.R.class, com.alderix.widget.R.class,
                com.alderix.widgetres.R.class, com.alderix.and.best_moto_race.R.class};
        int checked = 0;
        for (Class<?> r : classes) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field field : type.getFields()) {
                    // field.getInt(null) reads the static id; getIdentifier returns 0 for a name
                    // it does not know, so a resource that does not exist fails here too.
                    assertEquals(type.getName() + "." + field.getName(), field.getInt(null),
                            res.getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName()));
                    checked++;
                }
            }
        }
        // Pins the total across all four classes, so adding or removing a resource needs this
        // count changed, and a loop that checks nothing fails.
        assertEquals(24, checked);
    }
}
