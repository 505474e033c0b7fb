package app.ui;

import com.talrarex.weatherappfree.MainActivity;

/**
 * Empty status callback that ignores every status it receives.
 */
public class NoOpCallback implements c.c.b.a.a.w.c_2 {

    public NoOpCallback(MainActivity mainActivity) {

    }

    @Override
    public void a(c.c.b.a.a.w.b_2 status) {
    }

}
