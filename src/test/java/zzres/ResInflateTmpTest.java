package zzres;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.welnerel.eve.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResInflateTmpTest {
    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        LayoutInflater inf = LayoutInflater.from(a);
        StringBuilder bad = new StringBuilder();
        for (Field f : R.layout.class.getFields()) {
            String n = f.getName();
            if (n.startsWith("abc_") || n.startsWith("notification") || n.startsWith("custom_") || n.startsWith("select_dialog") || n.startsWith("support_") || n.startsWith("fragment_main_tabs") && false) continue;
            if (n.equals("activity_main")) continue; // holds a <fragment>, needs a FragmentActivity host
            try { inf.inflate(f.getInt(null), new FrameLayout(a), false); }
            catch (Throwable t) { Throwable c = t; while (c.getCause() != null) c = c.getCause(); bad.append(n).append(": ").append(c).append('\n'); }
        }
        try { a.setContentView(R.layout.activity_main); System.out.println("MAIN OK " + a.findViewById(R.id.main_tabs_pager)); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("INFLATE RESULT:\n" + bad);
        if (R.id.ranking_button_msg != 2131296662 || R.layout.activity_main != 2131492901 || R.string.app_name != 2131755047) throw new AssertionError("ids");
    }
}
